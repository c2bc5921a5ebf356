/*
 * Tests hatching through EggHatchActivity. The flow is the name dialog, then three taps on the egg
 * image, the third of which finishes the activity. After that the current hatchi is read back from
 * storage. The cases are a first start launched from MainActivity, an egg left waiting for 30
 * hours, and a mysterious egg hatched under a gender preference. Each test begins with a fresh
 * database.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmerio.hatchi.EggHatchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EggHatchTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		HeartServiceTest.freshDatabase();
	}

	/** Names the egg in the dialog and taps it three times. */
	private EggHatchActivity hatch(Intent intent, String name) {
		// setup() creates, starts and resumes the activity, so the name dialog is already showing
		// and getLatestDialog returns it.
		EggHatchActivity egg = Robolectric.buildActivity(EggHatchActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editName)).setText(name);
		dialog.findViewById(R.id.ok).performClick();
		// The OK click must close the dialog before the egg image is tapped.
		assertFalse(dialog.isShowing());
		View image = egg.findViewById(R.id.eggHatch);
		image.performClick();
		image.performClick();
		// Two taps are not enough. Only the third tap finishes the activity.
		assertFalse(egg.isFinishing());
		image.performClick();
		assertTrue(egg.isFinishing());
		return egg;
	}

	@Test
	public void firstStartLeadsToANamedHatchedHatchiOnTheMainScreen() {
		// No hatchi is stored and firstTime has not been written yet, so the main screen launches
		// the egg screen at once.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(EggHatchActivity.class.getName(), next.getComponent().getClassName());
		// Leaving and returning before hatching relaunches the same egg screen, so the egg cannot
		// be skipped.
		main.pause().resume(); // the egg screen left before hatching comes back
		assertEquals(next.getComponent(), shadowOf(main.get()).getNextStartedActivity().getComponent());

		// The name is typed in mixed case to check how it is stored.
		hatch(next, "o'BRIEN jr");

		Hatchi hatchi = new Hatchis(app).getCurrentHatchi();
		// Each word is capitalised and the rest lowered, including the letter after an apostrophe.
		assertEquals("O'Brien Jr", hatchi.mName);
		assertFalse(hatchi.mIsEgg);
		assertTrue(hatchi.mIsAlive);
		assertEquals("baby", hatchi.mType);
		// The loved and hated foods are drawn as two different foods.
		assertNotEquals(hatchi.mLoveFood, hatchi.mHateFood);
		assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.char_traits)).contains(hatchi.mTrait));
		// the loved and hated foods are among the seven that eating finds out
		for (int food : new int[] { R.string.apple, R.string.bread, R.string.burger, R.string.cake,
				R.string.icecream, R.string.meat, R.string.pizza }) {
			// Hunger is reset before each food so that none of them is refused for being full.
			hatchi.mHunger = 0;
			hatchi.eatFood(app, food);
		}
		assertTrue(hatchi.mFoundLoveFood && hatchi.mFoundHateFood);
		// Hatching writes firstTime as false. Because of that, the next resume starts no activity.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstTime", true));
		main.pause().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals("O'Brien Jr", ((TextView) main.get().findViewById(R.id.main_name)).getText().toString());
	}

	@Test
	public void anEggHatchedAfterThirtyHoursIsANewbornBaby() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// the egg waits 30 hours; the main screen opened again catches them up
		Hatchi egg = new Hatchis(app).getCurrentHatchi();
		// 30 hours is 108,000,000 ms. At 360 ticks an hour that is 10,800 missed ticks for the
		// catch-up.
		egg.mHeartTime -= 30 * 3600 * 1000L;
		// insertHatchi writes the changed egg back over its stored row.
		DbHelper.getInstance(app).insertHatchi(egg);
		// A second main screen runs the catch-up, and the egg comes out of it sick.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(new Hatchis(app).getCurrentHatchi().mIsSick);

		// The intent taken before the catch-up still opens the egg screen for the same egg.
		hatch(next, "Late");
		Hatchi baby = new Hatchis(app).getCurrentHatchi();
		// A default-built Hatchi supplies the starting stat values to compare against.
		Hatchi newborn = new Hatchi();
		assertEquals(0, baby.mLifeTime);
		assertFalse(baby.mIsSick);
		assertEquals(0, baby.mSickCount);
		assertEquals(newborn.mHunger, baby.mHunger);
		assertEquals(newborn.mHygiene, baby.mHygiene);
		assertEquals(newborn.mEnergy, baby.mEnergy);
		// Opening the main screen again must not evolve it, so the type stays baby.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("baby", new Hatchis(app).getCurrentHatchi().mType);
	}

	@Test
	public void theGenderShownInTheDialogIsTheHatchisAndAMysteriousEggHatchesMysterious() {
		// The stored egg is created non-mysterious. The MYSTERIOUS extra in the intent decides the
		// outcome.
		new Hatchis(app).addHatchi(HatchiUtils.createNewHatchi(app, 0L, false));
		// The dialog's gender line follows this preference, so Female reads as a girl.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gender_pref", "Female").commit();
		Intent intent = new Intent(app, EggHatchActivity.class).putExtra("MYSTERIOUS", true);
		EggHatchActivity egg = Robolectric.buildActivity(EggHatchActivity.class, intent).setup().get();
		assertEquals("It's a girl!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView0)).getText().toString());
		// This first activity only checks the dialog text. hatch() builds a second one from the
		// same intent.
		egg.finish();

		hatch(intent, "Mo");
		Hatchi hatchi = new Hatchis(app).getCurrentHatchi();
		assertFalse(hatchi.mGenderIsMale);
		assertTrue(hatchi.mIsMysterious);
		assertEquals("m_baby", hatchi.mType);
	}
}

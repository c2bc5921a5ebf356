package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class EggHatchTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** DbHelper keeps one instance; each test has a new application and database. */
	public static void resetDb() throws Exception {
		Field f = DbHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetDb();
	}

	/** Names the egg in the dialog and taps it three times. */
	private EggHatchActivity hatch(Intent intent, String name) {
		EggHatchActivity egg = Robolectric.buildActivity(EggHatchActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editName)).setText(name);
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		View image = egg.findViewById(R.id.eggHatch);
		image.performClick();
		image.performClick();
		assertFalse(egg.isFinishing());
		image.performClick();
		assertTrue(egg.isFinishing());
		return egg;
	}

	@Test
	public void firstStartLeadsToANamedHatchedHatchiOnTheMainScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(EggHatchActivity.class.getName(), next.getComponent().getClassName());

		hatch(next, "o'BRIEN jr");

		Hatchi hatchi = new Hatchis(app).getCurrentHatchi();
		assertEquals("O'Brien Jr", hatchi.mName);
		assertFalse(hatchi.mIsEgg);
		assertTrue(hatchi.mIsAlive);
		assertEquals("baby", hatchi.mType);
		assertNotEquals(hatchi.mLoveFood, hatchi.mHateFood);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstTime", true));
		main.pause().resume();
		assertEquals("O'Brien Jr", ((TextView) main.get().findViewById(R.id.main_name)).getText().toString());
	}

	@Test
	public void theGenderShownInTheDialogIsTheHatchisAndAMysteriousEggHatchesMysterious() {
		new Hatchis(app).addHatchi(HatchiUtils.createNewHatchi(app, 0L, false));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gender_pref", "Female").commit();
		Intent intent = new Intent(app, EggHatchActivity.class).putExtra("MYSTERIOUS", true);
		EggHatchActivity egg = Robolectric.buildActivity(EggHatchActivity.class, intent).setup().get();
		assertEquals("It's a girl!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView0)).getText().toString());
		egg.finish();

		hatch(intent, "Mo");
		Hatchi hatchi = new Hatchis(app).getCurrentHatchi();
		assertFalse(hatchi.mGenderIsMale);
		assertTrue(hatchi.mIsMysterious);
		assertEquals("m_baby", hatchi.mType);
	}
}

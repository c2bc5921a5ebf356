/*
 * Drives MainActivity as a player would: the care buttons, the eat broadcast, the hatchi list with
 * its slot purchase and new-egg footer, the background chooser, and a death found on opening.
 * setUp clears the database and the first-start flag, stores one hatched hatchi, and builds the
 * main screen over it. The click and ok helpers idle the main looper after each action so that
 * posted work has run. current() rereads the stored hatchi, so assertions check what was saved
 * rather than an object held in memory.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchi.EggHatchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		HeartServiceTest.freshDatabase();
		prefs.edit().putBoolean("firstTime", false).commit();
		addHatchi("Pip");
		// The activity is built after the hatchi is stored, so it opens on that hatchi.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void addHatchi(String name) {
		Hatchi hatchi = HatchiUtils.createNewHatchi(RuntimeEnvironment.getApplication(), 0L, false);
		hatchi.mName = name;
		hatchi.mIsEgg = false;
		new Hatchis(RuntimeEnvironment.getApplication()).addHatchi(hatchi);
	}

	private Hatchi current() {
		return new Hatchis(app).getCurrentHatchi();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void careActionsChangeTheHatchiAndAreRefusedWhereTheCodeRefusesThem() {
		click(R.id.main_feed);
		// Item 0 of the food list is the apple. It raises hunger to 60 and counts one apple eaten.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // apple
		assertEquals(60, current().mHunger);
		assertEquals(1, current().mNumApples);

		click(R.id.main_play);
		Hatchi h = current();
		assertEquals(60, h.mHappy);
		assertEquals(10, h.mActive);
		// Playing costs 5 energy while raising happiness and activity.
		assertEquals(95, h.mEnergy);
		assertEquals(1, h.mNumPlay);

		click(R.id.main_read);
		h = current();
		assertEquals(10, h.mSmarts);

		h.mHygiene = 10;
		h.mIsPood = true;
		h.mIsSick = true;
		h.mHunger = 100;
		// The changed stats are written straight to the database, so the buttons must act on the
		// stored values.
		new DbHelper(app).insertHatchi(h); // as a tick of the service writes it
		click(R.id.main_clean);
		click(R.id.main_medicine);
		h = current();
		assertEquals(100, h.mHygiene);
		assertFalse(h.mIsPood);
		assertFalse(h.mIsSick);

		// Full: eating is refused, as Hatchi.eatFood refuses it.
		click(R.id.main_feed);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 is refused while hunger is 100, so the bread counter stays 0.
		assertEquals(0, current().mNumBread);

		click(R.id.main_light);
		assertTrue(current().mIsSleeping);
		click(R.id.main_read);
		// Reading while asleep leaves smarts at 10.
		assertEquals(10, current().mSmarts);
		click(R.id.main_light);
		assertFalse(current().mIsSleeping);
	}

	@Test
	public void anEatBroadcastFeedsTheCurrentHatchi() {
		// Full, medicine is still taken.
		Hatchi h = current();
		h.mHunger = 100;
		h.mIsSick = true;
		new DbHelper(app).insertHatchi(h);
		// The hatchi is full, yet the sickness is cleared, so the broadcast path does not apply
		// the fullness refusal.
		eat(1);
		assertFalse(current().mIsSick);
	}

	private void eat(int objectID) {
		main.sendBroadcast(new Intent("com.garmerio.hatchi.eat")
				.putExtra("objectID", objectID));
		// Idling delivers the broadcast to the receiver the main screen registered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchingHatchisAndBuyingASlot() {
		prefs.edit().putInt(Hatchis.HATCHI_SLOTS_PREF, 2).commit();
		addHatchi("Bo");
		// Two slots with two hatchis, and the first one current.
		prefs.edit().putInt(Hatchis.CURRENT_HATCHI_PREF, 0).commit();

		click(R.id.main_hatchis);
		HatchiListFragment list = (HatchiListFragment) main.getSupportFragmentManager().findFragmentByTag("hatchis");
		ListView rows = (ListView) list.getDialog().findViewById(R.id.hatchi_list);
		// populateItems lays out the rows so that performItemClick has views to click.
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(1);
		assertEquals("Bo", current().mName);
		assertEquals("Bo", ((TextView) main.findViewById(R.id.main_name)).getText().toString());

		// Both slots are taken: the footer buys a third for 2000 coins; 100 are not enough.
		click(R.id.main_hatchis);
		list = (HatchiListFragment) main.getSupportFragmentManager().findFragmentByTag("hatchis");
		rows = (ListView) list.getDialog().findViewById(R.id.hatchi_list);
		shadowOf(rows).populateItems();
		// Row 2 is the footer below the two hatchis. Confirming offers a third slot.
		shadowOf(rows).performItemClick(2);
		ok();
		// Dialog 19 appears when coins are short, and the slot count stays at 2.
		assertNotNull(shadowOf(main).getDialogById(19));
		assertEquals(2, new Hatchis(app).getNumHatchiSlots());

		prefs.edit().putInt("COINS", 2500).commit();
		shadowOf(rows).performItemClick(2);
		ok();
		assertEquals(3, new Hatchis(app).getNumHatchiSlots());
		// 2,500 minus the 2,000-coin price leaves 500.
		assertEquals(500, prefs.getInt("COINS", 0));
	}

	@Test
	public void aNewHatchiFromTheListIsAnEggInTheFreeSlot() {
		prefs.edit().putInt(Hatchis.HATCHI_SLOTS_PREF, 2).commit();
		click(R.id.main_hatchis);
		HatchiListFragment list = (HatchiListFragment) main.getSupportFragmentManager().findFragmentByTag("hatchis");
		ListView rows = (ListView) list.getDialog().findViewById(R.id.hatchi_list);
		shadowOf(rows).populateItems();
		// With one hatchi in two slots, row 1 is already the footer.
		shadowOf(rows).performItemClick(1); // the footer: start a new hatchi
		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, shadowOf(main).getNextStartedActivity())
				.create().get();
		assertEquals(2, new Hatchis(app).getHatchis().size());
		// Creating the welcome screen adds an egg, and that egg becomes the current hatchi.
		assertTrue(current().mIsEgg);
		MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity())
				.setup().get();
		// The main screen the welcome screen starts sends the player on to hatch that egg.
		assertEquals(EggHatchActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void releasingTheCurrentHatchiLeavesAnotherCurrent() {
		prefs.edit().putInt(Hatchis.HATCHI_SLOTS_PREF, 2).commit();
		addHatchi("Bo");
		// After the release, the remaining current hatchi is Pip.
		click(R.id.main_release);
		assertEquals("Pip", current().mName);
	}

	@Test
	public void choosingAndBuyingABackground() {
		prefs.edit().putInt("COINS", 1000).commit();
		click(R.id.main_background);
		FrameLayout root = (FrameLayout) main.findViewById(R.id.main_root);
		// The chooser is laid over the content as a second child of the root.
		assertEquals(2, root.getChildCount());
		KGallery gallery = (KGallery) main.findViewById(R.id.gallery);
		gallery.setSelection(1);
		gallery.performItemClick(null, 1, 1);
		ok();
		// After the 500 ms fade, the chooser is gone and the root is back to one child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the chooser fades out
		// 1,000 minus 250 shows that background 1 cost 750.
		assertEquals(250, prefs.getInt("COINS", 0));
		assertTrue(prefs.getBoolean("BACKGROUND1", false));
		assertEquals(1, prefs.getInt("CURRENT_BACKGROUND", 0));
		assertEquals(1, root.getChildCount());
		assertEquals(app.getResources().getColor(R.color.main_background1),
				((ColorDrawable) main.findViewById(R.id.main_content).getBackground()).getColor());
	}

	@Test
	public void aDeathWritesAGrave() {
		Hatchi h = current();
		// a baby left three days: a child at one day, starving and stinky, dead before the third
		h.mHeartTime -= 3 * 24 * 3600 * 1000L;
		// Saving the moved heart time lets the next main screen catch up the three days.
		new DbHelper(app).insertHatchi(h);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(current().mIsAlive);
		Cursor c = new DbHelper(app).getReadableDatabase().query("petGraveDetails", null, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Pip", c.getString(c.getColumnIndexOrThrow("petName")));
		// The grave records the stage at death as Child.
		assertEquals(app.getString(R.string.Child), c.getString(c.getColumnIndexOrThrow("pet_stage_db")));
		assertEquals(1, c.getCount());
		c.close();
		// A dead hatchi is drawn with DeadView in the pet frame.
		assertTrue(((FrameLayout) main.findViewById(R.id.main_pet)).getChildAt(0) instanceof DeadView);
	}
}

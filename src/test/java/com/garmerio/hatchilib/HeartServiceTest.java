/*
 * Tests HeartService ticks and BootReceiver catch-up. setUp creates the service and lets its timer
 * run one tick, then destroys it. Tests then call timerTask.run() directly, so every tick happens
 * synchronously on the test thread. Hatchis are saved with DbHelper.insertHatchi and read back
 * fresh through Hatchis. After setUp, an hour of missed time is 360 ticks, so a day is 8,640
 * ticks. freshDatabase is also called by the other test classes before they store anything.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 2 (ticks) and 3 (boot), and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HeartServiceTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	private ShadowNotificationManager notifications;
	private ServiceController<HeartService> controller;

	@Before
	public void setUp() throws Exception {
		freshDatabase();
		// MainActivity.isForeground is static, so each test resets it; when true, notifications
		// are skipped.
		MainActivity.isForeground = false;
		notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		// The service ticks once at once on its timer; later ticks are run by the test.
		HeartService.timespeed = Integer.MAX_VALUE;
		// Only create() runs, which is where the timer schedules its first tick.
		controller = Robolectric.buildService(HeartService.class).create();
		// The timer runs its tasks one at a time, earliest first: this one, due a millisecond after
		// that first tick, counts down once the tick is over.
		CountDownLatch ticked = new CountDownLatch(1);
		// _timer is private, so reflection reaches it to queue the latch task behind the first
		// tick.
		java.lang.reflect.Field timer = HeartService.class.getDeclaredField("_timer");
		timer.setAccessible(true);
		((Timer) timer.get(controller.get())).schedule(new TimerTask() {
			public void run() {
				ticked.countDown();
			}
		}, 1);
		// await returns false after 10 seconds, which fails setUp instead of hanging if the tick
		// never runs.
		assertTrue(ticked.await(10, TimeUnit.SECONDS));
		// The service is destroyed before timespeed returns to 10000. Tests still run timerTask on
		// the destroyed instance.
		controller.destroy();
		HeartService.timespeed = 10000;
	}

	/** DbHelper keeps one instance for the process; each test gets its own database. */
	public static void freshDatabase() throws Exception {
		java.lang.reflect.Field f = DbHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		// mInstance is static. Setting it to null makes the next getInstance build a new helper.
		f.set(null, null);
	}

	/**
	 * Marks the hatchi hatched and sets its heart time to now, so no catch-up is due before the
	 * test's own ticks.
	 */
	private Hatchi add(Hatchi h) {
		h.mIsEgg = false;
		h.mHeartTime = System.currentTimeMillis();
		new Hatchis(ctx).addHatchi(h);
		return h;
	}

	private Hatchi current() {
		return new Hatchis(ctx).getCurrentHatchi();
	}

	private void save(Hatchi h) {
		DbHelper.getInstance(ctx).insertHatchi(h);
	}

	private void tick(int n) {
		// Each run is one full tick on the test thread, with no timer involved.
		for (int i = 0; i < n; i++) controller.get().timerTask.run();
	}

	private boolean broadcast(String action) {
		// Scans every broadcast the application sent during the test for the given action.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent) if (action.equals(i.getAction())) return true;
		return false;
	}

	@Test
	public void statsFallAtTheirRatesAndPooComesEvery2160Ticks() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mSmarts = 50;
		h.mActive = 50;
		// 2,132 plus 29 ticks carries the counter to the poo.
		h.mPooCount = 2132; // the poo comes on the 29th tick, the one on which hunger falls
		save(h);
		tick(36); // with the service's first tick, every rate has fired once
		Hatchi t = current();
		// Each stat in this list has dropped by exactly one over the 36 ticks.
		assertEquals(49, t.mHunger);
		assertEquals(49, t.mHygiene);
		assertEquals(49, t.mHappy);
		assertEquals(99, t.mEnergy);
		assertEquals(49, t.mSmarts);
		assertEquals(49, t.mActive);
		assertEquals(36, t.mLifeTime);
		assertTrue(t.mIsPood);
		// A count this far below 2,160 shows the counter restarted on the poo tick and kept
		// counting.
		assertEquals(8, t.mPooCount);
		assertNotNull(notifications.getNotification(ActionType.POOPED.ordinal()));
	}

	@Test
	public void starvingStinkyHatchiFallsSickThenDies() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mHunger = 0;
		h.mHygiene = 0;
		// 8,640 is a day of ticks. The first tick at that count leaves the hatchi well, and the
		// second makes it sick.
		h.mSickCount = 8640;
		save(h);
		tick(1);
		assertFalse(current().mIsSick);
		tick(1);
		assertTrue(current().mIsSick);
		assertNotNull(notifications.getNotification(ActionType.VERY_SICK.ordinal()));
		Hatchi t = current();
		// The death counter is put at a day as well. The next tick kills the hatchi.
		t.mDeathCount = 8640;
		save(t);
		tick(1);
		assertFalse(current().mIsAlive);
		assertTrue(broadcast("PET_DEATH"));
		assertNotNull(notifications.getNotification(ActionType.DEAD.ordinal()));
		// Death writes exactly one row to the grave table.
		Cursor graves = DbHelper.getInstance(ctx).getReadableDatabase().query("petGraveDetails", null, null, null, null, null, null);
		assertEquals(1, graves.getCount());
		graves.close();
		long life = current().mLifeTime;
		tick(1);
		// Once dead, further ticks no longer add to the life time.
		assertEquals(life, current().mLifeTime);
	}

	@Test
	public void vaccinationKeepsAStarvingStinkyHatchiWell() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mHunger = 0;
		h.mHygiene = 0;
		// Starting below a day keeps the test to the vaccine's effect. Two ticks reset the counter
		// to 0.
		h.mSickCount = 8000;
		h.mVaccination = true;
		save(h);
		tick(2);
		assertEquals(0, current().mSickCount);
		assertFalse(current().mIsSick);
	}

	@Test
	public void evolvesAtOneThreeAndFiveDays() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		// One tick from 8,639 does not yet evolve the baby. The second tick does.
		h.mLifeTime = 8639;
		h.mSmarts = 60;
		h.mActive = 10;
		save(h);
		tick(1);
		assertEquals(0, current().mState);
		tick(1);
		// With smarts 60 above active 10, the baby becomes childa.
		assertEquals("childa", current().mType);
		assertEquals(1, current().mState);
		assertNotNull(notifications.getNotification(ActionType.EVOLVED.ordinal()));

		Hatchi t = current();
		t.mLifeTime = 3 * 8640;
		t.mNumPizza = 10; // food weight above zero
		save(t);
		tick(1);
		// With pizza eaten, the teen stage becomes teenab.
		assertEquals("teenab", current().mType);
		assertEquals(2, current().mState);

		t = current();
		t.mLifeTime = 5 * 8640;
		t.mHappy = 90;
		save(t);
		tick(1);
		// Happiness 90 at five days gives adultaba. The adult count and the DARWIN flag for that
		// type are written to preferences.
		assertEquals("adultaba", current().mType);
		assertEquals(3, current().mState);
		assertEquals(1, prefs.getInt("ADULT_COUNT", 0));
		assertTrue(prefs.getBoolean("DARWIN_adultaba", false));
	}

	@Test
	public void mysteriousHatchiTakesTheMysteriousLine() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), true));
		h.mSmarts = 5;
		h.mActive = 40;
		h.mHappy = 20;
		save(h);
		// A single call at five days takes a state-0 mysterious hatchi straight to state 3 and
		// returns true.
		assertTrue(HeartService.checkEvolutions(ctx, 5 * 8640, 0, 0));
		assertEquals("m_adultbb", current().mType);
		assertEquals(3, current().mState);
	}

	@Test
	public void unstableDnaOverwritesTheStatsItEvolvesBy() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mSmarts = 60;
		h.mActive = 10;
		h.mUnstableDNA = true;
		save(h);
		HeartService.checkEvolutions(ctx, 8640, 0, 0);
		Hatchi t = current();
		// Smarts is overwritten to 10, the active value, and the child type can then be either
		// line.
		assertEquals(10, t.mSmarts);
		assertTrue(t.mType.equals("childa") || t.mType.equals("childb"));
		t.mHappy = 75;
		t.mType = "teenaa";
		t.mState = 2;
		save(t);
		HeartService.checkEvolutions(ctx, 5 * 8640, 2, 0);
		// Happiness 75 is overwritten with one of two values, so either evolution branch is
		// accepted.
		assertTrue(current().mHappy == 80 || current().mHappy == 60);
	}

	@Test
	public void fountainOfYouthStopsAgeingButNotPoo() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mLifeTime = 8000;
		h.mFountainOfYouth = true;
		save(h);
		tick(5);
		// With the fountain on, five ticks leave the life time unchanged, while the poo counter
		// still rises by one per tick.
		assertEquals(8000, current().mLifeTime);
		assertEquals(5, current().mPooCount);
	}

	@Test
	public void notificationsAreThrottledAndSkippedInFront() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false));
		h.mHunger = 0;
		save(h);
		// The HUNGRY preference holds when that notification was last sent. An hour ago is still
		// inside the throttle window.
		prefs.edit().putLong(ActionType.HUNGRY.toString(), System.currentTimeMillis() - 60 * 60 * 1000).commit();
		tick(30);
		assertNull(notifications.getNotification(ActionType.HUNGRY.ordinal()));
		prefs.edit().remove(ActionType.HUNGRY.toString()).commit();
		MainActivity.isForeground = true;
		tick(30);
		assertNull(notifications.getNotification(ActionType.HUNGRY.ordinal()));
		// In the foreground, nothing is shown, yet the send time is still written. It is removed
		// before the last round.
		assertTrue(prefs.contains(ActionType.HUNGRY.toString()));
		MainActivity.isForeground = false;
		prefs.edit().remove(ActionType.HUNGRY.toString()).commit();
		tick(30);
		assertNotNull(notifications.getNotification(ActionType.HUNGRY.ordinal()));
	}

	@Test
	public void timeBackwardsHoldsTheTick() {
		// A birth time an hour in the future, together with the flag, makes ticks hold.
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis() + 60 * 60 * 1000, false));
		prefs.edit().putBoolean("TIME_BACKWARDS", true).commit();
		tick(3);
		assertEquals(0, current().mLifeTime);
		assertTrue(prefs.getBoolean("TIME_BACKWARDS", false));
		h = current();
		h.mBirthTime = System.currentTimeMillis() - 1000;
		h.mHeartTime = System.currentTimeMillis() - 3600 * 1000;
		save(h);
		// An hour back is 360 catch-up ticks, plus 1 for the tick itself, giving 361. Catching up
		// also clears the flag.
		tick(1); // the missed hour is caught up, then the tick itself
		assertEquals(361, current().mLifeTime);
		assertFalse(prefs.getBoolean("TIME_BACKWARDS", true));
	}

	@Test
	public void bootCatchesUpEveryHatchiAndStartsTheService() {
		for (int i = 0; i < 2; i++) {
			Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis() - 3600 * 1000, false));
			h.mHeartTime = System.currentTimeMillis() - 3600 * 1000; // 360 ticks missed
			save(h);
		}
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the boot broadcast to the registered receiver.
		shadowOf(Looper.getMainLooper()).idle();
		for (Hatchi t : new Hatchis(ctx).getHatchis()) {
			assertEquals(360, t.mLifeTime);
			// Both hatchis get the same catch-up: 360 ticks and hunger at 38.
			assertEquals(38, t.mHunger);
		}
		assertFalse(prefs.getBoolean("TIME_BACKWARDS", true));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// After the catch-up, the receiver starts HeartService.
		assertEquals(HeartService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void bootDoesNotStartTheServiceWhenTheHatchiDiedMeanwhile() {
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis() - 3600 * 1000, false));
		h.mHunger = 0;
		h.mHygiene = 0;
		// One tick past a day makes the hatchi sick at once. The death counter then needs only 40
		// of the 360 missed ticks.
		h.mSickCount = 8641;
		h.mDeathCount = 8600;
		h.mHeartTime = System.currentTimeMillis() - 3600 * 1000;
		save(h);
		new BootReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(current().mIsAlive);
		assertTrue(broadcast("PET_DEATH"));
		// The hatchi died during the catch-up, so no service is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void bootWithTheClockBackwardsMarksItAndSkipsCatchUp() {
		// A birth time after now is read as the clock having gone backwards.
		Hatchi h = add(HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis() + 3600 * 1000, false));
		h.mHeartTime = System.currentTimeMillis() - 3600 * 1000;
		save(h);
		new BootReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(prefs.getBoolean("TIME_BACKWARDS", false));
		// The hour of missed time is not caught up, yet the service is still started.
		assertEquals(0, current().mLifeTime);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}

/*
 * Runs as an unbound service that drives the pet's clock through a TickHandler, and holds static
 * helpers that move the pet between life stages. onCreate loads the default SharedPreferences and
 * schedules the first tick message, and onDestroy removes any pending tick. Per-instance tick
 * counters are read and written through static accessors that take the service, while static
 * fields such as isSleeping and hungerLevel are shared by every user of the class. Each evolve
 * method writes state_pref and a new pet_type_pref into the default preferences, choosing the type
 * from stored counters, and returns the new stage number; handlePoop flags a pending poop and asks
 * sendAttentionNotification to alert the user.
 */
package com.garmerio.hatchi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Timer;

import unnamed.AchievementUtil;
import unnamed.TickHandler;

public class HeartService extends Service {

	/**
	 * Public and static, so it can be read or changed without a service instance.
	 */
	public static int updateIntervalMs = 10000;
	
	private Timer tickTimer;
	public static long lastUpdateTime;

	static final int stageCount = 6;

	private int foodTicks = 0;
	private int playTicks = 0;
	private int cleanTicks = 0;
	private int sleepCount = 0;
	private int ageCounter = 0;
	private int trainTicks = 0;
	private int hungerTicks = 0;
	private long lastTimeMillis = 0;
	private int counter = 0;
	
    private int sickTicks;
    private int sleepTicks;

	/**
	 * Unlike the per-instance tick counters above, this one is static, so the static handlePoop
	 * can zero it.
	 */
	private static int resetCounter = 0;
	
	/**
	 * Shared pet state, public and static so any class can read or set it without holding the
	 * service.
	 */
	public static int ageTicks = 0;
    public static int poopTicks = 0;
    public static boolean isSleeping = false;
    public static boolean isDead = false;
    public static int hungerLevel = 0;
    public static int happinessLevel = 0;
    public static int energyLevel = 0;
    public static int cleanliness = 0;

	public static int getResetCounter() {
		return resetCounter;
	}

	public static void setResetCounter(int resetCounter) {
		HeartService.resetCounter = resetCounter;
	}

	public static void setFoodTicks(HeartService heartService, int i) {
		heartService.foodTicks = i;
	}

	public static int getFoodTicks(HeartService heartService) {
		return heartService.foodTicks;
	}

	public static void setPlayTicks(HeartService heartService, int i) {
		heartService.playTicks = i;
	}

	public static int getPlayTicks(HeartService heartService) {
		return heartService.playTicks;
	}

	public static void setCleanTicks(HeartService heartService, int i) {
		heartService.cleanTicks = i;
	}

	public static int getCleanTicks(HeartService heartService) {
		return heartService.cleanTicks;
	}

	public static void setSleepCount(HeartService heartService, int i) {
		heartService.sleepCount = i;
	}

	public static int getSleepCount(HeartService heartService) {
		return heartService.sleepCount;
	}

	public static void setAgeCounter(HeartService heartService, int i) {
		heartService.ageCounter = i;
	}

	public static int getAgeCounter(HeartService heartService) {
		return heartService.ageCounter;
	}

	public static void setTrainTicks(HeartService heartService, int i) {
		heartService.trainTicks = i;
	}

	public static int getTrainTicks(HeartService heartService) {
		return heartService.trainTicks;
	}

	public static void setHungerTicks(HeartService heartService, int i) {
		heartService.hungerTicks = i;
	}

	public static int getHungerTicks(HeartService heartService) {
		return heartService.hungerTicks;
	}

	public static void setLastTimeMillis(HeartService heartService, long l) {
		heartService.lastTimeMillis = l;
	}

	public static long getLastTimeMillis(HeartService heartService) {
		return heartService.lastTimeMillis;
	}

	public static int getSickTicks(HeartService heartService) {
		return heartService.sickTicks;
	}

	public static void setSickTicks(HeartService heartService, int i) {
		heartService.sickTicks = i;
	}

	public static int getSleepTicks(HeartService heartService) {
		return heartService.sleepTicks;
	}

	public static void setSleepTicks(HeartService heartService, int i) {
		heartService.sleepTicks = i;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only runs when it is started.
		return null;
	}

	public Handler tickHandler;

	// Single global preferences object for the entire service.
	public SharedPreferences preferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// preferences is set before the first tick is scheduled, so it is ready by the time any
		// tick message arrives.
		scheduleTick();
	}

	private void scheduleTick() {
		// Pending message 0 is removed from any earlier handler first, so the old handler cannot
		// deliver a tick alongside the new one.
		if (tickHandler != null) {
			tickHandler.removeMessages(0);
		}
		tickHandler = new TickHandler(this);
		// Send a message to ourselves after 10 ms.
		tickHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending tick messages and dropping the handler stops any tick from arriving
		// after the service is gone.
		if (tickHandler != null) {
			tickHandler.removeMessages(0);
			tickHandler = null;
		}
		Log.d("", "BOOT onDestroy HeartService");
	}

	/*
	 * The notification only occurs if notifications are enabled and the
	 * MainActivity is not in resumed state.
	 */
	public static void sendAttentionNotification(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean triggerNotifications = preferences.getBoolean(
				"prefs_notifications_on", true);
		// Returns before anything is built when the notifications preference is off (it defaults
		// to on) or MainActivity is resumed.
		if (!triggerNotifications || MainActivity.isResumed == true) {
			Log.d("", "BOOT notify but notifications off");
			return;
		}
		Context appContext = context.getApplicationContext();
		// Build the notification.

		NotificationManager notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		long now = System.currentTimeMillis();

		// The icon to be displayed in the status bar.
		int icon = R.drawable.navbar;

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		String petName = settings.getString("petNamePref", "");
		
		String str = petName + " wants your attention.";
		CharSequence contentText = str;

		// Create the contentIntent using the following arguments:
		Intent notificationIntent = new Intent(appContext, MainActivity.class);
		// Request code 0 and no flags; tapping the notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
				notificationIntent, 0);

		Notification n = new Notification(icon, str, now);

		n.setLatestEventInfo(appContext, "Hatchi", contentText, contentIntent);

		// Sound, vibrate
		n.vibrate = new long[] { 100, 200, 100, 500 };
		// The vibrate pattern waits 100 ms, vibrates 200, pauses 100 and vibrates 500; OR-ing adds
		// the default sound while keeping any defaults already set.
		n.defaults = n.defaults | Notification.DEFAULT_SOUND;

		// Assignment replaces any earlier flags; auto-cancel removes the notification once it is
		// tapped.
		n.flags = Notification.FLAG_AUTO_CANCEL;

		// Every call uses id 0, so a new attention notification replaces the one still showing.
		notificationManager.notify(0, n);

	}

	public static void handlePoop(Context ctxt) {
		// The pending flag is set in memory and also committed as poop_pref, so it is still
		// recorded after this process ends.
		MainActivity.poopPending = true;
		resetCounter = 0;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctxt);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("poop_pref", true);
		editor.commit();
		sendAttentionNotification(ctxt);
	}

	/*
	 * Unlocks the teen achievement and evolves the child into a teen form
	 * chosen by the child type and the food weight.
	 */
	public static int evolveToTeen(Context ctxt) {

		// The teen achievement is unlocked before the stage and type are written.
		AchievementUtil.unlock(ctxt, "com.pp.reachteen");

		SharedPreferences ps = PreferenceManager
				.getDefaultSharedPreferences(ctxt);

		SharedPreferences.Editor editor = ps.edit();
		// Stage 2 is committed before the teen type is chosen; the return value repeats this
		// number.
		editor.putInt("state_pref", 2);
		editor.commit();

		// use foodWeight to determine which teen it should be...
		int apple = ps.getInt("apple_count_pref", 0);
		int cake = ps.getInt("cake_count_pref", 0);
		int pizza = ps.getInt("pizza_count_pref", 0);
		int icecream = ps.getInt("icecream_count_pref", 0);
		int burger = ps.getInt("burger_count_pref", 0);
		int bread = ps.getInt("bread_count_pref", 0);
		int meat = ps.getInt("meat_count_pref", 0);
		int play = ps.getInt("play_count_pref", 0);
		int read = ps.getInt("read_count_pref", 0);

		// Food raises the weight and reading and playing lower it: 2 bread, 1 pizza and 3 play
		// give 0.04 + 0.05 - 0.06 = 0.03, which is above zero and picks the "b" teen.
		float foodWeight = (float) (bread * 0.02 + apple * 0.01 + burger * 0.04
				+ cake * 0.03 + icecream * 0.02 + meat * 0.03 + pizza * 0.05
				- read * 0.01 - play * 0.02);

		String oldType = ps.getString("pet_type_pref", "baby");

		Log.d("", "CHILD to TEEN foodWEIGHT is " + foodWeight);

		// Any old type other than "childa", including the default "baby", takes the childb branch.
		if (oldType.equals("childa")) {
			if (foodWeight <= 0) {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "teenaa");
				editor2.commit();
				// force commit
			} else {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "teenab");
				editor2.commit();
				// force commit
			}
		} else {
			if (foodWeight <= 0) {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "teenba");
				editor2.commit();
				// force commit
			} else {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "teenbb");
				editor2.commit();
				// force commit
			}
		}

		return 2;

	}

	public static int evolveToAdult(Context ctxt) {

		// grab shared prefs
		SharedPreferences ps = PreferenceManager
				.getDefaultSharedPreferences(ctxt);

		// update the # of adults this user has had
		int aCount = ps.getInt("ADULT_COUNT", 0) + 1;
		// The same editor is reused below, after this first commit, for the adult type and its
		// DARWIN flag.
		SharedPreferences.Editor editor = ps.edit();
		editor.putInt("ADULT_COUNT", aCount);
		editor.putInt("state_pref", 3);
		editor.commit();
		

		Log.d("", "ACH transteentoadult " + aCount);

		// if two previous adults exist, unlock achievement
		if (aCount >= 3) {
			AchievementUtil.unlock(ctxt, "com.pp.petmaster");
		}

		// unlock achievement for reaching adult form
		AchievementUtil.unlock(ctxt, "com.pp.reachadult");

		// Without a stored value happy is 50, which is not above 75, so the second adult form of
		// each branch is chosen.
		int happy = ps.getInt("happy_pref", 50);
		String oldType = ps.getString("pet_type_pref", "baby");

		// An old type matching none of the four teen types leaves pet_type_pref unchanged and sets
		// no DARWIN flag.
		if (oldType.equals("teenaa")) {
			if (happy > 75) {
				editor.putString("pet_type_pref", "adultaaa");
				editor.putBoolean(
						"DARWIN_adultaaa", true);
				editor.commit();
			} else {
				editor.putString("pet_type_pref", "adultaab");
				editor.putBoolean(
						"DARWIN_adultaab", true);
				editor.commit();
			}
		} else if (oldType.equals("teenab")) {
			if (happy > 75) {
				editor.putString("pet_type_pref", "adultaba");
				editor.putBoolean(
						"DARWIN_adultaba", true);
				editor.commit();
			} else {
				editor.putString("pet_type_pref", "adultabb"); 
				editor.putBoolean(
						"DARWIN_adultabb", true);
				editor.commit();
			}
		} else if (oldType.equals("teenba")) {
			if (happy > 75) {
				editor.putString("pet_type_pref", "adultbaa");
				editor.putBoolean(
						"DARWIN_adultbaa", true);
				editor.commit();
			} else {
				editor.putString("pet_type_pref", "adultbab");
				editor.putBoolean(
						"DARWIN_adultbab", true);
				editor.commit();
			}
		} else if (oldType.equals("teenbb")) {
			if (happy > 75) {
				editor.putString("pet_type_pref", "adultbba");
				editor.putBoolean(
						"DARWIN_adultbba", true);
				editor.commit();
			} else {
				editor.putString("pet_type_pref", "adultbbb");
				editor.putBoolean(
						"DARWIN_adultbbb", true);
				editor.commit();
			}
		}

		// True only when all eight DARWIN flags are set; nothing here clears them, so they can
		// build up across several pets, and each "&& true" leaves its value unchanged.
		if ((ps.getBoolean("DARWIN_adultaaa", false) && true)
				&& (ps.getBoolean("DARWIN_adultaab", false) && true)
				&& (ps.getBoolean("DARWIN_adultaba", false) && true)
				&& (ps.getBoolean("DARWIN_adultabb", false) && true)
				&& (ps.getBoolean("DARWIN_adultbaa", false) && true)
				&& (ps.getBoolean("DARWIN_adultbab", false) && true)
				&& (ps.getBoolean("DARWIN_adultbba", false) && true)
				&& (ps.getBoolean("DARWIN_adultbbb", false) && true)) {
			
			AchievementUtil.unlock(ctxt, "com.pp.seeallevolutions");

		}

		return 3;

	}

	public static int evolveToChild(Context ctxt) {

		// Grab shared prefs and put a few elements out of the way to avoid
		// cluttering the if/else chain with variable grabs.
		SharedPreferences ps = PreferenceManager
				.getDefaultSharedPreferences(ctxt);
		// Both values default to 0, so a pet with neither stored value ties and goes to the random
		// choice.
		int active = ps.getInt("active_pref", 0);
		int smart = ps.getInt("smarts_pref", 0);

		SharedPreferences.Editor editor = ps.edit();
		editor.putInt("state_pref", 1);
		editor.commit();

		if (smart > active) { // smarter than active gets childa
			SharedPreferences.Editor editor2 = ps.edit();
			editor2.putString("pet_type_pref", "childa");
			editor2.commit();
		} else if (smart < active) { // more active than smart gets childb
			SharedPreferences.Editor editor2 = ps.edit();
			editor2.putString("pet_type_pref", "childb");
			editor2.commit();
		} else { // equal, 50% chance
			// nextInt(2) returns 0 or 1 with equal odds.
			Random r = new Random();
			if (r.nextInt(2) == 0) {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "childa");
				editor2.commit();
			} else {
				SharedPreferences.Editor editor2 = ps.edit();
				editor2.putString("pet_type_pref", "childb");
				editor2.commit();
			}
		}

		return 1;

	}

	/**
	 * Compares the current time with BIRTH_TIME, both in whole seconds; a fixed default time is
	 * used when BIRTH_TIME is unset.
	 */
	public static boolean isClockBackwards(Context ctxt) {
		Calendar cal = Calendar.getInstance();
		long nowSec = cal.getTimeInMillis() / 1000L;

		SharedPreferences ps = PreferenceManager
				.getDefaultSharedPreferences(ctxt);
		long start = ps.getLong("BIRTH_TIME", new GregorianCalendar(2012, 5, 1)
				.getTimeInMillis());

		long startTimeSec = start / 1000L;

		long subtract = nowSec - startTimeSec;

		Log.d("", "BOOT isTimeBackwards: " + subtract + " seconds.");

		// Integer division truncates toward zero, so a clock only 5 seconds behind gives 0 and
		// returns false; the result is true only when now is at least 10 seconds before the birth
		// time.
		long minutes = subtract / 10;

		if (minutes < 0) {
			return true;
		} else {
			return false;
		}
	}

}

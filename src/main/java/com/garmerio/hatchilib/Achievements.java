package com.garmerio.hatchilib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.games.GamesClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Play Games achievements of the game.
 */
public class Achievements {

	public static final String SURVIVE_WEEK = "survive_week";
	public static final String SURVIVE_MONTH = "survive_month";
	public static final String SURVIVE_YEAR = "survive_year";
	public static final String REACH_TEEN = "reach_teen";
	public static final String REACH_ADULT = "reach_adult";
	public static final String RAISE_3_HATCHIS = "raise_3_hatchis";
	public static final String SEE_ALL_EVO = "see_all_evo";

	private static final String MISSED = "MISSED_ACHIEVEMENTS";
	private static final String MISSED_PROMPT = "MISSED_ACHIEVEMENT_PROMPT";
	private static final String FOR_FACEBOOK = "FACEBOOK_ACHIEVEMENTS";

	/**
	 * Unlocks the achievement when signed in to Play Games. Signed out, it is remembered until
	 * the next sign-in, and the main screen offers the sign-in once.
	 */
	public static void completeAchievement(Context context, String id) {
		GamesClient games = new GamesClient(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (games.isSignedIn()) {
			games.unlockAchievement(id);
		} else {
			Set<String> missed = new HashSet<String>(prefs.getStringSet(MISSED, new HashSet<String>()));
			missed.add(id);
			prefs.edit().putStringSet(MISSED, missed).putBoolean(MISSED_PROMPT, true).commit();
		}
		// With the Facebook panel's "achievements" setting on, the main screen posts it with its
		// Facebook session: at once when it runs, else when it next comes to the front.
		if (prefs.getBoolean("fbpostachievements", true)) {
			Set<String> earned = new HashSet<String>(prefs.getStringSet(FOR_FACEBOOK, new HashSet<String>()));
			earned.add(id);
			prefs.edit().putStringSet(FOR_FACEBOOK, earned).commit();
			context.sendBroadcast(new Intent("com.garmerio.hatchi.achievement"));
		}
	}

	/** The achievements earned since the last call, to post to Facebook. */
	public static Set<String> takeAchievementsForFacebook(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> earned = prefs.getStringSet(FOR_FACEBOOK, new HashSet<String>());
		prefs.edit().remove(FOR_FACEBOOK).commit();
		return earned;
	}

	/** True once after an achievement was missed while signed out. */
	public static boolean takeMissedAchievementPrompt(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean missed = prefs.getBoolean(MISSED_PROMPT, false);
		prefs.edit().putBoolean(MISSED_PROMPT, false).commit();
		return missed;
	}

	/** After sign-in: unlocks the achievements missed while signed out. */
	public static void unlockMissedAchievements(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		GamesClient games = new GamesClient(context);
		for (String id : prefs.getStringSet(MISSED, new HashSet<String>())) {
			games.unlockAchievement(id);
		}
		prefs.edit().remove(MISSED).commit();
	}
}

package com.garmerio.hatchi.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The mini-games' settings, read from the default preferences by loadSettings: the HatchiMatchi
 * ("game 6") difficulty, 1 = 3x3, 2 = 4x4, 3 = 5x5, and the time of the timed game ("game 4").
 */
public class Games {

	public static int settings_game6dif = 2;
	public static int settings_game4time = 60;

	public static void loadSettings(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		settings_game6dif = prefs.getInt("settings_game6dif", 2);
		settings_game4time = prefs.getInt("settings_game4time", 60);
	}
}

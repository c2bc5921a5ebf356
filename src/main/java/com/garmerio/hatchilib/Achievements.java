package com.garmerio.hatchilib;

import android.content.Context;

/**
 * Play Games achievements of the game.
 */
public class Achievements {

	// SKELETON: the Google Play Games work fills this in.
	public static final String SURVIVE_WEEK = "survive_week";
	public static final String SURVIVE_MONTH = "survive_month";
	public static final String SURVIVE_YEAR = "survive_year";
	public static final String REACH_TEEN = "reach_teen";
	public static final String REACH_ADULT = "reach_adult";
	public static final String RAISE_3_HATCHIS = "raise_3_hatchis";
	public static final String SEE_ALL_EVO = "see_all_evo";

	public static void completeAchievement(Context context, String id) {
	}
}

/*
 * Builds a teen hatchi exactly a week old with one missed tick, then opens MainActivity. It checks
 * that the signed-in GamesClient holds exactly the week-survival and adult achievements.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Longevity and evolution achievements, unlocked at once while signed in. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	@Test
	public void aWeekOldTeenSurvivesTheWeekAndGrowsUp() throws Exception {
		HeartServiceTest.freshDatabase();
		Context context = RuntimeEnvironment.getApplication();
		GamesClient games = new GamesClient(context);
		games.signIn();
		Hatchi teen = new Hatchi();
		teen.mState = 2;
		teen.mType = "teenaa";
		teen.mIsAlive = true;
		// 7 * 24 * 60 * 6 = 60480.
		teen.mLifeTime = 7 * 24 * 60 * 6;
		// 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week.
		teen.mBirthTime = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L;
		// one tick missed: the main screen replays it when it opens
		teen.mHeartTime = System.currentTimeMillis() - HeartService.timespeed;
		new Hatchis(context).addHatchi(teen);
		// firstTime false, as HatchClickListener leaves it after a hatch.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstTime", false).commit();

		Robolectric.buildActivity(MainActivity.class).setup();
		Set<String> expected = new HashSet<String>(Arrays.asList(Achievements.SURVIVE_WEEK, Achievements.REACH_ADULT));
		// Set equality also checks that no other achievement was unlocked.
		assertEquals(expected, games.getUnlockedAchievements());
	}
}

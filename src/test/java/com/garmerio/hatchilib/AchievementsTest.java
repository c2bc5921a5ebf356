package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.games.GamesClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Longevity and evolution achievements, recorded by HeartService's own calls. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	@Test
	public void aWeekOldTeenSurvivesTheWeekAndGrowsUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GamesClient games = new GamesClient(context);
		games.signIn();
		Hatchi teen = new Hatchi();
		teen.mState = 2;
		teen.mType = "teenaa";
		teen.mIsAlive = true;
		teen.mLifeTime = 7 * 24 * 60 * 6;
		teen.mBirthTime = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L;
		teen.mHeartTime = System.currentTimeMillis();
		new Hatchis(context).addHatchi(teen);

		// The service's first tick runs at once on its timer.
		HeartService service = Robolectric.setupService(HeartService.class);
		long until = System.currentTimeMillis() + 10000;
		while (!games.getUnlockedAchievements().contains(Achievements.REACH_ADULT)
				&& System.currentTimeMillis() < until) {
			Thread.sleep(50);
		}
		service.onDestroy();
		Set<String> expected = new HashSet<String>(Arrays.asList(Achievements.SURVIVE_WEEK, Achievements.REACH_ADULT));
		assertEquals(expected, games.getUnlockedAchievements());
	}
}

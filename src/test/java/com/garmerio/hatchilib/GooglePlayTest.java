/*
 * Tests the Google Play Games panel on the main screen, covering sign-in, sign-out, the
 * missed-achievement prompt and the achievements screen. The setup stores one living hatchi and
 * clears the first-start flag. The static googlePanel and click helpers are also used by
 * BattleTest. Both idle the main looper, so posted fragment transactions and click work have run
 * before anything is read. Sign-in state is checked through fresh GamesClient instances, so it
 * outlives any single one.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.AchievementsActivity;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Google Play Games panel of the main screen: sign in and out, achievements. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void hatchi() throws Exception {
		HeartServiceTest.freshDatabase();
		Hatchi hatchi = new Hatchi();
		hatchi.mName = "Pip";
		hatchi.mIsAlive = true;
		hatchi.mHeartTime = System.currentTimeMillis();
		new Hatchis(mContext).addHatchi(hatchi);
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("firstTime", false).commit();
	}

	/**
	 * show() commits its fragment transaction later on the main looper. Without idling first,
	 * findFragmentByTag would find nothing.
	 */
	static DialogFragment googlePanel(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("google");
	}

	static void click(DialogFragment dialog, int id) {
		// The idle that follows lets the dismissal or activity start posted by the click take
		// effect.
		dialog.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signInAndOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_google).performClick();
		DialogFragment panel = googlePanel(main);
		// Signed out, the panel is the unauthenticated fragment offering sign-in.
		assertTrue(panel instanceof GoogleUnauthenticatedDialogFragment);
		click(panel, R.id.sign_in_to_google);
		assertTrue(new GamesClient(mContext).isSignedIn());

		main.findViewById(R.id.main_google).performClick();
		panel = googlePanel(main);
		assertTrue(panel instanceof GoogleAuthenticatedDialogFragment);
		// The signed-in panel greets the player by the name the games client reports.
		assertEquals("Welcome, Local player",
				((TextView) panel.getView().findViewById(R.id.textview_welcome)).getText().toString());
		click(panel, R.id.button_log_out);
		assertFalse(new GamesClient(mContext).isSignedIn());
	}

	@Test
	public void missedAchievementPromptThenAchievements() {
		// Signed out, a child of three days grows into a teen: REACH_TEEN is missed.
		Hatchis hatchis = new Hatchis(mContext);
		// State 1 with type childa makes her a child, the stage that checkEvolutions grows into a
		// teen.
		hatchis.getHatchi(0).mState = 1;
		hatchis.getHatchi(0).mType = "childa";
		hatchis.saveHatchis();
		// 3 * 24 * 60 * 6 is 25,920 ticks, three days at 8,640 a day, passed with state 1. The
		// evolution to teen happens while signed out.
		HeartService.checkEvolutions(mContext, 3 * 24 * 60 * 6, 1, 0);

		// The panel opens on its own, without a click, because an achievement was missed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogFragment panel = googlePanel(main);
		assertTrue(panel instanceof GoogleUnauthenticatedDialogFragment);
		// The header names the hatchi whose achievement was missed.
		assertEquals(String.format(mContext.getString(R.string.google_header_hatchi_name_missed_achievement), "Pip"),
				((TextView) panel.getView().findViewById(R.id.textview_header)).getText().toString());
		// Signing in here is what lets the achievements button appear and the missed achievement
		// be recorded.
		click(panel, R.id.sign_in_to_google);

		main.findViewById(R.id.main_google).performClick();
		click(googlePanel(main), R.id.button_achievements);
		// The achievements click only records the intent, so the activity is built from it by
		// hand.
		Intent shown = shadowOf(main).getNextStartedActivity();
		AchievementsActivity achievements = Robolectric.buildActivity(AchievementsActivity.class, shown).setup().get();
		// The first child of the content view is the TextView that lists the achievements shown.
		TextView list = (TextView) ((ViewGroup) achievements.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(list.getText().toString().contains(Achievements.REACH_TEEN));
	}
}

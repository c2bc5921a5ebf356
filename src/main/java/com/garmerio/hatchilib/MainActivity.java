package com.garmerio.hatchilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

/**
 * The main screen: the current hatchi, its stats and the care actions.
 */
public class MainActivity extends FragmentActivity implements
		GoogleUnauthenticatedDialogFragment.GoogleLoginClickedListener,
		GoogleAuthenticatedDialogFragment.GoogleActionListener {

	// SKELETON: each part of the program fills its own section below.

	// ---- model statics (pet model, heart service, widget) ----

	/** True while the main screen is resumed. */
	public static boolean isForeground;
	/** True while a feed is in progress. */
	public static boolean eatingFlag;
	/** Divisor of the pet image height that places the eyes of the current hatchi. */
	public static float pet_eyes_position = 3.5f;
	public static Typeface mFont;

	public static void playSoundfromService(Context context, int soundId) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static boolean hasPurchased(Context context) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static void setPurchaseStatus(Context context, boolean purchased) {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** 0 baby, 1 child, 2 teen, 3 adult, from the pet type. */
	public static int getPetState(String type) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static float getEyesHeight(int state, String type) {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** Replays the ticks missed since the hatchi's heart time; true if the hatchi died. */
	public static boolean catchupTime(Context context, boolean fromForeground, int index) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static void copyPrefs(SharedPreferences from, SharedPreferences to, boolean clear) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static void updateWidget(Context context) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static int widgetCount(Context context) {
		throw new UnsupportedOperationException("SKELETON");
	}

	// ---- sharing and free coins ----

	/** Free-coin rewards: 10 tweet, 20 post, 21 like, 22 video; each pays once. */
	public static void completedPost(Context context, int code) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static void resetPrefs(Context context) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static String getWildHatchiImageLink(String petType) {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** Releases the current hatchi to the wild, then opens the Sanctuary. */
	void releaseHatchi() {
	}

	/** Opens the Facebook panel. */
	void showFacebookPanel() {
	}

	/** Handles a free-coin COMMAND (10, 20, 21, 22) handed on by the coins screen. */
	void handleCommand(android.content.Intent intent) {
	}

	// ---- Google Play Games panel ----

	/** Opens the Google Play Games panel: the player's panel when signed in, else the sign-in. */
	void showGooglePanel() {
		GamesClient games = new GamesClient(this);
		if (games.isSignedIn()) {
			new GoogleAuthenticatedDialogFragment(games.getCurrentPlayer()).show(
					getSupportFragmentManager(), "google");
		} else {
			new GoogleUnauthenticatedDialogFragment(false).show(getSupportFragmentManager(),
					"google");
		}
	}

	/** Each time the main screen comes to the front. */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		offerMissedAchievement();
	}

	/** Offers the sign-in once after an achievement was missed while signed out. */
	void offerMissedAchievement() {
		if (Achievements.takeMissedAchievementPrompt(this)
				&& !new GamesClient(this).isSignedIn()) {
			new GoogleUnauthenticatedDialogFragment(true).show(getSupportFragmentManager(),
					"google");
		}
	}

	@Override
	public void onGoogleLoginClicked() {
		new GamesClient(this).signIn();
		Achievements.unlockMissedAchievements(this);
	}

	@Override
	public void onGoogleLogoutClicked() {
		new GamesClient(this).signOut();
	}

	@Override
	public void onViewAchievementsClicked() {
		startActivity(new GamesClient(this).getAchievementsIntent());
	}

	// ---- main screen ----

	public void endBackgroundChooserSlowly(Context context) {
		throw new UnsupportedOperationException("SKELETON");
	}
}

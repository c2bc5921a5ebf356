package com.garmerio.hatchilib;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.games.GamesClient;

import java.util.Map;
import java.util.Set;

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
		// create returns null when the sound can't be opened; the game then stays silent.
		MediaPlayer mp = MediaPlayer.create(context, soundId);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	/** Default-prefs key of the upgrade purchase, set only by the billing response. */
	static final String PURCHASED_PREF = "UPGRADE_PURCHASED";

	public static boolean hasPurchased(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PURCHASED_PREF, false);
	}

	public static void setPurchaseStatus(Context context, boolean purchased) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PURCHASED_PREF, purchased).commit();
	}

	/** 0 baby, 1 child, 2 teen, 3 adult, from the pet type. */
	public static int getPetState(String type) {
		if (type.startsWith("m_")) {
			type = type.substring(2);
		}
		if (type.startsWith("child")) {
			return 1;
		} else if (type.startsWith("teen")) {
			return 2;
		} else if (type.startsWith("adult")) {
			return 3;
		}
		return 0;
	}

	/** Divisor of the image height that places the eyes, by growth state and type (as HatchiView). */
	public static float getEyesHeight(int state, String type) {
		return (state == 0) ? 3.5f :
				(state == 1) ? 3.0f :
				(state == 2) ? ((type.equals("m_teenb")) ? 1.95f : 2.5f) :
				(state == 3) ?
				(type.equals("m_adultab")) ? 2.8f :
				(type.equals("m_adultba")) ? 1.8f :
				(type.equals("m_adultaa")) ? 2.3f :
						2.0f : 0.0f;
	}

	/**
	 * Replays the ticks missed since the hatchi's heart time; true if the hatchi died. The rules
	 * are HeartService's, one 10 s tick at a time, with the same rates; evolution is checked once
	 * at the end. Notifications are left out, except the death one when not from the main screen.
	 */
	public static boolean catchupTime(Context context, boolean fromForeground, int index) {
		Hatchis hatchis = new Hatchis(context);
		Hatchi h = hatchis.getHatchi(index);
		if (!h.mIsAlive) {
			return true;
		}
		long now = System.currentTimeMillis();
		long missed = (now - h.mHeartTime) / HeartService.timespeed;
		for (long t = 1; t <= missed && h.mIsAlive; t++) {
			if (h.mSickCount > 8640) {
				h.mIsSick = true;
				h.mDeathCount++;
			} else {
				if (h.mHunger < 25 && h.mHygiene < 25) {
					if (h.mVaccination == false) {
						h.mSickCount++;
					} else {
						h.mSickCount = 0;
					}
				} else {
					h.mSickCount = 0;
				}
				h.mIsSick = false;
				h.mDeathCount = 0;
			}
			if (h.mDeathCount > 8640) {
				h.mIsAlive = false;
				context.sendBroadcast(new Intent("PET_DEATH"));
				if (!fromForeground) {
					HeartService.showNotification(context, ActionType.DEAD, h);
				}
			}
			if (t % 7 == 0 && h.mIsSleeping && h.mEnergy < 100) h.mEnergy++;
			if (h.mLifeTime == 7 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_WEEK);
			if (h.mLifeTime == 30 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_MONTH);
			if (h.mLifeTime == 365 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_YEAR);
			if (t % 30 == 0 && h.mHunger > 0) h.mHunger--;
			if (t % 36 == 0 && h.mEnergy > 0) h.mEnergy--;
			if (t % 33 == 0 && h.mSmarts > 0) h.mSmarts--;
			if (t % 33 == 0 && h.mActive > 0) h.mActive--;
			if (t % 31 == 0 && h.mHygiene > 0) h.mHygiene--;
			if (t % 21 == 0 && h.mHappy > 0) h.mHappy--;
			if (h.mPooCount == 2160) {
				h.mPooCount = 0;
				h.mIsPood = true;
			}
			h.mActionCount = 0;
			if (!h.mFountainOfYouth) {
				h.mLifeTime++;
			}
			h.mPooCount++;
		}
		h.mHeartTime = now;
		hatchis.saveHatchis();
		if (h.mIsAlive) {
			HeartService.checkEvolutions(context, h.mLifeTime + h.mForceEvoTime, h.mState, index);
		}
		return !h.mIsAlive;
	}

	/** Copies every value of one prefs file into another, after emptying it when clear is set. */
	@SuppressWarnings("unchecked")
	public static void copyPrefs(SharedPreferences from, SharedPreferences to, boolean clear) {
		SharedPreferences.Editor ed = to.edit();
		if (clear) {
			ed.clear();
		}
		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			if (value instanceof Boolean) {
				ed.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				ed.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				ed.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				ed.putFloat(key, (Float) value);
			} else if (value instanceof String) {
				ed.putString(key, (String) value);
			} else if (value instanceof Set) {
				ed.putStringSet(key, (Set<String>) value);
			}
		}
		ed.commit();
	}

	/** Redraws every placed HatchiWidgetNew. */
	public static void updateWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, HatchiWidgetNew.class));
		if (ids.length > 0) {
			new HatchiWidgetNew().onUpdate(context, manager, ids);
		}
	}

	public static int widgetCount(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		return manager.getAppWidgetIds(new ComponentName(context, HatchiWidgetNew.class)).length;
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

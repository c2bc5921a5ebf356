package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.multiplayer.Room;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the Google Play Games client, which can't be had here (no Google account or
 * server): signing in signs in a local player, achievements are recorded locally in this app's
 * preferences, and a battle room is an in-memory relay between the players of this process.
 * Only the members the game calls.
 */
public class GamesClient {

	static final String PREFS = "com.google.android.gms.games.local";
	private static final String SIGNED_IN = "signed_in";
	private static final String PLAYER_NAME = "player_name";
	static final String UNLOCKED = "unlocked_achievements";

	private final Context mContext;
	private final SharedPreferences mPrefs;

	public GamesClient(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, 0);
	}

	/** Signs the local player in; the player's name is the setting player_name. */
	public void signIn() {
		mPrefs.edit().putBoolean(SIGNED_IN, true).commit();
	}

	public void signOut() {
		mPrefs.edit().putBoolean(SIGNED_IN, false).commit();
	}

	public boolean isSignedIn() {
		return mPrefs.getBoolean(SIGNED_IN, false);
	}

	/** The signed-in player, or null when signed out. */
	public Player getCurrentPlayer() {
		if (!isSignedIn()) {
			return null;
		}
		return new Player(mPrefs.getString(PLAYER_NAME, "Local player"));
	}

	/** Records the achievement as unlocked for the signed-in player; ignored when signed out. */
	public void unlockAchievement(String id) {
		if (!isSignedIn()) {
			return;
		}
		Set<String> unlocked = new HashSet<String>(mPrefs.getStringSet(UNLOCKED, new HashSet<String>()));
		unlocked.add(id);
		mPrefs.edit().putStringSet(UNLOCKED, unlocked).commit();
	}

	public Set<String> getUnlockedAchievements() {
		return new HashSet<String>(mPrefs.getStringSet(UNLOCKED, new HashSet<String>()));
	}

	/** Opens the list of the achievements recorded here. */
	public Intent getAchievementsIntent() {
		return new Intent(mContext, AchievementsActivity.class);
	}

	/** Joins the battle room: the listener hears of an opponent when another player joins. */
	public Room joinAutoMatchRoom(Room.Listener listener) {
		return Room.join(getCurrentPlayer(), listener);
	}
}

package com.google.android.gms.games;

/**
 * STAND-IN for the Google Play Games player, which can't be had here: the local player that
 * GamesClient signs in. Only the members the game calls.
 */
public class Player {

	private final String mDisplayName;

	public Player(String displayName) {
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}

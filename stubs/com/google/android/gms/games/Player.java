package com.google.android.gms.games;

/**
 * STAND-IN for the Google Play Games player, which can't be had here: the local player that
 * GamesClient signs in. Only the members the game calls.
 */
public class Player {

	private final String mPlayerId;
	private final String mDisplayName;

	public Player(String playerId, String displayName) {
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}

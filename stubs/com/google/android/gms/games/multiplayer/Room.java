package com.google.android.gms.games.multiplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.Player;

/**
 * STAND-IN for a Google Play Games real-time room, which can't be had here: an in-memory relay.
 * A player who joins is paired with the one already waiting in this process, if any; alone, the
 * player waits and nobody answers. Messages reach the paired player on the main thread.
 */
public class Room {

	public interface Listener {
		void onOpponentJoined(Player opponent);

		void onMessageReceived(String message);
	}

	private static Room sWaiting;

	private final Player mPlayer;
	private final Listener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Room mPeer;

	private Room(Player player, Listener listener) {
		mPlayer = player;
		mListener = listener;
	}

	public static synchronized Room join(Player player, Listener listener) {
		Room room = new Room(player, listener);
		if (sWaiting == null) {
			sWaiting = room;
		} else {
			room.mPeer = sWaiting;
			sWaiting.mPeer = room;
			sWaiting = null;
			room.post(true, room.mPeer.mPlayer);
			room.mPeer.post(true, room.mPlayer);
		}
		return room;
	}

	/** Sends the message to the opponent; without one it is lost. */
	public void sendMessage(String message) {
		synchronized (Room.class) {
			if (mPeer != null) {
				mPeer.post(false, message);
			}
		}
	}

	public void leave() {
		synchronized (Room.class) {
			if (sWaiting == this) {
				sWaiting = null;
			}
			if (mPeer != null) {
				mPeer.mPeer = null;
				mPeer = null;
			}
		}
	}

	private void post(final boolean joined, final Object what) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (joined) {
					mListener.onOpponentJoined((Player) what);
				} else {
					mListener.onMessageReceived((String) what);
				}
			}
		});
	}
}

package com.garmerio.hatchi.games;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * A Handler whose messages wait while it is paused (the activity is in the background) and are
 * delivered, in order, once it is resumed. Subclasses handle them in processMessage.
 */
public abstract class PauseHandler extends Handler {

	private final ArrayList<Message> mHeld = new ArrayList<Message>();
	private boolean mPaused;

	public abstract void processMessage(Message msg);

	public final void pause() {
		mPaused = true;
	}

	public final void resume() {
		mPaused = false;
		while (!mHeld.isEmpty()) {
			sendMessage(mHeld.remove(0));
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (mPaused) {
			// msg is recycled after this call, so a copy is held.
			mHeld.add(Message.obtain(msg));
		} else {
			processMessage(msg);
		}
	}
}

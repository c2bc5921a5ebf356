package com.garmerio.hatchilib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Animates the home-screen widget: each message 0 flips the pet's frame, redraws the widget and
 * queues the next flip, until HeartService clears the context.
 */
public class WidgetHandler extends Handler {

	static final int FRAME_DELAY = 2000;

	Context context;

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && context != null) {
			PetViewForWidgetNew.animPos = !PetViewForWidgetNew.animPos;
			MainActivity.updateWidget(context);
			sendEmptyMessageDelayed(0, FRAME_DELAY);
		}
	}
}

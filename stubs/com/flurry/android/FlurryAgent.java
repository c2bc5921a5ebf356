package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * STAND-IN for the Flurry analytics SDK, which can't be had here: only the members the game
 * calls, and each one only writes to the log. Nothing is sent anywhere.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.d(TAG, eventId + (timed ? " (timed)" : ""));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, eventId + " " + parameters);
	}

	public static void endTimedEvent(String eventId) {
		Log.d(TAG, "end " + eventId);
	}

	public static void onError(String errorId, String message, Throwable exception) {
		Log.d(TAG, errorId + " " + message, exception);
	}
}

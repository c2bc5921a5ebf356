package com.facebook;

import android.content.Context;
import android.util.Log;

/** STAND-IN for the Facebook SDK 3.x app-events logger: only writes to the log. */
public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp " + applicationId);
	}
}

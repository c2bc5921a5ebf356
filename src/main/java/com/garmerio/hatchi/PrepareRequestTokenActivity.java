package com.garmerio.hatchi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import unnamed.AccessTokenTask;
import unnamed.DefaultTokenConsumer;
import unnamed.DefaultTokenProvider;
import unnamed.LicenseResultListener;
import unnamed.RequestTokenTask;
import unnamed.TokenConsumer;
import unnamed.TokenProvider;

/**
 * Runs the Twitter OAuth request-token flow and receives its browser callback.
 */
public class PrepareRequestTokenActivity extends Activity {
	public final String tag = this.getClass().getName();

	private TokenProvider provider;
	private TokenConsumer consumer;

	public static LicenseResultListener callback;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If construction fails, the error is logged and the task below still starts with whatever
		// fields were assigned.
		try {
			consumer = new DefaultTokenConsumer(
					"YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET");

			provider = new DefaultTokenProvider(
					"https://api.twitter.com/oauth/request_token",
					"https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");

		} catch (Exception e) {
			Log.e(tag, "Error creating consumer / provider", e);
		}

		Log.i(tag, "Starting task to retrieve request token.");
		new RequestTokenTask(this, consumer, provider).execute();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		final Uri uri = intent.getData();

		if (uri != null
				&& uri.getScheme().equals("x-oauthflow-twitter")) {
			Log.i(tag, "Callback received");
			Log.i(tag, "Retrieving Access Token");
			new AccessTokenTask(this, this, consumer, provider, prefs).execute(uri);

			// Finishes without waiting for the access-token task.
			finish();
		}
	}

	/**
	 * Static, so every instance shares the last listener set.
	 */
	public static void setCallback(LicenseResultListener callback) {
		PrepareRequestTokenActivity.callback = callback;
	}
}

/*
 * Runs an OAuth authorization: onCreate builds a consumer and a provider whose request-token,
 * access-token and authorize endpoints sit under TwitterUtils.apiBase, then starts a task to fetch
 * a request token. The flow returns through onNewIntent with an x-oauthflow-twitter URI, which
 * starts the access-token task on the same consumer and provider and closes this activity. The
 * static callback and type fields are set from elsewhere through their setters.
 */
package com.garmerio.hatchi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garmerio.hatchilib.TwitterUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import unnamed.AccessTokenTask;
import unnamed.RequestTokenTask;

public class PrepareRequestTokenActivity extends Activity {
	public final String tag = this.getClass().getName();

	/**
	 * Built in onCreate and reused in onNewIntent, so the callback must reach this same instance.
	 */
	private OAuthProvider provider;
	private OAuthConsumer consumer;

	/** Sends the tweet once the access token is stored. */
	public interface MainCallbacks {
		void sendTweet();
	}

	/**
	 * Static, so it is shared by every instance; set through setMainCallback.
	 */
	public static MainCallbacks callback;
	/** Which screen asked for the authorization. */
	public static int type;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Construction errors are only logged; the request-token task is started either way.
		try {
			consumer = new DefaultOAuthConsumer(
					"YOUR_CONSUMER_KEY",
					"YOUR_CONSUMER_SECRET");

			provider = new DefaultOAuthProvider(
					TwitterUtils.apiBase(prefs) + "oauth/request_token",
					TwitterUtils.apiBase(prefs) + "oauth/access_token",
					TwitterUtils.apiBase(prefs) + "oauth/authorize");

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

		// Only an intent whose data URI has the callback scheme continues the flow; any other
		// intent leaves the activity open.
		if (uri != null
				&& uri.getScheme().equals("x-oauthflow-twitter")) {
			Log.i(tag, "Callback received");
			Log.i(tag, "Retrieving Access Token");
			new AccessTokenTask(this, this, consumer, provider, prefs).execute(uri);

			// finish runs right after execute returns, without waiting for the task.
			finish();
		}
	}

	public static void setMainCallback(MainCallbacks callback) {
		PrepareRequestTokenActivity.callback = callback;
	}

	public static void setType(int type) {
		PrepareRequestTokenActivity.type = type;
	}
}

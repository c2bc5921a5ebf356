package com.garmerio.hatchilib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import oauth.signpost.OAuth;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets with the access token that PrepareRequestTokenActivity stored in the preferences. The
 * Twitter API's address is the setting "twitter_api_base" (default: the loopback stand-in).
 */
public class TwitterUtils {
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	public static String apiBase(SharedPreferences prefs) {
		return prefs.getString("twitter_api_base", "http://127.0.0.1:8790/");
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return !TextUtils.isEmpty(prefs.getString(OAuth.OAUTH_TOKEN, null))
				&& !TextUtils.isEmpty(prefs.getString(OAuth.OAUTH_TOKEN_SECRET, null));
	}

	/** Sends msg, with the picture when image is not null. Blocks: call it off the UI thread. */
	public static void sendTweet(SharedPreferences prefs, String msg, File image) throws TwitterException {
		ConfigurationBuilder conf = new ConfigurationBuilder()
				.setUseSSL(apiBase(prefs).startsWith("https:"))
				.setRestBaseURL(apiBase(prefs) + "1.1/")
				.setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET)
				.setOAuthAccessToken(prefs.getString(OAuth.OAUTH_TOKEN, ""))
				.setOAuthAccessTokenSecret(prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
		Twitter twitter = new TwitterFactory(conf.build()).getInstance();
		StatusUpdate status = new StatusUpdate(msg);
		if (image != null) {
			status.setMedia(image);
		}
		twitter.updateStatus(status);
	}
}

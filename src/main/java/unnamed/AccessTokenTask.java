/*
 * Swaps the verifier for the access token on the background thread and runs the tweet callback on
 * the UI thread in onPostExecute. It expects the consumer and provider that obtained the request
 * token, since retrieveAccessToken works from the consumer's current token.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.garmerio.hatchi.PrepareRequestTokenActivity;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Trades the verifier of Twitter's callback for the access token, stores token and secret in the
 * preferences and then calls PrepareRequestTokenActivity's callback, which sends the tweet.
 */
public class AccessTokenTask extends AsyncTask<Uri, Void, Boolean> {
	private final OAuthConsumer consumer;
	private final OAuthProvider provider;
	private final SharedPreferences prefs;

	/**
	 * The context and activity arguments are not kept.
	 */
	public AccessTokenTask(Context context, Activity activity, OAuthConsumer consumer, OAuthProvider provider,
			SharedPreferences prefs) {
		this.consumer = consumer;
		this.provider = provider;
		this.prefs = prefs;
	}

	@Override
	protected Boolean doInBackground(Uri... params) {
		try {
			// params[0] is the callback Uri; the verifier is its oauth_verifier query parameter.
			String verifier = params[0].getQueryParameter(OAuth.OAUTH_VERIFIER);
			provider.retrieveAccessToken(consumer, verifier);
			prefs.edit().putString(OAuth.OAUTH_TOKEN, consumer.getToken())
					.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret()).commit();
			return true;
		} catch (Exception e) {
			Log.e("AccessTokenTask", "Error retrieving the access token", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean authorized) {
		// The callback is static; when it is null, the token is stored but nothing is sent.
		if (authorized && PrepareRequestTokenActivity.callback != null) {
			PrepareRequestTokenActivity.callback.sendTweet();
		}
	}
}

/*
 * Fetches the request token on a worker thread and opens the returned authorization URL in a
 * browser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * Gets a Twitter request token and opens the authorization page in the browser; Twitter then
 * calls back to CALLBACK_URL, which PrepareRequestTokenActivity receives.
 */
public class RequestTokenTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Passed to retrieveRequestToken as the address Twitter redirects to after approval.
	 */
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private final Context context;
	private final OAuthConsumer consumer;
	private final OAuthProvider provider;

	public RequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String url = provider.retrieveRequestToken(consumer, CALLBACK_URL);
			// NO_HISTORY keeps the authorization page off the back stack. FROM_BACKGROUND marks a
			// launch that did not come from a user action.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_FROM_BACKGROUND);
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure is only logged: no browser opens and no callback follows.
			Log.e("RequestTokenTask", "Error retrieving the request token", e);
		}
		return null;
	}
}

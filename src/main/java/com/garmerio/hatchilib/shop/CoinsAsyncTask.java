/*
 * Redeems one coin code off the UI thread. onPreExecute shows a wait dialog, doInBackground makes
 * a single GET and folds the answer into an Integer, and onPostExecute dismisses the dialog and
 * reports to the listener. A non-negative result is a coin count, and the negative constants mark
 * the failures.
 */
package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.garmerio.hatchilib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Redeems a code for coins at the coin-redeem server, showing a wait dialog meanwhile. The server's
 * address is the setting "coin_redeem_url" (default: the string resource of that name). It answers
 * GET ?code=&device= with 200 and the number of coins, 404 for an unknown code, or 409 when this
 * device has already redeemed the code.
 */
public class CoinsAsyncTask extends AsyncTask<Void, Void, Integer> {

	public interface OnRedeemedCoins {
		void onRedeemedCoins(int numberOfCoins, String redeemString);

		void onErrorWhileRedeemingCoins(boolean isInvalidCode, boolean isNetworkError,
				boolean codeAlreadyRedeemed);
	}

	/**
	 * Failures are negative so they cannot clash with a coin count of zero or more.
	 */
	private static final int INVALID = -1;
	private static final int ALREADY_REDEEMED = -2;
	private static final int NETWORK_ERROR = -3;

	private final Activity activity;
	private final String redeemString;
	private final String waitMessage;
	private final OnRedeemedCoins listener;
	private ProgressDialog progress;

	public CoinsAsyncTask(Activity activity, String redeemString, String waitMessage,
			OnRedeemedCoins listener) {
		this.activity = activity;
		this.redeemString = redeemString;
		this.waitMessage = waitMessage;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and not cancelable, so the user waits until onPostExecute
		// dismisses it.
		progress = ProgressDialog.show(activity, null, waitMessage, true, false);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String server = prefs.getString("coin_redeem_url", activity.getString(R.string.coin_redeem_url));
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		HttpURLConnection connection = null;
		try {
			// A code such as "AB 12" is sent as AB+12. A null ANDROID_ID goes through
			// String.valueOf and is sent as the text "null".
			URL url = new URL(server + "?code=" + URLEncoder.encode(redeemString, "UTF-8")
					+ "&device=" + URLEncoder.encode(String.valueOf(device), "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			// A connect or read that takes longer than 10 s throws an IOException, which ends as
			// NETWORK_ERROR.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// 404 maps to INVALID and 409 to ALREADY_REDEEMED. Any other status that is not 200,
			// such as 500, maps to NETWORK_ERROR.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				return INVALID;
			} else if (status == HttpURLConnection.HTTP_CONFLICT) {
				return ALREADY_REDEEMED;
			} else if (status != HttpURLConnection.HTTP_OK) {
				return NETWORK_ERROR;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String body = in.readLine();
			in.close();
			// Only the first line of the body is read. An empty body makes trim throw, and a body
			// like "12 coins" makes parseInt throw; both reach the RuntimeException branch.
			return Integer.parseInt(body.trim());
		} catch (IOException e) {
			Log.e("Hatchi", "Coin redeem server unreachable", e);
			return NETWORK_ERROR;
		} catch (RuntimeException e) {
			Log.e("Hatchi", "Bad answer from coin redeem server", e);
			return NETWORK_ERROR;
		} finally {
			// Runs after every return and every catch, so the connection is closed on each path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progress.isShowing()) {
			progress.dismiss();
		}
		// A result of -4 or lower takes this else branch too, and the listener then gets false for
		// all three flags.
		if (result >= 0) {
			listener.onRedeemedCoins(result, redeemString);
		} else {
			listener.onErrorWhileRedeemingCoins(result == INVALID, result == NETWORK_ERROR,
					result == ALREADY_REDEEMED);
		}
	}
}

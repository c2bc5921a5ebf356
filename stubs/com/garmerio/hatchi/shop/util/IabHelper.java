package com.garmerio.hatchi.shop.util;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * STAND-IN for the Google Play in-app billing (v3) helper, which needs the Play Store app and its
 * billing service: only the members the shop calls. Billing is never available here, so setup
 * always reports failure and nothing can be bought.
 */
public class IabHelper {

	/** The result code of a failed setup (any code but 0 is a failure). */
	private static final int NO_BILLING = 3;

	/** The connection to the billing service: there is none, so it stays null. */
	public Service mService;

	private final Context mContext;
	private boolean mDebugLog;

	/** The calls made on the billing service. */
	public interface Service {
		Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
				throws RemoteException;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** There is no billing service to bind to: the listener hears at once that setup failed. */
	public void startSetup(OnIabSetupFinishedListener listener) {
		IabResult result = new IabResult(NO_BILLING, "no billing service to connect to");
		if (mDebugLog) {
			Log.d("IabHelper", "setup for " + mContext.getPackageName() + ": " + result);
		}
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}
}

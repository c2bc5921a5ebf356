package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import com.garmerio.hatchilib.shop.BillingService.RequestPurchase;
import com.garmerio.hatchilib.shop.BillingService.RestoreTransactions;
import com.garmerio.hatchilib.shop.Consts.PurchaseState;
import com.garmerio.hatchilib.shop.Consts.ResponseCode;

/**
 * STAND-IN for the Android Market in-app billing (v2) observer: the callbacks ResponseHandler
 * hands on. Purchase state changes arrive on a background thread and are posted to the handler's
 * thread.
 */
public abstract class PurchaseObserver {
	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode);

	/** Starts the store's buy page for a purchase. */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (Exception e) {
			android.util.Log.e("PurchaseObserver", "cannot start buy page", e);
		}
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}

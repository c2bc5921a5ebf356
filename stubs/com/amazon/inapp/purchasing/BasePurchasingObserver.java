package com.amazon.inapp.purchasing;

import android.content.Context;

/**
 * STAND-IN for the Amazon In-App Purchasing SDK's observer, which needs the Amazon Appstore:
 * the callbacks the shop overrides; by default they do nothing.
 */
public class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}
}

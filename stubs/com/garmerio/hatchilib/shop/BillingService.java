package com.garmerio.hatchilib.shop;

import android.content.Context;

/**
 * STAND-IN for the Android Market in-app billing (v2) service, which needs the Market app: only
 * the members the shop calls. Billing is never supported here: the checks say so, a purchase
 * request is refused and a restore finds nothing, so nothing is ever bought.
 */
public class BillingService {

	private Context mContext;

	/** A purchase request, as ResponseHandler reports it back. */
	public class RequestPurchase {
	}

	/** A restore-transactions request, as ResponseHandler reports it back. */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		return checkBillingSupported(null);
	}

	/** Tells the registered observer that billing is not supported, and returns false. */
	public boolean checkBillingSupported(String itemType) {
		ResponseHandler.checkBillingSupportedResponse(false, itemType);
		return false;
	}

	/** Refused: there is no Market to buy from. */
	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		ResponseHandler.responseCodeReceived(mContext, new RequestPurchase(),
				Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
		return false;
	}

	/** Nothing was ever bought, so there is nothing to restore. */
	public boolean restoreTransactions() {
		ResponseHandler.responseCodeReceived(mContext, new RestoreTransactions(),
				Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
		return false;
	}

	public void unbind() {
		mContext = null;
	}
}

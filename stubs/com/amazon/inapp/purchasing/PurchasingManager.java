package com.amazon.inapp.purchasing;

/**
 * STAND-IN for the Amazon In-App Purchasing SDK's entry point, which needs the Amazon Appstore.
 * There is no store here: every purchase request is answered at once as failed (the user could
 * not buy), so nothing is ever bought.
 */
public final class PurchasingManager {

	private static BasePurchasingObserver sObserver;
	private static int sRequestCount;

	private PurchasingManager() {
	}

	public static void registerObserver(BasePurchasingObserver observer) {
		sObserver = observer;
	}

	/** Returns the request id; the observer hears that the purchase failed. */
	public static String initiatePurchaseRequest(String sku) {
		String requestId = String.valueOf(++sRequestCount);
		if (sObserver != null) {
			sObserver.onPurchaseResponse(
					new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED));
		}
		return requestId;
	}
}

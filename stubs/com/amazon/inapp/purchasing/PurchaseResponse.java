package com.amazon.inapp.purchasing;

/**
 * STAND-IN for the Amazon In-App Purchasing SDK's answer to a purchase request.
 */
public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU
	}

	private final PurchaseRequestStatus mStatus;

	public PurchaseResponse(PurchaseRequestStatus status) {
		mStatus = status;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}
}

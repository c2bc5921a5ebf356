package com.amazon.inapp.purchasing;

/**
 * STAND-IN for the Amazon In-App Purchasing SDK's answer to a product data request.
 */
public class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final ItemDataRequestStatus mStatus;

	public ItemDataResponse(ItemDataRequestStatus status) {
		mStatus = status;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return mStatus;
	}
}

package com.garmerio.hatchi.shop.util;

/**
 * STAND-IN for the in-app billing (v3) helper's result: a response code (0 is success) and a
 * message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	@Override
	public String toString() {
		return mMessage + " (" + mResponse + ")";
	}
}

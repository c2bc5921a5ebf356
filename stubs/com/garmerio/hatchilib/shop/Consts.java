package com.garmerio.hatchilib.shop;

/**
 * STAND-IN for the constants of the Android Market in-app billing (v2) sample code: the purchase
 * states and response codes the shop and ResponseHandler use.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_BILLING_UNAVAILABLE
	}
}

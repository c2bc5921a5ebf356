package com.garmerio.hatchi.shop.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the in-app billing (v3) helper's product details: the product id and its price,
 * read from the JSON text the billing service gives for one product.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}

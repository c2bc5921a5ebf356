package com.garmerio.hatchilib.shop;

/**
 * The shop's host shows the coin count; the shop screens tell it when the count changed.
 */
public interface OnUpdateCoinsListener {
	void onUpdateCoins();
}

package com.garmerio.hatchilib.shop;

/**
 * The shop's host opens the screens where coins or the upgrade are bought.
 */
public interface OnMakePurchaseItemsListener {
	/** Opens the coins screen, e.g. when an item costs more coins than there are. */
	void onBuyCoins();

	/** Opens the upgrade purchase. */
	void onPurchaseUpgradeClicked();
}

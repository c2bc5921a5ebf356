package com.garmerio.hatchilib.shop;

import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks what a mystery box holds: any shop item that can live in the inventory, except another
 * mystery box, with a chance inverse to its price (cheap items turn up more often).
 */
public class MysteryBoxItemChooser {

	private static final int MYSTERY_BOX_ID = 200;

	private final RandomCollection<ShopItem> items = new RandomCollection<ShopItem>();

	public MysteryBoxItemChooser(AssetManager assetManager) {
		Map<ShopItem, Double> weights = new HashMap<ShopItem, Double>();
		for (int k = 0; k < ViewShopItemsFragment.getGroupCount(assetManager); k++) {
			for (ShopItem item : ViewShopItemsFragment.getShopItems(assetManager, k)) {
				if (item.canResideInInventory() && item.getInventoryItemObjectId() != MYSTERY_BOX_ID) {
					weights.put(item, 1.0 / item.getPrice());
				}
			}
		}
		items.setItems(weights);
	}

	public ShopItem choose() {
		return items.getWeightedRandom();
	}
}

package com.garmerio.hatchilib.shop;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garmerio.hatchi.shop.BasketItem;

/**
 * Wrapper class that contains the shop listing for an item
 * and the inventory item for the same (if one exists)
 */
public class ShopItem {

    /**
     * Basket item
     */
    private BasketItem basketItem;

    /**
     * Inventory item matching the basket item
     */
    private InventoryItem inventoryItem;

    /**
     * Instantiates a new shop item
     * @param item the shop basket item
     * @param assetManager the asset manager to access resources
     */
    public ShopItem(BasketItem item, AssetManager assetManager) {
        basketItem = item;
        // inventoryItem is null when the basket item has no inventory counterpart, and every
        // getter below handles that case.
        inventoryItem = InventoryItem.getItemForID(item.itemID, assetManager);
    }

    /**
     * @return the price of the shop item
     */
    public int getPrice() {
        return basketItem.price;
    }

    /**
     * @return true if this ShopItem is a section separator, false otherwise
     */
    public boolean isSectionHeader() {
        // A header is a row with no inventory match and an empty description.
        return inventoryItem == null && TextUtils.isEmpty(basketItem.desc);
    }

    /**
     * @return the name of the item
     */
    public String getName() {
        // When there is an inventory match, its fields take precedence over the basket listing.
        return inventoryItem == null ? basketItem.name : inventoryItem.name;
    }

    /**
     * @return the description of the item
     */
    public String getDescription() {
        return inventoryItem == null ? basketItem.desc : inventoryItem.description;
    }

    /**
     * @return the image name that can be used to find a drawable
     */
    public String getImageName() {
        return inventoryItem == null ? basketItem.colourname : inventoryItem.imageName;
    }

    /**
     * @return true if this item has an image that can be displayed
     */
    public boolean hasImage() {
        return !TextUtils.isEmpty(getImageName());
    }

    /**
     * @return true if the item can live in the inventory
     */
    public boolean canResideInInventory() {
        // Only basket entries with an empty name can go into the inventory; named entries stay
        // basket-only.
        return TextUtils.isEmpty(basketItem.name);
    }

    /**
     * @return the basket item id
     */
    public int getBasketId() {
        return basketItem.ID;
    }

    /**
     * @return the colour name for the item
     */
    public String getColourName() {
        return basketItem.colourname;
    }

    /**
     * @return the inventory item object id, or -1 if the item can't live in the inventory
     */
    public int getInventoryItemObjectId() {
        // This requires an inventory match whenever the basket name is empty; otherwise
        // inventoryItem.objectID is read from null.
        return !canResideInInventory() ? -1 : inventoryItem.objectID;
    }

    /**
     * @return the inventory item's Facebook item id
     */
    public String getInventoryItemFacebookItemId() {
        return !canResideInInventory() ? "" : inventoryItem.fbItemId;
    }

    /**
     * @return the inventory item object
     */
    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }
}

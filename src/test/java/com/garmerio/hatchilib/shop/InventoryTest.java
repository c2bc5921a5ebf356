/*
 * Checks what using each kind of inventory item does. Food feeds the current hatchi and closes the
 * shop. A Mystery Box is spent and replaced by the item it held. A Mysterious Egg adds a hatchi
 * only when a slot is free. The Mysterious Guide opens the Evolution screen and is kept.
 * inventoryWith adds one item by id and opens the inventory category. Counts are read back from
 * the INV_SIZE, INV_ITEMn and INV_AMOUNTn preferences.
 */
package com.garmerio.hatchilib.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchi.shop.Evolution;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Using what was bought, from the shop's inventory. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest extends ShopTestBase {

	private ShopActivity inventoryWith(int objectId) {
		InventoryFragment.addToInventory(ctx, objectId);
		return openCategory(R.id.shop_inventory);
	}

	@Test
	public void eatAFoodFeedsTheCurrentHatchi() {
		addHatchi(ctx);
		prefs.edit().putBoolean("firstTime", false).commit();
		InventoryFragment.addToInventory(ctx, 30);
		// The shop is reached the way a player reaches it: the main screen's shop button starts
		// ShopActivity, which is built from that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_shop).performClick();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		shop.findViewById(R.id.shop_inventory).findViewById(R.id.imageview_shop_page_icon).performClick();
		idle();
		// the row is inventory_element, filled from inventoryItems.xml
		ListView list = (ListView) shop.findViewById(R.id.list);
		// A fresh row view from the adapter shows the title text the list would display.
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview_title);
		assertEquals("Sushi", title.getText().toString());

		tap(shop, "Sushi"); // food 25
		Hatchi fed = new Hatchis(ctx).getCurrentHatchi();
		assertEquals(75, fed.mHunger);
		// Eating spends the only item, so INV_SIZE drops to 0 and the shop finishes.
		assertEquals(1, fed.mNumSushi);
		assertEquals(0, prefs.getInt("INV_SIZE", 0));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void openAMysteryBox() {
		ShopActivity shop = inventoryWith(200);
		tap(shop, "Mystery Box");

		// the box is spent and what it held is in the inventory
		assertEquals(1, prefs.getInt("INV_SIZE", 0));
		// The new item is looked up by the id in slot 0 to build the expected dialog text.
		InventoryItem found = InventoryItem.getItemForID(prefs.getInt("INV_ITEM0", 0), ctx.getAssets());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You found " + found.name + "\n\n" + found.description,
				shadowOf(dialog).getMessage().toString());
		// Confirming the dialog refreshes the list, which then shows the found item.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ListView list = (ListView) shop.findViewById(R.id.list);
		assertEquals(found.name, ((InventoryItem) list.getAdapter().getItem(0)).name);
	}

	@Test
	public void hatchAMysteriousEgg() {
		addHatchi(ctx);
		// Two slots, so the egg fits next to the hatchi already there.
		prefs.edit().putInt(Hatchis.HATCHI_SLOTS_PREF, 2).commit();
		ShopActivity shop = inventoryWith(600);
		tap(shop, "Mysterious Egg");

		Hatchis hatchis = new Hatchis(ctx);
		assertEquals(2, hatchis.getHatchis().size());
		// The new egg becomes the current hatchi, and the shop starts the main screen.
		assertTrue(hatchis.getCurrentHatchi().mIsMysterious);
		assertTrue(hatchis.getCurrentHatchi().mIsEgg);
		assertEquals(MainActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt("INV_SIZE", 0));
	}

	@Test
	public void aMysteriousEggNeedsAFreeSlot() {
		// No slot count is set here, and with one hatchi already stored, the egg finds no room.
		addHatchi(ctx);
		ShopActivity shop = inventoryWith(600);
		tap(shop, "Mysterious Egg");

		assertEquals(ctx.getString(R.string.no_space),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, new Hatchis(ctx).getHatchis().size());
		// The refused egg stays in the inventory.
		assertEquals(1, prefs.getInt("INV_AMOUNT0", 0));
	}

	@Test
	public void readTheMysteriousGuide() {
		ShopActivity shop = inventoryWith(301);
		tap(shop, "Mysterious Guide");

		Intent guide = shadowOf(shop).getNextStartedActivity();
		assertEquals(Evolution.class.getName(), guide.getComponent().getClassName());
		// The guide's item id is passed as the type extra.
		assertEquals(301, guide.getIntExtra("type", 0));
		// the guide is kept to read again
		assertEquals(1, prefs.getInt("INV_AMOUNT0", 0));
		Evolution screen = Robolectric.buildActivity(Evolution.class, guide).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.webview);
		// The Evolution page's HTML is loaded with a base URL, and for this type it must refer to
		// ev_mysterious.png.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ev_mysterious.png"));
	}
}

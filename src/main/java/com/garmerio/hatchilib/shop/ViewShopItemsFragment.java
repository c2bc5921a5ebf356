/*
 * Lists one shop category and treats each tap as a purchase. onCreateView maps the "shopcategory"
 * argument, an R.id, to a catalogue group through CATEGORIES, and getShopItems loads the catalogue
 * once into BasketList's static items and wraps each entry as a ShopItem. onItemClick checks for a
 * current hatchi where one is needed and spends the coins through BuyFragment. It then adds the
 * item to the inventory, adds the coin doubler, or changes the hatchi and saves it. Finally it
 * tells the host to refresh the coins and may post to Facebook. The host activity must implement
 * all three listener interfaces.
 */
package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchi.shop.BasketItem;
import com.garmerio.hatchi.shop.BasketList;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One shop category's items, from the shop catalogue (assets/basket.xml, read by BasketList: one
 * group per category, in the order of CATEGORIES). Tapping an item buys it with coins: an item
 * that can live in the inventory goes there; a named item is applied at once (a colour or a buff
 * of the current hatchi, or the coin doubler).
 */
public class ViewShopItemsFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** The host tells Facebook about a bought object. */
	public interface OnUpdateFacebookListener {
		void sendGraphStoryAboutBoughtObject(String fbItemId);
	}

	/** The categories' ids, in the order of the catalogue's groups. */
	private static final int[] CATEGORIES = { R.id.shop_food, R.id.shop_colours, R.id.shop_changes,
			R.id.shop_buffs, R.id.shop_extras, R.id.shop_eggs };
	/**
	 * Parallel to CATEGORIES: index k is the title of group k.
	 */
	private static final int[] CATEGORY_NAMES = { R.string.foods, R.string.colours, R.string.changes,
			R.string.buffs, R.string.extras, R.string.eggs };

	/** Object ids (inventoryItems.xml) of the items applied on purchase. */
	private static final int VACCINATION_ID = 401;
	private static final int UNSTABLE_DNA_ID = 402;
	private static final int FOUNTAIN_OF_YOUTH_ID = 403;
	private static final int COIN_DOUBLER_ID = 404;

	private OnUpdateCoinsListener coinsListener;
	private OnMakePurchaseItemsListener purchaseListener;
	private OnUpdateFacebookListener facebookListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast throws ClassCastException when the activity lacks that interface.
		coinsListener = (OnUpdateCoinsListener) activity;
		purchaseListener = (OnMakePurchaseItemsListener) activity;
		facebookListener = (OnUpdateFacebookListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_inventory, null);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "KappluschEF.otf");

		// An id that is not in CATEGORIES falls back to group 0, the foods.
		int group = groupOf(getArguments().getInt("shopcategory"));

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setTypeface(font);
		title.setText(CATEGORY_NAMES[group]);

		ListView list = (ListView) v.findViewById(R.id.list);
		list.setAdapter(new ShopItemsAdapter(getActivity(), R.layout.basket_element,
				getShopItems(getActivity().getAssets(), group)));
		list.setOnItemClickListener(this);
		return v;
	}

	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		ShopItem item = (ShopItem) adapterView.getItemAtPosition(position);
		// Section header rows are not for sale.
		if (item.isSectionHeader()) {
			return;
		}
		Hatchis hatchis = new Hatchis(getActivity());
		Hatchi hatchi = hatchis.getCurrentHatchi();
		// -1 matches none of the object ids below, so an item with no inventory item can only be a
		// colour.
		int objectId = item.getInventoryItem() == null ? -1 : item.getInventoryItem().objectID;
		// Checked before any coins are spent, so tapping a colour or buff with no current hatchi
		// costs nothing.
		boolean forHatchi = !item.canResideInInventory() && objectId != COIN_DOUBLER_ID;
		if (forHatchi && hatchi == null) {
			// Colours and buffs go on the current hatchi.
			MainActivity.playSoundfromService(getActivity(), R.raw.cancel);
			return;
		}
		// A false from spendCoins is treated as too few coins: nothing is given, and the dialog
		// offers the coins screen.
		if (!BuyFragment.spendCoins(getActivity(), item.getPrice())) {
			MainActivity.playSoundfromService(getActivity(), R.raw.cancel);
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.shop_low_coins)
					.setPositiveButton(R.string.get_coins, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							purchaseListener.onBuyCoins();
						}
					})
					.setNegativeButton(R.string.No_thanks, null)
					.create().show();
			return;
		}
		MainActivity.playSoundfromService(getActivity(), R.raw.select);

		if (item.canResideInInventory()) {
			// The catalogue entry's amount gives the number of copies. An amount of 3 adds three;
			// an amount of 0 or below still adds one.
			int amount = Math.max(1, amountOf(item));
			for (int i = 0; i < amount; i++) {
				InventoryFragment.addToInventory(getActivity(), item.getInventoryItemObjectId());
			}
		} else if (objectId == COIN_DOUBLER_ID) {
			InventoryFragment.addCoinDoubler(getString(R.string.Coin_Doubler), getActivity());
		} else {
			// The buff ids are checked first. The colour is applied only when no id matched, and
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
			if (objectId == VACCINATION_ID) {
				hatchi.mVaccination = true;
			} else if (objectId == UNSTABLE_DNA_ID) {
				hatchi.mUnstableDNA = true;
			} else if (objectId == FOUNTAIN_OF_YOUTH_ID) {
				hatchi.mFountainOfYouth = true;
			} else if (!TextUtils.isEmpty(item.getColourName())) {
				hatchi.mColour = Color.parseColor(item.getColourName());
			}
			// Hatchis was loaded fresh at the top of this method, so the change lasts only once it
			// is saved here.
			hatchis.saveHatchis();
		}
		coinsListener.onUpdateCoins();

		String fbItemId = item.getInventoryItemFacebookItemId();
		// The Facebook panel's "items bought" setting.
		if (!TextUtils.isEmpty(fbItemId)
				&& PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("fbpostitemsbought", true)) {
			facebookListener.sendGraphStoryAboutBoughtObject(fbItemId);
		}
	}

	private static int amountOf(ShopItem item) {
		// Searches every group for the basket ID; the first match wins, and 1 is returned when
		// none matches.
		for (ArrayList<BasketItem> group : BasketList.items) {
			for (BasketItem basketItem : group) {
				if (basketItem.ID == item.getBasketId()) {
					return basketItem.amount;
				}
			}
		}
		return 1;
	}

	private static int groupOf(int category) {
		for (int k = 0; k < CATEGORIES.length; k++) {
			if (CATEGORIES[k] == category) {
				return k;
			}
		}
		return 0;
	}

	/**
	 * The shop items of one catalogue group, loading the catalogue first.
	 */
	static List<ShopItem> getShopItems(AssetManager assetManager, int group) {
		// The group index must be below BasketList.items.length.
		loadCatalogue(assetManager);
		List<ShopItem> shopItems = new ArrayList<ShopItem>();
		for (BasketItem basketItem : BasketList.items[group]) {
			shopItems.add(new ShopItem(basketItem, assetManager));
		}
		return shopItems;
	}

	/** The number of groups in the catalogue. */
	static int getGroupCount(AssetManager assetManager) {
		loadCatalogue(assetManager);
		return BasketList.items.length;
	}

	private static void loadCatalogue(AssetManager assetManager) {
		// A non-null BasketList.items means the catalogue is already loaded. The static list is
		// shared by every fragment and by MysteryBoxItemChooser.
		if (BasketList.items != null) {
			return;
		}
		try {
			InputStream is = assetManager.open("basket.xml");
			// The buffer is sized by available() and filled by a single read.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			BasketList.load(new String(buffer, "UTF-8"));
		} catch (IOException e) {
			// An IOException before BasketList.load leaves items null, so the next call tries to
			// read the file again.
			Log.e("Hatchi", "Failed to read the shop catalogue", e);
		}
	}

	/**
	 * The category (its R.id) that lists the object with this Facebook item id, or -1.
	 */
	public static int getCategoryFromDeepLinkedFbId(AssetManager assetManager, String fbId) {
		// fbId is the receiver of equals, so it must not be null. Items without an inventory item
		// are skipped, and the first category in CATEGORIES order that lists the id wins.
		for (int k = 0; k < CATEGORIES.length; k++) {
			for (ShopItem item : getShopItems(assetManager, k)) {
				if (item.getInventoryItem() != null && fbId.equals(item.getInventoryItem().fbItemId)) {
					return CATEGORIES[k];
				}
			}
		}
		return -1;
	}
}

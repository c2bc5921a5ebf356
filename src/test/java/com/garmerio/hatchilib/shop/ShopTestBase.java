package com.garmerio.hatchilib.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.garmerio.hatchilib.HeartServiceTest;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.HatchiUtils;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the shop tests share: a clean start, the shop as the main screen opens it, taps. */
public abstract class ShopTestBase {
	final Context ctx = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	@Before
	public void freshDb() throws Exception {
		HeartServiceTest.freshDatabase();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shop as the main screen's shop button opens it. */
	static ShopActivity openShop() {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
				new Intent().putExtra("FROM_MENU", true)).setup().get();
		idle();
		return shop;
	}

	/** The shop as the main screen opens it, showing one category. */
	public static ShopActivity openCategory(int category) {
		ShopActivity shop = openShop();
		shop.findViewById(category).findViewById(R.id.imageview_shop_page_icon).performClick();
		idle();
		return shop;
	}

	/** Taps the row of the list that shows this name. */
	public static void tap(ShopActivity shop, String name) {
		ListView list = (ListView) shop.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String itemName = item instanceof ShopItem ? ((ShopItem) item).getName() : ((InventoryItem) item).name;
			if (itemName.equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static Hatchi addHatchi(Context ctx) {
		Hatchi hatchi = HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false);
		hatchi.mIsEgg = false;
		new Hatchis(ctx).addHatchi(hatchi);
		return hatchi;
	}
}

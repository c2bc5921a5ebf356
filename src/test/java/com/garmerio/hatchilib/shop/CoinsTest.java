/*
 * Tests the coins screen through ShopTestBase's openCategory and openShop. A coin pack and the
 * upgrade button leave both the coins and the purchase flag unchanged. A free-coin row passes its
 * command to the main screen. Redeem codes are checked against a local CoinRedeemServer whose URL
 * is saved in preferences. row finds a list row by its id and a child view it holds. redeem fills
 * in and submits the redeem dialog, then maps whichever dialog it leaves to a string id.
 */
package com.garmerio.hatchilib.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;
import com.garmerio.server.CoinRedeemServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/** The coins screen: packs, the upgrade, free coins, redeem codes. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends ShopTestBase {

	@Test
	public void coinPacksAndTheUpgradeStayUnpaid() {
		ShopActivity shop = openCategory(R.id.shop_get_coins);
		row(shop.getWindow().getDecorView(), 4, R.id.pic).performClick(); // 400,000 coins
		idle();
		// The coins stay at 100 after the pack click.
		assertEquals(100, BuyFragment.getCoins(ctx));

		shop = openShop();
		shop.findViewById(R.id.button_unlock_paid).performClick();
		idle();
		// The unlock button switches the container to BuyFragment, and hasPurchased stays false.
		assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BuyFragment);
		assertFalse(MainActivity.hasPurchased(ctx));
	}

	@Test
	public void aFreeCoinOfferHandsItsCommandToTheMainScreen() {
		ShopActivity shop = openCategory(R.id.shop_get_coins);
		row(shop.getWindow().getDecorView(), 1, R.id.textview_title).performClick(); // post to Facebook

		Intent main = shadowOf(shop).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The offer row sends command 20 and FROM_MENU to the main screen and closes the shop.
		assertEquals(20, main.getIntExtra("COMMAND", 0));
		assertTrue(main.getBooleanExtra("FROM_MENU", false));
		assertTrue(shop.isFinishing());
	}

	@Test
	public void redeemACode() throws Exception {
		// the redeem request runs at once on this thread; its answer waits for the looper
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
		CoinRedeemServer server = new CoinRedeemServer(0);
		// One code worth 500 coins.
		server.addCode("HATCHI500", 500);
		prefs.edit().putString("coin_redeem_url", server.getUrl()).commit();
		ShopActivity shop = openCategory(R.id.shop_get_coins);

		assertEquals(0, redeem(shop, "HATCHI500"));
		// 100 + 500 = 600.
		assertEquals(600, BuyFragment.getCoins(ctx));

		// Using the same code again, an unknown code, and then any code after the server stops
		// each show their own error.
		assertEquals(R.string.already_redeemed, redeem(shop, "HATCHI500"));
		assertEquals(R.string.code_invalid, redeem(shop, "NOSUCHCODE"));
		server.stop();
		assertEquals(R.string.redeem_server, redeem(shop, "HATCHI500"));
		// The rejected attempts leave the coins at 600.
		assertEquals(600, BuyFragment.getCoins(ctx));
	}

	/** The coins screen numbers its pack rows and offer rows from 0 and 1: the row with this child. */
	private static View row(View view, int id, int child) {
		// Depth-first; returns the first view whose id matches and that contains the child, or
		// null. The child tells apart rows that share an id: pack rows are found by R.id.pic,
		// offer rows by textview_title.
		if (view.getId() == id && view.findViewById(child) != null) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), id, child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Enters the code in the redeem dialog; returns the error shown, or 0. */
	private int redeem(ShopActivity shop, String code) {
		shop.findViewById(R.id.button_redeem).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(code);
		dialog.findViewById(R.id.button1).performClick();
		idle();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// If the progress dialog is still the latest, no error dialog followed the request, which
		// counts as success.
		if (shown instanceof ProgressDialog) {
			return 0;
		}
		String message = shadowOf(shown).getMessage().toString();
		for (int id : new int[] { R.string.already_redeemed, R.string.code_invalid, R.string.redeem_server }) {
			if (message.equals(ctx.getString(id))) {
				return id;
			}
		}
		// -1 means an error message that matches none of the three strings.
		return -1;
	}
}

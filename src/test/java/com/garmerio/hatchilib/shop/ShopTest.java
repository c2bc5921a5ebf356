/*
 * Covers buying with coins in the shop and adopting through the Adoption screen, using
 * ShopTestBase's context, preferences and helpers. A food goes into inventory slot 0 and is
 * refused when coins run short. A buff goes straight onto the current hatchi. Adoption needs the
 * upgrade bought, and it either fills a free slot or becomes the current hatchi in place of a dead
 * one, reset to a fresh state. Coins are read through BuyFragment.getCoins.
 */
package com.garmerio.hatchilib.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.garmerio.hatchilib.DbHelper;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Browsing the shop from the main screen's shop button, buying with coins, adopting. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ShopTestBase {
	@Test
	public void buyAFoodWithCoinsTooFewCoinsRefused() {
		prefs.edit().putInt("COINS", 100).commit();
		ShopActivity shop = openCategory(R.id.shop_food);

		tap(shop, "Chocolate"); // 60 coins
		// 100 - 60 = 40, shown as well in the coins label.
		assertEquals(40, BuyFragment.getCoins(ctx));
		assertEquals("40", ((TextView) shop.findViewById(R.id.textview_coins_remaining)).getText().toString());
		// The purchase lands in slot 0 with amount 1.
		assertEquals(20, prefs.getInt("INV_ITEM0", 0));
		assertEquals(1, prefs.getInt("INV_AMOUNT0", 0));

		tap(shop, "Sushi"); // 80 coins: refused, offered the coins screen
		assertEquals(40, BuyFragment.getCoins(ctx));
		assertEquals(1, prefs.getInt("INV_SIZE", 0));
		// Accepting the refusal dialog switches the shop to BuyFragment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BuyFragment);
	}

	@Test
	public void aBoughtBuffGoesOnTheCurrentHatchi() {
		addHatchi(ctx);
		prefs.edit().putInt("COINS", 1500).commit();
		ShopActivity shop = openCategory(R.id.shop_buffs);

		tap(shop, "Vaccination");
		assertTrue(new Hatchis(ctx).getCurrentHatchi().mVaccination);
		// 1500 - 500 means the buff cost 1000.
		assertEquals(500, BuyFragment.getCoins(ctx));
		// A buff is applied at once and never goes into the inventory.
		assertEquals(0, prefs.getInt("INV_SIZE", 0));
	}

	@Test
	public void adoptAPet() {
		MainActivity.setPurchaseStatus(ctx, true); // this test's own purchase of the upgrade
		Hatchi mine = addHatchi(ctx);
		// Enough coins for the adoption and a second slot for the adopted pet.
		prefs.edit().putInt("COINS", 20000).putInt(Hatchis.HATCHI_SLOTS_PREF, 2).commit();
		ShopActivity shop = openCategory(R.id.shop_adoption);
		// The adoption category starts the Adoption activity with FROM_MENU instead of showing a
		// list.
		Intent adoption = shadowOf(shop).getNextStartedActivity();
		assertEquals(Adoption.class.getName(), adoption.getComponent().getClassName());
		assertTrue(adoption.getBooleanExtra("FROM_MENU", false));

		Adoption screen = Robolectric.buildActivity(Adoption.class, adoption).setup().get();
		// button1 asks to adopt, and the positive button of the dialog confirms it.
		screen.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// the adopted pet takes the free slot; the first hatchi stays as it was
		Hatchis hatchis = new Hatchis(ctx);
		assertEquals(2, hatchis.getHatchis().size());
		assertEquals(mine.mName, hatchis.getHatchi(0).mName);
		Hatchi adopted = hatchis.getCurrentHatchi();
		assertEquals(Adoption.hatchiName[0], adopted.mName);
		assertTrue(adopted.mIsAlive);
		assertFalse(adopted.mIsEgg);
		// The coins go down by the screen's own price field.
		assertEquals(20000 - screen.price, BuyFragment.getCoins(ctx));
		assertTrue(screen.isFinishing());
		// back in the shop, its coin count follows
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(shop);
		assertEquals("" + (20000 - screen.price), ((TextView) shop.findViewById(R.id.textview_coins_remaining)).getText().toString());
	}

	@Test
	public void adoptingInPlaceOfADeadHatchiStartsItAfresh() {
		MainActivity.setPurchaseStatus(ctx, true); // this test's own purchase of the upgrade
		Hatchi dead = addHatchi(ctx); // the one slot
		// Dead and sick with nonzero counters, saved through insertHatchi, so the reset to 0 on
		// adoption can be seen.
		dead.mIsAlive = false;
		dead.mIsSick = true;
		dead.mSickCount = 8641;
		dead.mDeathCount = 8641;
		DbHelper.getInstance(ctx).insertHatchi(dead);
		prefs.edit().putInt("COINS", 20000).commit();
		Adoption screen = Robolectric.buildActivity(Adoption.class,
				shadowOf(openCategory(R.id.shop_adoption)).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Hatchi adopted = new Hatchis(ctx).getCurrentHatchi();
		assertEquals(Adoption.hatchiName[0], adopted.mName);
		assertTrue(adopted.mIsAlive);
		assertFalse(adopted.mIsSick);
		assertEquals(0, adopted.mSickCount);
		assertEquals(0, adopted.mDeathCount);
	}

	@Test
	public void adoptionWaitsForTheUpgrade() {
		// No purchase status is set in this test, so the upgrade counts as not bought.
		prefs.edit().putInt("COINS", 20000).commit();
		Adoption screen = Robolectric.buildActivity(Adoption.class,
				new Intent(ctx, Adoption.class).putExtra("FROM_MENU", true)).setup().get();
		screen.findViewById(R.id.button1).performClick();

		assertEquals(ctx.getString(R.string.upgrade_adopt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Refused: no hatchi is added and no coins are taken.
		assertEquals(0, new Hatchis(ctx).getHatchis().size());
		assertEquals(20000, BuyFragment.getCoins(ctx));
	}
}

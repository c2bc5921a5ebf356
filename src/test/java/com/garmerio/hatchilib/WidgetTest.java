/*
 * Checks the home-screen widget against the purchase flag. Until MainActivity.setPurchaseStatus
 * marks the upgrade bought, the widget shows no pet drawable, its view draws an upgrade prompt and
 * a touch opens Upgrade. Once bought, HeartService's animation alternates two pet frames and a
 * touch opens the main screen. A notification also broadcasts a redraw aimed at the widget class.
 * A second test checks the text drawn when no hatchi exists.
 */
package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garmerio.hatchilib.shop.Upgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 4: the widget draws the current hatchi, or "Upgrade to use Widget" while unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private String drawn(ShadowAppWidgetManager widgets, int id) {
		// Robolectric's shadow keeps a text description of what was painted into the bitmap.
		// Searching it for drawable/ names shows which pet frame, if any, was drawn.
		ImageView image = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_image);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return shadowOf(bitmap).getDescription();
	}

	/** The screen a touch on the widget opens. */
	private String touch(ShadowAppWidgetManager widgets, int id) {
		widgets.getViewFor(id).findViewById(R.id.widget_image).performClick();
		// Reads back the intent that the click started, through the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void widgetDrawsTheCurrentHatchiOnlyOnceTheUpgradeIsBought() throws Exception {
		HeartServiceTest.freshDatabase();
		Hatchi h = HatchiUtils.createNewHatchi(ctx, System.currentTimeMillis(), false);
		h.mIsEgg = false;
		h.mName = "Pip";
		new Hatchis(ctx).addHatchi(h);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(HatchiWidgetNew.class, R.layout.hatchi_widget_new);
		// The one widget just created is counted.
		assertEquals(1, MainActivity.widgetCount(ctx));
		assertFalse(drawn(widgets, id).contains("drawable/"));
		PetViewForWidgetNew view = new PetViewForWidgetNew(ctx);
		// A measure spec of 0 means unspecified with no size, so the view chooses its own size
		// before layout and draw.
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		// ShadowCanvas records each drawText call. The prompt comes in three separate calls, which
		// are joined here with spaces.
		assertEquals(3, shadow.getTextHistoryCount());
		assertEquals("Upgrade to use Widget", shadow.getDrawnTextEvent(0).text + " "
				+ shadow.getDrawnTextEvent(1).text + " " + shadow.getDrawnTextEvent(2).text);
		assertEquals(Upgrade.class.getName(), touch(widgets, id));

		// Bought: the pet is drawn, and the service's animation flips its frame every 2 s.
		MainActivity.setPurchaseStatus(ctx, true);
		// animPos is static and may be left set by an earlier test. Starting from false, the two
		// 2-second steps give baby1 and then baby2.
		PetViewForWidgetNew.animPos = false;
		HeartService.widgetAnimateStart(ctx);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(drawn(widgets, id).contains("drawable/baby1"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(drawn(widgets, id).contains("drawable/baby2"));
		assertEquals(MainActivity.class.getName(), touch(widgets, id));
		HeartService.widgetAnimateStop(ctx);

		// A notification also tells the widget, by its own class, to redraw.
		MainActivity.isForeground = false; // a main screen resumed by an earlier test
		// With no main screen in the foreground, showNotification broadcasts an update to
		// HatchiWidgetNew. get(0) expects that to be the first broadcast recorded.
		HeartService.showNotification(ctx, ActionType.HUNGRY, h);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(HatchiWidgetNew.class.getName(), sent.getComponent().getClassName());
	}

	@Test
	public void widgetWithoutAHatchiAsksToStart() throws Exception {
		HeartServiceTest.freshDatabase();
		// The upgrade is marked bought, so the text drawn comes from the missing hatchi and not
		// from the upgrade prompt.
		MainActivity.setPurchaseStatus(ctx, true);
		PetViewForWidgetNew view = new PetViewForWidgetNew(ctx);
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Only the first drawText call is checked.
		assertEquals("Touch", shadowOf(canvas).getDrawnTextEvent(0).text);
	}
}

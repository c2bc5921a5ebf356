package com.garmerio.hatchilib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

import com.garmerio.hatchilib.shop.Upgrade;

/**
 * The home-screen widget: the current hatchi drawn by PetViewForWidgetNew into a bitmap; a touch
 * opens the main screen, or the upgrade while unpaid. HeartService animates it while a widget is
 * placed.
 */
public class HatchiWidgetNew extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// HeartService's update broadcast carries no widget ids: redraw every widget.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
				&& !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			MainActivity.updateWidget(context);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		PetViewForWidgetNew view = new PetViewForWidgetNew(context);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.hatchi_widget_new);
		views.setImageViewBitmap(R.id.widget_image, bitmap);
		// Unpaid, the widget asks for the upgrade, and a touch opens it.
		boolean unpaid = Build.FREE_TO_PLAY(context) && !MainActivity.hasPurchased(context);
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, unpaid ? Upgrade.class : MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.widget_image, open);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onEnabled(Context context) {
		HeartService.widgetAnimateStart(context);
	}

	@Override
	public void onDisabled(Context context) {
		HeartService.widgetAnimateStop(context);
	}
}

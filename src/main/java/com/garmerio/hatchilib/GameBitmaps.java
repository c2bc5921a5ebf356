/*
 * Holds bitmaps decoded once and shared app-wide through static fields: three frames for the
 * sleeping "zzz" effect, and two animation frames for each hatchi form, keyed by name. Each init
 * method must run with a Context before its field is read; until then ZZZ_BITMAPS is null and
 * HATCHI_BITMAPS is empty.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class GameBitmaps {
	public static Bitmap[] ZZZ_BITMAPS;
	/**
	 * Keys are a form name plus a frame digit, such as "baby1" or "m_adultbb2".
	 */
	public static Map<String, Bitmap> HATCHI_BITMAPS = new HashMap<String, Bitmap>();

	/**
	 * Decodes at full resolution with default options and replaces any earlier array.
	 */
	public static void initBitmaps(Context context) {
		ZZZ_BITMAPS = new Bitmap[] {
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.z1),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.z2),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.z3) };
	}

	/**
	 * Loads 20 forms with two frames each, so a full run leaves 40 entries. Running it again
	 * replaces the entries under the same keys.
	 */
	public static void initHatchiBitmaps(Context context) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A sample size of 2 halves both width and height, so a 400 by 400 image decodes to 200 by
		// 200, a quarter of the pixels.
		o.inSampleSize = 2;
		o.inDither = false;
		o.inPurgeable = true;

		addHatchiBitmap(context, "baby", o);
		addHatchiBitmap(context, "teenaa", o);
		addHatchiBitmap(context, "teenab", o);
		addHatchiBitmap(context, "teenba", o);
		addHatchiBitmap(context, "teenbb", o);
		addHatchiBitmap(context, "adultaaa", o);
		addHatchiBitmap(context, "adultaab", o);
		addHatchiBitmap(context, "adultaba", o);
		addHatchiBitmap(context, "adultbaa", o);
		addHatchiBitmap(context, "adultbba", o);
		addHatchiBitmap(context, "adultabb", o);
		addHatchiBitmap(context, "adultbab", o);
		addHatchiBitmap(context, "adultbbb", o);
		addHatchiBitmap(context, "m_baby", o);
		addHatchiBitmap(context, "m_teena", o);
		addHatchiBitmap(context, "m_teenb", o);
		addHatchiBitmap(context, "m_adultaa", o);
		addHatchiBitmap(context, "m_adultab", o);
		addHatchiBitmap(context, "m_adultba", o);
		addHatchiBitmap(context, "m_adultbb", o);
	}

	/**
	 * Resolves the drawable through AssetMapping by file name, so "teenaa" loads "teenaa1.png" and
	 * "teenaa2.png" under the keys "teenaa1" and "teenaa2".
	 */
	private static void addHatchiBitmap(Context context, String type,
			BitmapFactory.Options o) {
		HATCHI_BITMAPS.put(type + "1", BitmapFactory.decodeResource(context
				.getResources(),
				AssetMapping.getResource(type + "1" + ".png"), o));
		HATCHI_BITMAPS.put(type + "2", BitmapFactory.decodeResource(context
				.getResources(),
				AssetMapping.getResource(type + "2" + ".png"), o));
	}
}

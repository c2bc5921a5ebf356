/*
 * Feeds the chooser's Gallery one square image per colour resource in BACKGROUNDS; position, item
 * id and array index are the same number, so the stored index is what MainActivity.showBackground
 * uses to paint the chosen background.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The 7 backgrounds of the chooser, in the order of BackgroundSelector's prices and titles.
 * CURRENT_BACKGROUND indexes BACKGROUNDS.
 */
@SuppressWarnings("deprecation")
public class BackgroundAdapter extends BaseAdapter {

	public static final int[] BACKGROUNDS = { R.color.main_background0, R.color.main_background1,
			R.color.main_background2, R.color.main_background3, R.color.main_background4,
			R.color.main_background5, R.color.main_background6 };

	private final Context mContext;

	public BackgroundAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return BACKGROUNDS.length;
	}

	public Object getItem(int position) {
		return BACKGROUNDS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already an ImageView; the side is 90 dp in pixels,
		// e.g. 180 at density 2.0, with the cast dropping any fraction.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		int size = (int) (90 * mContext.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new Gallery.LayoutParams(size, size));
		iv.setImageResource(BACKGROUNDS[position]);
		return iv;
	}
}

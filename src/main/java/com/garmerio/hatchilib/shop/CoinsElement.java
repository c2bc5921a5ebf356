package com.garmerio.hatchilib.shop;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

/**
 * One coin pack row of the coins screen: its picture, number of coins and price. The row's view
 * id becomes the pack's index, which the click listener receives.
 */
public class CoinsElement {

	private final String sku;
	private final TextView price;

	public CoinsElement(LinearLayout layout, String sku, int drawable, String coins, String priceText,
			float size, int index, View.OnClickListener listener, Typeface font) {
		this.sku = sku;

		ImageView pic = (ImageView) layout.findViewById(R.id.pic);
		pic.setImageResource(drawable);
		// Bigger packs get a bigger picture.
		int dim = BuyFragment.dpToPx(32 * size, layout.getContext());
		pic.setMinimumWidth(dim);
		pic.setMinimumHeight(dim);

		TextView name = (TextView) layout.findViewById(R.id.name);
		name.setTypeface(font);
		name.setText(coins);

		price = (TextView) layout.findViewById(R.id.price);
		price.setTypeface(font);
		price.setText(priceText);

		layout.setId(index);
		layout.setOnClickListener(listener);
	}

	public String getSku() {
		return sku;
	}

	/** Shows the price the store gives for this pack. */
	public void setPrice(String priceText) {
		price.setText(priceText);
	}
}

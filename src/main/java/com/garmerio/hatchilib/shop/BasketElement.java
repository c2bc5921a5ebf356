/*
 * A reusable shop row that inflates the basket_element layout into itself and, through setDetails,
 * shows an icon, a title, a price and a description in one font loaded from assets.
 */
package com.garmerio.hatchilib.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class BasketElement extends RelativeLayout {

	Typeface mTypeface;
	
	/**
	 * This two-argument constructor is the one used when the row is declared in XML.
	 */
	public BasketElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The font is loaded from assets before inflating, so setDetails can use it later.
		mTypeface = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf"); 
		
		View.inflate(context, R.layout.basket_element, this);
	}
	
	public BasketElement(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf"); 
		View.inflate(context, R.layout.basket_element, this);
	}

	/**
	 * Looks up the inflated children on each call and sets the picture, texts and font; call it
	 * after construction so those children exist.
	 */
	public void setDetails(int picres, String nametext, String pricetext, String desc){
		ImageView pic = (ImageView) findViewById(R.id.icon);
		pic.setImageResource(picres);
		TextView name = (TextView) findViewById(R.id.game_title);
		name.setText(nametext);
		TextView price = (TextView) findViewById(R.id.price);
		price.setText(pricetext);
		TextView game_desc = (TextView) findViewById(R.id.game_desc);
		game_desc.setText(desc);
		
		name.setTypeface(mTypeface);
		game_desc.setTypeface(mTypeface);
		price.setTypeface(mTypeface);
		
	}
}

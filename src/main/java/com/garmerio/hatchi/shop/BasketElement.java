/*
 * Row view for a basket entry: either constructor inflates basket_element into itself and loads
 * the font asset, and setDetails then fills the icon, title, price and description and applies
 * that font.
 */
package com.garmerio.hatchi.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class BasketElement extends RelativeLayout{

	Typeface mTypeface;
	
	public BasketElement(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Each instance loads its own Typeface from assets, so building many rows repeats the
		// asset read.
		mTypeface = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
		// initialize the view
		View.inflate(context, R.layout.basket_element, this);
	}

	public BasketElement(Context context) {
		super(context);

		mTypeface = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
		// initialize the view
		View.inflate(context, R.layout.basket_element, this);
	}
	
	/**
	 * Relies on basket_element having icon, game_title, price and game_desc children, because each
	 * is found by id on every call.
	 */
	public void setDetails(int picres,String nametext, String pricetext,String desc)
	{
		ImageView pic=(ImageView)findViewById(R.id.icon);
		pic.setImageResource(picres);
		TextView name=(TextView)findViewById(R.id.game_title);
		name.setText(nametext);
		TextView price=(TextView)findViewById(R.id.price);
		price.setText(pricetext);
		TextView game_desc=(TextView)findViewById(R.id.game_desc);
		game_desc.setText(desc);
		name.setTypeface(mTypeface);
		game_desc.setTypeface(mTypeface);
		price.setTypeface(mTypeface);
	}

}

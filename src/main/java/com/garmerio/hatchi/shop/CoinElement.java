/*
 * Purchasable-coin row that inflates coin_element and loads the font asset when built from XML.
 * setDetails fills the picture, name and price, sizes the picture, and records the sku, while
 * setPrice later changes only the price text.
 */
package com.garmerio.hatchi.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class CoinElement extends RelativeLayout{

	String sku;
	Typeface mFont;
	
	public CoinElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFont = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");

		// initialize the view
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.coin_element, this, true);
	}
	
	
	/**
	 * The font is applied only in setDetails, so calling this first leaves the text in the default
	 * font.
	 */
	public void setPrice(String price)
	{
		TextView pricet=(TextView)findViewById(R.id.price);
		pricet.setText(price);
	}
	
	
	public void setDetails(String sku,int picres,String nametext, String pricetext,float scale)
	{
		ImageView pic=(ImageView)findViewById(R.id.pic);
		pic.setImageResource(picres);
		// The minimum picture size scales with the factor and is truncated, so a scale of 1.5
		// gives 30 pixels in each direction.
		int base_size=(int)(20*scale);
		this.sku=sku;
		pic.setMinimumWidth(base_size);
		pic.setMinimumHeight(base_size);
		TextView name=(TextView)findViewById(R.id.name);
		name.setText(nametext);
		TextView price=(TextView)findViewById(R.id.price);
		price.setText(pricetext);
		name.setTypeface(mFont);
		price.setTypeface(mFont);
	}
}

/*
 * Inflates a shop entry layout into this view and fills in its picture, name and price. The font
 * is loaded from assets when the view is built, so that setDetails can apply it to the name and
 * price text.
 */
package com.garmerio.hatchilib.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class CoinElement extends RelativeLayout {

	Typeface mFont;
	String sku;
	public CoinElement(Context context,AttributeSet attrs) {
		super(context,attrs);
		
        // The font is loaded once per element. setDetails applies it, but setPrice does not.
        mFont = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.coin_element, this, true);
		
	}
	
	public void setPrice(String price)
	{
		TextView pricet = ((TextView)findViewById(R.id.price));
		pricet.setText(price);
	}

	public void setDetails(String sku,int picres,String nametext,String pricetext,float size) {
		ImageView pic=((ImageView)findViewById(R.id.pic));
		pic.setImageResource(picres);

		// The minimum picture side scales with size. For example, size 2.5 gives (int) 50.0, which
		// is 50 pixels.
		int dim=(int) (20*size) ;

		this.sku=sku;
		pic.setMinimumWidth(dim);
		pic.setMinimumHeight(dim);
		
		TextView name = ((TextView)findViewById(R.id.name));
		name.setText(nametext);
		
		TextView price = ((TextView)findViewById(R.id.price));
		price.setText(pricetext);
		
		name.setTypeface(mFont);
		price.setTypeface(mFont);
		
	}


}

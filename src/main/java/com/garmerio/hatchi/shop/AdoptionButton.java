/*
 * A compound view that inflates adoption_button into itself and shows one adoptable pet's name,
 * age, stage, trait and picture. Its constructor takes an AttributeSet so it can be declared in
 * XML layouts, binds the four labels and the image, and gives each label the shared font. The
 * setters write straight to those views.
 */
package com.garmerio.hatchi.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class AdoptionButton extends RelativeLayout {
	TextView nameText, ageText, eraText, traitText;
	ImageView pic;
	private Typeface mFont;
	
    /**
     * Inflating with this view as the root attaches the layout's children, so the findViewById
     * calls below find them only after this call.
     */
    public AdoptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.adoption_button, this);

        nameText = (TextView)findViewById(R.id.name);
        ageText = (TextView)findViewById(R.id.age);
        eraText = (TextView)findViewById(R.id.era);
        traitText = (TextView)findViewById(R.id.trait);
        pic = (ImageView)findViewById(R.id.image);
        
	    mFont = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
	    nameText.setTypeface(mFont);
	    ageText.setTypeface(mFont);
	    eraText.setTypeface(mFont);
	    traitText.setTypeface(mFont);
    }

    public void setName (String text) {
    	nameText.setText(text);
    }
    public void setAge (String text) {
    	ageText.setText(text);
    }
    public void setEra (String text) {
    	eraText.setText(text);
    }
    public void setTrait (String text) {
    	traitText.setText(text);
    }
    public void setPic (int res) {
    	pic.setImageResource(res);
    	Log.d("","ADOP setting pic "+res);

    }
    /**
     * Sets all four labels in one call; Adoption passes an age already formatted by ageString.
     */
    public void setDetails (String name, String age, String era, String trait) {
    	setName (name);
    	setAge (age);
    	setEra (era);
    	setTrait (trait);
      	Log.d("","ADOP set details button "+this);
    }
}

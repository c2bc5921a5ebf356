/*
 * Builds a panel where the user browses background images in a gallery, sees each one's title,
 * description and coin price, and picks or buys one. The constructor inflates the layout and loads
 * the title and description arrays; start must then be called with the preview bitmap and the main
 * activity to install gallery listeners, and end removes them. Ownership is stored in default
 * shared preferences under "BACKGROUND" plus the index, and the chosen background under
 * "CURRENT_BACKGROUND".
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.shop.BuyFragment;

public class BackgroundSelector extends RelativeLayout {

	private FrameLayout fl;
	private ImageView iv;
	private KGallery gal;
	private TextView title;
	private TextView desc;
	private TextView price;

	private String[] titles;
	private String[] descriptions;
	/**
	 * Coin price per gallery index 0 to 6; index 0 costs nothing. The titles and descriptions
	 * arrays are indexed the same way.
	 */
	private int[] prices={0,750,1000,1250,1500,2500,5000};

	private LinearLayout cont;

	private SharedPreferences prefs;
    private MainActivity main;
    
    /**
     * True while the swipe hint is shown; it stays true only as long as the current background is
     * the one selected.
     */
    boolean showGalleryInitText=true;

	public BackgroundSelector(Context context) {
		super(context);
		titles=context.getResources().getStringArray(R.array.backgroundTitles);
		descriptions=context.getResources().getStringArray(R.array.backgroundDescriptions);

		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.background_selector, this, true);
		fl = (FrameLayout) findViewById(R.id.framelayout);
		iv = (ImageView) findViewById(R.id.imageView);
		gal = (KGallery) findViewById(R.id.gallery);
		cont = (LinearLayout) findViewById(R.id.icon2container);
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
		title=(TextView)findViewById(R.id.title);
		desc=(TextView)findViewById(R.id.text);
		price=(TextView)findViewById(R.id.price);
		price.setTypeface(MainActivity.mFont);
		title.setTypeface(MainActivity.mFont);
		desc.setTypeface(MainActivity.mFont);
	}
	
    /**
     * Buys the gallery's current selected position, not a remembered click position; on success it
     * marks that item owned, makes it current and closes the chooser through main.
     */
    DialogInterface.OnClickListener buyItemListener=new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
            int selected=gal.getSelectedItemPosition();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The preferences are written only when spendCoins returns true.
            if(BuyFragment.spendCoins(getContext(),prices[selected])){
                SharedPreferences.Editor ed=prefs.edit();
                ed.putBoolean("BACKGROUND"+selected, true);
                ed.putInt("CURRENT_BACKGROUND", selected);
                ed.commit();
                main.endBackgroundChooserSlowly(getContext());
                main=null;
            } else {
                // not enough coins
                ((Activity)getContext()).showDialog(19);
            }
        }        
    };

	/**
	 * Detaches both gallery listeners so no further selections or clicks reach this panel.
	 */
	public void end() {
	    gal.setOnItemClickListener(null);
	    gal.setOnItemSelectedListener(null);
	}

	@SuppressWarnings("deprecation")
	public void start(Bitmap b,final MainActivity m) {
	    // Kept for the listeners, which call endBackgroundChooserSlowly and then clear it.
	    main=m;
		iv.setImageBitmap(b);
		int bg=prefs.getInt("CURRENT_BACKGROUND", 0);
		desc.setText(m.getString(R.string.Swipe));
		showGalleryInitText=true;
		
		cont.setVisibility(View.INVISIBLE);
		
		gal.setAdapter(new BackgroundAdapter(getContext()));
		
		// Shrinks the preview frame to 77.5% width and 75.4% height about a pivot at half width
		// and 40% height; fillAfter keeps it shrunk after the 300 ms run.
		ScaleAnimation sa = new ScaleAnimation(1f, 0.775f, 1f, 0.754f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.4f);
		fl.setAnimation(sa);
		sa.setDuration(300);
		sa.setFillAfter(true);
		sa.startNow();
		gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        // Unowned items: index 0 is free and applied at once, any other index opens a
		        // confirmation whose OK runs buyItemListener.
		        if(!prefs.getBoolean("BACKGROUND" + position, false)){
		            if(position==0){ // default cannot be bought
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putInt("CURRENT_BACKGROUND", position);
                        ed.commit();
                        main.endBackgroundChooserSlowly(getContext());
                        main=null;
		            } else {
		                AlertDialog.Builder dialog=new AlertDialog.Builder(getContext()).
		                    setNegativeButton(android.R.string.cancel,null).
		                    setPositiveButton(android.R.string.ok, buyItemListener).
		                    setTitle(m.getString(R.string.Do_you)).
		                    setMessage(titles[position]+"\n\n"+descriptions[position]);
		                Dialog d=dialog.create();
		                d.show();
		            }
		        } else {
		            // Owned backgrounds are applied directly without charging.
		            SharedPreferences.Editor ed = prefs.edit();
		            ed.putInt("CURRENT_BACKGROUND", position);
		            ed.commit();
		            main.endBackgroundChooserSlowly(getContext());
		            main=null;
		        }
		    }
		});
		gal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		        // Only indexes covered by the seven-entry prices array update the text.
		        if(position>=0 && position<=6){
		            // While the hint shows, selecting the current background keeps it; any other
		            // position clears the flag, so later selections, including a return to bg,
		            // show details.
		            if(showGalleryInitText) {
		                if(position==bg) {
		                    return;
                        } else {
                            showGalleryInitText=false;
                        }
		            }
		            title.setText(titles[position]);
		            desc.setText(descriptions[position]);
		            boolean hasBought;
		            // Index 0 is never treated as bought, but its price is 0, so the price
		            // container is hidden either way.
		            if(position==0){
		                hasBought=false;
		            } else {
		                hasBought=prefs.getBoolean("BACKGROUND" + position, false);
		            }
		            // The price container shows only for an unowned item with a nonzero price;
		            // e.g. unowned index 3 shows 1250.
		            if(hasBought||prices[position]==0){
		                cont.setVisibility(View.INVISIBLE);
		            } else {
		                cont.setVisibility(View.VISIBLE);
		            }
		            price.setText(""+prices[position]);
		        }
		    }
		    public void onNothingSelected(AdapterView<?> parent) {
		    }        
		});
		// If this selection fires the listener, position equals bg, so the early return keeps the
		// hint while the next line shows bg's title.
		gal.setSelection(bg);
		title.setText(titles[bg]);
	}
}

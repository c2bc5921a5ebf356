/*
 * Shows a seven-page help slideshow with back and forward paging, a done control that closes the
 * screen and a feedback button that opens a plain-text send intent carrying device details.
 * onCreate calls init to bind the views and size the text from the screen width, then attaches the
 * click listeners that read and change counter. counter indexes mScreens and mPageNoText together,
 * so the page label and the image always move in step. onResume loads the current page's image and
 * onPause clears it, so the image is only held while the screen is visible. onStart and onStop
 * open and close a Flurry analytics session.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class AboutActivity extends Activity {

    /**
     * mScreens and mPageNoText must keep the same length and order, because one counter value
     * indexes both.
     */
    private int mScreens[] = { R.drawable.helpscreen1,  R.drawable.helpscreen2, 
                              R.drawable.helpscreen3,  R.drawable.helpscreen4,
                              R.drawable.helpscreen5,  R.drawable.helpscreen6,
                              R.drawable.helpscreen7,
                     };
    private String mPageNoText[] = { "1 / 7","2 / 7","3 / 7","4 / 7","5 / 7","6 / 7","7 / 7" };

    /**
     * counter is kept between 0 and mScreens.length - 1 by the paging listeners, and init resets
     * it to 0 each time the activity is created.
     */
    private int counter;
	private ImageView aboutScreens;
    private ImageView backButton;
    private ImageView forwardButton;
    private TextView doneText;
    private TextView pageNo;
    private ImageView feedbackButton;
	private Typeface mFont;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// init must run first, because every statement below uses fields that it assigns.
		init();
		
		// While this screen is shown, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		pageNo.setText(mPageNoText[counter]);
		
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// On the first page a back tap does nothing, so counter never drops below 0.
				if(counter > 0) {
			 		--counter;
			 		pageNo.setText(mPageNoText[counter]);
			 		aboutScreens.setImageResource(mScreens[counter]);
				}
			}
		});
		
		forwardButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With seven screens, counter stops at 6, so a forward tap on the last page does
				// nothing.
				if(counter < (mScreens.length -1)) {
			 		++counter;
			 		pageNo.setText(mPageNoText[counter]);
				 	aboutScreens.setImageResource(mScreens[counter]);
				}
			}
		});

		doneText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		feedbackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				String aEmailList[] = { "support@mail.example" };
			    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			    // The subject comes from Build.getEmailSubject, which is this package's Build
			    // class and not android.os.Build.
			    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Build.getEmailSubject(AboutActivity.this));
			    Display display = getWindowManager().getDefaultDisplay();
			    // The body starts with two blank lines, then shows manufacturer, model, product,
			    // OS release and the pixel size, such as "[480x800]".
			    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\nSent from "+android.os.Build.MANUFACTURER+" "+android.os.Build.MODEL+" ("+
				    android.os.Build.PRODUCT+")\nv"+android.os.Build.VERSION.RELEASE+"  ["+display.getWidth()+"x"+display.getHeight()+"]");
			    emailIntent.setType("text/plain");
			    // The intent is started directly without a chooser, so the system picks the app
			    // that handles ACTION_SEND for text/plain.
			    AboutActivity.this.startActivity(emailIntent);
			}
	    });
		
	}

	private void init() {
		mFont = Typeface.createFromAsset(getAssets(),"KappluschEF.otf");
		aboutScreens = (ImageView) findViewById(R.id.aboutScreen);
		feedbackButton = (ImageView) findViewById(R.id.feedback);
    	backButton = (ImageView) findViewById(R.id.backButton);
    	forwardButton = (ImageView) findViewById(R.id.forwardButton);
    	doneText = (TextView) findViewById(R.id.done);
    	pageNo = (TextView) findViewById(R.id.pageNo);
		
        Display display = getWindowManager().getDefaultDisplay();
    	int width = display.getWidth();
    	
    	pageNo.setTextColor(Color.BLACK);

    	// Sizes are in sp and use integer division of the pixel width: a width of 480 gives 20 for
    	// done and 19 for the page number.
    	doneText.setTextSize(TypedValue.COMPLEX_UNIT_SP,width/23);
    	pageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP,width/25);
  
    	doneText.setTypeface(mFont);
    	pageNo.setTypeface(mFont);
    	    
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only 120 and 160 dpi screens get the extra scaling; getTextSize returns pixels, and that
        // value times the factor is set again as sp. Every other density keeps the width-based
        // sizes.
        if(metrics.densityDpi == 120) // 120 is LDPI displays
        {
        	doneText.setTextSize(doneText.getTextSize()*2.94f);
        	pageNo.setTextSize(pageNo.getTextSize()*2.1f);
        }
        if(metrics.densityDpi == 160) // 160 is MDPI displays
        {
        	doneText.setTextSize(doneText.getTextSize()*2.52f);
        	pageNo.setTextSize(pageNo.getTextSize()*1.8f);
        }
  	    
		// Each new instance opens on the first page, because nothing restores the page from
		// savedInstanceState.
		counter = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Build.getFlurryKey(this));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current page's image each time the screen becomes visible, pairing with the
		// clear in onPause.
		aboutScreens.setImageResource(mScreens[counter]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the image while the screen is not visible; onResume sets it again from counter.
		aboutScreens.setImageBitmap(null);
	}
}

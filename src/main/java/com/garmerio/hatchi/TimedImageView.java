/*
 * An ImageView inflated from XML attributes that calls a FadeCallback's onShown each time it is
 * laid out, once a callback has been set with setCallback.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import unnamed.FadeCallback;

public class TimedImageView extends ImageView{

	FadeCallback callback;
	
	public TimedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("","AAA IMAGEVIEW STARTED!!!!! " + this);
	       // onLayout can run many times, so onShown may fire more than once; with no callback
	       // set, layout only logs.
	       if(callback!=null)
        	callback.onShown();
    }

	
	 public void setCallback(FadeCallback callback) {
	        this.callback = callback;
	    }
	
}

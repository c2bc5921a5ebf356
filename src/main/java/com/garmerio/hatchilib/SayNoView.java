/*
 * A custom view that creates two paints and loads the pixelated font from assets when it is built;
 * its draw pass only runs the default View drawing.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class SayNoView extends View{
	private Context mContext;
	Paint paint, paint2; 
	private TextView eyes;
	
	Typeface mFont;
	
	public SayNoView(Context context) {
        super(context);
        mContext = context;
        
        paint = new Paint();
        paint2 = new Paint();
        
        mFont = Typeface.createFromAsset(mContext.getAssets(), "pixelated.ttf");

    }
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		

	}
	
}

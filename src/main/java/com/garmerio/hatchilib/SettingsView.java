/*
 * A custom view that draws the SETTINGS label in the pixelated font near the top of its area. Text
 * size and position scale with the view's current width and height on every draw.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsView extends View{
	private Context mContext;
	private TextView settings;
	
	private Typeface mFont;
	private Paint textPaint;
	
	private ImageView rename, wave1, wave2, minus, plus, reset, speaker;
	private String SETTINGS="系统设置";
	
	
	public SettingsView(Context context) {
        super(context);
        mContext = context;       
        
        textPaint = new Paint();
        mFont = Typeface.createFromAsset(context.getAssets(), "pixelated.ttf");
    }
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = getWidth();
		int y = getHeight();
		
		textPaint.setTextSize(x /10);        
	    textPaint.setTypeface(mFont);
		// Example: with width 400 and height 800, the text size is 40, x is 200 - 20 = 180 and the
		// baseline is at 100. The offset uses half the text size, not the measured string width.
		canvas.drawText(SETTINGS, (x/2)-((x/10)/2),y/8,textPaint);
		
	
	}
	
}

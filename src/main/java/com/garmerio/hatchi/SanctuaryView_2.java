/*
 * Draws the SanctuaryActivity_2 pet: one bitmap scaled to most of the view, aligned to the bottom
 * and centred, with an "o_o" face string over it in a pixel font. The picture and the face height
 * depend on SanctuaryActivity_2's static currentPetType and imageIndex, read again each time
 * onDraw runs. textColor and textOffset are static fields shared by all instances of this class.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import unnamed.ImageCacheInit;

public class SanctuaryView_2 extends View {
	
	private Context context;
	
	Paint textPaint;
	Paint bitmapPaint;
	private Typeface typeface;
	int fontDivisor = 10;
	private TextView unusedLabel;
	
	private float growthScale;
	
	public static int textColor = Color.BLACK;
	public static int textOffset = 0;
	
	private String faceText="o_o";
	
    public SanctuaryView_2(Context context) {
        super(context);
        this.context=context;
        
        textPaint = new Paint();
        bitmapPaint = new Paint();
        typeface = Typeface.createFromAsset(this.context.getAssets(),"pixelated.ttf"); //di assets
    }

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	
		// Logs the frame index on every draw.
		Log.d("","SANC DRAW INDEX " + SanctuaryActivity_2.imageIndex);
		
		// The bitmap is scaled to about 14/15 of the width and 4/5 of the height: for a 150 by 200
		// view, 140 by 160, drawn from x 5 and y 40.
		int targetWidth = getWidth()-(getWidth()/15);
		int targetHeight = getHeight()-(getHeight()/5);
		
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int centreX = viewWidth / 2; 
		
    	int divisor=2;
    	// Type "childa" at frame 0 gives the name "childa0.png".
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),ImageCacheInit.getImageResId(SanctuaryActivity_2.currentPetType+SanctuaryActivity_2.imageIndex+".png"));
        
    	growthScale = getGrowthScale(SanctuaryActivity_2.currentPetType);
    	
    	float scaleWidth = ((float)targetWidth /bitmap.getWidth());
    	float scaleHeight = ((float)targetHeight / bitmap.getHeight());
    	
    	Matrix matrix = new Matrix();	    
	    matrix.postScale(scaleWidth, scaleHeight);
	    
	    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
	    bitmap.recycle();
	    
        canvas.drawBitmap(scaledBitmap,centreX-(scaledBitmap.getWidth()/divisor),viewHeight-scaledBitmap.getHeight(),bitmapPaint);
        
		textPaint.setColor(textColor);
		textPaint.setTextSize(viewWidth/fontDivisor);
		
		textPaint.setTypeface(typeface);  
		// In that 150 by 200 view the text is 15 px and the baseline 200 - (int)(160 / 3.0) = 147
		// for "childa", at x 75 - 15 / 1.55, about 65.32.
		canvas.drawText(faceText, (float) (centreX-(viewWidth/fontDivisor/1.55)), viewHeight-(int)(scaledBitmap.getHeight()/growthScale)+textOffset, textPaint);
	}
	
	// divisor for the face text's height above the bottom of the pet image
	private float getGrowthScale(String key){
		
		float result=0.0f;
		
		// Unlisted keys give 0, and the float division in onDraw then yields infinity, cast to
		// Integer.MAX_VALUE.
		if(key.equals("baby"))
			result=3.5f;		
		else if(key.equals("childa"))
			result=3.0f;
		else if(key.equals("childb")||key.equals("teenaa")||key.equals("teenab")||key.equals("teenba")||key.equals("teenbb")) 
			result=2.5f;
		
		else if(key.equals("adultaaa"))
			result=2.0f;
		else if(key.equals("adultaab"))
			result=2.0f;
		else if(key.equals("adultaba")||key.equals("adultabb"))
			result=2.5f;
		else if(key.equals("adultbaa"))
			result=2.0f;
		else if(key.equals("adultbab"))
			result=2.0f;
		else if(key.equals("adultbba")||key.equals("adultbbb"))
			result=2.5f;
		
		else
			result=0.0f;
		
		return result;
	}
	
	
}

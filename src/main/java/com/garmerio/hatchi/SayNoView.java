/*
 * A View that sets up two Paint objects and loads the pixelated.ttf font from assets in its
 * constructor, while its onDraw only calls the superclass, so it draws only what View itself
 * draws, such as its background.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class SayNoView extends View {

	Typeface typeface;
	Paint paint;
	Paint outlinePaint;
	private TextView labelView;
	private Context context;
	
	public SayNoView(Context context) {
		
        super(context); 
        this.context=context;
 
        paint = new Paint();
        outlinePaint = new Paint();
        typeface = Typeface.createFromAsset(this.context.getAssets(),"pixelated.ttf");
	
    }

	@Override 
	protected void onDraw(Canvas g) {
		super.onDraw(g);
	}
 
		
}

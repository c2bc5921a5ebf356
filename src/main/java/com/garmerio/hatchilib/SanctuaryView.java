package com.garmerio.hatchilib;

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

public class SanctuaryView extends View{
	private Context mContext;
	Paint paint, paint2; 
	public static int EYE_COLOR = Color.BLACK;
	public static int MOVEMENT = 0;
	private String EYE_TYPE = "o_o";
	private TextView eyes;
	private float pet_eyes_position;
	int eyeSize = 10;
	private Typeface eyeFont;
	
	public SanctuaryView(Context context) {
        super(context);
        mContext = context;        
        paint = new Paint();
        paint2 = new Paint();
        
        
        eyeFont = Typeface.createFromAsset(mContext.getAssets(),"pixelated.ttf");
            
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Scale the pet sprite to the view, leaving a margin
		int HEIGHT_RATIO = 5;
		int WIDTH_RATIO = 15;
		
		// The margin is a fifteenth of the width and a fifth of the height. For example, a 300x500
		// view scales the sprite to 280x400.
		int scaledBody_w = getWidth()-(getWidth()/WIDTH_RATIO);
		int scaledBody_h = getHeight()-(getHeight()/HEIGHT_RATIO);
		int x = getWidth();
		int y = getHeight();
		int center = x/2;

		// The sprite name is petType followed by _index and ".png". It is decoded again on every
		// draw.
		Bitmap full_Hatchi_bitmap2 = BitmapFactory.decodeResource(getResources(), AssetMapping.getResource(SanctuaryActivity.petType+SanctuaryActivity._index+".png"));
		Log.d("","SANC BITMAP2 "+SanctuaryActivity.petType+SanctuaryActivity._index+".png");
		
		pet_eyes_position = MainActivity.getEyesHeight(MainActivity.getPetState(SanctuaryActivity.petType),SanctuaryActivity.petType);
		
		float scaleWidth = ((float) scaledBody_w) / full_Hatchi_bitmap2.getWidth();
		float scaleHeight = ((float) scaledBody_h) / full_Hatchi_bitmap2.getHeight();

		Matrix matrix2 = new Matrix();
		
		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);
		
		// Create the scaled bitmap
		Bitmap resizedBitmap2 = Bitmap.createBitmap(full_Hatchi_bitmap2, 0, 0, full_Hatchi_bitmap2.getWidth(), full_Hatchi_bitmap2.getHeight(), matrix, true);

		// The source is recycled once the scaled copy exists, and only the copy is used
		// afterwards.
		full_Hatchi_bitmap2.recycle();
		// Draw the resized bitmap
		canvas.drawBitmap(resizedBitmap2, center - (resizedBitmap2.getWidth()/2), y-(resizedBitmap2.getHeight()), paint2);
		
		paint.setColor(EYE_COLOR);
        paint.setTextSize(x/eyeSize);
        paint.setTypeface(eyeFont);
        
        
        // The text size is x/eyeSize, and the start is shifted left by size/1.55. For example,
        // x=300 gives size 30 and a start of 150-19.35=130.65. The eyes sit sprite
        // height/pet_eyes_position above the bottom, plus MOVEMENT.
        canvas.drawText(EYE_TYPE,
                (float) ((center - ((x/eyeSize)/1.55))),
                y-((int) (resizedBitmap2.getHeight()/pet_eyes_position)) + MOVEMENT, paint);
        
	
	}

}

/*
 * Draws the pet as dead. It shows frame 1 of MainActivity.petType, scaled and standing
 * bottom-centred, and then writes "x" eyes and a "_" mouth over it in a pixel font. The text's
 * height on the body depends on MainActivity.petScale. The pet image is decoded and scaled again
 * on every draw.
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
import android.view.View;

import unnamed.ImageCacheInit;

public class DeadView extends View
{
	private Context context;

	private Bitmap cachedBitmap = null;

	Paint textPaint;
	Paint bitmapPaint;

	Typeface pixelFont;

	public DeadView( Context context )
	{
		super( context );
		this.context = context;

		textPaint = new Paint();
		bitmapPaint = new Paint();

		pixelFont = Typeface.createFromAsset( context.getAssets(), "pixelated.ttf" );

	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );

		int width = this.getWidth();
		int height = this.getHeight();

		// The bitmap is stretched to 14/15 of the width and 4/5 of the height. For a 600 × 500
		// view that is 560 × 400, drawn at x = 300 − 280 = 20 and y = 500 − 400 = 100, so it
		// touches the bottom edge.
		int targetWidth = this.getWidth() - this.getWidth() / 15;
		int targetHeight = this.getHeight() - this.getHeight() / 5;

		int centerX = this.getWidth() / 2;
		int spacing_y = this.getHeight() / 4;

		Bitmap petBitmap = BitmapFactory.decodeResource( this.getResources(),
			ImageCacheInit.getDrawableId(MainActivity.petType + "1" + ".png" ) );

		float sx = ((float)targetWidth / petBitmap.getWidth());
		float sy = ((float)targetHeight / petBitmap.getHeight());
		Matrix m = new Matrix();
		m.postScale( sx, sy );
		Bitmap reSizedBitmap = Bitmap
			.createBitmap( petBitmap, 0, 0, petBitmap.getWidth(), petBitmap.getHeight(), m, true );
		petBitmap.recycle();

		canvas.drawBitmap( reSizedBitmap,
			centerX - reSizedBitmap.getWidth() / 2, height - reSizedBitmap.getHeight(), bitmapPaint );

		int eyeDistX = reSizedBitmap.getWidth() / 9;

		textPaint.setColor( Color.BLACK );
		textPaint.setTextSize( width / 10 );
		textPaint.setTypeface( pixelFont );

		// The eye row starts left of centre by two thirds of a ninth of the bitmap width. For a
		// 560-pixel-wide bitmap that is 62 / 1.5, or 41 pixels, so the text starts at x = 259 in a
		// 600-wide view. Its baseline is the bitmap height divided by petScale, measured up from
		// the bottom.
		canvas.drawText( "x      x",
			getWidth() / 2 - (int)(eyeDistX / 1.5), height
				- (int)(reSizedBitmap.getHeight() / MainActivity.petScale) + 0, textPaint );

		// The mouth row reuses the eye position, shifted 2 pixels right and 12 pixels lower.
		canvas.drawText( "    _ ",
			getWidth() / 2 - (int)(eyeDistX / 1.5) + 2, height
				- (int)(reSizedBitmap.getHeight() / MainActivity.petScale) + 12, textPaint );

	}

}

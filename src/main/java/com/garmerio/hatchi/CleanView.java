/*
 * Draws one wave image stretched to the view's full width and one eighteenth of its height. Its
 * vertical position is set by MainActivity.cleanMode. On each draw the image is decoded again,
 * scaled, and the decoded source is recycled. Any failure is printed rather than thrown from
 * onDraw.
 */
package com.garmerio.hatchi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import unnamed.ImageCacheInit;

public class CleanView extends View
{
	private Context context;
	private Bitmap waveBitmap = null;

	public CleanView( Context context )
	{
		super( context );
		this.context = context;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );

		// For example, a 1100-pixel-tall view gives a step of 100 and a wave height of 61, so a
		// cleanMode of 3 draws the wave at y = 300, 5 pixels from the left.
		int spacing_y = getHeight() / 11;

		int targetWidth = this.getWidth();
		int targetHeight = this.getHeight() / 18;

		int marginInBacteria = this.getWidth() / 12;

		try
		{

			waveBitmap = BitmapFactory.decodeResource( this.getResources(),
				ImageCacheInit.getDrawableId( "wave.png" ) );
			float sx = ((float)targetWidth / waveBitmap.getWidth());
			float sy = ((float)targetHeight / waveBitmap.getHeight());
			Matrix m = new Matrix();
			m.postScale( sx, sy );
			Bitmap reSizedBitmap = Bitmap.createBitmap( waveBitmap, 0, 0, waveBitmap.getWidth(),
				waveBitmap.getHeight(), m, true );

			waveBitmap.recycle();

			canvas.drawBitmap( reSizedBitmap, 5, spacing_y * MainActivity.cleanMode + 0, new Paint() );

		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

	}
}

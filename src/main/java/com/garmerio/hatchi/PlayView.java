/*
 * Draws a ball image picked by MainActivity.foodMode once per frame, sized from an 18 by 18 tile
 * grid, at a height that follows MainActivity.ticks and the pulse frame.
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

public class PlayView extends View
{
	private Context context;
	public PlayView ( Context context )
	{
		super(context);
		this.context = context;
	}

	/**
	 * Holds only the fresh decode, which is recycled once scaled in the same frame.
	 */
	private Bitmap ballBitmap = null;

	@Override
	protected void onDraw ( Canvas canvas )
	{
		super.onDraw(canvas);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// The ball spans 2.45 tiles each way, e.g. 49 px wide in a 360 px wide view.
		int tileWidth = getWidth() / 18;
		int tileHeight = getHeight() / 18;
		int b_width = viewWidth / 6;
		// Integer division before the float store: a 480 px tall view gives 20.
		float basePad = viewHeight / 2 / 12;

			try {
				ballBitmap = BitmapFactory.decodeResource(getResources(), ImageCacheInit.getResourceId("ball" + MainActivity.foodMode + ".png") );

		        float bmwf = (float) tileWidth / (float) ballBitmap.getWidth() * 2.45f;
		        float bmhf = (float) tileHeight / (float) ballBitmap.getHeight() * 2.45f;

		        Matrix scaleMatrix = new Matrix();
		        scaleMatrix.postScale(bmwf, bmhf);
		        Bitmap scaledBall = Bitmap.createBitmap(ballBitmap, 0, 0, ballBitmap.getWidth(), ballBitmap.getHeight(), scaleMatrix, false);
		        ballBitmap.recycle();

				// x is width / 11; y starts at half the height and drops basePad per tick, e.g.
				// 240 + 3 * 20 = 300 for ticks 3, less getPulseFrame() / 46.
				canvas.drawBitmap( scaledBall, viewWidth / 11, viewHeight - viewHeight / 2 + MainActivity.ticks * basePad - MainActivity.getPulseFrame() / 46 * 1, new Paint() );
			} catch ( Exception e )
			{
				// Any failure while decoding or drawing is only printed, and that frame shows no
				// ball.
				e.printStackTrace();
			}
	}
}

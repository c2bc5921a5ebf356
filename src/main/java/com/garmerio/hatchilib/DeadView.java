/*
 * Draws a dead pet: the pet's first sprite image, stretched to nearly fill the view and anchored
 * to the bottom centre, with "x x" eyes and a small mouth drawn over it in the pixel font. Layout
 * and scaling are recomputed on each onDraw from the current view size.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class DeadView extends View {
	private String mPetType;
	private Bitmap mBitmap = null;
	private Context mContext;
	Paint paint, paint2;
	Typeface mFont;

	public DeadView(Context context, String pet_type) {
		super(context);
		mPetType = pet_type;
		mContext = context;
		paint = new Paint();
		paint2 = new Paint();
		// Loaded once per view from assets, not on every draw.
		mFont = Typeface.createFromAsset(mContext.getAssets(), "pixelated.ttf");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Leaves a margin of a fifteenth of the width and a fifth of the height. For a 300x500
		// view the sprite is stretched to 280x400, ignoring its aspect ratio.
		int paddedWidth = getWidth() - (getWidth() / 15);
		int paddedHeight = getHeight() - (getHeight() / 5);
		
		int width = getWidth();
		int height = getHeight();
		int centerx = width / 2;
		int centery = height / 4;

		// The sprite name is the pet type followed by "1.png". It is decoded on every draw and
		// recycled as soon as the scaled copy exists.
		Bitmap drawable = BitmapFactory.decodeResource(getResources(), AssetMapping.getResource(mPetType+"1"+".png"));	
	
		final float scaleWidth = (float) paddedWidth
				/ drawable.getWidth(); // relative width of image/shape
		final float scaleHeight = (float) paddedHeight
				/ drawable.getHeight(); // relative height of image/shape
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap scaled = Bitmap.createBitmap(drawable, 0, 0,
				drawable.getWidth(), drawable.getHeight(), matrix, true);
		drawable.recycle();

		// The left edge centres the sprite horizontally; a top edge of height minus sprite height
		// puts its bottom on the view's bottom edge.
		canvas.drawBitmap(scaled, centerx - scaled.getWidth() / 2, height- scaled.getHeight() , paint2);
		int twidth = (scaled.getWidth() / 9);
		paint.setColor(Color.BLACK);
		paint.setTextSize(getWidth()/10);
		paint.setTypeface(mFont);
		// The eyes sit the sprite height divided by MainActivity.pet_eyes_position above the
		// bottom, shifted left of centre by two-thirds of a ninth of the sprite width. The mouth
		// line is drawn 12 pixels lower and 2 pixels further right.
		canvas.drawText("x      x", getWidth() / 2 - (int) (twidth / 1.5),
				height - (int) (scaled.getHeight() / MainActivity.pet_eyes_position) + 0, paint);
		canvas.drawText("    _ ", getWidth() / 2 - (int) (twidth / 1.5) + 2,
				height - (int) (scaled.getHeight() / MainActivity.pet_eyes_position) + 12, paint);

	}

}

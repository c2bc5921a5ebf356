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
import android.widget.TextView;

/**
 * Draws the current pet frame scaled to the view, with text eyes on top. All state comes from
 * SanctuaryActivity's statics.
 */
public class SanctuaryView extends View {

	public static int EYE_COLOR = Color.BLACK;
	public static int MOVEMENT = 0;

	private Context mContext;
	Paint paint;
	Paint paint2;
	private Typeface eyeFont;
	
	private float pet_eyes_position;
	int eyeSize = 10;// pet eyes size

	private TextView eyes;
	private String EYE_TYPE = "o_o";

	public SanctuaryView(Context context) {
		super(context);
		mContext = context;

		paint = new Paint();
		paint2 = new Paint();

		eyeFont = Typeface.createFromAsset(mContext.getAssets(), "pixelated.ttf");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A 300x250 view gives a 280x200 body.
		int scaledBody_w = getWidth() - (getWidth() / 15);
		int scaledBody_h = getHeight() - (getHeight() / 5);

		int width = getWidth();
		int height = getHeight();
		int width_2 = width / 2;

		// The frame file is petType + frame + ".png", so frame 0 before the first tick picks a
		// "0" frame.
		Bitmap sample = BitmapFactory.decodeResource(getResources(),
				AssetMapping.getResource(SanctuaryActivity.petType
						+ SanctuaryActivity.frame + ".png"));

		pet_eyes_position = MainActivity.getEyesHeight(
				SanctuaryActivity.petState, SanctuaryActivity.petType);

		float scaleWidth = ((float) scaledBody_w) / sample.getWidth();
		float scaleHeight = ((float) scaledBody_h) / sample.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bmp = Bitmap.createBitmap(sample, 0, 0, sample.getWidth(),
				sample.getHeight(), matrix, true);
		sample.recycle();

		// draw the pet image on canvas
		canvas.drawBitmap(bmp, width_2 - bmp.getWidth() / 2,
				height - bmp.getHeight(), paint2);

		// draw the eyes on pet image
		
		paint.setColor(EYE_COLOR);
		paint.setTextSize(width/eyeSize);
		paint.setTypeface(eyeFont);
		// Integer width/eyeSize: at width 300 the size is 30, and x = 150 - 30/1.55 ≈ 130.6. A
		// larger y is lower, so MOVEMENT shifts the eyes down.
		canvas.drawText(EYE_TYPE, (float) (width_2 - width/eyeSize / 1.55),
				height - (int) (bmp.getHeight() / pet_eyes_position) + MOVEMENT, paint);
	}
}

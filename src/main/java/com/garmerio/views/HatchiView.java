/*
 * Draws a Hatchi as a scaled body bitmap with its eyes drawn on top as text in a pixel font.
 * Preparation is lazy: onDraw calls setup on the first draw after construction or setHatchi,
 * because setup needs the view's laid-out width and height. setup asks the Hatchi for bitmaps at
 * that size and derives the scale factors, grid cell sizes, tint filters and eye baseline. The
 * public fields mHatchiImage, mSetup, mAnimated, mEyeYPosition, mWidth and mHeight are shared with
 * subclasses, which swap frames, move the eyes or request animated bitmaps.
 */
package com.garmerio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garmerio.hatchilib.Constants;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;

public class HatchiView extends View {
    public Bitmap mHatchiImage;
    private boolean mBlackWhite;

    public Hatchi mHatchi;
    /**
     * The bitmap is treated as a 51 by 47.65 grid of art cells; mPixelWidth and mPixelHeight hold
     * one cell's size.
     */
    private static final float GRID_X_VALUE = 51.0f;
    private static final float GRID_Y_VALUE = 47.65f;
    /**
     * The eye text size is the image width divided by this, e.g. a 510 px wide image gives 51 px
     * text.
     */
    private static final int EYE_SIZE = 10;
    float mScaleWidth;
    float mScaleHeight;
    /**
     * Extra zoom multiplied into both scale factors; subclasses change it through scaleView.
     */
    private float mScale = 1.0f;

    public int mHeight;
    public int mWidth;

    float mPixelHeight;
    float mPixelWidth;

    private Paint mBodyPaint;
    private Paint mEyePaint;

    public boolean mSetup;
    public boolean mAnimated;
    public float mEyeYPosition;

    public HatchiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Hatchis hatchis = new Hatchis(context);
        mHatchi = hatchis.getCurrentHatchi();
        mHatchi.setEyeType("o_o");

        mBodyPaint = new Paint();
        mEyePaint = new Paint();
        mEyePaint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "pixelated.ttf");
        mEyePaint.setTypeface(tf);
    }

    public void switchBlackToWhite() {
        mBlackWhite = true;
    }

    /**
     * Clearing mSetup makes the next onDraw rebuild bitmaps, filters and the eye position for the
     * new Hatchi.
     */
    public void setHatchi(Hatchi hatchi) {
        mHatchi = hatchi;
        mSetup = false;
        invalidate();
    }

    /**
     * An image set here is replaced by the first daytime frame whenever setup next runs.
     */
    public void setHatchiImage(Bitmap hatchiImage) {
        this.mHatchiImage = hatchiImage;
    }

    private void setup() {
        mWidth = getWidth();
        mHeight = getHeight();

        // Setup hatchi image
        mHatchi.setBitmaps(getContext(), mAnimated, mWidth, mHeight);
        mHatchiImage = mHatchi.mDayTimeImage1;
        // Maps bitmap pixels to view pixels, e.g. a 300 px wide view and a 150 px bitmap give 2.0.
        mScaleWidth = (float) mWidth / mHatchiImage.getWidth();
        mScaleHeight = (float) mHeight / mHatchiImage.getHeight();
        mPixelHeight = mHatchiImage.getHeight() / GRID_Y_VALUE;
        mPixelWidth = mHatchiImage.getWidth() / GRID_X_VALUE;

        // Tint the body unless it is black
        if (mHatchi.mColour != Constants.colour_black) {
            mBodyPaint.setColorFilter(new PorterDuffColorFilter(mHatchi.mColour, PorterDuff.Mode.SRC_ATOP));
        }
        else {
            mBodyPaint.setColorFilter(null);
        }

        mEyePaint.setTextSize(mHatchiImage.getWidth() / EYE_SIZE);
        // Baseline is the view bottom minus the image height over the state divisor, truncated,
        // e.g. height 400, image 140, state 1: 140 / 3.0 = 46.67, so 400 - 46 = 354.
        mEyeYPosition = mHeight - (int) (mHatchiImage.getHeight() / getEyesHeight(mHatchi.mState, mHatchi.mType));
        if (mHatchi.mEyeColour != Constants.colour_black) {
            mEyePaint.setColorFilter(new PorterDuffColorFilter(mHatchi.mEyeColour, PorterDuff.Mode.SRC_ATOP));
        }
        else {
            mEyePaint.setColorFilter(null);
        }
        mSetup = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mSetup) {
            setup();
        }

        // Pivot at bottom centre keeps the drawing anchored to the bottom edge as it grows.
        canvas.scale(mScaleWidth * mScale, mScaleHeight * mScale, mWidth / 2, mHeight);

        // Centres the bitmap horizontally, shifted left by one grid cell, with its bottom edge on
        // the view's bottom.
        canvas.drawBitmap(mHatchiImage, mWidth / 2 - (mHatchiImage.getWidth() / 2) - mPixelWidth, mHeight - mHatchiImage.getHeight(), mBodyPaint);


        // Drawing eyes

        String eyes = mHatchi.mEyes;
        // Death overrides sleep, which overrides the Hatchi's own eyes.
        if (!mHatchi.mIsAlive) {
            eyes = "x_x";
        }
        else if (mHatchi.mIsSleeping) {
            eyes = "-_-";
        }

        // With centred text, x works out to the view centre plus a quarter cell (1.25 cells minus
        // 1).
        canvas.drawText(eyes, (float)(mWidth / 2 + (mPixelWidth * 1.25)) - mPixelWidth, mEyeYPosition, mEyePaint);
    }

    /**
     * Does not invalidate; the new scale applies on the next draw.
     */
    public void scaleView(float scale) {
        mScale = scale;
    }

    // Divisor of the image height that places the eyes, by growth state and type
    public static float getEyesHeight(int state, String type) {
        // A smaller divisor raises the eyes. type is read only for states 2 and 3, and any state
        // outside 0 to 3 returns 0.
        return (state == 0) ? 3.5f :
                (state == 1) ? 3.0f :
                (state == 2) ? ((type.equals("m_teenb")) ? 1.95f : 2.5f) :
                (state == 3) ?
                (type.equals("m_adultab")) ? 2.8f :
                (type.equals("m_adultba")) ? 1.8f :
                (type.equals("m_adultaa")) ? 2.3f :
                        2.0f : 0.0f;
    }
}

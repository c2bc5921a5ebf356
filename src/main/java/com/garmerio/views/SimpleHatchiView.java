/*
 * Animates a Hatchi by alternating its two daytime frames on a Handler timer, lowering the eyes by
 * two grid cells on the second frame. Ticking starts at construction and on attach and stops on
 * detach. Each click shortens the interval by 50 ms, and each tick lengthens it again; while it is
 * under 400 ms the eyes show ^_^, returning to o_o once it is back at 750.
 */
package com.garmerio.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SimpleHatchiView extends HatchiView {
    private static final int BASE_UPDATE_RATE = 750;
    private static final int CHANGE_RATE = 50;
    Handler mHandler = new Handler();
    private int mUpdateRate = BASE_UPDATE_RATE;
    private static final int HAPPY_EYES_RATE = 400;
    private static final int EYE_MOVEMENT = 2;

    public SimpleHatchiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set before the first draw so setup requests animated bitmaps.
        mAnimated = true;

        startAnimation();
    }

    public void setClickable() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });
    }

    public void doClick() {
        // The interval floors at 50 ms: from 750, fourteen clicks reach 50 and further clicks do
        // nothing.
        if (mUpdateRate > CHANGE_RATE) {
            mUpdateRate -= CHANGE_RATE;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAnimation();
    }

    void updateHatchiImage() {
        // Any image other than frame 1 switches to frame 1.
        mHatchiImage = mHatchiImage.equals(mHatchi.mDayTimeImage1) ? mHatchi.mDayTimeImage2 : mHatchi.mDayTimeImage1;
        float eyeY = mHeight - (int) (mHatchiImage.getHeight() / getEyesHeight(mHatchi.mState, mHatchi.mType));
        mEyeYPosition = eyeY + ((mHatchiImage.equals(mHatchi.mDayTimeImage1)) ? 0 : (EYE_MOVEMENT * mPixelHeight));
    }

    Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Before the first draw has run setup, ticks only reschedule themselves.
            if (mSetup) {
                updateHatchiImage();
                invalidate();
            }
            // Reposts with the current interval before adjusting it, so a change applies from the
            // following tick.
            mHandler.postDelayed(this, mUpdateRate);

            // E.g. at 300 ms a tick raises it to 350 and sets ^_^; the eyes then stay unchanged
            // until the interval reaches 750.
            if (mUpdateRate < BASE_UPDATE_RATE) {
                mUpdateRate += CHANGE_RATE;
                if (mUpdateRate < HAPPY_EYES_RATE) {
                    mHatchi.mEyes = "^_^";
                }
            }
            else {
                mHatchi.mEyes = "o_o";
            }
        }
    };

    void startAnimation() {
        // Removing pending ticks first keeps a single tick chain running when this is called
        // again.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }
}

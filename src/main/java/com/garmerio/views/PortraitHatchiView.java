/*
 * Draws the base view at double zoom after shifting the canvas down by 175 dp over the eye
 * divisor, e.g. state 1 gives 175 / 3.0, about 58.3 dp.
 */
package com.garmerio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

public class PortraitHatchiView extends HatchiView {

    public PortraitHatchiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scaleView(2.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f / getEyesHeight(mHatchi.mState, mHatchi.mType), getResources().getDisplayMetrics()));

        super.onDraw(canvas);
    }
}

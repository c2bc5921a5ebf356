/*
 * A Gallery subclass adding no behaviour; its two-argument constructor lets a layout inflate it.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The background chooser's strip of backgrounds. */
@SuppressWarnings("deprecation")
public class KGallery extends Gallery {

	public KGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

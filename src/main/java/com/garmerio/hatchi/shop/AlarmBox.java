/*
 * Custom RelativeLayout that, when built from XML attributes, inflates the alarm_box layout into
 * itself.
 */
package com.garmerio.hatchi.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

public class AlarmBox extends RelativeLayout{

	
	TextView valueText;
	TextView typeText;

	public AlarmBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// initialize the view
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated views as children of this layout.
		li.inflate(R.layout.alarm_box, this, true);
	}
}

/*
 * Shows the egghatch layout as an activity screen; onCreate inflates that layout and does nothing
 * else.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EggHatchActivity extends Activity {
	private ProgressBar hungerBar, activeBar, energyBar, smartsBar, happyBar,
			hygieneBar;
	private TextView hungerText, activeText, happyText, energyText,
			smartsText, hygieneText, hatchiName;
	/**
	 * Three drawable ids in each of the egg and m_egg arrays, indexed 0 to 2.
	 */
	private final int[] EGG_ID = { R.drawable.egg, R.drawable.egg1,
			R.drawable.egg2 };
	private final int[] M_EGG_ID = { R.drawable.m_egg, R.drawable.m_egg1,
			R.drawable.m_egg2 };
	private Context mContext;
	private TextView mTitle;
	private ImageView mEgg;
	private EditText editName;
	/**
	 * Static, so the value is shared by every instance of this activity and survives the activity
	 * being recreated while the process lives.
	 */
	private static boolean isMysterious = false;
	private int click_counter = 0;
	private Dialog dialog;
	private DbHelper dbHelper;
	private Typeface mFont;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egghatch);
	}
}

/*
 * Shows a seven-page help sequence: one ImageView holds the current page image and a text label
 * shows its "n / 7" position. Paging, closing and feedback are handled by separate listener
 * classes, each built with this activity. Those listeners reach the private views and the page
 * index through the static accessors below. The label and image sizes are derived from the display
 * width, with extra scaling on 120 and 160 dpi screens. The page image is loaded in onResume and
 * released in onPause.
 */
package com.garmerio.hatchi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import unnamed.BackClickListener;
import unnamed.ForwardClickListener;
import unnamed.DoneClickListener;
import unnamed.FeedbackClickListener;

public class AboutActivity extends Activity
{
	private Typeface typeface;

	private ImageView aboutScreen; // placeholder for help screens
	private ImageView feedbackButton;
	private ImageView backButton;
	private ImageView forwardButton;
	private TextView doneText;
	private TextView pageNoText;

	/**
	 * One pageIndex indexes both this array and pageLabels, so the two must keep the same length
	 * and order and the index must stay within 0 to 6.
	 */
	private int helpScreens[] = { R.drawable.helpscreen1, R.drawable.helpscreen2, R.drawable.helpscreen3,
			R.drawable.helpscreen4, R.drawable.helpscreen5, R.drawable.helpscreen6, R.drawable.helpscreen7 };

	private String pageLabels[] = { "1 / 7", "2 / 7", "3 / 7", "4 / 7", "5 / 7", "6 / 7", "7 / 7" };

	private int pageIndex;

	/**
	 * The static accessors let the listener classes read and change this activity's private state.
	 * setPageIndex only stores the number, so a caller that changes the page must also update
	 * aboutScreen and pageNoText for the screen to match.
	 */
	public static ImageView getAboutScreen( AboutActivity activity )
	{
		return activity.aboutScreen;
	}

	public static TextView getDoneText( AboutActivity activity )
	{
		return activity.doneText;
	}

	public static TextView getPageNoText( AboutActivity activity )
	{
		return activity.pageNoText;
	}

	public static int[] getHelpScreens( AboutActivity activity )
	{
		return activity.helpScreens;
	}

	public static String[] getPageLabels( AboutActivity activity )
	{
		return activity.pageLabels;
	}

	public static int getPageIndex( AboutActivity activity )
	{
		return activity.pageIndex;
	}

	public static void setPageIndex( AboutActivity activity, int pageIndex )
	{
		activity.pageIndex = pageIndex;
	}

	@Override
	protected void onCreate( android.os.Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.about );
		initViews();
		this.setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// initViews has just set pageIndex to 0, so the first label is shown; the matching image
		// is set later, in onResume.
		pageNoText.setText( pageLabels[ pageIndex ] );

		backButton.setOnClickListener( new BackClickListener( this ) );

		forwardButton.setOnClickListener( new ForwardClickListener( this ) );

		doneText.setOnClickListener( new DoneClickListener( this ) );

		feedbackButton.setOnClickListener( new FeedbackClickListener( this ) );

	}

	private void initViews()
	{
		typeface = Typeface.createFromAsset( getAssets(), "KappluschEF.otf" );

		aboutScreen = (ImageView)findViewById( R.id.aboutScreen );

		feedbackButton = (ImageView)findViewById( R.id.feedback );

		backButton = (ImageView)findViewById( R.id.backButton );
		forwardButton = (ImageView)findViewById( R.id.forwardButton );
		doneText = (TextView)findViewById( R.id.done );
		pageNoText = (TextView)findViewById( R.id.pageNo );

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		doneText.setTextColor( Color.BLACK );
		pageNoText.setTextColor( Color.BLACK );

		// Sizes scale with screen width. For example, a 480-pixel-wide display gives 480 / 23 = 20
		// sp for the done text and 480 / 25 = 19 sp for the page number.
		doneText.setTextSize( TypedValue.COMPLEX_UNIT_SP, width / 23 );
		pageNoText.setTextSize( TypedValue.COMPLEX_UNIT_SP, width / 25 );

		doneText.setTypeface( typeface );
		pageNoText.setTypeface( typeface );

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );

		// getTextSize returns pixels, while the one-argument setTextSize reads its value as sp. On
		// a 160 dpi screen with default font scale these match, so the 20 sp example becomes 20 ×
		// 2.52 = 50.4. Densities other than 120 and 160 keep the width-based size unchanged.
		if ( metrics.densityDpi == 120 ) // low density
		{
			doneText.setTextSize( doneText.getTextSize() * 2.94f );
			pageNoText.setTextSize( pageNoText.getTextSize() * 2.1f );
		}

		if ( metrics.densityDpi == 160 ) // medium density
		{
			doneText.setTextSize( doneText.getTextSize() * 2.52f );
			pageNoText.setTextSize( pageNoText.getTextSize() * 1.8f );
		}

		pageIndex = 0;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session spans start to stop, matching the onEndSession call in onStop.
		FlurryAgent.onStartSession( this, "YOUR_ANALYTICS_API_KEY" );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession( this );
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloading the image here shows the page last reached when the activity returns, because
		// pageIndex is kept while the activity is paused.
		aboutScreen.setImageResource( helpScreens[ pageIndex ] );
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Clearing the image here means the page bitmap is held only while the activity is in the
		// foreground.
		aboutScreen.setImageBitmap( null );
	}

}

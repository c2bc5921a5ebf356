/*
 * Runs the hatch screen for a new egg. It sizes and styles the six stat labels and bars, and picks
 * and stores a random gender once if none has been saved. It chooses plain or mysterious egg
 * pictures from the MYSTERIOUS extra. It then opens a name dialog that cannot be cancelled, while
 * the title, name and egg stay invisible. Name entry, the OK button and taps on the egg are
 * handled by separate listener classes, which reach this activity's state through the static
 * accessors. setHatchiDetails writes a pet's details into the current hatchi of Hatchis, or into a
 * new one, and capitalizeWords and the food pickers are helpers for other code.
 */
package com.garmerio.hatchi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchilib.DbHelper;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;

import unnamed.OkClickListener;
import unnamed.HatchClickListener;
import unnamed.NameEditorActionListener;

public class EggHatchActivity extends Activity
{
	private Context context;
	private Typeface typeface;
	private TextView hungerLabel, hygieneLabel, smartsLabel, happyLabel, activeLabel, energyLabel;
	private ProgressBar hungerBar, hygieneBar, smartsBar, happyBar, activeBar, energyBar;
	private TextView title, hatchiName;
	private ImageView eggImage;

	private DbHelper dbHelper;
	private EditText nameEdit;

	private Dialog nameDialog;

	/**
	 * The array reference is final but its contents are not. For a mysterious egg, onCreate copies
	 * the mysterious pictures over these entries, so getEggImages then returns the mysterious set.
	 */
	private final int[] eggImages = { R.drawable.egg, R.drawable.egg1, R.drawable.egg2 };
	private final int[] mysteriousEggImages = { R.drawable.m_egg, R.drawable.m_egg1, R.drawable.m_egg2 };
	/**
	 * eggStage indexes eggImages and starts at 0, the first picture; it must stay within 0 to 2.
	 */
	private int eggStage = 0;
	/** Set by the MYSTERIOUS extra: the mysterious egg pictures, and a mysterious hatchi. */
	private boolean isMysterious = false;

	public static boolean isMysterious( EggHatchActivity activity )
	{
		return activity.isMysterious;
	}

	/**
	 * Hands the details of a pet (an adopted one) to the current hatchi of Hatchis, or to a new
	 * one when there is none, and saves it.
	 */
	public static void setHatchiDetails( Context context, String name, long birthTime, String type,
		String trait, DbHelper dbHelper, boolean hatched )
	{
		// Reuses the current hatchi when there is one. Otherwise it creates a new one with
		// HatchiUtils.createNewHatchi, and the isNew flag later decides how the result is stored.
		Hatchis hatchis = new Hatchis( context );
		Hatchi hatchi = hatchis.getCurrentHatchi();
		boolean isNew = hatchi == null;
		if ( isNew )
			hatchi = com.garmerio.hatchilib.HatchiUtils.createNewHatchi( context, birthTime, false );
		hatchi.mName = name;
		hatchi.mBirthTime = birthTime;
		hatchi.mHeartTime = System.currentTimeMillis();
		// Ages are counted in 10-second heart ticks.
		hatchi.mLifeTime = ( hatchi.mHeartTime - birthTime ) / 10000;
		hatchi.mType = type;
		hatchi.mState = com.garmerio.hatchilib.MainActivity.getPetState( type );
		hatchi.mTrait = trait;
		// The pet is male only when the stored gender_pref equals the Male string resource; an
		// unset preference reads as "" and gives female.
		hatchi.mGenderIsMale = context.getString( R.string.Male ).equals(
			PreferenceManager.getDefaultSharedPreferences( context ).getString( "gender_pref", "" ) );
		// An unhatched pet is stored as an egg, and every pet passed through here is marked alive.
		hatchi.mIsEgg = !hatched;
		hatchi.mIsAlive = true;
		// A new hatchi is handed to addHatchi. An existing one was changed in place, so the whole
		// list from Hatchis is saved through dbHelper.
		if ( isNew )
			hatchis.addHatchi( hatchi );
		else
			dbHelper.saveHatchis( hatchis.getHatchis() );
	}

	public static Context getActivityContext( EggHatchActivity activity )
	{
		return activity.context;
	}

	public static TextView getHatchiName( EggHatchActivity activity )
	{
		return activity.hatchiName;
	}

	public static ImageView getEggImage( EggHatchActivity activity )
	{
		return activity.eggImage;
	}

	public static int[] getEggImages( EggHatchActivity activity )
	{
		return activity.eggImages;
	}

	public static void setEggStage( EggHatchActivity activity, int eggStage )
	{
		activity.eggStage = eggStage;
	}

	public static int getEggStage( EggHatchActivity activity )
	{
		return activity.eggStage;
	}

	public static DbHelper getDbHelper( EggHatchActivity activity )
	{
		return activity.dbHelper;
	}

	public static EditText getNameEdit( EggHatchActivity activity )
	{
		return activity.nameEdit;
	}

	public static Dialog getNameDialog( EggHatchActivity activity )
	{
		return activity.nameDialog;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.egghatch );

		context = this;

		typeface = Typeface.createFromAsset( getAssets(), "KappluschEF.otf" );

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		hungerLabel = (TextView)findViewById( R.id.hunger );
		hygieneLabel = (TextView)findViewById( R.id.hygiene );
		smartsLabel = (TextView)findViewById( R.id.smarts );
		happyLabel = (TextView)findViewById( R.id.happy );
		activeLabel = (TextView)findViewById( R.id.active );
		energyLabel = (TextView)findViewById( R.id.energy );

		hungerBar = (ProgressBar)findViewById( R.id.hungerBare );
		hygieneBar = (ProgressBar)findViewById( R.id.hygieneBare );
		smartsBar = (ProgressBar)findViewById( R.id.smartsBare );
		happyBar = (ProgressBar)findViewById( R.id.happyBare );
		activeBar = (ProgressBar)findViewById( R.id.activeBare );
		energyBar = (ProgressBar)findViewById( R.id.energyBare );

		hungerLabel.setTypeface( typeface );
		hygieneLabel.setTypeface( typeface );
		smartsLabel.setTypeface( typeface );
		happyLabel.setTypeface( typeface );
		activeLabel.setTypeface( typeface );
		energyLabel.setTypeface( typeface );

		// Label sizes are in pixels, a 35th of the screen width; a 720-pixel-wide display gives 20
		// px labels.
		hungerLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );
		hygieneLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );
		smartsLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );
		happyLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );
		activeLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );
		energyLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, width / 35 );

		float[] outerR = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
		ShapeDrawable pgDrawable = new ShapeDrawable( new RoundRectShape( outerR, null, null ) );

		pgDrawable.getPaint().setColor( Color.parseColor( "#363636" ) );

		ClipDrawable progress = new ClipDrawable( pgDrawable, Gravity.LEFT,
			ClipDrawable.HORIZONTAL );

		hungerBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		hungerBar.setProgress( 0 );
		smartsBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		smartsBar.setProgress( 0 );
		happyBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		happyBar.setProgress( 0 );
		activeBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		activeBar.setProgress( 0 );
		energyBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		energyBar.setProgress( 0 );
		hygieneBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded ) );
		hygieneBar.setProgress( 0 );

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );

		String gender = "";

		gender = prefs.getString( "gender_pref", "" );

		// The gender is chosen only when none is stored, evenly from nextInt(2), and committed at
		// once. Later runs and setHatchiDetails then read the same value.
		if ( gender.length() == 0 )
		{
			Editor editor = prefs.edit();

			Random random = new Random();
			int tryGender = random.nextInt( 2 );
			if ( tryGender == 0 )
			{
				editor.putString( "gender_pref", "Male" );
				gender = "Male";
			}
			else
			{
				editor.putString( "gender_pref", "Female" );
				gender = "Female";
			}

			editor.commit();

		}

		dbHelper = new DbHelper( context );

		// The copy must come before the first setImageResource below, so the mysterious egg is
		// shown from stage 0 onward.
		isMysterious = getIntent().getBooleanExtra( "MYSTERIOUS", false );
		if ( isMysterious )
			System.arraycopy( mysteriousEggImages, 0, eggImages, 0, eggImages.length );

		title = (TextView)findViewById( R.id.title );
		hatchiName = (TextView)findViewById( R.id.hatchiName );
		eggImage = (ImageView)findViewById( R.id.eggHatch );

		title.setText( "Tap to Hatch" );
		eggImage.setImageResource( eggImages[ eggStage ] );

		title.setTypeface( typeface );

		// On a 720-pixel-wide screen this is 45 sp. On a 120 dpi screen the title uses a 13th of
		// the width instead, so a 320-pixel width gives 24 sp rather than 20 sp.
		title.setTextSize( TypedValue.COMPLEX_UNIT_SP, width / 16 );

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );

		if ( metrics.densityDpi == 120 ) // 0.75x scale
		{
			title.setTextSize( TypedValue.COMPLEX_UNIT_SP, width / 13 );
		}

		hatchiName.setTypeface( typeface );
		hatchiName.setTextSize( TypedValue.COMPLEX_UNIT_SP, width / 16 );

		// All three views start hidden while the name dialog is up.
		hatchiName.setVisibility( View.INVISIBLE );
		title.setVisibility( View.INVISIBLE );
		eggImage.setVisibility( View.INVISIBLE );

		nameDialog = new Dialog( this );
		nameDialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
		nameDialog.setContentView( R.layout.namedialog );

		TextView genderCaption = (TextView)nameDialog.findViewById( R.id.textView0 );

		// Only the literal "Male" or "Female" gives a caption; any other stored value leaves it
		// empty.
		if ( gender.equals( "Male" ) )
			genderCaption.setText( "It's a boy!" );
		else if ( gender.equals( "Female" ) )
			genderCaption.setText( "It's a girl!" );
		else
			genderCaption.setText( "" );

		genderCaption.setVisibility( View.VISIBLE );

		// With cancelling turned off, the dialog can only be closed through its own controls, the
		// editor action or the OK button.
		nameDialog.setCancelable( false );
		nameDialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

		TextView namePrompt = (TextView)nameDialog.findViewById( R.id.textView1 );
		namePrompt.setTypeface( typeface );

		nameEdit = (EditText)nameDialog.findViewById( R.id.editName );
		nameEdit.setOnEditorActionListener( new NameEditorActionListener( this ) );

		Button okButton = (Button)nameDialog.findViewById( R.id.ok );
		okButton.setOnClickListener( okClickListener );

		nameDialog.show();

		eggImage.setOnClickListener( new HatchClickListener( this ) );

	}

	/**
	 * This field is set during construction, before onCreate runs. The listener therefore receives
	 * the activity before any of its views have been found, and the OK button is wired to it in
	 * onCreate.
	 */
	public OnClickListener okClickListener = new OkClickListener( this );

	/**
	 * Lowercases the whole input, then uppercases the first letter of each word, where a word
	 * starts after whitespace, a full stop or an apostrophe. For example, "mr. o'NEIL" becomes
	 * "Mr. O'Neil".
	 */
	public static String capitalizeWords( String input )
	{
		char[] out = input.toLowerCase().toCharArray();
		boolean capitalizeNext = false;

		// In this loop the flag is true once the current word's first letter has been uppercased.
		// Only whitespace, '.' or '\'' clears it again.
		for ( int i = 0; i < out.length; i++ )
		{
			if ( !capitalizeNext && Character.isLetter( out[ i ] ) )
			{
				out[ i ] = Character.toUpperCase( out[ i ] );
				capitalizeNext = true;
			}
			else if ( Character.isWhitespace( out[ i ] ) || out[ i ] == '.' || out[ i ] == '\'' )
			{
				capitalizeNext = false;
			}
		}
		return new String( out );
	}

	public static String getRandomFood( EggHatchActivity a )
	{
		return a.pickRandomFood();
	}

	/**
	 * Returns one of seven fixed food names, each with equal chance. The default branch cannot be
	 * reached because nextInt(7) yields only 0 to 6.
	 */
	private String pickRandomFood()
	{
		Log.d("","4.0");
		
		int pick = 0;
		Random random = new Random();
		pick = random.nextInt( 7 );

		String foodName = "";

		switch ( pick )
		{
			case 0:
				foodName = "apple";
				break;
			case 1:
				foodName = "burger";
				break;
			case 2:
				foodName = "cake";
				break;
			case 3:
				foodName = "icecream";
				break;
			case 4:
				foodName = "meat";
				break;
			case 5:
				foodName = "pizza";
				break;
			case 6:
				foodName = "bread";
				break;
			default:
				break;
		}

		return foodName;
	}

	public static String getDifferentFood( EggHatchActivity a, String food0 )
	{
		return a.pickDifferentFood( food0 );
	}
	
	/**
	 * Draws again until the name differs from avoid, ignoring case. If avoid is one of the seven
	 * names, each draw repeats with chance 1/7. If avoid is anything else, the first draw is
	 * returned.
	 */
	private String pickDifferentFood( String avoid )
	{
		Log.d("","3.1");
		
		Random random = new Random();

		int pick = 0;
		String foodName = "";

		do
		{
			pick = random.nextInt( 7 );

			switch ( pick )
			{
				case 0:
					foodName = "apple";
					break;
				case 1:
					foodName = "burger";
					break;
				case 2:
					foodName = "cake";
					break;
				case 3:
					foodName = "icecream";
					break;
				case 4:
					foodName = "meat";
					break;
				case 5:
					foodName = "pizza";
					break;
				case 6:
					foodName = "bread";
					break;
				default:
					break;
			}
		}
		while ( foodName.compareToIgnoreCase( avoid ) == 0 );

		return foodName;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session spans onStart to onStop, matching the onEndSession call there.
		FlurryAgent.onStartSession( this, "YOUR_ANALYTICS_API_KEY" );
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession( this );
	}

}

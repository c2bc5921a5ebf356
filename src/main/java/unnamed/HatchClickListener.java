package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.garmerio.hatchi.EggHatchActivity;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;

/**
 * Egg taps: the first two crack the egg further (eggStage 1, 2); the third hatches the current
 * hatchi with the given name, a loved and a hated food, and ends the egg screen.
 */
public class HatchClickListener implements OnClickListener
{
	private final EggHatchActivity activity;

	public HatchClickListener( EggHatchActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		int stage = EggHatchActivity.getEggStage( activity );
		if ( stage < 2 )
		{
			EggHatchActivity.setEggStage( activity, stage + 1 );
			EggHatchActivity.getEggImage( activity ).setImageResource(
				EggHatchActivity.getEggImages( activity )[ stage + 1 ] );
			return;
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
			EggHatchActivity.getActivityContext( activity ) );
		Hatchis hatchis = new Hatchis( activity );
		Hatchi hatchi = hatchis.getCurrentHatchi();
		if ( hatchi != null )
		{
			long now = System.currentTimeMillis();
			boolean mysterious = EggHatchActivity.isMysterious( activity ) || hatchi.mIsMysterious;
			hatchi.mName = EggHatchActivity.getHatchiName( activity ).getText().toString();
			hatchi.mGenderIsMale = "Male".equals( prefs.getString( "gender_pref", "" ) );
			hatchi.mIsMysterious = mysterious;
			hatchi.mType = mysterious ? "m_baby" : "baby";
			hatchi.mState = 0;
			String love = EggHatchActivity.getRandomFood( activity );
			hatchi.mLoveFood = foodText( love );
			hatchi.mHateFood = foodText( EggHatchActivity.getDifferentFood( activity, love ) );
			hatchi.mIsEgg = false;
			hatchi.mIsHatching = false;
			hatchi.mIsAlive = true;
			// Life starts at the hatch: the ticks the egg waited through leave nothing behind.
			Hatchi newborn = new Hatchi();
			hatchi.mEnergy = newborn.mEnergy;
			hatchi.mHygiene = newborn.mHygiene;
			hatchi.mHunger = newborn.mHunger;
			hatchi.mHappy = newborn.mHappy;
			hatchi.mSmarts = newborn.mSmarts;
			hatchi.mActive = newborn.mActive;
			hatchi.mLifeTime = 0;
			hatchi.mPooCount = 0;
			hatchi.mSickCount = 0;
			hatchi.mDeathCount = 0;
			hatchi.mActionCount = 0;
			hatchi.mIsSick = false;
			hatchi.mIsPood = false;
			hatchi.mBirthTime = now;
			hatchi.mHeartTime = now;
			hatchis.saveHatchis();
		}
		// The next egg gets its own gender pick.
		prefs.edit().putBoolean( "firstTime", false ).remove( "gender_pref" ).commit();
		activity.finish();
	}

	/** Hatchi.eatFood matches foods on their shown text: "icecream" is R.string.icecream's. */
	private String foodText( String food )
	{
		return activity.getString( activity.getResources().getIdentifier( food, "string",
			activity.getPackageName() ) );
	}
}

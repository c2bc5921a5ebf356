package com.garmerio.hatchilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Entry to a new hatchi: with "new_hatchi", or when no hatchi is alive, a new egg goes into a free
 * slot and the main screen runs the egg flow (firstTime); otherwise it is just the main screen.
 */
public class WelcomeScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hatchis hatchis = new Hatchis(this);
		boolean living = false;
		for (Hatchi hatchi : hatchis.getHatchis()) {
			living |= hatchi.mIsAlive || hatchi.mIsEgg;
		}
		if ((getIntent().getBooleanExtra("new_hatchi", false) || !living) && hatchis.freeHatchiSpace()) {
			newEgg(this, hatchis);
		}
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	/** A new egg becomes the current hatchi; the main screen then runs the egg flow (firstTime). */
	static void newEgg(Context context, Hatchis hatchis) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstTime", true).commit();
		hatchis.addHatchi(HatchiUtils.createNewHatchi(context, 0L, false));
	}
}

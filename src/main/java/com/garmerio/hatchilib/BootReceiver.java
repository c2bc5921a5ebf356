/*
 * On each broadcast it receives, brings the current hatchi's state up to date and starts the heart
 * service, but only when a current hatchi exists, has hatched and is alive. If the clock has not
 * gone backwards, every hatchi is caught up and the service starts only if the current one
 * survived. Otherwise the TIME_BACKWARDS flag is set and the service starts without any catch-up.
 */
package com.garmerio.hatchilib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Hatchis hatchis = new Hatchis(context);
		if(hatchis.getCurrentHatchi() != null && !hatchis.getCurrentHatchi().mIsEgg && hatchis.getCurrentHatchi().mIsAlive) {
			boolean timeBackwards = HeartService.isTimeBackwards(context, hatchis.getCurrentHatchiIndex());
			boolean died = false;
			Intent serviceIntent = new Intent(context, HeartService.class);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			if(!timeBackwards) {
				SharedPreferences.Editor ed = preferences.edit();
				// commit writes synchronously, so the flag is stored before the service is
				// started.
				ed.putBoolean("TIME_BACKWARDS", false);
				ed.commit();
				died = MainActivity.catchupTime(context, false, hatchis.getCurrentHatchiIndex());
				// The other hatchis are caught up too, as the main screen does, before the
				// service's first tick stamps their heart time with now.
				for (int i = 0; i < hatchis.getHatchis().size(); i++) {
					if (i != hatchis.getCurrentHatchiIndex()) {
						MainActivity.catchupTime(context, false, i);
					}
				}
				if(!died) {
					context.startService(serviceIntent);
				}
			} else {
					SharedPreferences.Editor ed = preferences.edit();
					ed.putBoolean("TIME_BACKWARDS", true);
					ed.commit();
					context.startService(serviceIntent);
			}
		}
	}
}

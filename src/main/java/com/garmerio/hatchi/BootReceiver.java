/*
 * Decides whether to restart HeartService when this receiver fires. It does nothing if the pet is
 * still an egg, and only logs if the pet is dead. Otherwise it asks HeartService whether the clock
 * went backwards and stores that answer as TIME_BACKWARDS. On a backward clock it always starts
 * the service. On a normal clock it first runs MainActivity.catchUpTime and starts the service
 * only when that call returns false.
 */
package com.garmerio.hatchi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		Log.d( "", "HATCHI BOOT onReceive" );
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( context );
		long oldHbTime = prefs.getLong( "lifeTime_pref", 0 );
		Log.d( "", "HATCHI BOOT OLDHBTIME ONRECEIVE " + oldHbTime );
		boolean isDead = prefs.getBoolean( "is_dead_pref", false );

		// An unset IS_EGG counts as still an egg, so nothing happens until a hatched state has
		// been stored.
		boolean isEgg = prefs.getBoolean( "IS_EGG", true );
		if ( isEgg )
		{
			Log.d( "", "BOOT2 IS_EGG=true, aborting" );
			return;
		}

		if ( isDead )
		{
			Log.d( "", "BOOT Hatchi already dead." );
		}
		else
		{
			Log.d( "", "BOOT RECEIVER2" );

			boolean timeBackwards = false;

			timeBackwards = HeartService.isClockBackwards( context );

			Intent i = new Intent( context, HeartService.class );

			if ( !timeBackwards )
			{
				Editor editor = prefs.edit();
				editor.putBoolean( "TIME_BACKWARDS", false );
				editor.commit();

				// A true result skips starting the service; this is the case the log reports as
				// dead.
				if ( !MainActivity.catchUpTime( context, false ) )
				{
					context.startService( i );
					Log.d( "", "BOOT started heart service" );

				}
				else
					Log.d( "", "BOOT not started heart, isDead=true" );

			}
			else
			// timeBackwards = true
			{
				Editor editor = prefs.edit();
				editor.putBoolean( "TIME_BACKWARDS", true );
				editor.commit();
				context.startService( i );
				Log.d( "", "BOOT time backwards!" );
			}
		}
	}

}

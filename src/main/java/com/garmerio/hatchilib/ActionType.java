/*
 * Lists the pet states that can raise a notification and builds each state's message text from
 * string resources. getNotificationMessage picks a plain or a personalised resource for the state
 * and formats it with the pet's name, plus the user's first name when one is given.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.text.TextUtils;

public enum ActionType{
	HUNGRY,
	BORED, 
	MISSES_YOU, 
	SLEEPY, 
	POOPED, 
	SICK, 
	VERY_SICK, 
	EVOLVED,
	DEAD;
	
	/**
	 * An empty or null pet name falls back to the your_hatchi string, and any non-empty first name
	 * selects the personalised variant.
	 */
	public String getNotificationMessage(Context c, String hatchisName, String usersFirstName) {
		if (TextUtils.isEmpty(hatchisName)) {
			hatchisName = c.getString(R.string.your_hatchi);
		}
		
		boolean personalised = TextUtils.isEmpty(usersFirstName) ? false : true;
		int resourceId = R.string._wants_attention;
		switch(this) {
			case HUNGRY:
				resourceId = R.string.im_hungry;
				if(personalised) {
					resourceId = R.string.im_hungry_personalised;
				}
				break;
			case BORED:
				resourceId = R.string.im_bored;
				if(personalised) {
					resourceId = R.string.im_bored_personalised;
				}
				break;
			case MISSES_YOU:
				resourceId = R.string.i_miss_you;
				if(personalised) {
					resourceId = R.string.i_miss_you_personalised;
				}
				break;
			case SLEEPY:
				resourceId = R.string.im_sleepy;
				if(personalised) {
					resourceId = R.string.im_sleepy_personalised;
				}
				break;
			case POOPED:
				resourceId = R.string.ive_made_a_mess;
				if(personalised) {
					resourceId = R.string.ive_made_a_mess_personalised;
				}
				break;
			case SICK:
				resourceId = R.string.im_sick;
				if(personalised) {
					resourceId = R.string.im_sick_personalised;
				}
				break;
			case VERY_SICK:
				resourceId = R.string.im_very_sick;
				if(personalised) {
					resourceId = R.string.im_very_sick_personalised;
				}
				break;
			case EVOLVED:
				resourceId = R.string.ive_evolved;
				if(personalised) {
					resourceId = R.string.ive_evolved_personalised;
				}
				break;
			case DEAD:
				resourceId = R.string.im_dead;
				// DEAD has no personalised variant, so the first name is ignored and the plain
				// format is always used.
				personalised = false;
				break;
		}
		
		// Personalised strings receive the first name and then the pet name as format arguments;
		// plain strings receive only the pet name. For HUNGRY with first name F and pet name P,
		// the format call gets F and P.
		return personalised ? String.format(c.getString(resourceId), usersFirstName, hatchisName) :
						String.format(c.getString(resourceId), hatchisName);
	}
}

package com.garmerio.hatchilib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The hatchis of this install, as stored by DbHelper, and which one is current.
 */
public class Hatchis {

	/** Default-prefs key of the index of the current hatchi in the list. */
	public static final String CURRENT_HATCHI_PREF = "CURRENT_HATCHI";
	/** Default-prefs key of the number of hatchi slots owned; one to start with. */
	public static final String HATCHI_SLOTS_PREF = "HATCHI_SLOTS";
	static final int MAX_HATCHI_SLOTS = 10;

	private final Context mContext;
	private ArrayList<Hatchi> mHatchis;

	public Hatchis(Context context) {
		mContext = context;
		refreshList();
	}

	public void refreshList() {
		mHatchis = DbHelper.getInstance(mContext).getHatchis();
		if (mHatchis == null) {
			mHatchis = new ArrayList<Hatchi>();
		}
	}

	public ArrayList<Hatchi> getHatchis() {
		return mHatchis;
	}

	public Hatchi getHatchi(int index) {
		return mHatchis.get(index);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public int getCurrentHatchiIndex() {
		return prefs().getInt(CURRENT_HATCHI_PREF, 0);
	}

	/** Makes the hatchi at this list index the current one (the main screen's switch). */
	public void setCurrentHatchiIndex(int index) {
		prefs().edit().putInt(CURRENT_HATCHI_PREF, index).commit();
	}

	/** The current hatchi, or null when there is none. */
	public Hatchi getCurrentHatchi() {
		int index = getCurrentHatchiIndex();
		if (index < 0 || index >= mHatchis.size()) {
			return null;
		}
		return mHatchis.get(index);
	}

	public void saveHatchis() {
		DbHelper.getInstance(mContext).saveHatchis(mHatchis);
	}

	/** Slots bought so far, at most 10. */
	public int getNumHatchiSlots() {
		return Math.min(prefs().getInt(HATCHI_SLOTS_PREF, 1), MAX_HATCHI_SLOTS);
	}

	/** Whether a slot is free for another hatchi. */
	public boolean freeHatchiSpace() {
		return mHatchis.size() < getNumHatchiSlots();
	}

	/** Stores a new hatchi and makes it the current one. */
	public void addHatchi(Hatchi hatchi) {
		hatchi.mId = DbHelper.getInstance(mContext).insertHatchi(hatchi);
		refreshList();
		setCurrentHatchiIndex(mHatchis.size() - 1);
	}
}

package com.garmerio.hatchilib;

import android.content.Context;

import java.util.ArrayList;

/**
 * The hatchis of this install, as stored by DbHelper, and which one is current.
 */
public class Hatchis {

	// SKELETON: the model work fills this in.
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

	public int getCurrentHatchiIndex() {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** The current hatchi, or null when there is none. */
	public Hatchi getCurrentHatchi() {
		throw new UnsupportedOperationException("SKELETON");
	}

	public void saveHatchis() {
		DbHelper.getInstance(mContext).saveHatchis(mHatchis);
	}

	/** Slots bought so far, at most 10. */
	public int getNumHatchiSlots() {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** Whether a slot is free for another hatchi. */
	public boolean freeHatchiSpace() {
		throw new UnsupportedOperationException("SKELETON");
	}

	public void addHatchi(Hatchi hatchi) {
		throw new UnsupportedOperationException("SKELETON");
	}
}

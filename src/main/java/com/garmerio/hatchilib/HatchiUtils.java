package com.garmerio.hatchilib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Conversions between Hatchi and hatchi_table rows, and new hatchis.
 */
public class HatchiUtils {

	// SKELETON: the model work fills this in.
	public static Hatchi getHatchiFromCursor(Cursor cursor) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static ContentValues hatchiToContentValues(Hatchi hatchi) {
		throw new UnsupportedOperationException("SKELETON");
	}

	/** The current hatchi of Hatchis, or null. */
	public static Hatchi getCurrentHatchi(Context context) {
		return new Hatchis(context).getCurrentHatchi();
	}

	/** A new egg. */
	public static Hatchi createNewHatchi(Context context, long birthTime, boolean mysterious) {
		throw new UnsupportedOperationException("SKELETON");
	}
}

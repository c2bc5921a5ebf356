/*
 * Keeps the app's SQLite database behind one shared helper. getInstance builds a single DbHelper
 * on first use, and onCreate defines four tables. The hatchi methods read, upsert and delete rows
 * of hatchi_table, turning Hatchi objects into rows and back through HatchiUtils. Each data method
 * is synchronized on the helper and opens the database, does its work, then closes it, so calls on
 * the same instance run one at a time and none leaves a connection open for the next. Failures are
 * caught inside each method instead of being thrown to callers.
 */
package com.garmerio.hatchilib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * file is opened.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "hatchi_PP_database_v1.db";
	
	private static DbHelper mInstance = null;
	private static final String HATCHI_TABLE = "hatchi_table";

	/**
	 * Synchronized so that two threads racing on the first call cannot each build a helper; later
	 * calls return the stored instance, whatever context they pass.
	 */
	public static synchronized DbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DbHelper(context);
		}
		return mInstance;
	}
	
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each CREATE uses IF NOT EXISTS so that onUpgrade can rerun this whole method on a
		// database where some tables already exist without failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS petBirthDetails (_id "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, petBirthDate TEXT NOT "
				+ "NULL, hour INTEGER NOT NULL, month INTEGER NOT NULL, date "
				+ "INTEGER NOT NULL, day INTEGER NOT NULL, minute INTEGER NOT "
				+ "NULL, second INTEGER NOT NULL, year INTEGER NOT NULL, "
				+ "petName TEXT NOT NULL);");

		db.execSQL("CREATE TABLE IF NOT EXISTS petWildLifeDetails_db (_id "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, month INTEGER NOT NULL, "
				+ "date INTEGER NOT NULL, year INTEGER NOT NULL, pet_type_db "
				+ "TEXT NOT NULL, gender_db TEXT NOT NULL, blood_db TEXT NOT "
				+ "NULL, trait TEXT NOT NULL, petName TEXT NOT NULL);");

		db.execSQL("CREATE TABLE IF NOT EXISTS petGraveDetails (_id INTEGER "
				+ "PRIMARY KEY AUTOINCREMENT, month INTEGER NOT NULL, day "
				+ "INTEGER NOT NULL, year INTEGER NOT NULL, daysAlive INTEGER "
				+ "NOT NULL, pet_type_db TEXT NOT NULL, gender_db TEXT NOT "
				+ "NULL, trait TEXT NOT NULL, pet_stage_db TEXT NOT NULL, "
				+ "petName TEXT NOT NULL);");
		// Every column here except _id is nullable, unlike the three tables above, so a row can be
		// stored with any subset of hatchi fields present.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + HATCHI_TABLE + "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, petNamePref TEXT, "
				+ "pet_type_pref TEXT, state_pref INTEGER, hunger_pref INTEGER, "
				+ "active_pref INTEGER, smarts_pref INTEGER, energy_pref INTEGER, "
				+ "happy_pref INTEGER, hygiene_pref INTEGER, COLOUR_FILTER_ID_BODY INTEGER, "
				+ "COLOUR_FILTER_ID_EYES INTEGER, is_dead_pref INTEGER, sleeping_pref INTEGER, "
				+ "poop_pref INTEGER, trait_pref TEXT, lifeTime_pref INTEGER, "
				+ "heartTime_pref INTEGER, gender_pref INTEGER, is_sick_pref INTEGER, "
				+ "sick_death_pref INTEGER, poop_pref_int INTEGER, sick_counter INTEGER, "
				+ "action_counter_pref INTEGER, IS_EGG INTEGER, IS_HATCHING INTEGER, "
				+ "love_food_pref TEXT, hate_food_pref TEXT, BIRTH_TIME INTEGER, "
				+ "apple_count_pref INTEGER, bread_count_pref INTEGER, burger_count_pref INTEGER, "
				+ "cake_count_pref INTEGER, icecream_count_pref INTEGER, meat_count_pref INTEGER, "
				+ "pizza_count_pref INTEGER, cappuccino_count_pref INTEGER, grapes_count_pref INTEGER, "
				+ "melon_count_pref INTEGER, milkshake_count_pref INTEGER, salmon_count_pref INTEGER, "
				+ "strawberry_count_pref INTEGER, sushi_count_pref INTEGER, read_count_pref INTEGER, "
				+ "play_count_pref INTEGER, WEIGHT_GAIN INTEGER, WEIGHT_LOSS INTEGER, "
				+ "vaccination_pref INTEGER, udna_pref INTEGER, is_mysterious INTEGER, "
				+ "blood_pref TEXT, prefs_found_love_food INTEGER, prefs_found_hate_food INTEGER, "
				+ "fountain_pref INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns onCreate with no ALTER or DROP. Tables already present keep their existing
		// columns and rows, and only tables missing from the old file are created.
		onCreate(db);
	}

	public synchronized void insert(String table_name, ContentValues values) {
		// Both the return value of insert and any exception are discarded, so the caller gets no
		// signal whether the row was written.
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.insert(table_name, null, values);
			db.close();
		} catch (Exception e) {
		}
	}


	public synchronized ArrayList<Hatchi> getHatchis() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Hatchi> hatchis = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(HATCHI_TABLE, null, null, null, null, null, null);

			if (cursor != null) {
				// On an empty table moveToFirst leaves the cursor past the end, so the loop never
				// runs and an empty list, not null, is returned.
				cursor.moveToFirst();

				hatchis = new ArrayList<Hatchi>(); 
				while (!cursor.isAfterLast()){
					// Each pass converts the row the cursor points at, then steps to the next row.
					hatchis.add(HatchiUtils.getHatchiFromCursor(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			Log.d("DEVDEV", "Retrieving hatchis crapped out");
			// Null tells the caller the read failed, as distinct from the empty list of an empty
			// table; rows read before the error are dropped.
			hatchis = null;
		} finally {
			// Closing in finally releases the cursor and the connection on both the success and
			// failure paths; the next call reopens the database.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return hatchis;
	}
	
	public synchronized int insertHatchi(Hatchi hatchi) {
		SQLiteDatabase db = null;
		// Stays -1 if opening or inserting fails; otherwise it holds the new row id returned by
		// insertWithOnConflict, narrowed from long to int.
		int rowId = -1;
		try {
			db = getWritableDatabase();
			// On conflict replace (does insert by default, whereas
			// update requires a where clause)
			rowId = (int)db.insertWithOnConflict(
					HATCHI_TABLE, null, 
					HatchiUtils.hatchiToContentValues(hatchi), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Log.d("DEVDEV", "Saving hatchis crapped out");
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rowId;
	}

	public synchronized void saveHatchis(ArrayList<Hatchi> hatchis) {
		SQLiteDatabase db = null;
		try {
			// One connection serves the whole loop, but each row is written by its own statement.
			// An exception partway through leaves the earlier hatchis saved and skips the rest.
			db = getWritableDatabase();
			for (Hatchi hatchi : hatchis) {
				// On conflict replace (does insert by default, whereas
				// update requires a where clause)
				db.insertWithOnConflict(HATCHI_TABLE, null, 
						HatchiUtils.hatchiToContentValues(hatchi), SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			Log.d("DEVDEV", "Saving hatchis crapped out");
		} finally {
			if (db != null) {
				db.close();
			}
		}		
	}
	
	public synchronized void removeHatchi(int id) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// The int id is concatenated straight into the where clause. An id that matches no row
			// deletes nothing and raises no error.
			db.delete(HATCHI_TABLE, "_id=" + id, null);
		} catch (Exception e) {
			Log.d("DEVDEV", "Deleting hatchi crapped out");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}

/*
 * Converts a hatchi between its Hatchi object and a hatchi_table row, and creates new eggs.
 * getHatchiFromCursor and hatchiToContentValues use the same column names, with each boolean
 * stored as 0 or 1 and aliveness stored inverted as is_dead_pref, so a field added to one must be
 * added to the other or it will not survive a save and reload. getCurrentHatchi goes through
 * Hatchis, which reads the list from DbHelper, and createNewHatchi returns an egg that is not yet
 * stored, which Hatchis.addHatchi can insert.
 */
package com.garmerio.hatchilib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Random;

/**
 * Conversions between Hatchi and hatchi_table rows, and new hatchis.
 */
public class HatchiUtils {

	/**
	 * Fills a new Hatchi from the cursor's current row only, so the caller must have moved the
	 * cursor onto a row; columns are found by name, so their order in the query does not matter.
	 */
	public static Hatchi getHatchiFromCursor(Cursor cursor) {
		Hatchi h = new Hatchi();
		h.mId = getInt(cursor, "_id");
		h.mName = cursor.getString(cursor.getColumnIndex("petNamePref"));
		h.mType = cursor.getString(cursor.getColumnIndex("pet_type_pref"));
		h.mState = getInt(cursor, "state_pref");
		h.mHunger = getInt(cursor, "hunger_pref");
		h.mActive = getInt(cursor, "active_pref");
		h.mSmarts = getInt(cursor, "smarts_pref");
		h.mEnergy = getInt(cursor, "energy_pref");
		h.mHappy = getInt(cursor, "happy_pref");
		h.mHygiene = getInt(cursor, "hygiene_pref");
		h.mColour = getInt(cursor, "COLOUR_FILTER_ID_BODY");
		h.mEyeColour = getInt(cursor, "COLOUR_FILTER_ID_EYES");
		// Inverted: is_dead_pref holds 1 for dead, so a stored 0 gives mIsAlive true and any other
		// value gives false.
		h.mIsAlive = getInt(cursor, "is_dead_pref") == 0;
		// Flags like this read true for any nonzero value, not only 1.
		h.mIsSleeping = getInt(cursor, "sleeping_pref") != 0;
		// poop_pref holds the boolean mIsPood; the tick counter that sets it in catchupTime,
		// mPooCount, is the separate poop_pref_int column.
		h.mIsPood = getInt(cursor, "poop_pref") != 0;
		h.mTrait = cursor.getString(cursor.getColumnIndex("trait_pref"));
		// lifeTime_pref counts 10 s ticks, 24 * 60 * 6 = 8640 per day as catchupTime uses it,
		// while heartTime_pref is in milliseconds; both need the long read.
		h.mLifeTime = getLong(cursor, "lifeTime_pref");
		h.mHeartTime = getLong(cursor, "heartTime_pref");
		h.mGenderIsMale = getInt(cursor, "gender_pref") != 0;
		h.mIsSick = getInt(cursor, "is_sick_pref") != 0;
		h.mDeathCount = getInt(cursor, "sick_death_pref");
		h.mPooCount = getInt(cursor, "poop_pref_int");
		h.mSickCount = getInt(cursor, "sick_counter");
		h.mActionCount = getInt(cursor, "action_counter_pref");
		h.mIsEgg = getInt(cursor, "IS_EGG") != 0;
		h.mIsHatching = getInt(cursor, "IS_HATCHING") != 0;
		h.mLoveFood = cursor.getString(cursor.getColumnIndex("love_food_pref"));
		h.mHateFood = cursor.getString(cursor.getColumnIndex("hate_food_pref"));
		h.mBirthTime = getLong(cursor, "BIRTH_TIME");
		h.mNumApples = getInt(cursor, "apple_count_pref");
		h.mNumBread = getInt(cursor, "bread_count_pref");
		h.mNumBurger = getInt(cursor, "burger_count_pref");
		h.mNumCake = getInt(cursor, "cake_count_pref");
		h.mNumIceCream = getInt(cursor, "icecream_count_pref");
		h.mNumMeat = getInt(cursor, "meat_count_pref");
		h.mNumPizza = getInt(cursor, "pizza_count_pref");
		h.mNumCoffee = getInt(cursor, "cappuccino_count_pref");
		h.mNumGrapes = getInt(cursor, "grapes_count_pref");
		h.mNumMelon = getInt(cursor, "melon_count_pref");
		h.mNumMilkshake = getInt(cursor, "milkshake_count_pref");
		h.mNumSalmon = getInt(cursor, "salmon_count_pref");
		h.mNumStrawberry = getInt(cursor, "strawberry_count_pref");
		h.mNumSushi = getInt(cursor, "sushi_count_pref");
		h.mNumRead = getInt(cursor, "read_count_pref");
		h.mNumPlay = getInt(cursor, "play_count_pref");
		h.mWeightGain = getInt(cursor, "WEIGHT_GAIN");
		h.mWeightLoss = getInt(cursor, "WEIGHT_LOSS");
		h.mVaccination = getInt(cursor, "vaccination_pref") != 0;
		h.mUnstableDNA = getInt(cursor, "udna_pref") != 0;
		h.mIsMysterious = getInt(cursor, "is_mysterious") != 0;
		h.mBloodType = cursor.getString(cursor.getColumnIndex("blood_pref"));
		h.mFoundLoveFood = getInt(cursor, "prefs_found_love_food") != 0;
		h.mFoundHateFood = getInt(cursor, "prefs_found_hate_food") != 0;
		h.mFountainOfYouth = getInt(cursor, "fountain_pref") != 0;
		return h;
	}

	/**
	 * Looks the column up by name on each call; both helpers read the cursor's current row.
	 */
	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	private static long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	/** Every hatchi_table column; _id only for a hatchi that already has a row. */
	public static ContentValues hatchiToContentValues(Hatchi h) {
		ContentValues v = new ContentValues();
		// _id is put only when mId is not -1, so the values for a hatchi without a row carry no
		// _id key at all.
		if (h.mId != -1) {
			v.put("_id", h.mId);
		}
		v.put("petNamePref", h.mName);
		v.put("pet_type_pref", h.mType);
		v.put("state_pref", h.mState);
		v.put("hunger_pref", h.mHunger);
		v.put("active_pref", h.mActive);
		v.put("smarts_pref", h.mSmarts);
		v.put("energy_pref", h.mEnergy);
		v.put("happy_pref", h.mHappy);
		v.put("hygiene_pref", h.mHygiene);
		v.put("COLOUR_FILTER_ID_BODY", h.mColour);
		v.put("COLOUR_FILTER_ID_EYES", h.mEyeColour);
		// Written inverted to match the reader: alive gives 0, dead gives 1.
		v.put("is_dead_pref", h.mIsAlive ? 0 : 1);
		v.put("sleeping_pref", h.mIsSleeping ? 1 : 0);
		v.put("poop_pref", h.mIsPood ? 1 : 0);
		v.put("trait_pref", h.mTrait);
		v.put("lifeTime_pref", h.mLifeTime);
		v.put("heartTime_pref", h.mHeartTime);
		v.put("gender_pref", h.mGenderIsMale ? 1 : 0);
		v.put("is_sick_pref", h.mIsSick ? 1 : 0);
		v.put("sick_death_pref", h.mDeathCount);
		v.put("poop_pref_int", h.mPooCount);
		v.put("sick_counter", h.mSickCount);
		v.put("action_counter_pref", h.mActionCount);
		v.put("IS_EGG", h.mIsEgg ? 1 : 0);
		v.put("IS_HATCHING", h.mIsHatching ? 1 : 0);
		v.put("love_food_pref", h.mLoveFood);
		v.put("hate_food_pref", h.mHateFood);
		v.put("BIRTH_TIME", h.mBirthTime);
		v.put("apple_count_pref", h.mNumApples);
		v.put("bread_count_pref", h.mNumBread);
		v.put("burger_count_pref", h.mNumBurger);
		v.put("cake_count_pref", h.mNumCake);
		v.put("icecream_count_pref", h.mNumIceCream);
		v.put("meat_count_pref", h.mNumMeat);
		v.put("pizza_count_pref", h.mNumPizza);
		v.put("cappuccino_count_pref", h.mNumCoffee);
		v.put("grapes_count_pref", h.mNumGrapes);
		v.put("melon_count_pref", h.mNumMelon);
		v.put("milkshake_count_pref", h.mNumMilkshake);
		v.put("salmon_count_pref", h.mNumSalmon);
		v.put("strawberry_count_pref", h.mNumStrawberry);
		v.put("sushi_count_pref", h.mNumSushi);
		v.put("read_count_pref", h.mNumRead);
		v.put("play_count_pref", h.mNumPlay);
		v.put("WEIGHT_GAIN", h.mWeightGain);
		v.put("WEIGHT_LOSS", h.mWeightLoss);
		v.put("vaccination_pref", h.mVaccination ? 1 : 0);
		v.put("udna_pref", h.mUnstableDNA ? 1 : 0);
		v.put("is_mysterious", h.mIsMysterious ? 1 : 0);
		v.put("blood_pref", h.mBloodType);
		v.put("prefs_found_love_food", h.mFoundLoveFood ? 1 : 0);
		v.put("prefs_found_hate_food", h.mFoundHateFood ? 1 : 0);
		v.put("fountain_pref", h.mFountainOfYouth ? 1 : 0);
		return v;
	}

	/** The current hatchi of Hatchis, or null. */
	public static Hatchi getCurrentHatchi(Context context) {
		// Builds a new Hatchis, which reloads every hatchi from DbHelper, so each call costs a
		// database read.
		return new Hatchis(context).getCurrentHatchi();
	}

	/**
	 * A new egg, alive and not yet hatched, of the plain or the mysterious line. The egg screen
	 * names it and sets the rest when it hatches. Its heart time is now, so catch-up starts here.
	 * Its trait and blood type are picked at random, as an adopted hatchi's trait is.
	 */
	public static Hatchi createNewHatchi(Context context, long birthTime, boolean mysterious) {
		Hatchi hatchi = new Hatchi();
		// One Random per call; trait, blood type and gender are drawn from it independently.
		Random random = new Random();
		String[] traits = context.getResources().getStringArray(R.array.char_traits);
		String[] bloodTypes = context.getResources().getStringArray(R.array.blood_types);
		// nextInt(length) gives an index from 0 to length - 1, e.g. 0 to 3 for four entries; an
		// empty array would make nextInt throw IllegalArgumentException.
		hatchi.mTrait = traits[random.nextInt(traits.length)];
		hatchi.mBloodType = bloodTypes[random.nextInt(bloodTypes.length)];
		hatchi.mIsEgg = true;
		hatchi.mIsAlive = true;
		hatchi.mIsMysterious = mysterious;
		// The m_ prefix is what MainActivity.getPetState strips, so both types give growth state
		// 0.
		hatchi.mType = mysterious ? "m_baby" : "baby";
		hatchi.mBirthTime = birthTime;
		// catchupTime counts missed ticks as (now - mHeartTime) / HeartService.timespeed, so a
		// catch-up run straight after creation finds 0 ticks however early birthTime is.
		hatchi.mHeartTime = System.currentTimeMillis();
		hatchi.mGenderIsMale = random.nextBoolean();
		return hatchi;
	}
}

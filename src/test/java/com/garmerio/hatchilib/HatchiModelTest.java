package com.garmerio.hatchilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;

/** Job 1: a hatchi is stored and read back with every field hatchi_table has a column for. */
@RunWith(RobolectricTestRunner.class)
public class HatchiModelTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void storedHatchiReadsBackWithEveryColumn() throws Exception {
		HeartServiceTest.freshDatabase();
		Hatchis hatchis = new Hatchis(ctx);
		assertNull(hatchis.getCurrentHatchi());
		assertTrue(hatchis.freeHatchiSpace());

		// Every public field that has a column gets a value unlike its default.
		Hatchi h = HatchiUtils.createNewHatchi(ctx, 12345L, true);
		int n = 1;
		for (Field f : Hatchi.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("mId")) continue;
			if (f.getType() == int.class) f.setInt(h, 100 + n++);
			else if (f.getType() == long.class) f.setLong(h, 1000000L + n++);
			else if (f.getType() == boolean.class) f.setBoolean(h, !f.getBoolean(h));
			else if (f.getType() == String.class) f.set(h, "s" + n++);
		}
		hatchis.addHatchi(h);

		Hatchi back = new Hatchis(ctx).getCurrentHatchi();
		assertEquals(1, new Hatchis(ctx).getHatchis().size());
		assertFalse(new Hatchis(ctx).freeHatchiSpace());

		Cursor c = DbHelper.getInstance(ctx).getReadableDatabase().query("hatchi_table", null, null, null, null, null, null);
		HashSet<String> columns = new HashSet<String>(Arrays.asList(c.getColumnNames()));
		c.close();
		assertEquals(columns, HatchiUtils.hatchiToContentValues(back).keySet());

		String[] mapped = {"mName", "mType", "mState", "mHunger", "mActive", "mSmarts", "mEnergy", "mHappy",
				"mHygiene", "mColour", "mEyeColour", "mIsAlive", "mIsSleeping", "mIsPood", "mTrait", "mLifeTime",
				"mHeartTime", "mGenderIsMale", "mIsSick", "mDeathCount", "mPooCount", "mSickCount", "mActionCount",
				"mIsEgg", "mIsHatching", "mLoveFood", "mHateFood", "mBirthTime", "mNumApples", "mNumBread",
				"mNumBurger", "mNumCake", "mNumIceCream", "mNumMeat", "mNumPizza", "mNumCoffee", "mNumGrapes",
				"mNumMelon", "mNumMilkshake", "mNumSalmon", "mNumStrawberry", "mNumSushi", "mNumRead", "mNumPlay",
				"mWeightGain", "mWeightLoss", "mVaccination", "mUnstableDNA", "mIsMysterious", "mBloodType",
				"mFoundLoveFood", "mFoundHateFood", "mFountainOfYouth"};
		assertEquals(columns.size() - 1, mapped.length);
		for (String name : mapped) {
			Field f = Hatchi.class.getField(name);
			assertEquals(name, f.get(h), f.get(back));
		}
		assertEquals(h.mId, back.mId);
	}
}

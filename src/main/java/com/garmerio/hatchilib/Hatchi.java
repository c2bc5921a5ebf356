/*
 * Holds the state of one pet as public mutable fields: identity and looks, wellbeing stats, food
 * counters, action counters and timestamps. The two constructors set only the identity fields, and
 * every other field keeps its initializer. setBitmaps decodes the pet's day images from its type,
 * and clearBitmaps recycles them. eatFood records one food, given as a string resource id, and
 * reports whether it was accepted.
 */
package com.garmerio.hatchilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Hatchi {

    private static final String NIGHT = "inv";

    public String mName;
    public int mColour = Constants.colour_black;
    public int mEyeColour = Constants.colour_black;
    public String mEyes;
    public String mTrait;
    public String mType;
    public int mState = 0;
    public String mOwner;

    public Bitmap mDayTimeImage1;
    public Bitmap mDayTimeImage2;

    public boolean mGenderIsMale;
    public String mImageLocation;

    public String mBloodType;
    public boolean mUnstableDNA;
    public boolean mFountainOfYouth;
    public boolean mIsMysterious;
    /**
     * Energy starts full at 100, hygiene, hunger and happiness start at the middle value 50, and
     * smarts and activity start at 0.
     */
    public int mEnergy = 100;
    public int mHygiene = 50;
    public int mHunger = 50;
    public int mHappy = 50;
    public int mSmarts = 0;
    public int mActive = 0;
    public int mForceEvoTime;
    public boolean mIsEgg;
    public boolean mIsAlive;
    public boolean mIsLowRes;
    public boolean mIsHatching;
    public boolean mIsSleeping;
    public boolean mIsSick;
    public boolean mIsPood;

    public boolean mFoundHateFood;
    public String mHateFood;
    public boolean mFoundLoveFood;
    public String mLoveFood;

    public int mNumApples;
    public int mNumPizza;
    public int mNumMeat;
    public int mNumIceCream;
    public int mNumCake;
    public int mNumBurger;
    public int mNumBread;

    public int mNumChocolate;
    public int mNumStrawberry;
    public int mNumLemonade;
    public int mNumBananas;
    public int mNumGrapes;
    public int mNumMilkshake;
    public int mNumMelon;
    public int mNumCoffee;
    public int mNumCarrots;
    public int mNumCherries;
    public int mNumSushi;
    public int mNumSalmon;

    public int mActionCount;
    public int mPooCount;
    public int mDeathCount;
    public int mSleepCount;
    public int mSickCount;

    public int mWeightGain;
    public int mWeightLoss;

    public int mNumWater;
    public int mNumRead;
    public int mNumPlay;
    public boolean mVaccination;

    public long mBirthTime;
    public long mHeartTime;
    public long mLifeTime;

    String mCurrentFood;
    public int mId = -1;

    /**
     * Only the fields for identity and looks are set here. Stats, counters and times keep their
     * field initializers.
     */
    public Hatchi() {
        mName = "Hatchi";
        mColour = Constants.colour_black;
        mEyeColour = Constants.colour_black;
        mEyes = "o_o";
        mTrait = "trait";
        mType = "baby";
        mState = 0;
    }

    // copy-constructor
    public Hatchi(Hatchi hatchi) {
        mName = hatchi.mName;
        mColour = hatchi.mColour;
        mEyeColour = hatchi.mEyeColour;
        mEyes = hatchi.mEyes;
        mTrait = hatchi.mTrait;
        mType = hatchi.mType;
        mState = hatchi.mState;
        mOwner = hatchi.mOwner;
        mGenderIsMale = hatchi.mGenderIsMale;
        mImageLocation = hatchi.mImageLocation;
    }

    public static final int HATCHI_WIDTH = 918;
    public static final int HATCHI_HEIGHT = 858;
    public static final int SCALE = 1;

    /**
     * Frame names are mType plus "1" or "2" plus ".png", resolved through AssetMapping. An
     * inSampleSize of 2 halves each side, so a 400x300 resource decodes to 200x150. When animated
     * is false, mDayTimeImage2 is left untouched and keeps any frame from an earlier call.
     */
    public void setBitmaps(Context c, boolean animated, int width, int height) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        opt.inDither = false;
        opt.inPurgeable = true;

        mDayTimeImage1 = BitmapFactory.decodeResource(c.getResources(), AssetMapping.getResource(mType + "1" + ".png"), opt);

        if (animated) {
            mDayTimeImage2 = BitmapFactory.decodeResource(c.getResources(), AssetMapping.getResource(mType + "2" + ".png"), opt);
        }
    }

    public void setEyeType(String type) {
        mEyes = type;
    }

    public boolean isStinky() {
        // Hygiene of 24 or less counts as stinky, and 25 does not.
        return mHygiene < 25 ? true : false;
    }

    /**
     * Recycling frees the pixel memory, and nulling the fields makes a second call do nothing
     * more. The pet cannot be drawn until setBitmaps runs again.
     */
    public void clearBitmaps() {
        if (mDayTimeImage1 != null)
            mDayTimeImage1.recycle();
        mDayTimeImage1 = null;
        if (mDayTimeImage2 != null)
            mDayTimeImage2.recycle();
        mDayTimeImage2 = null;
    }

    /**
     * A food is accepted only while fewer than 1000 actions are recorded and hunger is below 100.
     * Love and hate are found by comparing the resolved string with the stored names. Only seven
     * foods have a counter here, so any other id still adds an action but no count. Hunger itself
     * is not changed. For example, with 999 actions a call succeeds and reaches 1000, and the next
     * call returns false.
     */
    public boolean eatFood(Context c, int food) {
        if (mActionCount < 1000 && mHunger < 100) {
            if (c.getString(food).equals(mLoveFood))
                mFoundLoveFood = true;
            if (c.getString(food).equals(mHateFood))
                mFoundHateFood = true;
            mActionCount++;
            if (food == R.string.apple)
                mNumApples++;
            else if (food == R.string.pizza)
                mNumPizza++;
            else if (food == R.string.meat)
                mNumMeat++;
            else if (food == R.string.icecream)
                mNumIceCream++;
            else if (food == R.string.cake)
                mNumCake++;
            else if (food == R.string.burger)
                mNumBurger++;
            else if (food == R.string.bread)
                mNumBread++;
            return true;
        } else {
            return false;
        }
    }
}

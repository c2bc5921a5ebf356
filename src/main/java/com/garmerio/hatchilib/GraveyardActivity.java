/*
 * Shows dead pets read from the petGraveDetails table one grave per page, newest row first.
 * onCreate calls init to load the font, size the text and create the lists, then copies every row
 * into seven parallel lists under the database helper's lock. fillDetails then paints one index of
 * those lists, and the back and forward buttons move the 1-based page and repaint it. Each page
 * change also stores that grave's pet type in the static petType. The feedback button opens a send
 * intent that carries device details, and onStart and onStop open and close an analytics session.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class GraveyardActivity extends Activity {

    private Typeface mFont;

    private TextView stageTitle;
    private TextView genderTitle;
    private TextView traitTitle;
    private TextView stage;
    private TextView gender;
    private TextView trait;
    private TextView rip;
    private TextView name;
    private TextView deadTitle;
    private TextView deathDate;
    private TextView age;
    private TextView dash;
    private TextView doneText;
    private TextView pageNo;

    private RelativeLayout graveContainer;

    private int pageCount;
    private int page = 1;

    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView feedbackButton;

    private Context mContext;
    private DbHelper dbHelper;

    /**
     * Parallel lists: one index means one grave across all seven lists. A single cursor loop fills
     * them, so they always have the same length, which equals pageCount.
     */
    private ArrayList<String> mNames;
    private ArrayList<String> mPetTypes;
    private ArrayList<String> mGenders;
    private ArrayList<String> mTraits;
    private ArrayList<String> mStages;
    private ArrayList<Integer> mDaysAlive;
    private ArrayList<String> mDates;

    /**
     * The query reads columns by their position in this array: 0 to 4 are text, 5 to 7 are the
     * date parts and 8 is the day count. Reordering the entries without changing those indexes
     * would read the wrong columns.
     */
    private String[] mColumns = {"petName", "pet_type_db", "gender_db", "trait", "pet_stage_db", "day", "month",
            "year", "daysAlive"};

    /**
     * This field is static, so it outlives this screen and is shared by every instance. After the
     * screen finishes it keeps the type of the last page shown, and it stays empty if no grave was
     * ever shown.
     */
    public static String petType = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graveyard);
        mContext = this;

        init();

        // While this screen is in front, the hardware volume keys adjust the music stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The helper is shared: holding its lock, as its own methods do, keeps another thread from
        // closing the database under this query, or this close from cutting short another's work.
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Sorting by _ID descending puts the row with the highest _ID on page 1.
            Cursor cursor = db.query("petGraveDetails", mColumns, null, null, null, null, "_ID DESC");

            while (cursor.moveToNext()) {
                mNames.add(cursor.getString(cursor.getColumnIndex(mColumns[0])));
                mPetTypes.add(cursor.getString(cursor.getColumnIndex(mColumns[1])));
                mGenders.add(cursor.getString(cursor.getColumnIndex(mColumns[2])));
                mTraits.add(cursor.getString(cursor.getColumnIndex(mColumns[3])));
                mStages.add(cursor.getString(cursor.getColumnIndex(mColumns[4])));
                mDaysAlive.add(cursor.getInt(cursor.getColumnIndex(mColumns[8])));
                int day = cursor.getInt(cursor.getColumnIndex(mColumns[5]));
                int monthOfYear = cursor.getInt(cursor.getColumnIndex(mColumns[6]));
                int year = cursor.getInt(cursor.getColumnIndex(mColumns[7]));
                // The parts are joined with no zero padding, so day 5 of month 3 gives "5.3."
                // followed by the year.
                mDates.add(String.valueOf(day) + "." + String.valueOf(monthOfYear) + "." + String.valueOf(year));
            }

            // pageCount is the number of pages. With no graves the first page is not filled, because
            // fillDetails(0) and mPetTypes.get(0) index the lists directly.
            pageCount = cursor.getCount();

            // All values are already copied into the lists, so the cursor is closed, not left to be
            // requeried on the closed database when the screen returns.
            cursor.close();
            db.close();
        }

        // page holds the current page, 1-based, and stays in 1..pageCount. page - 1 is the
        // matching 0-based list index.
        if (pageCount > 0) {
        fillDetails(page - 1);

        pageNo.setText(String.valueOf(page) + " / " + String.valueOf(pageCount));

        // petType is set on every page change, so it always names the grave that is on screen.
        petType = mPetTypes.get(page - 1);
        }

        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Back stops at page 1. Forward stops at pageCount. Neither button wraps around.
                if (page > 1) {
                    page--;
                    fillDetails(page - 1);
                    pageNo.setText(String.valueOf(page) + " / " + String.valueOf(pageCount));

                    petType = mPetTypes.get(page - 1);
                }
            }
        });

        // Forward mirrors back. With one grave, page equals pageCount, so neither button changes
        // anything.
        forwardButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (page < pageCount) {
                    page++;
                    fillDetails(page - 1);
                    pageNo.setText(String.valueOf(page) + " / " + String.valueOf(pageCount));
                    petType = mPetTypes.get(page - 1);
                }
            }
        });

        // finish closes only this screen and returns to the one that started it.
        doneText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        feedbackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The body starts with two blank lines for the user's text, followed by
                // manufacturer, model, product, OS release and the screen size in pixels.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String[] aEmailList = { "feedback@studio.example" };

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Build.getEmailSubject(GraveyardActivity.this));

                Display display = getWindowManager().getDefaultDisplay();
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + "Sent from " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " (" +
                        android.os.Build.PRODUCT + ")\n" + "v" + android.os.Build.VERSION.RELEASE + "  [" + display.getWidth() + "x" + display.getHeight() + "]");
                emailIntent.setType("text/plain");
                // The intent is started directly with no chooser, so the platform picks or asks
                // for the app that handles the plain-text send.
                GraveyardActivity.this.startActivity(emailIntent);
            }
        });
    }

    /**
     * This must run after setContentView, because it looks up views in that layout, and before the
     * query, which adds to the lists created here.
     */
    private void init() {
        mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
        dbHelper = DbHelper.getInstance(this.getApplication());
        mStages = new ArrayList<String>();
        mGenders = new ArrayList<String>();
        mTraits = new ArrayList<String>();
        mPetTypes = new ArrayList<String>();
        mNames = new ArrayList<String>();
        mDates = new ArrayList<String>();
        mDaysAlive = new ArrayList<Integer>();

        graveContainer = (RelativeLayout) findViewById(R.id.graveContainer);

        stageTitle = (TextView) findViewById(R.id.stageTitle);
        genderTitle = (TextView) findViewById(R.id.genderTitle);
        traitTitle = (TextView) findViewById(R.id.traitTitle);
        stage = (TextView) findViewById(R.id.stage);
        gender = (TextView) findViewById(R.id.gender);
        trait = (TextView) findViewById(R.id.trait);
        rip = (TextView) findViewById(R.id.rip);
        name = (TextView) findViewById(R.id.name);
        deadTitle = (TextView) findViewById(R.id.dead);
        deathDate = (TextView) findViewById(R.id.death_date);
        age = (TextView) findViewById(R.id.age);
        dash = (TextView) findViewById(R.id.dash);

        feedbackButton = (ImageView) findViewById(R.id.feedback);
        backButton = (ImageView) findViewById(R.id.backButton);
        forwardButton = (ImageView) findViewById(R.id.forwardButton);

        doneText = (TextView) findViewById(R.id.done);
        pageNo = (TextView) findViewById(R.id.pageNo);

        Display display = getWindowManager().getDefaultDisplay();
        // The width is in pixels, and every text size below is derived from it.
        int width = display.getWidth();

        float gfxFinetuning;

        stageTitle.setTypeface(mFont);
        genderTitle.setTypeface(mFont);
        traitTitle.setTypeface(mFont);
        stage.setTypeface(mFont);
        gender.setTypeface(mFont);
        trait.setTypeface(mFont);
        rip.setTypeface(mFont);
        name.setTypeface(mFont);
        deadTitle.setTypeface(mFont);
        deathDate.setTypeface(mFont);
        age.setTypeface(mFont);
        dash.setTypeface(mFont);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The scale stays 1.0 except on low density (1.5) and medium density (1.3) screens.
        gfxFinetuning = 1.0F;

        if (metrics.densityDpi == (DisplayMetrics.DENSITY_LOW)) {
            gfxFinetuning = 1.5F;
        }
        if (metrics.densityDpi == (DisplayMetrics.DENSITY_MEDIUM)) {
            gfxFinetuning = 1.3F;
        }

        // width / 20 is integer division, done before the float multiply. For example, a width of
        // 480 gives 24 sp for rip and 480 / 25 = 19 sp for the rest. On a medium density screen, a
        // width of 320 gives 12 * 1.3 = 15.6 sp.
        rip.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 20 * gfxFinetuning));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        deadTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        deathDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        age.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        dash.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        stageTitle.setTextColor(Color.BLACK);
        stageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        genderTitle.setTextColor(Color.BLACK);
        genderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        traitTitle.setTextColor(Color.BLACK);
        traitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        stage.setTextColor(Color.BLACK);
        stage.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        gender.setTextColor(Color.BLACK);
        gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        trait.setTextColor(Color.BLACK);
        trait.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        // doneText gets the width-based size but no colour, so it keeps the colour from the
        // layout.
        doneText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));
        pageNo.setTextColor(Color.BLACK);
        pageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25 * gfxFinetuning));

        doneText.setTypeface(mFont);
        pageNo.setTypeface(mFont);

        // getTextSize returns pixels, and the one-argument setTextSize reads its value as sp. The
        // enlargement therefore applies 2.1 or 1.3 to the already converted size. On other
        // densities these two views keep the width-based size.
        if (metrics.densityDpi == (DisplayMetrics.DENSITY_LOW)) {
            doneText.setTextSize(doneText.getTextSize() * (float) 2.1);
            pageNo.setTextSize(pageNo.getTextSize() * (float) 1.3);
        }

        // Medium density gets the same two factors as low density.
        if (metrics.densityDpi == (DisplayMetrics.DENSITY_MEDIUM)) {
            doneText.setTextSize(doneText.getTextSize() * (float) 2.1);
            pageNo.setTextSize(pageNo.getTextSize() * (float) 1.3);
        }

    }

    /**
     * index is 0-based and must be below pageCount. The AGED__DAYS format receives the day
     * count as an Integer.
     */
    private void fillDetails(int index) {

        // Every view reads the same index, which is what keeps the lists aligned on screen.
        stage.setText(mStages.get(index));
        gender.setText(mGenders.get(index));
        trait.setText(mTraits.get(index));
        name.setText(mNames.get(index));
        deathDate.setText(mDates.get(index));
        age.setText(String.format(getString(R.string.AGED__DAYS), mDaysAlive.get(index)));

    }

    @Override
    public void onStart() {
        super.onStart();
        // The session key comes from Build, and this onStart pairs with the end call in onStop.
        // Each stretch during which the screen is visible therefore makes one analytics session.
        FlurryAgent.onStartSession(this, Build.getFlurryKey(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}

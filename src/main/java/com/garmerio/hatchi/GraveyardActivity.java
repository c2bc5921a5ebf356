/*
 * Shows the pet graves stored in the petGraveDetails table one page at a time, with one grave per
 * page. onCreate first calls initViews, which creates the database helper and the seven empty
 * lists and styles the text views. It then reads every row, highest _ID first, into those lists,
 * so index i of each list describes the same grave. The cursor and database are closed right after
 * loading, and paging afterwards only reads the lists through updateFields. Static accessors that
 * take the activity expose the page state and some views to code outside the class.
 */
package com.garmerio.hatchi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.flurry.android.FlurryAgent;

import unnamed.BackClickListener;
import unnamed.DoneClickListener;
import unnamed.FeedbackClickListener;
import unnamed.ForwardClickListener;
import unnamed.PetDatabaseHelper;

public class GraveyardActivity extends Activity {

	private Context context;

	private PetDatabaseHelper database;

	/**
	 * onCreate picks columns by index into this array, so their order matters: 0 to 4 are read as
	 * text, 5 to 7 are the day, month and year joined into one date string, and 8 is the
	 * days-alive count.
	 */
	private String[] columnNames = { "petName", "pet_type_db", "gender_db",
			"trait", "pet_stage_db", "day", "month", "year", "daysAlive" };

	/**
	 * Raw lists kept in parallel, one entry per grave at the same index; every list except
	 * daysAlive holds Strings that updateFields casts back, and daysAlive holds Integers.
	 */
	private ArrayList stages, genders, traits, petTypes, petNames, deathDates,
			daysAlive;

	private TextView stage, gender, trait, nameView, deathDate, age,
			stageTitle, genderTitle, traitTitle, ripLabel, deadLabel, dash,
			doneButton, pageNo;

	private ImageView backButton, forwardButton, feedback;

	/**
	 * currentPage is 1-based while the lists are 0-based, so the shown grave is at index
	 * currentPage - 1; pageCount becomes the number of rows read.
	 */
	private int currentPage = 1, pageCount;

	/**
	 * Static accessors taking the activity, so code holding an instance can reach these private
	 * fields.
	 */
	public static TextView getDoneButton(GraveyardActivity graveyardActivity) {
		return graveyardActivity.doneButton;
	}

	public static TextView getPageNo(GraveyardActivity graveyardActivity) {
		return graveyardActivity.pageNo;
	}

	private RelativeLayout graveContainer;

	public static ArrayList getPetTypes(GraveyardActivity graveyardActivity) {
		return graveyardActivity.petTypes;
	}

	private Typeface typeface;

	public static int getCurrentPage(GraveyardActivity graveyardActivity) {
		return graveyardActivity.currentPage;
	}

	public static void setCurrentPage(GraveyardActivity graveyardActivity,
			int currentPage) {
		graveyardActivity.currentPage = currentPage;
	}

	public static int getPageCount(GraveyardActivity graveyardActivity) {
		return graveyardActivity.pageCount;
	}

	/**
	 * Static, so it outlives this instance; it keeps its previous value when there are no graves,
	 * because it is only assigned when pageCount is above zero.
	 */
	public static String currentPetType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graveyard);
		context = this;

		// Must run before the query, because it creates the database helper and the lists the loop
		// fills; context is set just before it because the helper is built from context.
		initViews();

		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		SQLiteDatabase db = database.getReadableDatabase();

		// Sorted by _ID descending, so page 1 shows the row with the largest _ID.
		Cursor c = db.query("petGraveDetails", columnNames, null, null, null,
				null, "_ID DESC");

		while (c.moveToNext()) {
			petNames.add(c.getString(c.getColumnIndex(columnNames[0])));
			petTypes.add(c.getString(c.getColumnIndex(columnNames[1])));
			genders.add(c.getString(c.getColumnIndex(columnNames[2])));
			traits.add(c.getString(c.getColumnIndex(columnNames[3])));
			stages.add(c.getString(c.getColumnIndex(columnNames[4])));
			daysAlive.add(c.getInt(c.getColumnIndex(columnNames[8])));
			int day = c.getInt(c.getColumnIndex(columnNames[5]));
			int month = c.getInt(c.getColumnIndex(columnNames[6]));
			int year = c.getInt(c.getColumnIndex(columnNames[7]));
			// The parts are joined without zero padding, so day 5 and month 3 give "5.3." followed
			// by the year.
			deathDates.add(day + "." + month + "." + year);
		}

		// One page per row, so pageCount also bounds the valid list indexes at pageCount - 1.
		pageCount = c.getCount();
		// Every value has already been copied into the lists, so nothing reads the cursor after
		// this, and it is not left to be requeried on a closed database.
		c.close();
		db.close();

		// With no graves there is no page to fill.
		if (pageCount > 0) {
			// With currentPage 1 and, say, 4 graves, this fills index 0 and the label reads "1 /
			// 4".
			updateFields(currentPage - 1);

			pageNo.setText(currentPage + " / " + pageCount);

			currentPetType = (String) petTypes.get(currentPage - 1);
		}

		// Listeners are attached even when there are no graves and the lists are empty.
		backButton.setOnClickListener(new BackClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		feedback.setOnClickListener(new FeedbackClickListener(this));
	}

	private void initViews() {

		/******************************** VIEWS START ********************************/
		// this is databases where pet is saved
		typeface = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
		database = new PetDatabaseHelper(context);

		stages = new ArrayList();
		genders = new ArrayList();
		traits = new ArrayList();
		petTypes = new ArrayList();
		petNames = new ArrayList();
		deathDates = new ArrayList();
		daysAlive = new ArrayList();

		graveContainer = (RelativeLayout) findViewById(R.id.graveContainer);

		stageTitle = (TextView) findViewById(R.id.stageTitle);
		genderTitle = (TextView) findViewById(R.id.genderTitle);
		traitTitle = (TextView) findViewById(R.id.traitTitle);
		stage = (TextView) findViewById(R.id.stage);
		gender = (TextView) findViewById(R.id.gender);
		trait = (TextView) findViewById(R.id.trait);
		ripLabel = (TextView) findViewById(R.id.rip);
		nameView = (TextView) findViewById(R.id.name);
		deadLabel = (TextView) findViewById(R.id.dead);
		deathDate = (TextView) findViewById(R.id.death_date);
		age = (TextView) findViewById(R.id.age);
		dash = (TextView) findViewById(R.id.dash);
		feedback = (ImageView) findViewById(R.id.feedback);
		backButton = (ImageView) findViewById(R.id.backButton);
		forwardButton = (ImageView) findViewById(R.id.forwardButton);
		doneButton = (TextView) findViewById(R.id.done);
		pageNo = (TextView) findViewById(R.id.pageNo);
		/******************************** VIEWS END ********************************/

		/********************************** UI START ************************************/

		int w_width = getWindowManager().getDefaultDisplay().getWidth();

		stageTitle.setTypeface(typeface);
		genderTitle.setTypeface(typeface);
		traitTitle.setTypeface(typeface);
		stage.setTypeface(typeface);
		gender.setTypeface(typeface);
		trait.setTypeface(typeface);
		ripLabel.setTypeface(typeface);
		nameView.setTypeface(typeface);
		deadLabel.setTypeface(typeface);
		deathDate.setTypeface(typeface);
		age.setTypeface(typeface);
		dash.setTypeface(typeface);
		
		// Text scale factor: 1.5 on low-density screens, 1.3 on medium, and 1 otherwise.
		float scale = 1f;

		/**************************** AUTO TEXT SIZE CALCULATION START *************************************/

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			scale = 1.5f;
		}
		if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			scale = 1.3f;
		}

		// w_width / 20 is integer division before scaling: a width of 480 on a medium-density
		// screen gives 24 * 1.3 = 31.2 sp, while the w_width / 25 labels get 19 * 1.3 = 24.7 sp.
		ripLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 20) * scale);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		deadLabel
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		deathDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(w_width / 25) * scale);
		age.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		dash.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		
		/**************************** AUTO TEXT SIZE CALCULATION END *************************************/

		stageTitle.setTextColor(Color.BLACK);
		stageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(w_width / 25) * scale);
		genderTitle.setTextColor(Color.BLACK);
		genderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(w_width / 25) * scale);
		traitTitle.setTextColor(Color.BLACK);
		traitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(w_width / 25) * scale);
		stage.setTextColor(Color.BLACK);
		stage.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		gender.setTextColor(Color.BLACK);
		gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		trait.setTextColor(Color.BLACK);
		trait.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		doneButton.setTextColor(Color.BLACK);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				(w_width / 25) * scale);
		pageNo.setTextColor(Color.BLACK);
		pageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (w_width / 25) * scale);
		doneButton.setTypeface(typeface);
		pageNo.setTypeface(typeface);

		// getTextSize returns pixels, while the one-argument setTextSize takes sp, so these lines
		// take the current pixel size and multiply it into a new sp size on low- and
		// medium-density screens.
		if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
			doneButton.setTextSize(doneButton.getTextSize() * 2.1f);
			pageNo.setTextSize(pageNo.getTextSize() * 1.3f);

		}
		if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {

			doneButton.setTextSize(doneButton.getTextSize() * 2.1f);
			pageNo.setTextSize(pageNo.getTextSize() * 1.3f);
		}
		/********************************** UI END ************************************/
	}

	/**
	 * Only the text fields change; the page label and currentPetType are left as they are.
	 */
	public static void showPage(GraveyardActivity graveyardActivity, int i) {

		graveyardActivity.updateFields(i);
	}

	/**
	 * i is a 0-based list index and must be below pageCount, or the get calls throw
	 * IndexOutOfBoundsException; a daysAlive entry of 12 shows "AGED 12 DAYS".
	 */
	private void updateFields(int i) {

		stage.setText((String) stages.get(i));
		gender.setText((String) genders.get(i));
		trait.setText((String) traits.get(i));
		nameView.setText((String) petNames.get(i));
		deathDate.setText((String) deathDates.get(i));
		age.setText("AGED " + daysAlive.get(i) + " DAYS");

	}

	/**
	 * Starts an analytics session each time the activity becomes visible, paired with the end of
	 * the session in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Start the analytics session
		FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics session
		FlurryAgent.onEndSession(this);
	}
}

/*
 * Shows the pets stored in the petWildLifeDetails_db table one page at a time, with name, gender
 * and trait text above a SanctuaryView that draws the current pet. onCreate reads every row into
 * four parallel lists, shows page 1, and gives the back, forward, done and feedback buttons
 * listeners that each receive this activity. The static currentPetType and imageIndex fields are
 * the state SanctuaryView reads when it draws. A Timer started in onResume and cancelled in
 * onPause runs an AnimationTask every 700 ms while the activity is in front.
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
import android.util.TypedValue;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import com.flurry.android.FlurryAgent;

import unnamed.AnimationTask;
import unnamed.BackClickListener;
import unnamed.DoneClickListener;
import unnamed.FeedbackClickListener;
import unnamed.ForwardClickListener;
import unnamed.PetDatabaseHelper;
import unnamed.RefreshTask;

public class SanctuaryActivity extends Activity {
	
	/**
	 * Static, so it is one value shared with SanctuaryView, which builds its image name from
	 * currentPetType and this index on every draw; nothing in this class changes it.
	 */
	public static int imageIndex=0;
	/**
	 * Set in onCreate from typeList for the current page; SanctuaryView also passes it to its
	 * growth-scale lookup to place the face text.
	 */
	public static String currentPetType="";
	
	private Timer animationTimer;
	
	private Typeface font;
	private Context context;
	private TextView pageNoText,doneButton,nameTitleLabel, genderTitleLabel, traitTitleLabel
	, nameText, genderText, traitText;
	private ImageView feedbackButton, backButton,forwardButton;
	private SanctuaryView sanctuaryView;
	private LinearLayout wildContainer;
	
	private PetDatabaseHelper databaseHelper;
	private RefreshTask refreshTask;
	/**
	 * Order matters: onCreate reads index 0 into nameList, 1 into typeList, 2 into genderList and
	 * 3 into traitList.
	 */
	private String[] columnNames = new String[] { "petName","pet_type_db","gender_db","trait" };
	/**
	 * Filled in lockstep from the same cursor rows, so index i in each list describes the same
	 * pet, shown as page i + 1.
	 */
	private ArrayList nameList, genderList, traitList, typeList;
	/**
	 * currentPage counts from 1 while the lists count from 0, hence currentPage - 1 wherever a
	 * list is read; animationInterval is the timer period in ms.
	 */
	private int currentPage=1, animationInterval=700;
	private int petCount;
	
	/**
	 * These static accessors take the activity as an argument, giving code that is handed this
	 * activity, as the listeners and tasks are, reach into its private fields.
	 */
	public static TextView getDoneButton(SanctuaryActivity sa){
		return sa.doneButton;
	}
	
	public static TextView getPageNoText(SanctuaryActivity sa){
		return sa.pageNoText;
	}
	
	public static ArrayList getTypeList(SanctuaryActivity sa){
		return sa.typeList;
	}
	
	/**
	 * Stores the number only; the texts, pageNoText and currentPetType change only when they are
	 * updated separately.
	 */
	public static void setCurrentPage(SanctuaryActivity sa,int i){
		sa.currentPage=i;
	}
	
	public static int getCurrentPage(SanctuaryActivity sa){
		return sa.currentPage;
	}
	
	public static int getPetCount(SanctuaryActivity sa){
		return sa.petCount;
	}
	
	public static SanctuaryView getSanctuaryView(SanctuaryActivity sa){
		return sa.sanctuaryView;
	}
	
	public static RefreshTask getRefreshTask(SanctuaryActivity sa){
		return sa.refreshTask;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanctuary); 
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		context = this;
		
		initViews();
		
		/***********DATABASE OP************/
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Reads all rows with the highest _ID first, so page 1 shows the row with the largest _ID.
		Cursor cursor = db.query("petWildLifeDetails_db",columnNames,null,null,null,null,"_ID DESC");

		while (cursor.moveToNext()) {
			nameList.add(cursor.getString(cursor.getColumnIndex(columnNames[0])));
			typeList.add(cursor.getString(cursor.getColumnIndex(columnNames[1])));
			genderList.add(cursor.getString(cursor.getColumnIndex(columnNames[2])));
			traitList.add(cursor.getString(cursor.getColumnIndex(columnNames[3])));
		}
		
		// petCount equals the size of each list, and page numbers run from 1 to petCount. An empty
		// table leaves the lists empty, so no page is shown and no pet is drawn.
		petCount=cursor.getCount();
		// The rows are already copied into the lists, so the cursor and the database can be closed
		// here.
		cursor.close();
		db.close();
		/*********DATABASE OP ENDRED********/

		if (petCount > 0) {
			// With the default currentPage of 1 this shows index 0, and for three pets the label
			// reads "1 / 3".
			showPage(currentPage-1);
			pageNoText.setText(currentPage+" / "+petCount);
			currentPetType=(String) typeList.get((currentPage)-1);
			
			
			// The drawing view is added only when a pet exists; with an empty table the container
			// stays empty.
			wildContainer.addView(sanctuaryView);
		}
		// the timer is started in onResume
		
		
		backButton.setOnClickListener(new BackClickListener(this));
		// These listeners are set whatever petCount is.
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		doneButton.setOnClickListener(new DoneClickListener(this));
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
		
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so the animation starts again each time the activity comes back
		// to the front.
		startTimer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}
	
	/**
	 * A new Timer is made on each resume because a cancelled java.util.Timer cannot schedule
	 * again; the task runs at once and then every animationInterval ms on the timer's own thread,
	 * not the UI thread.
	 */
	private void startTimer(){
		animationTimer = new Timer();
		animationTimer.schedule(new AnimationTask(this, null), 0, animationInterval);
	}
	
	private void stopTimer(){
		animationTimer .cancel();
	}
	
	private void initViews(){
		
		String fontPath = "KappluschEF.otf";
		font = Typeface.createFromAsset(getAssets(),fontPath); //loads at runtime
		
		// The helper and the lists must exist before onCreate queries the database and fills them,
		// which is why initViews runs first.
		databaseHelper = new PetDatabaseHelper(context);
		sanctuaryView = new SanctuaryView(context);
		refreshTask = new RefreshTask(this, null);
		nameList = new ArrayList();
		genderList = new ArrayList();
		traitList = new ArrayList();
		typeList = new ArrayList();
		
		wildContainer = (LinearLayout)findViewById(R.id.wildContainer);
		nameTitleLabel = (TextView) findViewById(R.id.nameTitle);	
		genderTitleLabel = (TextView) findViewById(R.id.genderTitle);	
		traitTitleLabel = (TextView) findViewById(R.id.traitTitle);	
		nameText = (TextView) findViewById(R.id.name);	
		genderText = (TextView) findViewById(R.id.gender);	
		traitText = (TextView) findViewById(R.id.trait);	

		feedbackButton = (ImageView) findViewById(R.id.feedback);	
	    backButton = (ImageView) findViewById(R.id.backButton);
	    forwardButton = (ImageView) findViewById(R.id.forwardButton);
		doneButton = (TextView) findViewById(R.id.done);	
		pageNoText = (TextView) findViewById(R.id.pageNo);
		 
		
		Display display = getWindowManager().getDefaultDisplay();
		// Width in pixels; every label gets width / 25 sp with integer division, so a
		// 480-pixel-wide screen gives 19 sp.
		int width = display.getWidth();
		
		nameTitleLabel.setTypeface(font);
		genderTitleLabel.setTypeface(font);
		traitTitleLabel.setTypeface(font);
		nameText.setTypeface(font);
		genderText.setTypeface(font);
		traitText.setTypeface(font);
		
		nameTitleLabel.setTextColor(Color.BLACK);
		nameTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		genderTitleLabel.setTextColor(Color.BLACK);
		genderTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		traitTitleLabel.setTextColor(Color.BLACK);
		traitTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		nameText.setTextColor(Color.BLACK);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		genderText.setTextColor(Color.BLACK);
		genderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		traitText.setTextColor(Color.BLACK);
		traitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		doneButton.setTextColor(Color.BLACK);
		doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		pageNoText.setTextColor(Color.BLACK);
		pageNoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		doneButton.setTypeface(font);
		pageNoText.setTypeface(font);
		
	} 
	


	public static void showPageForTask(SanctuaryActivity sa,int page){
		sa.showPage(page);	
	}
	
	/**
	 * pageNo is a 0-based list index; anything outside 0 to petCount - 1 makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	private void showPage(int pageNo){
		
		nameText.setText((CharSequence) nameList.get(pageNo));
		genderText.setText((CharSequence) genderList.get(pageNo));
		traitText.setText((CharSequence) traitList.get(pageNo));
		
	}

	
	
    @Override
    public void onStart() {
       super.onStart();
       // Opens an analytics session with the given key; onStop ends it, so the session spans the
       // visible period.
       FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_API_KEY");
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
	
}

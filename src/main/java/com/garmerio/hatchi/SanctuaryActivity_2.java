/*
 * Shows the same paged view of petWildLifeDetails_db rows as SanctuaryActivity, but wired to
 * BackClickListener2, ForwardClickListener2, DoneClickListener2, FeedbackClickListener2,
 * AnimationTask2, RefreshTask2 and SanctuaryView_2. Rows are read into four parallel lists, page 1
 * is shown, and the static imageIndex and currentPetType fields carry the frame and pet type to
 * SanctuaryView_2. The load-and-show sequence in onCreate sits inside a try block, and label text
 * sizes are multiplied by a factor chosen from the screen density. A Timer started in onResume and
 * cancelled in onPause runs AnimationTask2 every 700 ms.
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
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import com.flurry.android.FlurryAgent;

import unnamed.AnimationTask2;
import unnamed.BackClickListener2;
import unnamed.DoneClickListener2;
import unnamed.FeedbackClickListener2;
import unnamed.ForwardClickListener2;
import unnamed.PetDatabaseHelper;
import unnamed.RefreshTask2;

public class SanctuaryActivity_2 extends Activity {
	
	/**
	 * Separate from SanctuaryActivity.imageIndex; SanctuaryView_2 reads this one with
	 * currentPetType to name the image it draws.
	 */
	public static int imageIndex=0;
	public static String currentPetType="";
	
	private Timer animationTimer;
	
	private Typeface font;
	private Context context;
	private TextView pageNoText,doneButton,nameTitleLabel, genderTitleLabel, traitTitleLabel
	, nameText, genderText, traitText;
	private ImageView feedbackButton, backButton,forwardButton;
	private SanctuaryView_2 sanctuaryView;
	private LinearLayout wildContainer;
	
	private PetDatabaseHelper databaseHelper;
	private RefreshTask2 refreshTask;
	/**
	 * Positions map to nameList, typeList, genderList and traitList, in that order, in onCreate.
	 */
	private String[] columnNames = new String[] { "petName","pet_type_db","gender_db","trait" };
	private ArrayList nameList, genderList, traitList, typeList;
	/**
	 * currentPage counts from 1 while list indexes count from 0; animationInterval is the timer
	 * period in ms.
	 */
	private int currentPage=1, animationInterval=700;
	private int petCount;
	
	public static TextView getDoneButton(SanctuaryActivity_2 sa){
		return sa.doneButton;
	}
	
	public static TextView getPageNoText(SanctuaryActivity_2 sa){
		return sa.pageNoText;
	}
	
	public static ArrayList getTypeList(SanctuaryActivity_2 sa){
		return sa.typeList;
	}
	
	/**
	 * Stores the page number only; the texts, page label and currentPetType change only where they
	 * are updated separately.
	 */
	public static void setCurrentPage(SanctuaryActivity_2 sa,int i){
		sa.currentPage=i;
	}
	
	public static int getCurrentPage(SanctuaryActivity_2 sa){
		return sa.currentPage;
	}
	
	public static int getPetCount(SanctuaryActivity_2 sa){
		return sa.petCount;
	}
	
	public static SanctuaryView_2 getSanctuaryView(SanctuaryActivity_2 sa){
		return sa.sanctuaryView;
	}
	
	public static RefreshTask2 getRefreshTask(SanctuaryActivity_2 sa){
		return sa.refreshTask;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanctuary); 
		
		// Everything from initViews through addView is inside the try, so an exception there is
		// printed and onCreate goes on to attach the listeners. With an empty table, for example,
		// showPage(0) throws and the label, currentPetType and addView steps are skipped.
		try{
		
		context = this;
		
		initViews();
		// Set after initViews here, so a failure in initViews also skips it.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		/***********DATABASE OP************/
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// Rows come back highest _ID first; page 1 shows the first of them.
		Cursor cursor = db.query("petWildLifeDetails_db",columnNames,null,null,null,null,"_ID DESC");

		// All four lists grow in the same step, keeping one index per pet.
		while (cursor.moveToNext()) {
			nameList.add(cursor.getString(cursor.getColumnIndex(columnNames[0])));
			typeList.add(cursor.getString(cursor.getColumnIndex(columnNames[1])));
			genderList.add(cursor.getString(cursor.getColumnIndex(columnNames[2])));
			traitList.add(cursor.getString(cursor.getColumnIndex(columnNames[3])));
		}
		
		// petCount is the row count, the last page number and the size of each list.
		petCount=cursor.getCount();
		cursor.close();
		db.close();
		/*********DATABASE OP ENDRED********/

		showPage(currentPage-1);
		
		// For four pets the label reads "1 / 4".
		pageNoText.setText(currentPage+" / "+petCount);
		currentPetType=(String) typeList.get((currentPage)-1);
		
		
		// Being last in the try, the view is added only when every earlier step succeeded.
		wildContainer.addView(sanctuaryView);
		// the timer is started in onResume
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		backButton.setOnClickListener(new BackClickListener2(this));
		forwardButton.setOnClickListener(new ForwardClickListener2(this));
		doneButton.setOnClickListener(new DoneClickListener2(this));
		feedbackButton.setOnClickListener(new FeedbackClickListener2(this));
		
	
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
	}
	
	
	private void startTimer(){
		// A fresh Timer each time, since a cancelled java.util.Timer takes no new tasks;
		// AnimationTask2 runs at once and then every 700 ms on the timer's thread.
		animationTimer = new Timer();
		animationTimer.schedule(new AnimationTask2(this, null), 0, animationInterval);
	}
	
	private void stopTimer(){
		animationTimer .cancel();
	}
	
	private void initViews(){
		
		String fontPath = "KappluschEF.otf";
		font = Typeface.createFromAsset(getAssets(),fontPath); //loads at runtime
		
		databaseHelper = new PetDatabaseHelper(context);
		sanctuaryView = new SanctuaryView_2(context);
		refreshTask = new RefreshTask2(this, null);
		nameList = new ArrayList();
		genderList = new ArrayList();
		traitList = new ArrayList();
		typeList = new ArrayList();
		
		wildContainer = (LinearLayout)findViewById(R.id.wildContainer);
		
		
		
		// w scales every label size by screen density: 1.6 at 120 dpi, 1.45 at 160 dpi and 1.0 at
		// any other density.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float w = 1.0f;
	    
	        if(metrics.densityDpi==120){
	        	w=1.6f;
	        }
	        if(metrics.densityDpi==160){
	        	w=1.45f;
	        }
	        		
	        		
	        
	        
	        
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
				// Sizes are (width / 25) * w sp, with the division done in integers first: a
				// 240-pixel screen at 120 dpi gives 9 * 1.6 = 14.4 sp.
				int width = display.getWidth();
				
				nameTitleLabel.setTypeface(font);
				genderTitleLabel.setTypeface(font);
				traitTitleLabel.setTypeface(font);
				nameText.setTypeface(font);
				genderText.setTypeface(font);
				traitText.setTypeface(font);
				
				
				nameTitleLabel.setTextColor(Color.BLACK);
				nameTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				genderTitleLabel.setTextColor(Color.BLACK);
				genderTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				traitTitleLabel.setTextColor(Color.BLACK);
				traitTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				nameText.setTextColor(Color.BLACK);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				genderText.setTextColor(Color.BLACK);
				genderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				traitText.setTextColor(Color.BLACK);
				traitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				doneButton.setTextColor(Color.BLACK);
				doneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				pageNoText.setTextColor(Color.BLACK);
				pageNoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width/25) * w);
				
				doneButton.setTypeface(font);
				pageNoText.setTypeface(font);
				
				// getTextSize returns pixels but the one-argument setTextSize reads sp. At 120 dpi
				// with the default font scale, 14.4 sp is 10.8 px, so the done button becomes 10.8
				// * 2.1 = 22.68 sp and the page label 10.8 * 1.3 = 14.04 sp.
				if(metrics.densityDpi==120){
					doneButton.setTextSize(doneButton.getTextSize() * 2.1f);
					pageNoText.setTextSize(pageNoText.getTextSize() * 1.3f);
				}
				
				
				// At 160 dpi one sp is one pixel with the default font scale, so the size is
				// simply multiplied: a 320-pixel screen gives 12 * 1.45 = 17.4 sp, then 36.54 sp
				// for the done button and 22.62 sp for the page label.
				if(metrics.densityDpi==160){
					doneButton.setTextSize(doneButton.getTextSize() * 2.1f);
					pageNoText.setTextSize(pageNoText.getTextSize() * 1.3f);
				}
		 
		
		
		
	} 
	


	public static void showPageForTask(SanctuaryActivity_2 sa,int page){
		sa.showPage(page);	
	}
	
	/**
	 * pageNo is 0-based; anything outside 0 to petCount - 1 makes ArrayList.get throw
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
       
       // Opens an analytics session with the given key; onStop ends it.
       FlurryAgent.onStartSession(this, "YOUR_ANALYTICS_API_KEY");
       
    }

    @Override
    public void onStop() {
       super.onStop();
       
       FlurryAgent.onEndSession(this);
    }
	
}

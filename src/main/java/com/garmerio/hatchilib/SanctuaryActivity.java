package com.garmerio.hatchilib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import twitter4j.TwitterException;

public class SanctuaryActivity extends Activity{
	//The default query
	private String[] mColumns = {"petName","pet_type_db","gender_db","trait"};
	private ArrayList<String> mNames,mGenders,mTraits,mPetTypes;
	private LinearLayout wildContainer;
	private TextView pageNo;
	private TextView nameTitle,genderTitle,traitTitle,name,gender,trait;
	private ImageView twitterButton,facebookButton,backButton,forwardButton;
	private DbHelper dbHelper;
	private Typeface mFont;
	private Context mContext;
	private PetAnimation petAnimation;
	private SanctuaryView sanctuaryView;
	public static String petType="";
	private Timer _timer;

	//Minimum and maximum limits
	private int minCount = 1,maxCount,ANIMATION_SPEED=700;
	public static int _index=0;
	String tweetText="";
	
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	//TWITTER
	private final Handler mTwitterHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanctuary);
		Log.d("","SANC SA");
		// Makes the volume keys adjust the music stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mContext = SanctuaryActivity.this;
		init();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Ordered by _ID descending, so page 1 shows the newest released pet. The four lists are
		// filled in step and share one index per row.
		Cursor cursor = db.query("petWildLifeDetails_db", mColumns, null, null, null, null,
				"_ID DESC");
		startManagingCursor(cursor);
		while(cursor.moveToNext()){
			mNames.add(cursor.getString(cursor.getColumnIndex(mColumns[0])));
			mPetTypes.add(cursor.getString(cursor.getColumnIndex(mColumns[1])));
			mGenders.add(cursor.getString(cursor.getColumnIndex(mColumns[2])));
			mTraits.add(cursor.getString(cursor.getColumnIndex(mColumns[3])));
		}
		maxCount = cursor.getCount();
		db.close();

		// Both this call and mPetTypes.get(0) need at least one row in petWildLifeDetails_db.
		fillDetails(minCount-1);
		pageNo.setText(String.valueOf(minCount)+" / "+String.valueOf(maxCount));
		
		petType = mPetTypes.get(minCount-1);
		wildContainer.addView(sanctuaryView);
		startClocks();

		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// minCount stays within 1..maxCount and is the 1-based page number; the lists are
				// read at minCount-1.
				if(minCount>1){
					minCount--;
					fillDetails(minCount-1);
					pageNo.setText(String.valueOf(minCount)+" / "+String.valueOf(maxCount));
					petType = mPetTypes.get(minCount-1);
				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(minCount<maxCount){
					minCount++;
					fillDetails(minCount-1);
					pageNo.setText(String.valueOf(minCount)+" / "+String.valueOf(maxCount));
					petType = mPetTypes.get(minCount-1);
				}
			}
		});		
		twitterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				tweetText=getTweetMsg();
				showDialog(DIALOG_EDIT_TWEET);
			}
		});
		facebookButton.setOnClickListener(FBshareListener);
		// After the separate authorization screen finishes, it calls mainCallbacks, which sends
		// the tweet from this activity.
		PrepareRequestTokenActivity.setMainCallback(mainCallbacks);
		PrepareRequestTokenActivity.setType(1);

	}
	@Override
	protected void onPause() {
		super.onPause();
		stopClocks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startClocks();
	}
	private void startClocks() {
		_timer = new Timer();
		_timer.schedule(new TickClass(), 0, ANIMATION_SPEED);
	}
	/**
	 * A cancelled Timer cannot be rescheduled, which is why startClocks always builds a new one.
	 */
	private void stopClocks() {
		_timer.cancel();
	}
	private void init() {
		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
		dbHelper = new DbHelper(mContext);
		sanctuaryView = new SanctuaryView(mContext);
		petAnimation = new PetAnimation();
		mNames = new ArrayList<String>();
		mGenders = new ArrayList<String>();
		mTraits = new ArrayList<String>();
		mPetTypes = new ArrayList<String>();
		
		wildContainer = (LinearLayout) findViewById(R.id.wildContainer);
		nameTitle = (TextView) findViewById(R.id.nameTitle);
		genderTitle = (TextView) findViewById(R.id.genderTitle);
		traitTitle = (TextView) findViewById(R.id.traitTitle);

		name = (TextView) findViewById(R.id.name);
		gender = (TextView) findViewById(R.id.gender);
		trait = (TextView) findViewById(R.id.trait);

		twitterButton = (ImageView) findViewById(R.id.twitter);
		facebookButton = (ImageView) findViewById(R.id.facebook);

		backButton = (ImageView) findViewById(R.id.backButton);
		forwardButton = (ImageView) findViewById(R.id.forwardButton);
		pageNo = (TextView) findViewById(R.id.pageNo);
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		
		nameTitle.setTypeface(mFont);
		genderTitle.setTypeface(mFont);
		traitTitle.setTypeface(mFont);

		name.setTypeface(mFont);
		gender.setTypeface(mFont);
		trait.setTypeface(mFont);

		nameTitle.setTextColor(Color.BLACK);
		// The text size in sp is the screen width divided by 25 with integer division, so a
		// 480-pixel-wide screen gives 19 sp.
		nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		genderTitle.setTextColor(Color.BLACK);
		genderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		traitTitle.setTextColor(Color.BLACK);
		traitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);

		name.setTextColor(Color.BLACK);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		gender.setTextColor(Color.BLACK);
		gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		trait.setTextColor(Color.BLACK);
		trait.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		
		pageNo.setTextColor(Color.BLACK);
		pageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/25);
		pageNo.setTypeface(mFont);		
	}
	private void fillDetails(int value){
		name.setText(mNames.get(value));
		gender.setText(mGenders.get(value));
		trait.setText(mTraits.get(value));
	}
	
	private class PetAnimation extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Index 1 draws the pet with MOVEMENT 0 and index 2 with 13, so the sprite alternates
			// between the two offsets every ANIMATION_SPEED ms (700 ms).
			if(_index==1){
				SanctuaryView.MOVEMENT = 0;
			}else{
				SanctuaryView.MOVEMENT = 13;
			}
			sanctuaryView.invalidate();
		}
	}
	private class TickClass extends TimerTask{
		public void run() {
			// Runs on the Timer thread and flips _index between 2 and 1 on every tick. Views are
			// not touched here; the message goes to petAnimation, which was created on the main
			// thread in onCreate.
			_index = _index==2?1:2;
			petAnimation.sendEmptyMessage(_index);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session opens in onStart and closes in onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this, Build.getFlurryKey(this));
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	private final static int DIALOG_FACEBOOK_ERROR_1 = 11;
	private final static int DIALOG_EDIT_TWEET = 10,DIALOG_PLEASEWAIT=12;
	Dialog addDialog;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Log.d("","SHOWDIALOG "+id);
	    switch(id) {

	    case DIALOG_EDIT_TWEET:
	    	final String infService = Context.LAYOUT_INFLATER_SERVICE;
			final LayoutInflater li =
				(LayoutInflater)getSystemService(infService);
			LinearLayout ll = new LinearLayout(this);
			li.inflate(R.layout.edit_tweet, ll, true);
			tweetEditText = (EditText) ll.findViewById(R.id.edit_text);
			tweetEditText.setText(tweetText);
	    	// The caret lands 37 characters before the end of the text, so tweetText must be at
	    	// least that long; getTweetMsg always returns a longer string.
	    	tweetEditText.setSelection(tweetText.length()-37);
	    	Dialog dialog0 = new AlertDialog.Builder(this)
	    	.setPositiveButton("发送留言", tweetListener)
	    	.setNegativeButton("取消", clearButtons)
	    	.setOnCancelListener(clearButtonsCancel)
	    	.setView(ll).create();
	    	addDialog = dialog0;
	    	dialog=dialog0;
	    	break;
	    case DIALOG_FACEBOOK_ERROR_1:
	    	addDialog = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null)
			.setTitle("遗憾的").setMessage("暂时无法连接到服务器，\n请稍后再试。")
			.create();
	    	dialog = addDialog;
	    	break;
	    }
	    return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch(id) {
	    // onCreateDialog builds this dialog only the first time it is shown, so later shows reset
	    // the text and caret here from the current tweetText, which also needs at least 29
	    // characters.
	    case DIALOG_EDIT_TWEET:
	    	tweetEditText.setText(tweetText);
	    	tweetEditText.setSelection(tweetText.length()-29);
	    	break;	    
	    }		
	}
	android.content.DialogInterface.OnClickListener clearButtons = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	DialogInterface.OnCancelListener clearButtonsCancel = new DialogInterface.OnCancelListener() {
		DialogInterface.OnClickListener tweetListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.d("","BUTTON "+which+" -2");
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SanctuaryActivity.this);
				if(which==AlertDialog.BUTTON1){
					Log.d("","About to auth twitter...");
					if (TwitterUtils.isAuthenticated(prefs)) {
						Log.d("","Authenticated.");
						Log.d("","TWIT about to sendwtweet 2");
						sendTweet();
						Log.d("","Authenticated 2.");
					} else {
						Log.d("","Not authenticated");
					     Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
					     // The edited text travels with the intent so the tweet can still be sent
					     // after authorization completes.
					     i.putExtra("tweet_msg", tweetEditText.getText().toString());
					     startActivity(i);
						Log.d("","Not authenticated 2.");
					}
				}
			}
		};

		public void onCancel(DialogInterface dialog) {
		}
	};
	private String getTweetMsg(){
		return "My #Hatchi "+name.getText()+" Is Living A Happy Life In The Wilderness! #hatchiapp http://www.pet-app.example";
	}
	EditText tweetEditText;
	android.content.DialogInterface.OnClickListener tweetListener = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SanctuaryActivity.this);
			Log.d("","BUTTON "+which+" -2");
			if(which==AlertDialog.BUTTON1){
				Log.d("","About to auth twitter...");
					if (TwitterUtils.isAuthenticated(prefs)) {
						Log.d("","Authenticated.");
						Log.d("","TWIT about to sendwtweet 2");
						sendTweet();
						Log.d("","Authenticated 2.");
					} else {
						Log.d("","Not authenticated");
					     Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
					     i.putExtra("tweet_msg", tweetEditText.getText().toString());
					     startActivity(i);
						Log.d("","Not authenticated 2.");
					}
			}
		}
	};
	PrepareRequestTokenActivity.MainCallbacks mainCallbacks = new PrepareRequestTokenActivity.MainCallbacks() {
		@Override
		public void sendTweet() {
			Log.d("","TWIT about to sendtweet 1");
			SanctuaryActivity.this.sendTweet();
		}
	};

	//TWITTER
	public void sendTweet(){
		// The screenshot is taken on the UI thread before the network thread starts, so the
		// picture matches what is on screen when the button was pressed.
		final boolean savedPic=makeScreenshot();
		Thread t = new Thread() {
			public void run() {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SanctuaryActivity.this);
				if(Build.DEBUG){Log.d("","SendTweet: 0");}
				try {
					Log.d("","TWIT SendTweet:0");
					Log.d("","TWIT savedpic="+savedPic);
					// When the screenshot could not be written, the tweet is sent as text only.
					if(savedPic) {
						File file = new File(Environment.getExternalStorageDirectory()+"/hatchi_image.jpg");
						Log.d("","TWIT filesize="+file.length());
						TwitterUtils.sendTweet(prefs, tweetEditText.getText().toString(),file);
					} else{
						TwitterUtils.sendTweet(prefs, tweetEditText.getText().toString(),null);
					}
					Log.d("","SendTweet: 1");
					// Results are posted to mTwitterHandler, created on the main thread, because
					// Toasts cannot be shown from this worker thread.
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (TwitterException ex) {
					ex.printStackTrace();
					mTwitterHandler.post(mTwitterDisallowedNotification);
				}  catch (Exception ex) {
					ex.printStackTrace();
					mTwitterHandler.post(mTwitterFailedNotification);
				}
				if(Build.DEBUG){Log.d("","SendTweet: 2");}

			}
		};
		t.start();
	}



	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Tweet sent !", Toast.LENGTH_LONG).show();
			MainActivity.completedPost(SanctuaryActivity.this,10);
		}
	};
	final Runnable mTwitterFailedNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Unable to send tweet.", Toast.LENGTH_LONG).show();
		}
	};
	final Runnable mTwitterDisallowedNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),"Twitter will not allow this tweet to be sent.", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Captures the whole content view to hatchi_image.jpg at JPEG quality 95 and returns false
	 * whenever external storage is not mounted writable or the file cannot be opened.
	 */
	public boolean makeScreenshot(){
		boolean retVal=true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			FrameLayout screen = (FrameLayout)findViewById(android.R.id.content);
			screen.setDrawingCacheEnabled(true);
			Bitmap b = screen.getDrawingCache();
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(Environment.getExternalStorageDirectory()+ "/" + "hatchi_image.jpg"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				retVal=false;
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			retVal=false;
			// We can only read the media
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			retVal=false;
		}
		return retVal;
	}
	
	@Override
	public void onBackPressed() {
		boolean backToWelcome = getIntent().getBooleanExtra("BACK_TO_WELCOME", false);
		// With BACK_TO_WELCOME set, prefs are reset and is_dead_pref is set to true before the
		// welcome screen opens. Without the flag, Back just finishes this screen.
		if(backToWelcome){
			Log.d("", "BACK TO WELCOME");
			MainActivity.resetPrefs(this);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_dead_pref", true);
			ed.commit();
			finish();
			startActivity(new Intent(this,WelcomeScreen.class));
		}
		finish();
	}

	//FACEBOOK
	View.OnClickListener FBshareListener = new View.OnClickListener() {
		public void onClick(View v) {

			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(SanctuaryActivity.this);
			String access_token = mPrefs.getString("access_token", null);
			long expires = mPrefs.getLong("access_expires", 0);

			Log.d("","FB: token present="+(access_token != null)+"  exp="+expires);
			if (access_token != null) {
				facebook.setAccessToken(access_token);
			}
			// An expiry of 0 is the default for a missing preference, so nothing is set when no
			// session was ever stored.
			if (expires != 0) {
				facebook.setAccessExpires(expires);
			}
			if (!facebook.isSessionValid()) {
				facebook.authorize(SanctuaryActivity.this,
						new Facebook.DialogListener() {
							public void onComplete(Bundle values) {
								Log.d("","FB: authorize 1");
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SanctuaryActivity.this);
								SharedPreferences.Editor ed = prefs.edit();
								// The new token and expiry are saved so the next share skips
								// authorization while the session stays valid.
								ed.putString("access_token", facebook.getAccessToken());
								ed.putLong("access_expires", facebook.getAccessExpires());
								ed.commit();
								facebookShare();

							}
							public void onFacebookError(FacebookError e) {
								Log.d("","FB: authorize 2 "+e.getCause()+" .. "+e.getMessage());
								showDialog(DIALOG_FACEBOOK_ERROR_1);
							}
							public void onError(DialogError e) {
								Log.d("","FB: authorize 3 "+e.getCause()+" .. "+e.getMessage());
								showDialog(DIALOG_FACEBOOK_ERROR_1);
							}
							public void onCancel() {
								Log.d("","FB: authorize 4");
							}
						});
			} else {
				facebookShare();
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("","FB:2 OnActivityResult FB authorizing");
		// The login flow returns here, and authorizeCallback must receive the result or the
		// DialogListener above never fires.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	void facebookShare(){
		// The wait dialog stays up until the image upload finishes and is dismissed on the UI
		// thread.
		showDialog(DIALOG_PLEASEWAIT);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Log.d("","FB: facebookshare");
		try{
			int evolutions  = prefs.getInt("FORCE_EVOLUTION_COUNTER", 0);
			long deaths= HeartService._lifeCounter;
			MainActivity.playSoundfromService(this, R.raw.select);
			String bodyColor="";
			bodyColor = prefs.getString("pet_type_pref", "baby");
			// Writes the scaled and cropped picture to the same file that is uploaded below.
			makeScreenshot(true);
			final File file = new File(Environment.getExternalStorageDirectory()+"/hatchi_image.jpg");
			new Thread(){
				public void run() {
					try {
						final String imageLink=TwitterUtils.uploadTwitpicFacebook(SanctuaryActivity.this, file);
						String mAnecdote="My Hatchi "+name.getText()+" Is Living A Happy Life In The Wilderness! http://www.pet-app.example";
						final Bundle params = new Bundle();
						params.putString("link","https://social.pet-app.example/");
						params.putString("name","Hatchi for Android");
						params.putString("caption",name.getText().toString());
						params.putString("description",mAnecdote);
						runOnUiThread(new Runnable() {
							public void run() {
								dismissDialog(DIALOG_PLEASEWAIT);
								// The feed dialog opens only when the link is longer than 20
								// characters, which leaves at least two characters after index 19
								// for the id. A null, empty or short link just closes the wait
								// dialog and posts nothing.
								if((imageLink!=null && !imageLink.equals(""))
										&&imageLink.length()>20){
									String id = imageLink.substring(19); 
									Log.d("","FB: ppp "+imageLink+"  "+id);
									String url = "http://twitpic.com/show/thumb/"+id; 
									Log.d("","FB: URL "+url+"]");
									
									params.putString("picture",url);
									facebook.dialog(SanctuaryActivity.this, "feed", params, fbUploadListener);
								}
							}
						});
						if(Build.DEBUG) {
							Log.d("the bundle is", params.toString());
						}
					} catch (final Exception e) {
						e.printStackTrace();		
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(SanctuaryActivity.this, "Encountered a problem. Please try again", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SanctuaryActivity.this, "Encountered a problem. Please try again", Toast.LENGTH_SHORT).show();
		}
	}

	Facebook.DialogListener fbUploadListener = new Facebook.DialogListener() {
		@Override
		public void onComplete(Bundle values) {
			if(Build.DEBUG) {
				Log.d("","ONCOMPLETE values="+values);
			}
			// Only a non-empty post_id counts as a post. A missing one means the user closed the
			// feed dialog without posting.
			if(values!=null && values.getString("post_id")!=null && values.getString("post_id").length()>0) {
				Toast.makeText(SanctuaryActivity.this, "Successfully Posted", Toast.LENGTH_SHORT).show();
				// Twitter reports 10 to completedPost and Facebook reports 20.
				MainActivity.completedPost(SanctuaryActivity.this,20);
			} else {
				Toast.makeText(SanctuaryActivity.this, "Post Cancelled", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFacebookError(FacebookError e) {
			Toast.makeText(SanctuaryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();

		}
		@Override
		public void onError(DialogError e) {
			Toast.makeText(SanctuaryActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel() {
			Toast.makeText(SanctuaryActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
		}
	};

	public boolean makeScreenshot(boolean doClip){
		boolean retVal=true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			FrameLayout screen = (FrameLayout)findViewById(android.R.id.content);
			screen.setDrawingCacheEnabled(true);
			Bitmap bitmap = screen.getDrawingCache();
			// Tall captures are halved first; a 480x800 view becomes 240x400, then 400/6 = 66 rows
			// are cut from the top, giving a 240x334 image.
			if(bitmap.getHeight()>=480){
				bitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/2,bitmap.getHeight()/2,false);
			}
		      int height=bitmap.getHeight();
		      // drop the top sixth of the screen from the shared picture
		      int cutheight = height/6;
		      // Integer division means cutheight rounds down, and the crop starts at row cutheight
		      // and runs to the bottom edge.
		      Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, cutheight, bitmap.getWidth(), bitmap.getHeight()-cutheight);
			try {
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(Environment.getExternalStorageDirectory()+ "/" + "hatchi_image.jpg"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				retVal=false;
			}
			// Both bitmaps are recycled only after the JPEG is written, because croppedBitmap is
			// read from bitmap.
			bitmap.recycle();
			croppedBitmap.recycle();
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			retVal=false;
			// We can only read the media
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			retVal=false;
		}
		return retVal;
	}

}

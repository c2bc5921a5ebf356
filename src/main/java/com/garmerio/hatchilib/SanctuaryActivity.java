/*
 * Loads every row of petWildLifeDetails_db into four parallel lists in onCreate, then pages
 * through them with back and forward buttons, filling three text views and setting the static
 * petType and petState that SanctuaryView draws from. While the activity is resumed, a Timer ticks
 * every ANIMATION_SPEED ms on its own thread and passes each frame to a Handler on the UI thread,
 * which flips SanctuaryView.MOVEMENT and redraws. The Twitter button opens an editable tweet
 * dialog. Sending either posts on a background thread with a screenshot or, when not
 * authenticated, starts PrepareRequestTokenActivity with the text. The Facebook button shares the
 * current pet through FacebookApiWrapper, showing a sign-in dialog first when needed, and
 * lifecycle callbacks are forwarded to that wrapper.
 */
package com.garmerio.hatchilib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchi.PrepareRequestTokenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import twitter4j.TwitterException;

/**
 * Shows the rows of petWildLifeDetails_db one page at a time. The current page's pet type, state
 * and animation frame are kept in static fields that SanctuaryView reads while drawing.
 */
public class SanctuaryActivity extends FragmentActivity implements
		FacebookUnauthenticatedDialogFragment.FacebookLoginClickedListener,
		FacebookApiWrapper.FacebookLoginListener {

	private static final int DIALOG_EDIT_TWEET = 10;
	private static final int DIALOG_PLEASEWAIT = 12;
	/**
	 * petType, petState and frame are read by SanctuaryView.onDraw, so each must be set before
	 * the view is invalidated.
	 */
	public static String petType = "";
	public static int petState = 0;
	public static int frame = 0;

	/**
	 * Set from the BACK_TO_WELCOME extra; stays false when the intent has no extras.
	 */
	private boolean isShowWelcomeScreenOnBack;
	/**
	 * A new Timer is made on every onResume because a Timer cancelled in onPause cannot schedule
	 * tasks again.
	 */
	private Timer _timer;
	private SanctuaryView sanctuaryView;
	private TextView nameTitle, genderTitle, traitTitle, name, gender, trait,
			pageNo;
	private ImageView backButton, forwardButton, twitterButton;
	private PetAnimation petAnimation;
	/**
	 * Parallel lists: index i in each holds one column of the same row, in the query's "_ID DESC"
	 * order.
	 */
	private ArrayList<String> mNames, mGenders, mPetTypes, mTraits;
	private Typeface mFont;
	private LinearLayout wildContainer;
	private Context mContext;
	/**
	 * page is the 1-based page number and list positions are page - 1. pageCount is the row
	 * count, so page stays within 1..pageCount.
	 */
	private int page = 1, pageCount;
	private DbHelper dbHelper;
	/**
	 * Tick period in milliseconds: each of the two frames shows for 700 ms, so one full cycle
	 * takes 1400 ms.
	 */
	private int ANIMATION_SPEED = 700;
	/**
	 * Holds the last dialog built for DIALOG_EDIT_TWEET or id 11; the please-wait dialog is not
	 * stored here.
	 */
	Dialog addDialog;
	/**
	 * Taken from the edit_tweet layout when the dialog is first created; tweetListener and the
	 * sendTweet thread read the final text from it.
	 */
	EditText tweetEditText;

	String tweetText = "";
	/**
	 * Field initializers run while the activity is constructed on the main thread, so this Handler
	 * posts to the UI looper and the result runnables may show toasts.
	 */
	private final Handler mTwitterHandler = new Handler();
	private ImageView facebookButton;
	private FacebookApiWrapper facebookWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanctuary);

		twitterButton = (ImageView) findViewById(R.id.twitter);
		facebookButton = (ImageView) findViewById(R.id.facebook);
		
		facebookWrapper = new FacebookApiWrapper();
		facebookWrapper.initialiseFb(savedInstanceState, this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isShowWelcomeScreenOnBack = extras.getBoolean("BACK_TO_WELCOME");
		}

		try {
			// mContext must be set before init, which passes it to DbHelper.getInstance and the
			// SanctuaryView constructor.
			mContext = this;
			init();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// The helper is shared: holding its lock, as its own methods do, keeps another thread
			// from closing the database under this query, or this close from cutting short
			// another's work.
			synchronized (dbHelper) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				// "_ID DESC" puts the highest _ID on page 1.
				Cursor cursor = db.query("petWildLifeDetails_db", mColumns,
						null, null, null, null, "_ID DESC");

				while (cursor.moveToNext()) {
					mNames.add(cursor.getString(cursor.getColumnIndex(mColumns[0])));
					mPetTypes.add(cursor.getString(cursor
							.getColumnIndex(mColumns[1])));
					mGenders.add(cursor.getString(cursor
							.getColumnIndex(mColumns[2])));
					mTraits.add(cursor.getString(cursor.getColumnIndex(mColumns[3])));
				}

				pageCount = cursor.getCount();

				// The lists hold every value, so the cursor closes with its database.
				cursor.close();
				db.close();
			}

			// With no rows, fillDetails(0) throws IndexOutOfBoundsException, which the catch below
			// reports. The rest of the try is then skipped, so sanctuaryView is never added.
			fillDetails(page - 1);

			pageNo.setText(String.valueOf(page) + " / "
					+ String.valueOf(pageCount));

			petType = mPetTypes.get(page - 1);
			petState = MainActivity.getPetState(petType);

			wildContainer.addView(sanctuaryView);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bounds check keeps page at 1 or above, so page - 1 stays a valid list index.
				if (page > 1) {
					page--;

					fillDetails(page - 1);
					pageNo.setText(String.valueOf(page) + " / "
							+ String.valueOf(pageCount));

					petType = mPetTypes.get(page - 1);
					petState = MainActivity.getPetState(petType);

					sanctuaryView.invalidate();
				}
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at pageCount. With pageCount at 0 this branch never runs.
				if (page < pageCount) {
					page++;

					fillDetails(page - 1);
					pageNo.setText(String.valueOf(page) + " / "
							+ String.valueOf(pageCount));

					petType = mPetTypes.get(page - 1);
					petState = MainActivity.getPetState(petType);

					sanctuaryView.invalidate();
				}
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is rebuilt from the name shown at click time. onPrepareDialog then
				// copies it into the edit box.
				tweetText = getTweetMsg();
				showDialog(DIALOG_EDIT_TWEET);
			}
		});

		facebookButton.setOnClickListener(FBshareListener);

		// Registers mainCallbacks statically with PrepareRequestTokenActivity. Its sendTweet
		// delegates to this activity's sendTweet.
		PrepareRequestTokenActivity.setMainCallback(mainCallbacks);
		PrepareRequestTokenActivity.setType(2);
	}

	@Override
	public void onBackPressed() {
		// Only when launched with BACK_TO_WELCOME. Otherwise back behaves normally.
		if (isShowWelcomeScreenOnBack) {
			Log.d("", "BACK TO WELCOME");
			MainActivity.resetPrefs(this);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean("is_dead_pref", true);
			// commit writes synchronously, so the flag is stored before WelcomeScreen starts.
			ed.commit();
			startActivity(new Intent(this, WelcomeScreen.class));
			// finish removes this activity, so back from WelcomeScreen does not return here.
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		facebookWrapper.onResume();
		// Start timer and timer task
		startClocks();
	}

	@Override
	protected void onPause() {
		super.onPause();

		facebookWrapper.onPause();
		// Stop timer and timer task
		stopClocks();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		facebookWrapper.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		facebookWrapper.onDestroy();
	}

	private void startClocks() {
		_timer = new Timer();
		// Delay 0 runs the first tick at once. TickClass runs on the Timer's thread, not the UI
		// thread.
		_timer.schedule(new TickClass(), 0, ANIMATION_SPEED);
	}

	private void stopClocks() {
		// Cancels the pending ticks so no frame messages are sent while paused.
		_timer.cancel();
	}

	/*
	 * Timer tick. It is responsible for Pet animation
	 */
	private class TickClass extends TimerTask {
		@Override
		public void run() {

			// Alternates 2, 1, 2, 1...; starting from the initial 0, the first tick gives 2.
			frame = (frame == 2) ? 1 : 2;
			// Hands the frame to the UI thread, because the view may only be invalidated there.
			petAnimation.sendEmptyMessage(frame);
		}
	};

	/**
	 * Created in init during onCreate, so it is bound to the main thread's looper.
	 */
	private class PetAnimation extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Reads the static frame rather than msg.what. Frame 1 sets MOVEMENT to 0 and frame 2
			// sets it to 13, so the value alternates each tick.
			if (frame == 1) {
				SanctuaryView.MOVEMENT = 0;
			} else {
				SanctuaryView.MOVEMENT = 13;
			}

			sanctuaryView.invalidate();

		}
	}

	private void init() {
		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
		dbHelper = DbHelper.getInstance(mContext);
		sanctuaryView = new SanctuaryView(mContext);
		petAnimation = new PetAnimation();
		mNames = new ArrayList<String>();
		mGenders = new ArrayList<String>();
		mTraits = new ArrayList<String>();
		mPetTypes = new ArrayList<String>();

		wildContainer = (LinearLayout) findViewById(R.id.wildContainer);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// fac scales text only at 120 and 160 dpi; every other density keeps 1.
		float fac = 1;
		if (metrics.densityDpi == 120)
			fac = (float) 1.6;

		if (metrics.densityDpi == 160)
			fac = (float) 1.45;

		nameTitle = (TextView) findViewById(R.id.nameTitle);
		genderTitle = (TextView) findViewById(R.id.genderTitle);
		traitTitle = (TextView) findViewById(R.id.traitTitle);
		name = (TextView) findViewById(R.id.name);
		gender = (TextView) findViewById(R.id.gender);
		trait = (TextView) findViewById(R.id.trait);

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
		// width / 25 is integer division before the float factor. For example, width 480 at 160
		// dpi gives 19 * 1.45 = 27.55 sp, and at 240 dpi it gives 19 sp.
		nameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		genderTitle.setTextColor(Color.BLACK);
		genderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		traitTitle.setTextColor(Color.BLACK);
		traitTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		name.setTextColor(Color.BLACK);
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		gender.setTextColor(Color.BLACK);
		gender.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		trait.setTextColor(Color.BLACK);
		trait.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);

		pageNo.setTextColor(Color.BLACK);
		pageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, (width / 25) * fac);
		pageNo.setTypeface(mFont);

		if (metrics.densityDpi == 120)
			pageNo.setTextSize(pageNo.getTextSize() * (float) 1.3);

		if (metrics.densityDpi == 160)
			pageNo.setTextSize(pageNo.getTextSize() * (float) 1.3);
	}

	/**
	 * index is 0-based and must be below the list size.
	 */
	private void fillDetails(int index) {
		name.setText(mNames.get(index));
		gender.setText(mGenders.get(index));
		trait.setText(mTraits.get(index));
	}

	/**
	 * Column order matters: onCreate maps index 0 to names, 1 to pet types, 2 to genders and 3 to
	 * traits. Field initializers run before onCreate, so the array is set when the query runs.
	 */
	private String[] mColumns = new String[] { "petName",
			"pet_type_db", "gender_db", "trait" };

	@Override
	public void onStart() {

		super.onStart();
		facebookWrapper.onStart();

		FlurryAgent.onStartSession(this, Build.getFlurryKey(this));

	}

	@Override
	public void onStop() {

		super.onStop();
		facebookWrapper.onStop();

		FlurryAgent.onEndSession(this);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// The Activity caches each dialog by id, so this runs only on the first showDialog for
		// that id. Unknown ids return null.
		switch (id) {
		case DIALOG_EDIT_TWEET:

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout ll = new LinearLayout(this);
			li.inflate(R.layout.edit_tweet, ll, true);

			tweetEditText = (EditText) ll.findViewById(R.id.edit_text);
			tweetEditText.setText(tweetText);
			tweetEditText.setSelection(tweetText.length() - 37);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setPositiveButton("Send tweet...", tweetListener)
					.setNegativeButton("Cancel", clearButtons)
					.setOnCancelListener(clearButtonsCancel).setView(ll);

			addDialog = builder.create();
			dialog = addDialog;

			break;
		// Id 11 has no constant. It shows a server-unreachable notice with an OK button that only
		// dismisses.
		case 11:
			AlertDialog.Builder builder11 = new AlertDialog.Builder(this)
					.setPositiveButton(android.R.string.ok, null)
					.setTitle(getString(R.string.Sorry))
					.setMessage(getString(R.string.Server_unreachable));

			addDialog = builder11.create();
			dialog = addDialog;
			break;

		case DIALOG_PLEASEWAIT:
			AlertDialog.Builder builder12 = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.Pleasewait) + "...");

			dialog = builder12.create();

			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_EDIT_TWEET:
			tweetEditText.setText(tweetText);
			// onPrepareDialog runs after onCreateDialog on every showDialog, including the first,
			// so this text and selection replace those set at creation: the caret stands before
			// the message's closing "#hatchiapp http://www.pet-app.example" (37 characters).
			tweetEditText.setSelection(tweetText.length() - 37);
			break;
		}
	}

	/**
	 * Empty handler: the AlertDialog dismisses itself after any button press, so Cancel just
	 * closes.
	 */
	DialogInterface.OnClickListener clearButtons = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

		}

	};

	DialogInterface.OnCancelListener clearButtonsCancel = new DialogInterface.OnCancelListener() {

		DialogInterface.OnClickListener tweetListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(SanctuaryActivity.this);

				// Only the "Send tweet..." button leads to a send.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (TwitterUtils.isAuthenticated(prefs)) {

						sendTweet();

					} else {
						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						// Passes the edited text, not tweetText, so the user's changes reach the
						// authorization flow.
						i.putExtra("tweet_msg", tweetEditText.getText()
								.toString());
						startActivity(i);
					}
				}
			}
		};

		public void onCancel(DialogInterface dialog) {

		}

	};

	/**
	 * This is the listener wired to "Send tweet..." in onCreateDialog.
	 */
	DialogInterface.OnClickListener tweetListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SanctuaryActivity.this);

			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Already authenticated: send now. Otherwise PrepareRequestTokenActivity gets the
				// text and can later call sendTweet through mainCallbacks.
				if (TwitterUtils.isAuthenticated(prefs)) {

					sendTweet();

				} else {
					Intent i = new Intent(getApplicationContext(),
							PrepareRequestTokenActivity.class);
					i.putExtra("tweet_msg", tweetEditText.getText().toString());
					startActivity(i);
				}
			}
		}
	};

	private String getTweetMsg() {
		// Formats twitter_sanc_msg with the pet name shown on the current page.
		return String.format(getString(R.string.twitter_sanc_msg), name.getText());
	}

	public void sendTweet() {

		ScreenshotTaker screenshot = new ScreenshotTaker(this);
		// The screenshot is taken on the calling thread before the worker starts. savedPic is
		// final so the anonymous thread can read it.
		final boolean savedPic = screenshot.takeScreenshot();

		Thread t = new Thread() {

			public void run() {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(SanctuaryActivity.this);

				try {
					// Without a saved screenshot the tweet is sent as text only, with a null file.
					if (savedPic) {
						File file = new File(
								ScreenshotTaker.getScreenshotPath());

						TwitterUtils.sendTweet(prefs, tweetEditText.getText()
								.toString(), file);

					} else {
						TwitterUtils.sendTweet(prefs, tweetEditText.getText()
								.toString(), null);
					}

					// The network call runs off the UI thread, so results come back through
					// mTwitterHandler.
					mTwitterHandler.post(mUpdateTwitterNotification);

				} catch (TwitterException ex) {
					Log.e("Hatchi", "Failed to send tweet, twitter exception ",
							ex);
					mTwitterHandler.post(mTwitterDisallowedNotification);
				} catch (Exception ex) {
					Log.e("Hatchi", "Failed to send tweet ", ex);
					mTwitterHandler.post(mTwitterFailedNotification);
				}
			}
		};
		t.start();
	}

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(
					getBaseContext(),
					getString(R.string.Tweet_sent) + " !",
					Toast.LENGTH_LONG).show();

			// A tweet passes 10 to completedPost; a Facebook post passes 20.
			MainActivity.completedPost(SanctuaryActivity.this, 10);
		}
	};

	/*
	 * Toast message when tweeting fails.
	 */
	final Runnable mTwitterFailedNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), getString(R.string.no_tweet),
					Toast.LENGTH_LONG).show();
		}
	};

	/*
	 * Toast message when tweeting gets disabled.
	 */
	final Runnable mTwitterDisallowedNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), getString(R.string.tweet_banned),
					Toast.LENGTH_LONG).show();
		}
	};

	PrepareRequestTokenActivity.MainCallbacks mainCallbacks = new PrepareRequestTokenActivity.MainCallbacks() {

		@Override
		public void sendTweet() {

			SanctuaryActivity.this.sendTweet();
		}
	};

	/*
	 * Send post to Facebook.
	 */
	View.OnClickListener FBshareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// This activity implements the sign-in fragment's FacebookLoginClickedListener. A
			// click there reaches onFacebookLoginClicked, which starts login, and onLoggedIn then
			// shares.
			if (facebookWrapper.isAuthenticated()) {
				shareHatchiToNewsFeed();

			} else {

				FacebookUnauthenticatedDialogFragment signInPage = new FacebookUnauthenticatedDialogFragment();
				signInPage.show(getSupportFragmentManager(), "");

			}
		}
	};

	@Override
	public void onFacebookLoginClicked() {
		facebookWrapper.login(this);
		
	}

	@Override
	public void onLoggedIn() {
		shareHatchiToNewsFeed();
	}

	/*
	 * Share a Hatchi to the Facebook news feed.
	 */
	private void shareHatchiToNewsFeed() {
		MainActivity.playSoundfromService(this, R.raw.select);
		// Reads the static petType, so the image matches the page currently shown.
		String imageLink = MainActivity.getWildHatchiImageLink(petType);

		// Uses the same twitter_sanc_msg text as the tweet. The name is passed again separately.
		facebookWrapper.shareReleasedHatchiToFacebook(
				String.format(
						getResources().getString(R.string.twitter_sanc_msg),
						name.getText().toString()), imageLink, name.getText().toString(), new OnPostedToFacebookFeedListener() {
					@Override
					public void onSuccessfullyPostedToFeed() {
						// Runs only when the wrapper reports a successful post.
						MainActivity.completedPost(SanctuaryActivity.this, 20);
					}
				});
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the wrapper can complete a login started by facebookWrapper.login.
		facebookWrapper.onActivityResult(requestCode, resultCode, data);
	}
	

}

package com.garmerio.hatchilib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.hatchi.EggHatchActivity;
import com.garmerio.hatchi.PrepareRequestTokenActivity;
import com.garmerio.hatchi.games.HatchiMatchi;
import com.garmerio.hatchilib.shop.BuyFragment;
import com.garmerio.hatchilib.shop.InventoryItem;
import com.garmerio.hatchilib.shop.ShopActivity;
import com.garmerio.views.HatchiView;
import com.garmerio.views.SimpleHatchiView;
import com.google.android.gms.games.GamesClient;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import twitter4j.TwitterException;

/**
 * The main screen: the current hatchi, its stats and the care actions.
 */
public class MainActivity extends FragmentActivity implements HatchiListFragment.OnHatchiChangedListener,
		HatchiListFragment.OnAddHatchiSlotListener,
		FacebookUnauthenticatedDialogFragment.FacebookLoginClickedListener,
		FacebookAuthenticatedDialogFragment.FacebookActionListener, FacebookApiWrapper.FacebookLoginListener,
		AppOfTheDayFacebookUnauthenticatedDialogFragment.AppOfTheDayFacebookLoginClickedListener,
		PrepareRequestTokenActivity.MainCallbacks,
		GoogleUnauthenticatedDialogFragment.GoogleLoginClickedListener,
		GoogleAuthenticatedDialogFragment.GoogleActionListener {

	// ---- model statics (pet model, heart service, widget) ----

	/** True while the main screen is resumed. */
	public static boolean isForeground;
	/** True while a feed is in progress. */
	public static boolean eatingFlag;
	/** Divisor of the pet image height that places the eyes of the current hatchi. */
	public static float pet_eyes_position = 3.5f;
	public static Typeface mFont;

	public static void playSoundfromService(Context context, int soundId) {
		// MediaPlayer.create returns null when the sound can't be opened; the game then stays silent.
		MediaPlayer mp = MediaPlayer.create(context, soundId);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

	/** Default-prefs key of the upgrade purchase, set only by the billing response. */
	static final String PURCHASED_PREF = "UPGRADE_PURCHASED";

	public static boolean hasPurchased(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PURCHASED_PREF, false);
	}

	public static void setPurchaseStatus(Context context, boolean purchased) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PURCHASED_PREF, purchased).commit();
	}

	/** 0 baby, 1 child, 2 teen, 3 adult, from the pet type. */
	public static int getPetState(String type) {
		if (type.startsWith("m_")) {
			type = type.substring(2);
		}
		if (type.startsWith("child")) {
			return 1;
		} else if (type.startsWith("teen")) {
			return 2;
		} else if (type.startsWith("adult")) {
			return 3;
		}
		return 0;
	}

	/** Divisor of the image height that places the eyes, by growth state and type. */
	public static float getEyesHeight(int state, String type) {
		return HatchiView.getEyesHeight(state, type);
	}

	/**
	 * Replays the ticks missed since the hatchi's heart time; true if the hatchi died. The rules
	 * are HeartService's, one 10 s tick at a time, with the same rates; evolution is checked at
	 * each whole day of age (the service evolves at 1, 3 and 5 days) and once more at the end.
	 * Notifications are left out, except an evolution's, and the death one when not from the
	 * main screen.
	 */
	public static boolean catchupTime(Context context, boolean fromForeground, int index) {
		Hatchis hatchis = new Hatchis(context);
		Hatchi h = hatchis.getHatchi(index);
		if (!h.mIsAlive) {
			return true;
		}
		long now = System.currentTimeMillis();
		long missed = (now - h.mHeartTime) / HeartService.timespeed;
		for (long t = 1; t <= missed && h.mIsAlive; t++) {
			if (h.mSickCount > 8640) {
				h.mIsSick = true;
				h.mDeathCount++;
			} else {
				if (h.mHunger < 25 && h.mHygiene < 25) {
					if (h.mVaccination == false) {
						h.mSickCount++;
					} else {
						h.mSickCount = 0;
					}
				} else {
					h.mSickCount = 0;
				}
				h.mIsSick = false;
				h.mDeathCount = 0;
			}
			if (h.mDeathCount > 8640) {
				h.mIsAlive = false;
				writeGrave(context, h);
				context.sendBroadcast(new Intent("PET_DEATH"));
				if (!fromForeground) {
					HeartService.showNotification(context, ActionType.DEAD, h);
				}
			}
			if (t % 7 == 0 && h.mIsSleeping && h.mEnergy < 100) h.mEnergy++;
			if (h.mLifeTime == 7 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_WEEK);
			if (h.mLifeTime == 30 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_MONTH);
			if (h.mLifeTime == 365 * 24 * 60 * 6) Achievements.completeAchievement(context, Achievements.SURVIVE_YEAR);
			if (h.mIsAlive && (h.mLifeTime + h.mForceEvoTime) % (24 * 60 * 6) == 0) {
				// The transforms read and write the saved hatchi.
				hatchis.saveHatchis();
				if (HeartService.checkEvolutions(context, h.mLifeTime + h.mForceEvoTime, h.mState, index)) {
					hatchis.refreshList();
					h = hatchis.getHatchi(index);
				}
			}
			if (t % 30 == 0 && h.mHunger > 0) h.mHunger--;
			if (t % 36 == 0 && h.mEnergy > 0) h.mEnergy--;
			if (t % 33 == 0 && h.mSmarts > 0) h.mSmarts--;
			if (t % 33 == 0 && h.mActive > 0) h.mActive--;
			if (t % 31 == 0 && h.mHygiene > 0) h.mHygiene--;
			if (t % 21 == 0 && h.mHappy > 0) h.mHappy--;
			if (h.mPooCount == 2160) {
				h.mPooCount = 0;
				h.mIsPood = true;
			}
			h.mActionCount = 0;
			if (!h.mFountainOfYouth) {
				h.mLifeTime++;
			}
			h.mPooCount++;
		}
		h.mHeartTime = now;
		hatchis.saveHatchis();
		if (h.mIsAlive) {
			HeartService.checkEvolutions(context, h.mLifeTime + h.mForceEvoTime, h.mState, index);
		}
		return !h.mIsAlive;
	}

	/** Copies every value of one prefs file into another, after emptying it when clear is set. */
	@SuppressWarnings("unchecked")
	public static void copyPrefs(SharedPreferences from, SharedPreferences to, boolean clear) {
		SharedPreferences.Editor ed = to.edit();
		if (clear) {
			ed.clear();
		}
		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			if (value instanceof Boolean) {
				ed.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				ed.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				ed.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				ed.putFloat(key, (Float) value);
			} else if (value instanceof String) {
				ed.putString(key, (String) value);
			} else if (value instanceof Set) {
				ed.putStringSet(key, (Set<String>) value);
			}
		}
		ed.commit();
	}

	/** Redraws every placed HatchiWidgetNew. */
	public static void updateWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, HatchiWidgetNew.class));
		if (ids.length > 0) {
			new HatchiWidgetNew().onUpdate(context, manager, ids);
		}
	}

	public static int widgetCount(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		return manager.getAppWidgetIds(new ComponentName(context, HatchiWidgetNew.class)).length;
	}

	// ---- sharing and free coins ----

	private FacebookApiWrapper facebookWrapper;

	/** Free-coin rewards: 10 tweet, 20 post, 21 like, 22 video; each pays once. */
	public static void completedPost(Context context, int code) {
		int coins = code == 10 ? 50 : code == 20 ? 100 : code == 21 ? 500 : code == 22 ? 25 : 0;
		// The like's flag is the one the Facebook panel reads to thank for the like.
		String earned = code == 21 ? "prefs_earned_coins" : "prefs_earned_coins_" + code;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (coins > 0 && !prefs.getBoolean(earned, false)) {
			prefs.edit().putBoolean(earned, true).commit();
			BuyFragment.addCoinsSecretly(context, coins, false);
			context.sendBroadcast(new Intent("com.garmerio.hatchi.updatecoins"));
			context.sendBroadcast(new Intent("com.garmerio.hatchi.showcoinsadd").putExtra("COINS", coins));
		}
	}

	/** Clears the single-pet preferences of the old version (the hatchi_table columns). */
	public static void resetPrefs(Context context) {
		SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query("hatchi_table", null, null, null, null, null, null, "0");
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		for (String column : cursor.getColumnNames()) {
			ed.remove(column);
		}
		ed.commit();
		cursor.close();
	}

	/** The web address of the picture of a hatchi of this type, for posts. */
	public static String getWildHatchiImageLink(String petType) {
		return "http://www.pet-app.example/wild/" + petType + ".png";
	}

	/** Releases the current hatchi to the wild, then opens the Sanctuary. */
	void releaseHatchi() {
		Hatchis hatchis = new Hatchis(this);
		Hatchi hatchi = hatchis.getCurrentHatchi();
		Calendar now = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put("month", now.get(Calendar.MONTH) + 1);
		values.put("date", now.get(Calendar.DAY_OF_MONTH));
		values.put("year", now.get(Calendar.YEAR));
		values.put("pet_type_db", hatchi.mType);
		values.put("gender_db", getString(hatchi.mGenderIsMale ? R.string.Male : R.string.Female));
		values.put("blood_db", hatchi.mBloodType);
		values.put("trait", hatchi.mTrait);
		values.put("petName", hatchi.mName);
		DbHelper.getInstance(this).insert("petWildLifeDetails_db", values);
		DbHelper.getInstance(this).removeHatchi(hatchi.mId);
		hatchis.refreshList();
		// The index pointed at the released hatchi; the first one left is current.
		hatchis.setCurrentHatchiIndex(0);
		startActivity(new Intent(this, SanctuaryActivity.class).putExtra("BACK_TO_WELCOME", true));
		finish();
	}

	FacebookApiWrapper getFacebookWrapper() {
		if (facebookWrapper == null) {
			facebookWrapper = new FacebookApiWrapper();
			facebookWrapper.initialiseFb(null, this);
			facebookWrapper.onResume();
			facebookWrapper.onStart();
		}
		return facebookWrapper;
	}

	/** Opens the Facebook panel. */
	void showFacebookPanel() {
		if (getFacebookWrapper().isAuthenticated()) {
			new FacebookAuthenticatedDialogFragment().show(getSupportFragmentManager(), "facebook");
		} else {
			new FacebookUnauthenticatedDialogFragment().show(getSupportFragmentManager(), "facebook");
		}
	}

	/** Handles a free-coin COMMAND (10, 20, 21, 22) handed on by the coins screen. */
	void handleCommand(Intent intent) {
		int command = intent.getIntExtra("COMMAND", 0);
		intent.removeExtra("COMMAND");
		if (command == 10) {
			tweetHatchi();
		} else if (command == 20 && getFacebookWrapper().isAuthenticated()) {
			onFacebookShareHatchiClicked();
		} else if (command == 21 && getFacebookWrapper().isAuthenticated()) {
			onFacebookLikeHatchiClicked();
		} else if (command == 20 || command == 21) {
			showFacebookPanel();
		} else if (command == 22) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hatchi_video_link))));
			completedPost(this, 22);
		}
	}

	public void onFacebookLoginClicked() {
		getFacebookWrapper().login(this);
	}

	public void onAppOfTheDayFacebookLoginClicked() {
		getFacebookWrapper().login(this);
	}

	public void onLoggedIn() {
		showFacebookPanel();
	}

	public void onFacebookLogoutClicked() {
		getFacebookWrapper().logout();
	}

	public void onFacebookLikeHatchiClicked() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hatchi_facebook_page))));
		completedPost(this, 21);
	}

	public void onFacebookShareHatchiClicked() {
		Hatchi hatchi = new Hatchis(this).getCurrentHatchi();
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(hatchi.mBirthTime);
		long days = (System.currentTimeMillis() - hatchi.mBirthTime) / (24L * 60 * 60 * 1000);
		// The share dialog answers to request code 20 in onActivityResult.
		getFacebookWrapper().shareHatchiToFacebook(this, hatchi.mName, hatchi.mTrait,
				String.format(getString(R.string.AGED__DAYS), days),
				hatchi.mFoundLoveFood ? hatchi.mLoveFood : "?", starSign(born));
	}

	private static String starSign(Calendar date) {
		String[] signs = { "Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer",
				"Leo", "Virgo", "Libra", "Scorpio", "Sagittarius" };
		int[] firstDay = { 20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22 };
		int month = date.get(Calendar.MONTH);
		return signs[date.get(Calendar.DAY_OF_MONTH) < firstDay[month] ? month : (month + 1) % 12];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getFacebookWrapper().onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20 && resultCode == RESULT_OK) {
			completedPost(this, 20);
		} else if (resultCode == 98 && !getFacebookWrapper().isAuthenticated()) {
			// The shop redeemed the app of the day.
			new AppOfTheDayFacebookUnauthenticatedDialogFragment().show(getSupportFragmentManager(), "facebook");
		}
	}

	/** Tweets the current hatchi, signing in to Twitter first when needed. */
	void tweetHatchi() {
		PrepareRequestTokenActivity.setMainCallback(this);
		PrepareRequestTokenActivity.setType(0);
		if (TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(this))) {
			sendTweet();
		} else {
			startActivity(new Intent(this, PrepareRequestTokenActivity.class).putExtra("tweet_msg",
					String.format(getString(R.string.tweet_hatchi_msg), new Hatchis(this).getCurrentHatchi().mName)));
		}
	}

	public void sendTweet() {
		final String msg = String.format(getString(R.string.tweet_hatchi_msg), new Hatchis(this).getCurrentHatchi().mName);
		final boolean savedPic = new ScreenshotTaker(this).takeScreenshot();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new Thread() {
			public void run() {
				int answer;
				try {
					TwitterUtils.sendTweet(prefs, msg, savedPic ? new File(ScreenshotTaker.getScreenshotPath()) : null);
					answer = R.string.Tweet_sent;
				} catch (TwitterException ex) {
					Log.e("Hatchi", "Failed to send tweet, twitter exception ", ex);
					answer = R.string.tweet_banned;
				}
				final int text = answer;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
						if (text == R.string.Tweet_sent) {
							completedPost(MainActivity.this, 10);
						}
					}
				});
			}
		}.start();
	}

	// ---- Google Play Games panel ----

	/** Opens the Google Play Games panel: the player's panel when signed in, else the sign-in. */
	void showGooglePanel() {
		GamesClient games = new GamesClient(this);
		if (games.isSignedIn()) {
			new GoogleAuthenticatedDialogFragment(games.getCurrentPlayer()).show(
					getSupportFragmentManager(), "google");
		} else {
			new GoogleUnauthenticatedDialogFragment(false).show(getSupportFragmentManager(),
					"google");
		}
	}

	/** Each time the main screen comes to the front. */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		offerMissedAchievement();
		postAchievementsToFacebook();
	}

	/** Posts the achievements earned since the last time, to Facebook when signed in there. */
	void postAchievementsToFacebook() {
		for (String id : Achievements.takeAchievementsForFacebook(this)) {
			getFacebookWrapper().postAchievement(getResources().getIdentifier("fb_achievement_" + id, "string",
					getPackageName()));
		}
	}

	/** Offers the sign-in once after an achievement was missed while signed out. */
	void offerMissedAchievement() {
		if (Achievements.takeMissedAchievementPrompt(this)
				&& !new GamesClient(this).isSignedIn()) {
			new GoogleUnauthenticatedDialogFragment(true).show(getSupportFragmentManager(),
					"google");
		}
	}

	@Override
	public void onGoogleLoginClicked() {
		new GamesClient(this).signIn();
		Achievements.unlockMissedAchievements(this);
	}

	@Override
	public void onGoogleLogoutClicked() {
		new GamesClient(this).signOut();
	}

	@Override
	public void onViewAchievementsClicked() {
		startActivity(new GamesClient(this).getAchievementsIntent());
	}

	// ---- main screen ----

	private static final int[] FOODS = { R.string.apple, R.string.bread, R.string.burger, R.string.cake,
			R.string.icecream, R.string.meat, R.string.pizza };
	private Hatchis mHatchis;
	private SharedPreferences mPrefs;
	private BackgroundSelector mBackgroundSelector;
	private TextView mName, mCoins;
	private ProgressBar mHungerBar, mHygieneBar, mSmartsBar, mHappyBar, mActiveBar, mEnergyBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mHatchis = new Hatchis(this);
		// No hatchi yet (a first start): a new egg.
		if (mHatchis.getHatchis().isEmpty()) {
			WelcomeScreen.newEgg(this, mHatchis);
		}
		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
		setContentView(R.layout.main);
		mName = (TextView) findViewById(R.id.main_name);
		mCoins = (TextView) findViewById(R.id.main_coins);
		mName.setTypeface(mFont);
		mCoins.setTypeface(mFont);
		mHungerBar = (ProgressBar) findViewById(R.id.hungerBare);
		mHygieneBar = (ProgressBar) findViewById(R.id.hygieneBare);
		mSmartsBar = (ProgressBar) findViewById(R.id.smartsBare);
		mHappyBar = (ProgressBar) findViewById(R.id.happyBare);
		mActiveBar = (ProgressBar) findViewById(R.id.activeBare);
		mEnergyBar = (ProgressBar) findViewById(R.id.energyBare);
		int[] buttons = { R.id.main_feed, R.id.main_play, R.id.main_read, R.id.main_clean, R.id.main_medicine,
				R.id.main_light, R.id.main_shop, R.id.main_hatchis, R.id.main_game, R.id.main_background,
				R.id.main_about, R.id.main_graveyard, R.id.main_release, R.id.main_facebook, R.id.main_google };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(mButtonListener);
		}

		IntentFilter filter = new IntentFilter("com.garmerio.hatchi.eat");
		filter.addAction("com.garmerio.hatchi.adopt");
		filter.addAction("com.garmerio.hatchi.updatecoins");
		filter.addAction("com.garmerio.hatchi.showcoinsadd");
		filter.addAction("PET_DEATH");
		filter.addAction("com.garmerio.hatchi.achievement");
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}

		// Replays the ticks missed while nothing ran, then the service ticks on.
		for (int i = 0; i < mHatchis.getHatchis().size(); i++) {
			catchupTime(this, true, i);
		}
		startService(new Intent(this, HeartService.class));
		showBackground();
		// After the first layout: a share or a tweet takes a screenshot of the screen.
		findViewById(android.R.id.content).post(new Runnable() {
			public void run() {
				handleCommand(getIntent());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		refresh();
		// A new egg: name it and hatch it first, also when the egg screen was left before that.
		if (mPrefs.getBoolean("firstTime", true)) {
			startActivity(new Intent(this, EggHatchActivity.class).putExtra("MYSTERIOUS",
					mHatchis.getCurrentHatchi() != null && mHatchis.getCurrentHatchi().mIsMysterious));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/** Shows the current hatchi (alive, dead or an egg), its stats, its name and the coins. */
	void refresh() {
		mHatchis.refreshList();
		mCoins.setText(getString(R.string.main_coins, BuyFragment.getCoins(this)));
		Hatchi hatchi = mHatchis.getCurrentHatchi();
		FrameLayout pet = (FrameLayout) findViewById(R.id.main_pet);
		pet.removeAllViews();
		if (hatchi == null) {
			mName.setText("");
			return;
		}
		mName.setText(hatchi.mName);
		mHungerBar.setProgress(hatchi.mHunger);
		mHygieneBar.setProgress(hatchi.mHygiene);
		mSmartsBar.setProgress(hatchi.mSmarts);
		mHappyBar.setProgress(hatchi.mHappy);
		mActiveBar.setProgress(hatchi.mActive);
		mEnergyBar.setProgress(hatchi.mEnergy);
		if (hatchi.mIsEgg) {
			ImageView egg = new ImageView(this);
			egg.setImageResource(hatchi.mIsMysterious ? R.drawable.m_egg : R.drawable.egg);
			pet.addView(egg);
		} else if (!hatchi.mIsAlive) {
			pet.addView(new DeadView(this, hatchi.mType));
		} else {
			SimpleHatchiView view = new SimpleHatchiView(this, null);
			view.setHatchi(hatchi);
			view.setClickable();
			pet.addView(view);
		}
	}

	/** The current hatchi if it can be cared for now (alive and hatched); else a cancel sound. */
	private Hatchi careTarget() {
		// The service has ticked since the last read; saving an old copy would undo its ticks.
		mHatchis.refreshList();
		Hatchi hatchi = mHatchis.getCurrentHatchi();
		if (hatchi == null || !hatchi.mIsAlive || hatchi.mIsEgg) {
			playSoundfromService(this, R.raw.cancel);
			return null;
		}
		return hatchi;
	}

	/** Saves the care given and shows it, or plays the cancel sound when it was refused. */
	private void cared(boolean done) {
		if (done) {
			mHatchis.saveHatchis();
			playSoundfromService(this, R.raw.select);
			refresh();
		} else {
			playSoundfromService(this, R.raw.cancel);
		}
	}

	/** Food is one of the seven food strings; eating is refused as Hatchi.eatFood refuses it. */
	void feed(int food) {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		boolean ate = !hatchi.mIsSleeping && hatchi.eatFood(this, food);
		if (ate) {
			hatchi.mHunger = Math.min(100, hatchi.mHunger + 10);
		}
		cared(ate);
	}

	/**
	 * An inventory item fed from the shop: its food value fills hunger and its stored counter goes up.
	 * Items 1 to 5 (medicine, water) are taken even when the hatchi is full, as the shop allows.
	 */
	void eatItem(int objectID) {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		InventoryItem item = InventoryItem.getItemForID(objectID, getAssets());
		boolean done = item != null && (objectID <= 5 || hatchi.eatFood(this, R.string.foods));
		if (done) {
			hatchi.mHunger = Math.min(100, hatchi.mHunger + item.food);
			switch (objectID) {
			case 1:
				hatchi.mIsSick = false;
				hatchi.mSickCount = 0;
				hatchi.mDeathCount = 0;
				break;
			case 21: hatchi.mNumStrawberry++; break;
			case 24: hatchi.mNumGrapes++; break;
			case 25: hatchi.mNumMilkshake++; break;
			case 26: hatchi.mNumMelon++; break;
			case 27: hatchi.mNumCoffee++; break;
			case 30: hatchi.mNumSushi++; break;
			case 31: hatchi.mNumSalmon++; break;
			}
		}
		cared(done);
	}

	void play() {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		boolean done = !hatchi.mIsSleeping && hatchi.mActionCount < 1000 && hatchi.mEnergy > 0;
		if (done) {
			hatchi.mActionCount++;
			hatchi.mNumPlay++;
			hatchi.mHappy = Math.min(100, hatchi.mHappy + 10);
			hatchi.mActive = Math.min(100, hatchi.mActive + 10);
			hatchi.mEnergy = Math.max(0, hatchi.mEnergy - 5);
		}
		cared(done);
	}

	void read() {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		boolean done = !hatchi.mIsSleeping && hatchi.mActionCount < 1000;
		if (done) {
			hatchi.mActionCount++;
			hatchi.mNumRead++;
			hatchi.mSmarts = Math.min(100, hatchi.mSmarts + 10);
		}
		cared(done);
	}

	void clean() {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		boolean done = hatchi.mIsPood || hatchi.mHygiene < 100;
		if (done) {
			hatchi.mIsPood = false;
			hatchi.mHygiene = 100;
		}
		cared(done);
	}

	void medicine() {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		boolean done = hatchi.mIsSick;
		if (done) {
			hatchi.mIsSick = false;
			hatchi.mSickCount = 0;
			hatchi.mDeathCount = 0;
		}
		cared(done);
	}

	/** Puts the hatchi to sleep, or wakes it. */
	void light() {
		Hatchi hatchi = careTarget();
		if (hatchi == null) return;
		hatchi.mIsSleeping = !hatchi.mIsSleeping;
		cared(true);
	}

	private final View.OnClickListener mButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.main_feed) {
				String[] names = new String[FOODS.length];
				for (int i = 0; i < FOODS.length; i++) names[i] = getString(FOODS[i]);
				new AlertDialog.Builder(MainActivity.this).setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						feed(FOODS[which]);
					}
				}).show();
			} else if (id == R.id.main_play) {
				play();
			} else if (id == R.id.main_read) {
				read();
			} else if (id == R.id.main_clean) {
				clean();
			} else if (id == R.id.main_medicine) {
				medicine();
			} else if (id == R.id.main_light) {
				light();
			} else if (id == R.id.main_shop) {
				startActivityForResult(new Intent(MainActivity.this, ShopActivity.class).putExtra("FROM_MENU", true), 0);
			} else if (id == R.id.main_hatchis) {
				HatchiListFragment list = new HatchiListFragment();
				list.setOnHatchiChangedListener(MainActivity.this);
				list.setOnAddHatchiSlotListener(MainActivity.this);
				list.show(getSupportFragmentManager(), "hatchis");
			} else if (id == R.id.main_game) {
				startActivity(new Intent(MainActivity.this, HatchiMatchi.class));
			} else if (id == R.id.main_background) {
				showBackgroundChooser();
			} else if (id == R.id.main_about) {
				startActivity(new Intent(MainActivity.this, AboutActivity.class));
			} else if (id == R.id.main_graveyard) {
				startActivity(new Intent(MainActivity.this, GraveyardActivity.class));
			} else if (id == R.id.main_release) {
				releaseHatchi();
			} else if (id == R.id.main_facebook) {
				showFacebookPanel();
			} else if (id == R.id.main_google) {
				showGooglePanel();
			}
		}
	};

	public void hatchiChanged(int index) {
		mHatchis.setCurrentHatchiIndex(index);
		refresh();
	}

	public void addHatchiSlot() {
		mPrefs.edit().putInt(Hatchis.HATCHI_SLOTS_PREF, mHatchis.getNumHatchiSlots() + 1).commit();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.garmerio.hatchi.eat".equals(action)) {
				eatItem(intent.getIntExtra("objectID", -1));
			} else if ("com.garmerio.hatchi.achievement".equals(action)) {
				postAchievementsToFacebook();
			} else if ("com.garmerio.hatchi.showcoinsadd".equals(action)) {
				BuyFragment.displayAddCoins(MainActivity.this, intent.getIntExtra("COINS", 0), true);
				refresh();
			} else {
				refresh();
			}
		}
	};

	/**
	 * A petGraveDetails row for a hatchi that died today, written where it dies (HeartService,
	 * catchupTime), so a death while the main screen is closed has its grave too.
	 */
	static void writeGrave(Context context, Hatchi hatchi) {
		Calendar c = Calendar.getInstance();
		String[] stages = { context.getString(R.string.Baby), context.getString(R.string.Child),
				context.getString(R.string.Teen), context.getString(R.string.Adult) };
		ContentValues values = new ContentValues();
		values.put("month", c.get(Calendar.MONTH) + 1);
		values.put("day", c.get(Calendar.DAY_OF_MONTH));
		values.put("year", c.get(Calendar.YEAR));
		values.put("daysAlive", hatchi.mLifeTime / (6 * 60 * 24));
		values.put("pet_type_db", hatchi.mType);
		values.put("gender_db", context.getString(hatchi.mGenderIsMale ? R.string.Male : R.string.Female));
		values.put("trait", hatchi.mTrait);
		values.put("pet_stage_db", stages[Math.max(0, Math.min(3, hatchi.mState))]);
		values.put("petName", hatchi.mName);
		DbHelper.getInstance(context).insert("petGraveDetails", values);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 19) {
			return new AlertDialog.Builder(this).setTitle(R.string.Sorry).setMessage(R.string.main_not_enough_coins)
					.setPositiveButton(R.string.get_coins, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(MainActivity.this, ShopActivity.class).putExtra("FROM_MENU", true), 0);
						}
					}).setNegativeButton(R.string.No_thanks, null).create();
		}
		return super.onCreateDialog(id);
	}

	/** Shows the chosen background (CURRENT_BACKGROUND) behind the main screen. */
	void showBackground() {
		findViewById(R.id.main_content).setBackgroundResource(
				BackgroundAdapter.BACKGROUNDS[mPrefs.getInt("CURRENT_BACKGROUND", 0)]);
	}

	/** Opens the background chooser over a picture of the main screen. */
	void showBackgroundChooser() {
		View content = findViewById(R.id.main_content);
		Bitmap picture = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()),
				Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(picture));
		mBackgroundSelector = new BackgroundSelector(this);
		((ViewGroup) findViewById(R.id.main_root)).addView(mBackgroundSelector);
		mBackgroundSelector.start(picture, this);
	}

	/** Shows the chosen background and fades the chooser out. */
	public void endBackgroundChooserSlowly(Context context) {
		final BackgroundSelector selector = mBackgroundSelector;
		mBackgroundSelector = null;
		showBackground();
		if (selector == null) return;
		selector.end();
		selector.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
			public void run() {
				((ViewGroup) findViewById(R.id.main_root)).removeView(selector);
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (mBackgroundSelector != null) {
			endBackgroundChooserSlowly(this);
		} else {
			super.onBackPressed();
		}
	}
}

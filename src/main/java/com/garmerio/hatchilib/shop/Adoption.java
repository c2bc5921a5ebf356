/*
 * Shows three randomly generated pets for adoption, keeps that offer for a day, and lets the
 * player buy one with coins. The offer lives in static arrays indexed by slot 0 to 2 and is
 * mirrored into the default shared preferences under ADOPT_* keys with the slot number appended.
 * onCreate reloads the offer while it is under 24 hours old and otherwise calls generateNew. A
 * click goes through buttonListener to confirm, which fixes the price and opens a dialog; its buy
 * listener checks that the player may adopt and spends coins. adopt then stores the pet through
 * EggHatchActivity and Hatchis, gives it random stats and closes the activity.
 */
package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchi.EggHatchActivity;
import com.garmerio.hatchi.shop.AdoptionButton;
import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.DbHelper;
import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Adoption extends Activity {


	private static final int DIALOG_CONFIRM = 1;
	/**
	 * The per-slot arrays are static, so they are shared by every instance and outlast a recreated
	 * activity within the process. Each index is one offered pet, and each array is saved under
	 * its own ADOPT_* key plus that index.
	 */
	private static Boolean[] hatchiUsed = new Boolean[3];
	/**
	 * Wall-clock millis when the current offer was made; 0 means none is saved, and it drives both
	 * the 24-hour expiry and the countdown text.
	 */
	static long generationTime;
	static String[] hatchiName = new String[3];
	static long[] hatchiAge  = new long[3];
	static String[] hatchiEra = new String[3];
	static String[] hatchiTrait = new String[3];
	static String[] hatchiType = new String[3];
	static int[] hatchiState = new int[3];

	Dialog buyDialog ;
	/**
	 * Slot and price chosen in confirm, kept in fields because the shared buy listener reads them
	 * when the dialog button is pressed.
	 */
	int buyNum;

	long price;

	String[] char_traits;
	String[] char_names;

	AdoptionButton[] adoptButton = new AdoptionButton[3];
	private TextView newHatchi;
	private Typeface mFont;
	private DbHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.adoption);


		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean is_dead = prefs.getBoolean("is_dead_pref", true);

		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf"); 
		char_traits = getResources().getStringArray(R.array.char_traits);
		char_names = getResources().getStringArray(R.array.char_names);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(mFont);
		newHatchi = (TextView) findViewById(R.id.newHatchiText);
		newHatchi.setTypeface(mFont);

		dbHelper = new DbHelper(Adoption.this);

		adoptButton[0] = (AdoptionButton) findViewById(R.id.button1);
		adoptButton[1] = (AdoptionButton) findViewById(R.id.button2);
		adoptButton[2] = (AdoptionButton) findViewById(R.id.button3);

		final TextView done = (TextView) findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});

		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 			
		// Text size follows screen width, so a 460-pixel-wide display gives 20sp.
		done.setTextSize(TypedValue.COMPLEX_UNIT_SP, width/23);
		done.setTypeface(mFont);

		// A saved offer that is still fresh fills the buttons itself; otherwise three new pets are
		// drawn and stored.
		if(!loadChars()){
			generateNew();
			saveChars(this);
		}

	}


	/**
	 * Writes every slot and the generation time, then commits synchronously so a following read
	 * sees the values.
	 */
	public static void saveChars(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("ADOPT_GENTIME", generationTime);
		for(int i = 0; i < 3; i++){
			ed.putString("ADOPT_NAME"+i, hatchiName[i]);
			ed.putString("ADOPT_TRAIT"+i, hatchiTrait[i]);
			ed.putString("ADOPT_ERA"+i, hatchiEra[i]);
			ed.putLong("ADOPT_AGE"+i, hatchiAge[i]);
			ed.putString("ADOPT_TYPE"+i, hatchiType[i]);
			ed.putBoolean("ADOPT_USED"+i, hatchiUsed[i]);
			ed.putInt("ADOPT_STATE"+i, hatchiState[i]);
		}
		ed.commit();
	}

	/**
	 * Puts the same keys as the Context overload but neither commits nor applies; the caller owns
	 * the editor and must save it.
	 */
	public static void saveChars(SharedPreferences.Editor ed){
		ed.putLong("ADOPT_GENTIME", generationTime);
		for(int i = 0; i < 3; i++){
			ed.putString("ADOPT_NAME"+i, hatchiName[i]);
			ed.putString("ADOPT_TRAIT"+i, hatchiTrait[i]);
			ed.putString("ADOPT_ERA"+i, hatchiEra[i]);
			ed.putLong("ADOPT_AGE"+i, hatchiAge[i]);
			ed.putString("ADOPT_TYPE"+i, hatchiType[i]);
			ed.putBoolean("ADOPT_USED"+i, hatchiUsed[i]);
			ed.putInt("ADOPT_STATE"+i, hatchiState[i]);
		}
	}

	/**
	 * Fills the static arrays without the 24-hour check and without touching any view, so it works
	 * when no Adoption screen exists. A missing era keeps whatever the array already holds.
	 */
	public static void loadChars(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		generationTime = prefs.getLong("ADOPT_GENTIME", 0);
		for(int i = 0; i < 3; i++){
			hatchiName[i] = prefs.getString("ADOPT_NAME"+i, "");
			hatchiTrait[i] = prefs.getString("ADOPT_TRAIT"+i, "");
			hatchiEra[i] = prefs.getString("ADOPT_ERA"+i, hatchiEra[i]);
			hatchiAge[i] = prefs.getLong("ADOPT_AGE"+i, 0);
			hatchiType[i] = prefs.getString("ADOPT_TYPE"+i, "");
			hatchiUsed[i] = prefs.getBoolean("ADOPT_USED"+i, false);
			hatchiState[i] = prefs.getInt("ADOPT_STATE"+i, 0);
		}
	}

	/**
	 * Returns false when nothing was saved or the saved offer is over 24 hours old, which makes
	 * onCreate generate a new one. Otherwise it restores each slot and binds its button, hiding
	 * slots already adopted.
	 */
	boolean loadChars(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		generationTime = prefs.getLong("ADOPT_GENTIME", 0);
		if(generationTime == 0){
			return false;

		}else{
			Calendar c = Calendar.getInstance();
			// 24*60*60*1000 is one day in milliseconds; this int product fits because it is
			// 86,400,000.
			if(generationTime < c.getTimeInMillis() - 24*60*60*1000){
				return false;
			}else{
				for(int i = 0; i < 3; i++){
					hatchiName[i] = prefs.getString("ADOPT_NAME"+i, "");
					hatchiTrait[i] = prefs.getString("ADOPT_TRAIT"+i, "");
					hatchiEra[i] = prefs.getString("ADOPT_ERA"+i, hatchiEra[i]);
					hatchiAge[i] = prefs.getLong("ADOPT_AGE"+i, 0);
					hatchiType[i] = prefs.getString("ADOPT_TYPE"+i, "");
					hatchiUsed[i] = prefs.getBoolean("ADOPT_USED"+i, false);
					hatchiState[i] = prefs.getInt("ADOPT_STATE"+i, 0);
					adoptButton[i].setDetails(hatchiName[i], ageString(hatchiAge[i]), hatchiEra[i], hatchiTrait[i]);
					adoptButton[i].setOnClickListener(buttonListener);
					if(hatchiUsed[i]){
						adoptButton[i].setVisibility(View.GONE);
					}else{
						adoptButton[i].setVisibility(View.VISIBLE);
					}
					// The type string picks the picture; a type outside this list leaves the
					// button's picture unchanged.
					String petType = hatchiType[i];
					if(petType.equals("baby")){
						adoptButton[i].setPic(R.drawable.baby);
					}else if(petType.equals("childa")){
						adoptButton[i].setPic(R.drawable.child_a);
					}else if(petType.equals("childb")){
						adoptButton[i].setPic(R.drawable.child_b);
					}else if(petType.equals("teenaa")){
						adoptButton[i].setPic(R.drawable.teen_aa);
					}else if(petType.equals("teenab")){
						adoptButton[i].setPic(R.drawable.teen_ab);
					}else if(petType.equals("teenba")){
						adoptButton[i].setPic(R.drawable.teen_ba);
					}else if(petType.equals("teenbb")){
						adoptButton[i].setPic(R.drawable.teen_bb);
					}else if(petType.equals("adultaaa")){
						adoptButton[i].setPic(R.drawable.adult_aaa);
					}else if(petType.equals("adultaab")){
						adoptButton[i].setPic(R.drawable.adult_aab);
					}else if(petType.equals("adultaba")){
						adoptButton[i].setPic(R.drawable.adult_aba);
					}else if(petType.equals("adultabb")){
						adoptButton[i].setPic(R.drawable.adult_abb);
					}else if(petType.equals("adultbaa")){
						adoptButton[i].setPic(R.drawable.adult_baa);
					}else if(petType.equals("adultbab")){
						adoptButton[i].setPic(R.drawable.adult_bab);
					}else if(petType.equals("adultbba")){
						adoptButton[i].setPic(R.drawable.adult_bba);
					}else if(petType.equals("adultbbb")){
						adoptButton[i].setPic(R.drawable.adult_bbb);
					}
				}
			}
			// Time left until the offer expires. Example: 5 h 30 min after generation, nextTime is
			// 66,600,000 ms, so hrs is 18 and min is 30.
			long nextTime = generationTime + 24*60*60*1000 - c.getTimeInMillis();
			long hrs = nextTime / 1000 / 60 / 60;
			long min = (nextTime - (1000*hrs*60*60)) / 1000 / 60;

			newHatchi.setText(String.format(getString(R.string.new_hatchis), hrs, min));
			return true;
		}

	}

	void adopt(int num){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = prefs.edit();

		// Gender is picked fresh at adoption, one of two values with equal chance, and is not part
		// of the saved offer.
		Random r = new Random();
		int g = r.nextInt(2);

		if(g == 0){
			e.putString("gender_pref", getString(R.string.Male));
		}else{
			e.putString("gender_pref", getString(R.string.Female));
		}

		// Only the preference is marked used, which hides this slot the next time a still-fresh
		// offer is loaded.
		e.putBoolean("ADOPT_USED"+num, true);
		e.commit();

		Calendar c = Calendar.getInstance();
		long caltime = c.getTimeInMillis();
		// Ages are kept in seconds, so the pet's start time is set that many milliseconds in the
		// past. A one-day-old pet gets a time 86,400,000 ms ago.
		caltime -= hatchiAge[num]*1000;

		Map<String, String> params = new HashMap<String, String>();
		// Analytics get the age in whole hours and the coin balance read at this point.
		params.put("AgeHours", ""+(hatchiAge[num]/60/60));
		params.put("Coins", ""+BuyFragment.getCoins(this));
		FlurryAgent.logEvent("Adoption", params);

		// setHatchiDetails fills the current hatchi, or makes a new one when none is current: with a
		// free slot, the adopted pet goes there as a new hatchi.
		Hatchis hatchis = new Hatchis(this);
		if (hatchis.freeHatchiSpace()) {
			hatchis.setCurrentHatchiIndex(hatchis.getHatchis().size());
		}
		EggHatchActivity.setHatchiDetails(this, hatchiName[num], caltime, hatchiType[num], hatchiTrait[num], dbHelper, true);
		// Runs after setHatchiDetails, so the hatchi it edits is the one just adopted.
		setStats();

		e = prefs.edit();
		// The life stage from the offer (0 baby up to 3 adult) becomes the pet's state.
		e.putInt("state_pref", hatchiState[num]);
		e.putBoolean("firstTime", false);
		e.commit();

		// Broadcast so other components hear of the adoption; then RESULT_OK tells the caller it
		// succeeded.
		Intent i = new Intent("com.garmerio.hatchi.adopt");
		sendBroadcast(i);

		setResult(RESULT_OK);
		finish();
	}

	void setStats(){
		// The stats are kept in the adopted hatchi's own row.
		Hatchis hatchis = new Hatchis(this);
		Hatchi hatchi = hatchis.getCurrentHatchi();

		// Math.random() is below 1, so each stat lands between 0 and 99.
		hatchi.mHunger = (int)(Math.random()*100);
		hatchi.mHygiene = (int)(Math.random()*100);
		hatchi.mEnergy = (int)(Math.random()*100);
		hatchi.mSmarts = (int)(Math.random()*100);
		hatchi.mActive = (int)(Math.random()*100);
		hatchi.mHappy = (int)(Math.random()*100);

		hatchi.mIsPood = false;
		hatchi.mSickCount = 0;
		hatchi.mDeathCount = 0;
		hatchi.mIsSick = false;
		hatchi.mIsAlive = true;
		// Heart time starts now rather than at the pet's backdated start time.
		hatchi.mHeartTime = Calendar.getInstance().getTimeInMillis();

		// Nothing is stored until this save, so the changes above must come first.
		hatchis.saveHatchis();

	}

	void generateNew(){
		for(int i = 0; i < 3; i++){

			// Age in seconds, uniform below ten days (864,000 s).
			hatchiAge[i] = (long) (Math.random()*10*60*60*24);
			hatchiName[i] = char_names[(int)(Math.random()*char_names.length)];
			hatchiTrait[i] = char_traits[(int)(Math.random()*char_traits.length)];
			// Cutoffs are 5, 3 and 1 days. Example: 300,000 s is past 3 days but not 5, so the pet
			// is a Teen with state 2.
			if (hatchiAge[i] >= 24*60*60*5){
				hatchiEra[i] = getString(R.string.Adult);
				hatchiState[i] = 3;
			}else if (hatchiAge[i] >= 24*60*60*3){
				hatchiEra[i] = getString(R.string.Teen);
				hatchiState[i] = 2;
			}else if (hatchiAge[i] >= 24*60*60){
				hatchiEra[i] = getString(R.string.Child);
				hatchiState[i] = 1;
			}else{
				hatchiEra[i] = getString(R.string.Baby);
				hatchiState[i] = 0;
			}


			Calendar c = Calendar.getInstance();
			// Set once per slot; all three stamps fall within moments, and the last one is kept.
			generationTime = c.getTimeInMillis();

			adoptButton[i].setDetails(hatchiName[i], ageString(hatchiAge[i]), hatchiEra[i], hatchiTrait[i]);
			adoptButton[i].setOnClickListener(buttonListener);
			hatchiUsed[i] = false;

			// The type depends on the era string, so a Baby always becomes "baby", and each Child
			// gets a coin flip.
			String pet_type = "";
			// One draw for the whole chain, so the cumulative thresholds give each type an even share.
			double r = Math.random();
			if(hatchiEra[i].equals(getString(R.string.Baby))){
				pet_type = "baby";
			}else if(hatchiEra[i].equals(getString(R.string.Child))){
				if(Math.random() < .5){
					pet_type = "childa";
				}else{
					pet_type = "childb";
				}
			}else if(hatchiEra[i].equals(getString(R.string.Teen))){
				if(r < .25){
					pet_type = "teenaa";
				}else if(r < .5){
					pet_type = "teenab";
				}else if(r < .75){
					pet_type = "teenba";
				}else{  
					pet_type = "teenbb";
				}
			}else if(hatchiEra[i].equals(getString(R.string.Adult))){
				if(r < .125){
					pet_type = "adultaaa";
				}else if(r < .25){
					pet_type = "adultaab";
				}else if(r < .375){
					pet_type = "adultabb";
				}else if(r < .5){
					pet_type = "adultaba";
				}else if(r < .625){
					pet_type = "adultbaa";
				}else if(r < .75){
					pet_type = "adultbab";
				}else if(r < .875){
					pet_type = "adultbbb";
				}else{
					pet_type = "adultbba";
				}
			}
			hatchiType[i] = pet_type;
			if(pet_type.equals("baby")){
				adoptButton[i].setPic(R.drawable.baby);
			}else if(pet_type.equals("childa")){
				adoptButton[i].setPic(R.drawable.child_a);
			}else if(pet_type.equals("childb")){
				adoptButton[i].setPic(R.drawable.child_b);
			}else if(pet_type.equals("teenaa")){
				adoptButton[i].setPic(R.drawable.teen_aa);
			}else if(pet_type.equals("teenab")){
				adoptButton[i].setPic(R.drawable.teen_ab);
			}else if(pet_type.equals("teenba")){
				adoptButton[i].setPic(R.drawable.teen_ba);
			}else if(pet_type.equals("teenbb")){
				adoptButton[i].setPic(R.drawable.teen_bb);
			}else if(pet_type.equals("adultaaa")){
				adoptButton[i].setPic(R.drawable.adult_aaa);
			}else if(pet_type.equals("adultaab")){
				adoptButton[i].setPic(R.drawable.adult_aab);
			}else if(pet_type.equals("adultaba")){
				adoptButton[i].setPic(R.drawable.adult_aba);
			}else if(pet_type.equals("adultabb")){
				adoptButton[i].setPic(R.drawable.adult_abb);
			}else if(pet_type.equals("adultbaa")){
				adoptButton[i].setPic(R.drawable.adult_baa);
			}else if(pet_type.equals("adultbab")){
				adoptButton[i].setPic(R.drawable.adult_bab);
			}else if(pet_type.equals("adultbba")){
				adoptButton[i].setPic(R.drawable.adult_bba);
			}else if(pet_type.equals("adultbbb")){
				adoptButton[i].setPic(R.drawable.adult_bbb);
			}
		}
		Calendar c = Calendar.getInstance();
		long nextTime = generationTime + 24*60*60*1000 - c.getTimeInMillis();
		long hrs = nextTime / 1000 / 60 / 60;
		long min = (nextTime - (1000*hrs*60*60)) / 1000 / 60;

		newHatchi.setText(String.format(getString(R.string.new_hatchis), hrs, min));
		// Saves the new offer at once, so leaving and coming back within the day shows the same
		// three pets.
		saveChars(this);
	}

	/**
	 * Splits seconds into whole days, hours and minutes and drops leftover seconds; 90,061 s gives
	 * 1 day, 1 hour, 1 minute.
	 */
	String ageString(long age){
		int days = 0, 
				hours = 0, 
				minutes = 0;

		while(age >= 24*60*60){
			age -= 24*60*60;
			days++;
		}
		while(age >= 60*60){
			age -= 60*60;
			hours++;
		}
		while(age >= 60){
			age -= 60;
			minutes++;
		}

		return String.format(getString(R.string.age_string), days, hours, minutes);
	}


	View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Free-to-play builds without a purchase get the upgrade dialog in place of any
			// adoption.
			if(Build.FREE_TO_PLAY(Adoption.this) && !MainActivity.hasPurchased(Adoption.this)){
				showDialog(DIALOG_NOT_PAID);
			}else{

				// The slot is found by comparing the clicked view with each stored button.
				if(v==adoptButton[0]){
					confirm(0);
				}
				if(v==adoptButton[1]){
					confirm(1);
				}
				if(v==adoptButton[2]){
					confirm(2);
				}
			}

		}
	};





	void confirm(final int num){


		buyNum = num;
		// price scales with age: a ten-day-old pet costs 10000 coins
		price = 10000L*hatchiAge[num] / (10*24*60*60);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setPositiveButton(getString(android.R.string.yes), buy)
		.setNegativeButton(getString(android.R.string.no), null)
		.setTitle(getString(R.string.adoption))
		.setMessage(String.format(getString(R.string.adoption_cost), price));

		buyDialog = dialog.create();
		buyDialog.show();
	}

	DialogInterface.OnClickListener buy = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialogInterface, int which) {

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Adoption.this);
			boolean from_menu = getIntent().getBooleanExtra("FROM_MENU", false);
			// Both values default to allowing adoption: a missing is_dead flag counts as dead.
			boolean is_dead = prefs.getBoolean("is_dead_pref", true);

			// A living pet blocks adoption unless the screen was opened from the menu.
			if(!is_dead && !from_menu){
				showDialog(DIALOG_NOT_DEAD);
			}else if(BuyFragment.spendCoins(Adoption.this, (int)price)){

				// adopt finishes the activity, yet the sound and flags below still run in this
				// same handler.
				adopt(buyNum);

				MainActivity.playSoundfromService(Adoption.this, R.raw.select);
				{	
					SharedPreferences.Editor e = prefs.edit();
					e.putBoolean("IS_EGG", false);
					e.putBoolean("IN_MENU", false);
					e.commit();
				}
			}else{
				// Opened from the menu, a short-of-coins player only gets an OK notice; otherwise
				// the dialog offers a path to the shop.
				if(getIntent().getBooleanExtra("FROM_MENU", false)){
					AlertDialog.Builder dialog = new AlertDialog.Builder(Adoption.this)
					.setPositiveButton(getString(android.R.string.ok), null)
					.setTitle(getString(R.string.adoption))
					.setMessage(getString(R.string.low_coins));

					Dialog d = dialog.create();
					d.show();
				}else{
					AlertDialog.Builder dialog = new AlertDialog.Builder(Adoption.this)
					.setPositiveButton(getString(android.R.string.ok), buyCoins)
					.setNegativeButton(getString(R.string.No_thanks), null)
					.setTitle(getString(R.string.adoption))
					.setMessage("Sorry you don't have enough coins for this. Would you like to get some?");

					Dialog d = dialog.create();
					d.show();
				}
				MainActivity.playSoundfromService(Adoption.this, R.raw.cancel);
			}
		}

	};

	DialogInterface.OnClickListener buyCoins = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialogInterface, int which) {

			// The FROM_MENU flag is passed on, so the shop knows how this screen was reached.
			Intent i = getIntent();
			Intent j = new Intent(Adoption.this, ShopActivity.class);
			j.putExtra("BUY_COINS", true);
			j.putExtra("FROM_MENU", i.getBooleanExtra("FROM_MENU", false));
			startActivity(j);
		}

	};
	
	DialogInterface.OnClickListener upgradeListener = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface dialogInterface, int which) {
			// Opens the shop set to the full-game purchase offered by the not-paid dialog.
			Intent j = new Intent(Adoption.this, ShopActivity.class);
			j.putExtra("BUY_GAME", true);
			startActivity(j);

		}

	};


	@Override
	protected void onResume(){
		super.onResume();
	}

	private final int DIALOG_NOT_PAID = 5;
	static final int DIALOG_NOT_DEAD = 7;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		switch(id) {
		
		case DIALOG_NOT_PAID:
			{
		 AlertDialog.Builder bdialog = new AlertDialog.Builder(this)
         .setNegativeButton(getString(R.string.Not_now), null)
         .setPositiveButton(getString(R.string.Upgrade), upgradeListener)
         .setTitle(getString(R.string.Sorry))
         .setMessage(getString(R.string.upgrade_adopt));

     dialog = bdialog.create();
        
			}
	    break;

		case DIALOG_NOT_DEAD:{

			AlertDialog.Builder bdialog = new AlertDialog.Builder(this)
			.setPositiveButton(getString(android.R.string.ok), null)
			.setMessage(getString(R.string.cant_adopt));

			dialog = bdialog.create();

			break;
		}
		};
		return dialog;
	}
}

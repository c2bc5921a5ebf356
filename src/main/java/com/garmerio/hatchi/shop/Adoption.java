/*
 * Offers three randomly generated pets for adoption, keeps that set for one day, and sells one of
 * them for coins. onCreate first tries loadChars, which restores the set from the default
 * SharedPreferences and fills the three AdoptionButtons only while the set is under a day old.
 * Otherwise generateNew rolls fresh ages, names, traits, stages and picture types, and saveChars
 * stores them. The static arrays hold the current set by slot index 0–2 and are shared with the
 * static saveChars and loadChars overloads, which other code can call without this screen. A tap
 * goes through buttonListener, confirm and the buy listener to adopt, which writes the new pet's
 * preferences and finishes the screen.
 */
package com.garmerio.hatchi.shop;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.DbHelper;
import com.garmerio.hatchilib.EggHatchActivity;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import java.util.Calendar;
import java.util.Random;

public class Adoption extends Activity {
	/**
	 * Filled in onCreate from the layout; slot i here matches index i of every static array below.
	 */
	AdoptionButton adoptButton [] = new AdoptionButton [3];
	/**
	 * Parallel per-slot arrays: age is in seconds, state is the stage number from 0 (baby) to 3
	 * (adult) that adopt copies to state_pref, and type is the key that selects the drawable.
	 */
	static private Boolean hatchiUsed[] = new Boolean[3];
	static String hatchiName[] = new String[3];
	static long hatchiAge[] = new long[3];
	static String hatchiEra[] = new String [3];
	static String hatchiTrait[] = new String[3];
	static String hatchiType[] = new String [3];
	static int hatchiState[] = new int [3];
	/**
	 * Wall-clock milliseconds when the set was rolled; 0 means no saved set, and loadChars treats
	 * the set as expired 24 hours after this time.
	 */
	static long generationTime;
	private Typeface mFont;
    private TextView newHatchi;
    private DbHelper dbHelper;
    String char_traits[];
    String char_names[];
    
    private static final int DIALOG_CONFIRM = 1;
    private final int DIALOG_NOT_PAID = 5;
    
    /**
     * The slot chosen in confirm and the coin price computed from its age, both read later by the
     * buy listener once the dialog is confirmed.
     */
    int buyNum;
    long price;
    static final int DIALOG_NOT_DEAD = 7;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.adoption);
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    boolean is_dead = prefs.getBoolean("is_dead_pref", true);
	    Log.d("","ADOP ISDEAD="+is_dead);
	    mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
	    char_traits = getResources().getStringArray(R.array.char_traits);
	    char_names = getResources().getStringArray(R.array.char_names);
	    TextView titleText = (TextView)findViewById(R.id.title);
	    titleText.setTypeface(mFont);
	    
	    newHatchi = (TextView)findViewById(R.id.newHatchiText);
	    newHatchi.setTypeface(mFont);
	    
	    
	    dbHelper = new DbHelper(this);
	    
	    adoptButton[0] = (AdoptionButton) findViewById (R.id.button1);
	    adoptButton[1] = (AdoptionButton) findViewById (R.id.button2);
	    adoptButton[2] = (AdoptionButton) findViewById (R.id.button3);
	    
	    TextView doneText = (TextView) findViewById (R.id.done);
	    doneText.setOnClickListener (new View.OnClickListener () {
	    	public void onClick (View v) {
	    		finish();
	    	}
	    });
	   
	    
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth(); // deprecated

        // In scaled pixels; a 480-pixel-wide display gives size 20.
        doneText.setTextSize(TypedValue.COMPLEX_UNIT_SP,width/23);
        
        doneText.setTypeface(mFont);
        
	   
 // A false result means there is no saved set or it has expired, so a new set is rolled and
 // stored.
 if (!loadChars()) {
	    	generateNew();
	    	saveChars(this);
	    }
	    
	}

	/**
	 * Writes the generation time and each slot's fields under keys suffixed with the slot index,
	 * such as ADOPT_NAME0, and commits them.
	 */
	public static void saveChars(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("ADOPT_GENTIME", generationTime);
	    
		for (int i = 0; i < 3; i++) {
			ed.putString("ADOPT_NAME"+i, hatchiName[i]);
			ed.putString("ADOPT_TRAIT"+i, hatchiTrait[i]);
	    	ed.putString("ADOPT_ERA"+i, hatchiEra[i]);
	 		ed.putLong("ADOPT_AGE"+i, hatchiAge[i]);
			ed.putString("ADOPT_TYPE"+i, hatchiType[i]);
			ed.putBoolean("ADOPT_USED"+i, hatchiUsed[i]);
			ed.putInt("ADOPT_STATE"+i, hatchiState[i]);
	 	}
		ed.commit();
		Log.d("","ADOP savechars gentime="+generationTime);
	}
	/**
	 * Uses the same keys as saveChars(Context) but writes into the caller's editor without
	 * committing, so the caller must commit or apply it.
	 */
	public static void saveChars(SharedPreferences.Editor ed) {
		ed.putLong("ADOPT_GENTIME", generationTime);
	    
		for (int i = 0; i < 3; i++) {
			ed.putString("ADOPT_NAME"+i, hatchiName[i]);
			ed.putString("ADOPT_TRAIT"+i, hatchiTrait[i]);
	    	ed.putString("ADOPT_ERA"+i, hatchiEra[i]);
	 		ed.putLong("ADOPT_AGE"+i, hatchiAge[i]);
			ed.putString("ADOPT_TYPE"+i, hatchiType[i]);
			ed.putBoolean("ADOPT_USED"+i, hatchiUsed[i]);
			ed.putInt("ADOPT_STATE"+i, hatchiState[i]);
	 	}
		Log.d("","ADOP savechars gentime="+generationTime);
	}

	/**
	 * Restores the static arrays without an expiry check or any UI work, so it works where no
	 * buttons exist. Missing keys give empty strings, 0 and false, while the era keeps its current
	 * value.
	 */
	public static void loadChars(Context context) {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    generationTime = prefs.getLong("ADOPT_GENTIME",  0);
	    
   	    for (int i = 0; i < 3; i++) {
	    	hatchiName[i] = prefs.getString("ADOPT_NAME"+i,  "");
	    	hatchiTrait[i] = prefs.getString("ADOPT_TRAIT"+ i,  "");
	    	hatchiEra[i] = prefs.getString("ADOPT_ERA" + i, hatchiEra[i]);
	    	hatchiAge[i] =  prefs.getLong("ADOPT_AGE"+ i, 0);
	    	hatchiType[i] = prefs.getString("ADOPT_TYPE"+i, "");
	    	hatchiUsed[i] = prefs.getBoolean("ADOPT_USED"+i, false);
	    	hatchiState[i] = prefs.getInt("ADOPT_STATE"+i, 0);
	    }
   	 Log.d("","ADOP loadchars gentime="+generationTime);
	
	}
	
	/**
	 * Returns false without touching the buttons when there is no saved set or the set is older
	 * than 24 hours. Otherwise it restores each slot, binds its button and shows the time left
	 * until the refresh.
	 */
	boolean loadChars() {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    generationTime = prefs.getLong("ADOPT_GENTIME",  0);
	
	    Log.d("","ADOP loadChars gentime="+generationTime);
		if (generationTime == 0)
	    		
			return false;
		
		Calendar cal = Calendar.getInstance();
		
		// the saved set expires one day after it was generated
		if (generationTime < cal.getTimeInMillis() - 1000*60*60*24) {
			Log.d("","ADOP loadChars Returning FALSE on part 2.");
			return false;
		}
		
	    
	   	for (int i = 0; i < 3; i++) {
		    	Log.d("","ADOP2 hatchiused="+ hatchiUsed[i] +" index="+ i);

		    hatchiName[i] = prefs.getString("ADOPT_NAME"+i,  "");
	    	hatchiTrait[i] = prefs.getString("ADOPT_TRAIT"+ i,  "");
	    	hatchiEra[i] = prefs.getString("ADOPT_ERA" + i, hatchiEra[i]);
	    	hatchiAge[i] =  prefs.getLong("ADOPT_AGE"+ i, 0);
	    	hatchiType[i] = prefs.getString("ADOPT_TYPE"+i, "");
	    	hatchiUsed[i] = prefs.getBoolean("ADOPT_USED"+i, false);
	    	hatchiState[i] = prefs.getInt("ADOPT_STATE"+i, 0);
	    	adoptButton[i].setDetails(hatchiName[i], ageString(hatchiAge[i]), hatchiEra[i], hatchiTrait[i]);
	    	adoptButton[i].setOnClickListener(buttonListener);
	    	// Slots already adopted stay hidden until the set is regenerated.
	    	if (hatchiUsed[i])
	    		adoptButton[i].setVisibility(View.GONE);
	    	else 
	    		adoptButton[i].setVisibility(View.VISIBLE);
	    	// A type that matches no branch leaves the button's picture unchanged.
	    	String petType = hatchiType[i];
	    	  Log.d("","ADOPload pet type="+ petType);
		    	
		    	if (petType.equals("baby"))
			 		adoptButton[i].setPic(R.drawable.baby);
		    	else if (petType.equals("childa")){
			    	adoptButton[i].setPic(R.drawable.child_a);
			    	Log.d("","ADOPload setting pic to childa "+ i);

		    	}
		    	else if (petType.equals("childb"))
			 		adoptButton[i].setPic(R.drawable.child_b);
		    	else if (petType.equals("teenaa"))
			 		adoptButton[i].setPic(R.drawable.teen_aa);
		    	else if (petType.equals("teenab"))
			 		adoptButton[i].setPic(R.drawable.teen_ab);
		    	else if (petType.equals("teenba"))
			 		adoptButton[i].setPic(R.drawable.teen_ba);
		    	else if (petType.equals("teenbb"))
			 		adoptButton[i].setPic(R.drawable.teen_bb);
		    	else if (petType.equals("adultaaa"))
			 		adoptButton[i].setPic(R.drawable.adult_aaa);
		    	else if (petType.equals("adultaab"))
			 		adoptButton[i].setPic(R.drawable.adult_aab);
		    	else if (petType.equals("adultaba"))
			 		adoptButton[i].setPic(R.drawable.adult_aba);
		    	else if (petType.equals("adultabb"))
			 		adoptButton[i].setPic(R.drawable.adult_abb);
		    	else if (petType.equals("adultbaa"))
			 		adoptButton[i].setPic(R.drawable.adult_baa);
		    	else if (petType.equals("adultbab"))
			 		adoptButton[i].setPic(R.drawable.adult_bab);
		    	else if (petType.equals("adultbba"))
			 		adoptButton[i].setPic(R.drawable.adult_bba);
		    	else if (petType.equals("adultbbb"))
			 		adoptButton[i].setPic(R.drawable.adult_bbb);
		 	
		    	
	    }
	    // Time left until expiry. For example, a set rolled 90 minutes ago leaves 81,000,000 ms,
	    // which is shown as 22 hours 30 minutes.
	    long timeLeft = generationTime + 1000*60*60*24 - cal.getTimeInMillis();
	    long hours = (timeLeft/1000/60/60);
	    long mins = (timeLeft - (hours*1000*60*60))/1000/60;
	    newHatchi.setText("新的宠物刷新时间： " + hours+ "小时 "+mins+"分钟");
	   Log.d("","ADOP loadChars gentime");
	  return true;
	}
	
	/**
	 * Gives the pet a random gender and marks the slot used in preferences. It then hands the
	 * pet's details to EggHatchActivity with a birth time backdated by the pet's age, rerolls the
	 * stats, stores the stage and broadcasts the adoption before returning RESULT_OK.
	 */
	void adopt(int num) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = prefs.edit();
		Random gen = new Random();
		int g =  gen.nextInt(2);
		if (g == 0)
			e.putString("gender_pref","男");
		else e.putString("gender_pref","女");

		e.putBoolean("ADOPT_USED" + num, true);
		e.commit();
		
		dbHelper.getWritableDatabase ();
		Calendar cal = Calendar.getInstance();
    	
		long caltime = cal.getTimeInMillis();
		// Age is stored in seconds, so it is scaled to milliseconds; a pet aged 2 days gets a
		// birth time 172,800,000 ms before now.
		caltime -= hatchiAge[num]*1000;
		// The event text reports the age in whole hours, with integer division dropping the
		// remainder.
		FlurryAgent.logEvent("Adopting age: "+(hatchiAge[num]/60/60)+ " hours. Coins left: "+Buy.getCoins(this), true);

		EggHatchActivity.setHatchiDetails (this, hatchiName[num], caltime, hatchiType[num], hatchiTrait[num], dbHelper, true);
		setStats();
		
		e = prefs.edit();
        e.putInt("state_pref", hatchiState[num]);
        e.putBoolean("firstTime", false);
        e.commit();
        Intent intent = new Intent("com.garmerio.hatchi.adopt");
        this.sendBroadcast(intent);
        setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * Gives the adopted pet random starting needs from 0 to 99 each, clears the sickness, death
	 * and mess flags, and sets heartTime_pref to now.
	 */
	void setStats() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed = prefs.edit();
	    ed.putInt("hunger_pref",  (int)(Math.random()*100));
	    ed.putInt("hygiene_pref",  (int)(Math.random()*100));
	    ed.putInt("energy_pref",  (int)(Math.random()*100));
	    ed.putInt("smarts_pref",  (int)(Math.random()*100));
	    ed.putInt("active_pref",  (int)(Math.random()*100));
	    ed.putInt("happy_pref",  (int)(Math.random()*100));
	    ed.putBoolean("poop_pref",  false);
	    ed.putInt("sick_counter", 0);
	    ed.putInt("sick_death_pref",  0);
	    ed.putBoolean("is_sick_pref",  false);
	    ed.putBoolean("is_dead_pref", false);
	    Log.d("","WKD 1");
	    ed.putLong("heartTime_pref", Calendar.getInstance().getTimeInMillis());
	    ed.commit();
	}
	
	/**
	 * For each slot, draws an age below ten days in seconds and picks a random name and trait from
	 * the string arrays. It derives the stage and picture type from that age and binds the button,
	 * then shows the time left and saves the set.
	 */
	void generateNew() {
		for (int i = 0; i < 3; i++) {
	    	hatchiAge[i] = (long)(Math.random()*10*60*60*24);
	    	hatchiName[i] = char_names[(int)(Math.random()*char_names.length)];
	    	hatchiTrait[i] = char_traits[(int)(Math.random()*char_traits.length)];
	    	// Stage thresholds in seconds are 5 days (432,000) for adult, 3 days for teen and 1
	    	// day for child, with anything younger a baby; for example, 300,000 s is a teen with
	    	// state 2.
	    	if (hatchiAge[i] >= 60*60*24*5) {
	    		hatchiEra [i] = "成年";
	    		hatchiState[i] = 3;
	    	}
	    	else if (hatchiAge [i] >= 60*60*24*3) {
	    		hatchiEra [i] = "青少年";
	    		hatchiState[i] = 2;
	    	}
	    	else if (hatchiAge[i] >= 60*60*24) {
	    		hatchiEra [i] = "儿童";
	    		hatchiState[i] = 1;
	    	}
	    	else {
	    		hatchiEra [i] = "婴儿";
	    		hatchiState[i] = 0;
	    	}
	    	Calendar cal = Calendar.getInstance();
	    	// Reassigned on each pass, so it ends as the time the last slot was rolled.
	    	generationTime = cal.getTimeInMillis();
	    	adoptButton [i].setDetails (hatchiName [i], ageString(hatchiAge[i]), hatchiEra [i], hatchiTrait[i]);
	    	adoptButton[i].setOnClickListener(buttonListener);
	    	hatchiUsed[i] = false;
	    	
	    	String petType = "";
	    	// One draw for the whole chain, so the cumulative thresholds give each type an even share.
	    	double r = Math.random();
	    	int num = i;
	    	
	    	if (hatchiEra[num].equals("婴儿"))
	    		petType = "baby";
	    	
    		else if (hatchiEra[num].equals("儿童")) {
	    		// Children use a fresh draw, which splits them evenly between the two child types.
	    		if (Math.random() < 0.5)
		    		petType = "childa";
	    		else
		    		petType = "childb";
	    	}
    		else if (hatchiEra[num].equals("青少年")) {
	    		if (r < 0.25)
		    		petType = "teenaa";
	    		else if (r < 0.5)
		    		petType = "teenab";
	    		else if (r < 0.75)
		    		petType = "teenba";
	    		else 
		    		petType = "teenbb";
	    	}  		
    		else if (hatchiEra[num].equals("成年")) {
	    		// Each adult type covers one eighth of r, so each has a 1-in-8 chance.
	    		if (r < 0.125)
		    		petType = "adultaaa";
	    		else if (r < 0.25)
		    		petType = "adultaab";
	    		else if (r < 0.375)
		    		petType = "adultabb";
	    		else if (r < 0.5)
		    		petType = "adultaba";
	    		else if (r < 0.625)
		    		petType = "adultbaa";
	    		else if (r < 0.75)
		    		petType = "adultbab";
	    		else if (r < 0.875)
		    		petType = "adultbbb";
	    		else 
		    		petType = "adultbba";
	    	}
	    	hatchiType[i] = petType;
	    	  Log.d("","ADOP pet type="+ petType);
		    	
		    	if (petType.equals("baby"))
			 		adoptButton[i].setPic(R.drawable.baby);
		    	else if (petType.equals("childa"))
			    	adoptButton[i].setPic(R.drawable.child_a);
		    	else if (petType.equals("childb"))
			 		adoptButton[i].setPic(R.drawable.child_b);
		    	else if (petType.equals("teenaa"))
			 		adoptButton[i].setPic(R.drawable.teen_aa);
		    	else if (petType.equals("teenab"))
			 		adoptButton[i].setPic(R.drawable.teen_ab);
		    	else if (petType.equals("teenba"))
			 		adoptButton[i].setPic(R.drawable.teen_ba);
		    	else if (petType.equals("teenbb"))
			 		adoptButton[i].setPic(R.drawable.teen_bb);
		    	else if (petType.equals("adultaaa"))
			 		adoptButton[i].setPic(R.drawable.adult_aaa);
		    	else if (petType.equals("adultaab"))
			 		adoptButton[i].setPic(R.drawable.adult_aab);
		    	else if (petType.equals("adultaba"))
			 		adoptButton[i].setPic(R.drawable.adult_aba);
		    	else if (petType.equals("adultabb"))
			 		adoptButton[i].setPic(R.drawable.adult_abb);
		    	else if (petType.equals("adultbaa"))
			 		adoptButton[i].setPic(R.drawable.adult_baa);
		    	else if (petType.equals("adultbab"))
			 		adoptButton[i].setPic(R.drawable.adult_bab);
		    	else if (petType.equals("adultbba"))
			 		adoptButton[i].setPic(R.drawable.adult_bba);
		    	else if (petType.equals("adultbbb"))
			 		adoptButton[i].setPic(R.drawable.adult_bbb);
		    	
		}
		Calendar cal = Calendar.getInstance();
	    long timeLeft = generationTime + 1000*60*60*24 - cal.getTimeInMillis();
	    long hours = (timeLeft/1000/60/60);
	    long mins = (timeLeft - (hours*1000*60*60))/1000/60;
	    newHatchi.setText("新的宠物刷新时间： " + hours+ "小时 "+mins+"分钟");
	    saveChars(this);
	}
	
	/**
	 * Splits seconds into whole days, hours and minutes and drops any leftover seconds; 93,784
	 * gives "1天 2小时 3分钟".
	 */
	String ageString(long age) {
		int days, hours, minutes;
		days = hours = minutes = 0;
		while (age >= 60*60*24) {
			age -= 60*60*24;
			days++;
		}
		while (age >= 60*60) {
			age -= 60*60;
			hours++;
		}
		while (age >= 60) {
			age -= 60;
			minutes++;
		}
		return days + "天 " + hours + "小时 " + minutes + "分钟";
	}
	
	/**
	 * Free-to-play builds without a purchase get the upgrade dialog; otherwise the tapped view is
	 * matched by identity to its slot.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (Build.FREE_TO_PLAY(Adoption.this) && !MainActivity.hasPurchased(Adoption.this))
				showDialog(DIALOG_NOT_PAID);
			else {
			if (v == adoptButton[0])
				confirm(0);
			if (v == adoptButton[1])
				confirm(1);
			if (v == adoptButton[2])
				confirm(2);}
		}
	};
	
	void confirm(int num) {
		buyNum = num;
		// For example, a slot aged 432,000 s (5 days) costs 10000*432000/864000 = 5,000 coins, and
		// the integer division rounds down.
		Log.d("","AGE "+hatchiAge[num]);
		// 10000 coins for a ten-day-old pet, scaled linearly by age
		 price = 10000*hatchiAge[num]/(60*60*24*10);
		 Log.d("","PRICE "+price);
		AlertDialog.Builder dialog =
	            new AlertDialog.Builder(this)
				.setPositiveButton ("确认", buy)
				.setNegativeButton ("不要", null)
				.setTitle("收养机构")
				.setMessage("他将花费 "+price+" 金币。您确定要领养？");
		buyDialog = dialog.create();
		buyDialog.show();
	}
	/**
	 * Holds the confirmation dialog built by confirm.
	 */
	Dialog buyDialog;
	
	 DialogInterface.OnClickListener buy = new DialogInterface.OnClickListener() {
			@Override
		    public void onClick(DialogInterface dialog, int which) {
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Adoption.this);
	
 				// The living-pet check is skipped when the screen was opened with FROM_MENU, and a
 				// missing is_dead_pref counts as dead.
 				boolean fromMenu = Adoption.this.getIntent().getBooleanExtra("FROM_MENU",  false);
 		        boolean is_dead = prefs.getBoolean("is_dead_pref", true);
 		        if (!is_dead && !fromMenu) {
 		        	showDialog(DIALOG_NOT_DEAD);
 		        	return;
 		        } 
 		       
		        // If spendCoins returns false, the user is offered the coin shop instead.
		        if (Buy.spendCoins(Adoption.this, (int)price)) {
		        	 // adopt ends in finish, which only schedules the close, so the sound and
		        	 // preference writes below still run.
		        	 adopt(buyNum);
		        	  MainActivity.playSoundfromService (Adoption.this, R.raw.select); 
		        	SharedPreferences.Editor e = prefs.edit();
	          		 e.putBoolean("IS_EGG", false);
	          		 e.putBoolean("IN_MENU", false);
	          		 e.commit();
 		        } else {	        		
	            	AlertDialog.Builder coinsDialog = new AlertDialog.Builder(Adoption.this)
	            	.setPositiveButton ("确认", buyCoins)
	            	.setNegativeButton ("不要", null)
	            	.setTitle("收养机构")
	            	.setMessage("你没有足够的金币完成此次购买。你需要购买一些金币吗？");
	            	Dialog noCoinsDialog = coinsDialog.create();
	            	noCoinsDialog.show();
		        	MainActivity.playSoundfromService (Adoption.this, R.raw.cancel); 
 		        }
	        						
			}
			};
	
			 /**
			  * Opens the coin shop from the not-enough-coins dialog.
			  */
			 DialogInterface.OnClickListener buyCoins = new DialogInterface.OnClickListener() {
					@Override
				    public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Adoption.this, Buy.class);
						startActivity(intent);
					}
				};
					
	@Override
	protected void onResume() {
	    super.onResume();
    }
    
	/**
	 * Opens the shop with BUY_GAME set, from the upgrade dialog.
	 */
	DialogInterface.OnClickListener upgradeListener = new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent (Adoption.this,Buy.class);
			intent.putExtra ("BUY_GAME", true);
			startActivity(intent);
		}
		};
    
    /**
     * Builds the two dialogs requested through showDialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
           Dialog dialog = null;
           switch(id) {
           case DIALOG_NOT_DEAD:
               AlertDialog.Builder bdialog =
                   new AlertDialog.Builder(this)
                   .setPositiveButton ("确定", null)
                   .setMessage ("当你已经拥有存活宠物的时候不能再领养新宠物。");
               dialog = bdialog.create();
               break;
           case DIALOG_NOT_PAID:
               bdialog =
                   new AlertDialog.Builder(this)
                   .setNegativeButton ("Not now", null)
                   .setPositiveButton ("Upgrade", upgradeListener)
                   .setTitle ("Sorry")
                   .setMessage ("You need to upgrade to the full version to adopt a Hatchi.");
               dialog = bdialog.create();
               break;
               
           }
           return dialog;
    }
}

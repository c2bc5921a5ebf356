/*
 * Keeps the player's item stock and active buffs in the default SharedPreferences and shows the
 * stock as a list the player can tap. Stock lives in numbered slots: INV_ITEM i holds an object
 * id, INV_AMOUNT i holds its count, and INV_SIZE is the number of slots. Buffs are strings stored
 * under BUFF i and counted by BUFF_SIZE. Static helpers add, take, compact and read these keys,
 * and the adapter and click listener go through them, so each list position maps to the slot with
 * the same index. Tapping a slot opens a mystery box, hatches a mysterious egg, opens the
 * evolution guide or sends food to be eaten.
 */
package com.garmerio.hatchilib.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchilib.EggHatchActivity;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Inventory extends FragmentActivity {

	/**
	 * Rows are read from preference slots by index. The inv map only supplies the row count,
	 * through getCount.
	 */
	private class InventoryAdapter extends BaseAdapter {
		ArrayList<Integer> items = new ArrayList<Integer>();
		int numItems;
		Map<Integer,Integer> inv;
		private Context mContext;

		public InventoryAdapter(Context context) {
			mContext = context;
			inv=getInventory(Inventory.this);
		}
		
		/**
		 * This only refetches the map. Callers must still notify the list for changed rows to
		 * appear.
		 */
		public void refreshData()
		{
			inv=getInventory(Inventory.this);
		}

		/**
		 * getInventory keys its map by object id, so this counts distinct ids.
		 */
		public int getCount() {
			return inv.size();
		}

		/**
		 * Returns the position itself, because rows are looked up by slot index rather than
		 * through this object.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Builds the row for the inventory slot at this position
		public View getView(int position, View convertView, ViewGroup parent) {
			getInventoryPos(Inventory.this,position);
			int amount=getInventoryPosAmount(Inventory.this,position);
			
			View v;
			// A recycled row is reused when the list offers one. Every field is rewritten below,
			// so no text from an earlier row survives.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.inv_element, null);
			} else {
				v = convertView;
			}
			// The object id stored in this slot selects the item's Basket catalog entry, which
			// supplies the name, image name and description.
			InventoryItem invitem=Basket.getItemForobjectID(getInventoryPos(Inventory.this,position));
			
			TextView amount1 = ((TextView) v.findViewById(R.id.amount));
			amount1.setTypeface(mFont);
			amount1.setText("x " + amount);
			
			TextView title = ((TextView) v.findViewById(R.id.title));
			title.setTypeface(mFont);
			title.setText(invitem.name);

			ImageView icon = ((ImageView) v.findViewById(R.id.icon));
			icon.setImageResource(Basket.gfxMap.get(invitem.imageName));

			TextView desc = ((TextView) v.findViewById(R.id.desc));
			desc.setTypeface(mFont);
			desc.setText(invitem.description);
			return v;
		}
	}

	/**
	 * Set in onCreate before the adapter is attached. It is shared by adapter rows and the
	 * screen's text views.
	 */
	private Typeface mFont;
	/**
	 * Counts slots with a positive amount. For example, amounts 2, 0, 1 give 2. Unlike INV_SIZE,
	 * it ignores emptied slots that cleanInventory has not yet removed.
	 */
	public int getInventoryRealSize() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int real = 0;
		int size = prefs.getInt("INV_SIZE", 0);
		for (int i = 0; i < size; i++) {
			if (prefs.getInt("INV_AMOUNT" + i, 0) > 0)
				real++;
		}
		return real;
	}

	/**
	 * Object id granted by giveFreeMysteryBox and opened by the click listener.
	 */
	private static final int MYSTERY_BOX_ID=200;

	/**
	 * In-memory copy of the slots used by loadInventory and saveInventory. It holds 1000 entries,
	 * so INV_SIZE must not exceed 1000 when loading.
	 */
	static int[] inventoryItems = new int[1000];
	static int[] inventoryAmount = new int[1000];
	static int invSize;

	/**
	 * Decrements the first slot holding id if its amount is at least 1, and returns true only in
	 * that case. A matching slot with amount 0 still ends the search and returns false without
	 * compaction. After a successful take, or when no slot matches, cleanInventory removes slots
	 * that have reached 0.
	 */
	public static boolean takeFromInventory(Context context,int id){
		boolean taken=false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("INV_SIZE", 0);
		int i=0;
		for (i = 0; i < size; i++) {
			int id2 = prefs.getInt("INV_ITEM" + i, 0);
			if (id2 == id) {
				int amount = prefs.getInt("INV_AMOUNT" + i, 0);
				if (amount>=1)
				{
					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("INV_AMOUNT" + i, amount - 1);
					// The change is committed before cleanInventory reads the preferences, so the
					// compaction sees the new amount.
					ed.commit();
					taken=true;
					cleanInventory(context);
				}
				
				return taken;

			}
		}
		cleanInventory(context);
		return taken;
	}
	
	/**
	 * Packs the slots with positive amounts down from index 0, keeping their order. For example,
	 * amounts 3, 0, 5 become two slots holding 3 and 5, with INV_SIZE 2. Reads come from the
	 * stored preferences while the writes wait in one editor, so moving a slot down never
	 * overwrites a slot that has not been read yet. Keys past the new size stay in storage but
	 * fall outside INV_SIZE.
	 */
	public static void cleanInventory(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("INV_SIZE", 0);
		int i=0;
		int newsize=0;
		SharedPreferences.Editor ed = prefs.edit();
		for (i = 0; i < size; i++) {
			
			int amount=prefs.getInt("INV_AMOUNT" + i, 0);
			if (amount>0)
			{
				int item = prefs.getInt("INV_ITEM" + i, 0);
				ed.putInt("INV_ITEM" + newsize, item);
				ed.putInt("INV_AMOUNT" + newsize, amount);
				newsize++;
			}
		}
		ed.putInt("INV_SIZE", newsize);
		ed.commit();
	}

	/**
	 * Returns the object id in slot i, or 0 if that key is absent.
	 */
	public static int getInventoryPos(Context context,int i)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int num = prefs.getInt("INV_ITEM" + i, 0);
		
		prefs.getInt("INV_SIZE", 0);
		return num;
	}
	
	/**
	 * Returns the amount in slot i, or 0 if that key is absent.
	 */
	public static int getInventoryPosAmount(Context context,int i)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int num = prefs.getInt("INV_AMOUNT" + i, 0);
		return num;
	}
	
	/**
	 * Maps object id to amount over the slots below INV_SIZE. If two slots share an id, the later
	 * slot's amount replaces the earlier one.
	 */
	public static Map<Integer,Integer> getInventory(Context context)
	{
		Map<Integer,Integer> map=new HashMap<Integer,Integer>();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("INV_SIZE", 0);
		for(int i=0;i<size;i++)
		{
			int id = prefs.getInt("INV_ITEM" + i, 0);
			int amount = prefs.getInt("INV_AMOUNT" + i, 0);
			map.put(id, amount);
		}
		
		return map;
	}
	
	/**
	 * Fills the static arrays. It must run before saveInventory, which writes back whatever the
	 * arrays and invSize hold.
	 */
	public static void loadInventory(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		invSize = prefs.getInt("INV_SIZE", 0);

		for (int i = 0; i < invSize; i++) {
			inventoryItems[i] = prefs.getInt("INV_ITEM" + i, 0);
			inventoryAmount[i] = prefs.getInt("INV_AMOUNT" + i, 0);

		}

	}

	/**
	 * Only stages puts on the caller's editor. Nothing is stored until the caller commits or
	 * applies it.
	 */
	public static void saveInventory(SharedPreferences.Editor e) {
		e.putInt("INV_SIZE", invSize);

		for (int i = 0; i < invSize; i++) {
			e.putInt("INV_ITEM" + i, inventoryItems[i]);
			e.putInt("INV_AMOUNT" + i, inventoryAmount[i]);

		}

	}

	/**
	 * Adds one to the first slot with this id; a slot at 0 goes to 1. If there is no match, a new
	 * slot is appended at index INV_SIZE: with INV_SIZE 2, slot 2 gets amount 1 and INV_SIZE
	 * becomes 3, all in one commit.
	 */
	public static void addToInventory(Context context,int id){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("INV_SIZE", 0);
		for (int i = 0; i < size; i++) {
			int id2 = prefs.getInt("INV_ITEM" + i, 0);

			if (id2 == id) {
				int amount = prefs.getInt("INV_AMOUNT" + i, 0);
				SharedPreferences.Editor ed = prefs.edit();
				ed.putInt("INV_AMOUNT" + i, amount + 1);
				ed.commit();
				return;

			}
		}
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("INV_AMOUNT" + size, 1);
		ed.putInt("INV_ITEM" + size, id);
		ed.putInt("INV_SIZE", size + 1);
		ed.commit();

	}

	/**
	 * Matches without regard to case and scans every entry, even after a hit.
	 */
	public static boolean hasBuff(String name, Context context) {
		boolean found = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name2 = prefs.getString("BUFF" + i, "");

			if (name2.equalsIgnoreCase(name))
				found = true;
		}
		return found;
	}
	/**
	 * Appends without checking for an existing entry, so the same buff can appear more than once.
	 */
	public static void addBuff(String name, Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("BUFF" + size, name);

		e.putInt("BUFF_SIZE", size + 1);
		e.commit();

	}
	/**
	 * Compares against the fixed text "vaccination", while the checks below compare against string
	 * resources.
	 */
	public static boolean hasVaccination(
			Context context) {
		boolean found = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name = prefs.getString("BUFF" + i, "");

			if (name.equalsIgnoreCase("vaccination"))
				found = true;
		}
		return found;
	}
	public static boolean hasUnstableDNA(
			Context context) {
		boolean found = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name = prefs.getString("BUFF" + i, "");

			if (name.equalsIgnoreCase(context
					.getString(R.string.Unstable_DNA)))
				found = true;
		}
		return found;
	}
	public static boolean hasYouthFountain(
			Context context) {
		boolean found = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name = prefs.getString("BUFF" + i, "");

			if (name.equalsIgnoreCase(context
					.getString(R.string.Fountain_of_Youth)))
				found = true;
		}
		return found;
	}
	public static boolean hasCoinDoubler(Context context) {
		boolean found = false;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name = prefs.getString("BUFF" + i, "");

			if (name.equalsIgnoreCase(context
					.getString(R.string.Coin_Doubler)))
				found = true;
		}
		return found;
	}
	/**
	 * Stages BUFF_SIZE as 1 with the coin doubler as BUFF0. Once the caller commits, every other
	 * buff entry falls outside the count.
	 */
	public static void keepCoinDoubler(SharedPreferences.Editor ed, Context context) {
		ed.putInt("BUFF_SIZE", 1);
		ed.putString("BUFF0", context.getString(R.string.Coin_Doubler));
	}

	/**
	 * Returns the entries in stored order, with an empty string for any missing key.
	 */
	public static ArrayList<String> getBuffs(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		ArrayList<String> buffs = new ArrayList<String>();
		int size = prefs.getInt("BUFF_SIZE", 0);
		for (int i = 0; i < size; i++) {
			String name = prefs.getString("BUFF" + i, "");
			buffs.add(name);
		}
		return buffs;
	}
	public static void giveFreeMysteryBox(Context context)
	{
		addToInventory(context, MYSTERY_BOX_ID);
	}

	/**
	 * Resolves the tapped position through the slot with the same index to a catalog item, then
	 * acts on its object id or its food value.
	 */
	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			InventoryItem invitem=null;

			invitem=Basket.getItemForobjectID(getInventoryPos(Inventory.this,position));
	        SharedPreferences prefs =
	                PreferenceManager.getDefaultSharedPreferences(Inventory.this);
	                
	        
	        if (invitem.objectID==MYSTERY_BOX_ID) {
	        	InventoryItem reward=null;

	        	// A stored flag makes the next box yield the evolution guide once, then clears the
	        	// flag. Otherwise MysteryBoxItemChooser picks the reward from the assets.
	        	if (prefs.getBoolean("nxtmysteryboxcontainsevolguide", false))
	        	{
	        		reward=Basket.getItemForobjectID(InventoryFragment.EVOLUTION_GUIDE_ID);
	        		prefs.edit().putBoolean("nxtmysteryboxcontainsevolguide", false).commit();
	        	}
	        	else
	        		reward=new MysteryBoxItemChooser(getAssets()).choose();

	        	// The reward is stored before the box is removed. The dialog receives this
	        	// activity's intent with the no-animation flag added.
	        	addToInventory(getApplicationContext(), reward.objectID);
	        	takeFromInventory(Inventory.this, invitem.objectID);
	        	
	        	Intent it = getIntent();
	        	it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	        	OpenedMysteryBoxFragmentDialog f=new OpenedMysteryBoxFragmentDialog();
	        	f.setArguments(it, "Congratulations!", "You found " + reward.name,
	        			reward.description, reward.imageName);
	        	f.show(getSupportFragmentManager(), "");
	        	
	        } else if (invitem.objectID == 600) { // mysterious egg
				// A missing is_dead_pref counts as dead, so hatching is allowed by default. A
				// living pet gets the not-dead dialog instead.
				boolean is_dead = prefs.getBoolean("is_dead_pref",
						true);
				if (!is_dead) {
					showDialog(Inventory.DIALOG_NOT_DEAD);
				} else {
					finish();
					Intent intenth = new Intent(Inventory.this,
							EggHatchActivity.class);
					intenth.putExtra("MYSTERIOUS", true);
					startActivity(intenth);
					takeFromInventory(Inventory.this, invitem.objectID);
					finish();
				}
			} else if (invitem.objectID == InventoryFragment.EVOLUTION_GUIDE_ID) { // Evolution guidebook
				Intent intentg = new Intent(Inventory.this,
						Evolution.class);
				startActivity(intentg);
			} else if (invitem.food > 0) {
				// While the eating flag is set, tapping food only plays the cancel sound.
				if (MainActivity.eatingFlag) {
					MainActivity.playSoundfromService(Inventory.this,
							R.raw.cancel);
				} else {
					int currentAction = prefs.getInt("action_counter_pref", 0);
					int hunger = prefs.getInt("hunger_pref", 50);
					// Food is accepted when the action counter is below 1000 and hunger is below
					// 100, or always for object ids 5 and below. For example, hunger 100 blocks id
					// 12 but not id 3.
					if ((!(currentAction >= 1000 || hunger >= 100))
							|| invitem.objectID <= 5) {

						boolean is_dead = prefs.getBoolean(
								"is_dead_pref", true);
						if (is_dead) {
							showDialog(DIALOG_DEAD);
						} else {
							// Eating is handed off by a broadcast carrying the item's name and id.
							// Then one item is removed and the screen closes.
							Intent intent = new Intent("com.garmerio.hatchi.eat");
							intent.putExtra("FOOD", invitem.name);
							intent.putExtra("objectID", invitem.objectID);
							sendBroadcast(intent);
							takeFromInventory(Inventory.this, invitem.objectID);
							finish();
						}
						
					} else {
						MainActivity.playSoundfromService(Inventory.this,
								R.raw.cancel);
					}
				}
			}
			
		}
	};

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_NOT_DEAD = 7;
	static final int DIALOG_DEAD = 8;
	/**
	 * Set from EGG_MODE in onCreate. In that mode, both the back key and the buy button reopen
	 * Basket with EGG_MODE set and FROM_MENU passed along.
	 */
	private boolean isMysterious=false;
	@Override
	public void onBackPressed() {
		if (isMysterious)
		{
			Intent intent = new Intent(Inventory.this,
					Basket.class);
			intent.putExtra("FROM_MENU",getIntent().getBooleanExtra("FROM_MENU", false));
			intent.putExtra("EGG_MODE",true);
        	startActivity(intent);
        	finish();
		}
		else
			super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inventory);
		if (getIntent().getBooleanExtra("EGG_MODE",false))
			isMysterious=true;
		else
			isMysterious=false;

		this.mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");

		ListView lv = (ListView) findViewById(R.id.list);

		InventoryAdapter adapter = new InventoryAdapter(this);
		lv.setAdapter(adapter);
		lv.setCacheColorHint(0xff9fa692);
		lv.setOnItemClickListener(listListener);

		TextView noItems = (TextView) findViewById(R.id.no_items);
		noItems.setTypeface(mFont);
		// The choice between the list and the no-items text is made once, when the activity is
		// created.
		if (getInventory(Inventory.this).size() == 0) {
			lv.setVisibility(View.GONE);
			noItems.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			noItems.setVisibility(View.GONE);
		}

		TextView name = ((TextView) findViewById(R.id.title));
		name.setTypeface(mFont);

		TextView buy_items = ((TextView) findViewById(R.id.buy_items));
		buy_items.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(Inventory.this, Basket.class);
				if (isMysterious)
				{
					intent.putExtra("FROM_MENU",getIntent().getBooleanExtra("FROM_MENU", false));
					intent.putExtra("EGG_MODE", true);
					// Reorder-to-front brings an existing Basket instance forward instead of
					// starting a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				}
				startActivity(intent);
				finish();

			}
		});
        Display display = getWindowManager().getDefaultDisplay();

		display.getWidth();
		
		buy_items.setTypeface(mFont);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		PreferenceManager
				.getDefaultSharedPreferences(this);
		Dialog dialog=null;
		switch (id) {

		case DIALOG_NOT_DEAD:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setPositiveButton("OK", null)
					.setMessage(getString(R.string.not_dead));
			dialog=builder.create();
			break;

		case DIALOG_DEAD:

			builder = new AlertDialog.Builder(this)
					.setPositiveButton("OK", null)
					.setMessage("Sorry, you need to have a living Hatchi to consume something.");
			dialog = builder.create();
			break;
		}
		return dialog;
	}
}

/*
 * Shows the player's owned items in a list and lets a tap use one. It also holds the static
 * helpers that keep the inventory and buff lists in the default SharedPreferences. The inventory
 * is stored as parallel slots INV_ITEM<i>/INV_AMOUNT<i> for i below INV_SIZE: addToInventory
 * appends or increments, takeFromInventory decrements, and cleanInventory then compacts away empty
 * slots. The list adapter reads each row straight from those slots by position and resolves the
 * item through Basket.getItemForobjectID. Buffs are a separate string list BUFF<i> under
 * BUFF_SIZE, appended by addBuff and searched case-insensitively by the has* methods.
 */
package com.garmerio.hatchi.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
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

public class Inventory extends Activity {
    private Typeface mFont;
    /**
     * True when the screen was opened with the EGG_MODE extra, false when the extra is missing. In
     * that mode both back and the done button return to Basket with EGG_MODE set, instead of plain
     * navigation.
     */
    private boolean isMysterious=false;
    
    @Override
    public void onBackPressed() {
         // In egg mode, back is replaced by an explicit jump to Basket so that screen reopens in
         // egg mode. Otherwise the default back behaviour applies.
         if(isMysterious) {
         	Intent intent2=new Intent(this,Basket.class);
        	intent2.putExtra("EGG_MODE", true);
            startActivity(intent2);
            finish();
         }
         else
          super.onBackPressed();
    }
    
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.inventory);
		boolean mysterious=getIntent().getBooleanExtra("EGG_MODE",false);
		if(mysterious)
			isMysterious=true;
		else
			isMysterious=false;
		
		mFont = Typeface.createFromAsset(getAssets(), "KappluschEF.otf");
        ListView lv=(ListView)findViewById(R.id.list);
        lv.setAdapter(new InventoryAdapter(this));
        lv.setCacheColorHint(0xff9fa692);
        lv.setOnItemClickListener(listListener);
        
        TextView noItems=(TextView)findViewById(R.id.no_items);
        noItems.setTypeface(mFont);
        
        // Chooses between the list and the empty message once, at creation. The map has one entry
        // per distinct stored ID, so zero means INV_SIZE is 0 or absent.
        if(getInventory(this).size()==0)
        {
        	lv.setVisibility(View.GONE);
        	noItems.setVisibility(View.VISIBLE);
        }
        else
        {
        	lv.setVisibility(View.VISIBLE);
        	noItems.setVisibility(View.GONE);
        	
        }
        
        TextView titleText=(TextView)findViewById(R.id.title);
        titleText.setTypeface(mFont);
        
        
        TextView doneText=(TextView)findViewById(R.id.buy_items);
        doneText.setOnClickListener( new View.OnClickListener() {
        	public void onClick(View v) {
        		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing Basket in this task forward
        		// rather than stacking a new one. It is added only in egg mode.
        		Intent intent=new Intent(Inventory.this, Basket.class);
        		if(isMysterious)
        		{
        			intent.putExtra("EGG_MODE", true);
        			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        		}
        		Inventory.this.startActivity(intent);
        		Inventory.this.finish();
        	}
        });
        
        Display display = getWindowManager().getDefaultDisplay(); 
        display.getWidth();
        	
    	doneText.setTypeface(mFont);
	}
	
    /**
     * Builds the dialog requested through showDialog. Only DIALOG_NOT_DEAD is handled; any other
     * id yields null.
     */
    protected Dialog onCreateDialog(int id) {
    	 Dialog dialog=null;
    	 
    	 PreferenceManager.getDefaultSharedPreferences(this);
    	 
         switch(id) {
         case DIALOG_NOT_DEAD:
        	 dialog=new AlertDialog.Builder(this).
                     setPositiveButton("确定", null).
                     setMessage("当你已经拥有存活宠物的时候不能再拥有新的宠物。").
                    
                     create();
        	 break;
         }
          return dialog;
    }
    
	/**
	 * Handles a tap on a row by mapping the row position to the item ID stored in that slot; the
	 * item then decides the action. ID 600 hatches a new pet, ID 13 opens Evolution without using
	 * the item, and any item with food above 0 is eaten. Other items do nothing.
	 */
	AdapterView.OnItemClickListener listListener=new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			InventoryItem invitem=Basket.getItemForobjectID(getInventoryPos(Inventory.this, position));
			
			SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(Inventory.this);
			
			if(invitem.objectID==600){
	    		 // is_dead_pref defaults to true, so with no stored value the hatch path is taken.
	    		 boolean is_dead=prefs.getBoolean("is_dead_pref", true);   

				// While a pet is alive the item is kept and only the dialog is shown.
				if(!is_dead){
        			showDialog(DIALOG_NOT_DEAD);
				}
				else{
					Inventory.this.finish();
					Intent incubatorScreen = new Intent(Inventory.this, EggHatchActivity.class);
					incubatorScreen.putExtra("MYSTERIOUS", true);
					startActivity(incubatorScreen);
					// One unit is consumed only after the hatch screen has been started.
					takeFromInventory(Inventory.this,invitem.objectID);
					Inventory.this.finish();
				}
			}
			else if(invitem.objectID==13)
			{
				startActivity(new Intent(Inventory.this, Evolution.class));
			}
			else if(invitem.food>0){
				// While eating is already in progress, the tap is refused with the cancel sound
				// and nothing is consumed.
				if(MainActivity.eatingFlag) {
					Log.d("","BLAH1" );
					MainActivity.playSoundfromService(Inventory.this, R.raw.cancel);
				}
				else {
					int currentAction = prefs.getInt("action_counter_pref", 0);
					int h=prefs.getInt("hunger_pref", 50);
					Log.d("","BLAH2 "+currentAction+" 1000 "+h );
					// Food is accepted when the action counter is below 1000 and hunger is below
					// 100, or always for IDs up to 5. Example: at hunger 100, ID 7 plays the
					// cancel sound, while ID 3 at the same hunger is eaten.
					if( (currentAction<1000 && h<100) || invitem.objectID<=5) {
						Log.d("","FOODI 1 "+invitem+" "+invitem.objectID+" "+invitem.name );
					Log.d("","FOODI 2 "+invitem );
					// The eat broadcast carries the item name and ID. One unit is then removed and
					// the screen closes.
					Intent startaction=new Intent("com.garmerio.hatchi.eat");
					startaction.putExtra("FOOD", invitem.name);
					startaction.putExtra("objectID", invitem.objectID);
					sendBroadcast(startaction);
					
					takeFromInventory(Inventory.this,invitem.objectID);
					Inventory.this.finish();
					}
					else
					{
						MainActivity.playSoundfromService(Inventory.this, R.raw.cancel);
					}
				}
			}
			
			
		}
	};
    /**
     * A scratch copy of the inventory, filled by loadInventory and written back by saveInventory.
     * The arrays hold up to 1000 slots.
     */
    static int invSize;
    static final int DIALOG_NOT_DEAD = 7;
    static int[] inventoryItems=new int[1000];
    static int[] inventoryAmount=new int[1000];
    

    /**
     * The row count comes from the map read at construction or in refreshData. Each row, however,
     * reads its item and amount directly from the stored slot at that position, so both depend on
     * the slots being compacted and holding distinct IDs.
     */
    private class InventoryAdapter extends BaseAdapter {
		private Context mContext;
		Map<Integer,Integer> inv;

		public InventoryAdapter(Context context) {
	        mContext = context;
	        inv=Inventory.getInventory(Inventory.this);
	        
	    }
		
		public void refreshData() {
			inv=Inventory.getInventory(Inventory.this);
		}

		public int getCount() {
			return inv.size();
			
		}

		public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    ArrayList<Integer> items=new ArrayList<Integer>();
	    int numItems;
	    /**
	     * convertView is reused when the list supplies one, so every field of the row is set again
	     * here. Example: slot 2 holding ID 4 with amount 3 shows "x 3" together with item 4's
	     * name, icon and description.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v;
	        getInventoryPos(Inventory.this,position);
	    	int amount=getInventoryPosAmount(Inventory.this,position);
	    	
	    	
	        if (convertView == null) {  
	            v = getLayoutInflater().inflate(R.layout.inv_element, null);
	        } else {
	            v = convertView;
	        }
	        InventoryItem invitem=Basket.getItemForobjectID(getInventoryPos(Inventory.this, position));
	        
	        Log.d("","ITEMS "+getInventoryPos(Inventory.this, position)+"  "+invitem);
	        
	        TextView amount1=(TextView)v.findViewById(R.id.amount);
	        amount1.setTypeface(mFont);
	        amount1.setText("x "+amount);
	        
	        TextView title=(TextView)v.findViewById(R.id.title);
	        title.setTypeface(mFont);
	        title.setText(invitem.name);
	        
	        ImageView icon=(ImageView)v.findViewById(R.id.icon);
	        // The icon resource comes from Basket.gfxMap, keyed by the item's imageName.
	        icon.setImageResource(Basket.gfxMap.get(invitem.imageName));
	        
	        TextView desc=(TextView)v.findViewById(R.id.desc);
	        desc.setTypeface(mFont);
	        desc.setText(invitem.description);

	        
	        return v;
	    }
	    
	    
	}
    
    /**
     * Counts only slots whose amount is above 0, unlike INV_SIZE, which also includes slots that
     * have not yet been compacted.
     */
    public int getInventoryRealSize()
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
    	int real=0;
    	
    	int size=prefs.getInt("INV_SIZE", 0);
    	
    	for(int i=0;i<size;i++) {
    		int amount=prefs.getInt("INV_AMOUNT"+i, 0);
    		if(amount>0)
    			real++;
    	}
    	
    	return real;
    	
    }
    
    /**
     * Removes one unit from the first slot holding ID and returns true if a unit was removed. A
     * matching slot with amount 0 returns false at once; no match compacts the inventory and
     * returns false. Example: an amount of 1 becomes 0, and cleanInventory then drops that slot.
     */
    public static boolean takeFromInventory(Context context,int ID)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	int size=prefs.getInt("INV_SIZE", 0);
    	boolean found=false;
    	int id;
    	
    	for(int i=0;i<size;i++)
    	{
    		id=prefs.getInt("INV_ITEM"+i,0);
    		if(id==ID)
    		{	
    			int amount=prefs.getInt("INV_AMOUNT"+i, 0);
    			if(amount>=1) {
    				Editor ed=prefs.edit();
    				ed.putInt("INV_AMOUNT"+i, amount-1);
    				ed.commit();
    				cleanInventory(context);
    				found=true;
    			}
    			return found;
    		}
    	}
    	
    	cleanInventory(context);
    	return found;
    }
    
    
    /**
     * Rewrites the slots so that only those with amount above 0 remain, packed from index 0 in
     * their original order, and sets INV_SIZE to the new count. Example: amounts [2,0,1] become
     * slots 0 and 1 with amounts 2 and 1, and INV_SIZE becomes 2. The old keys at index 2 stay but
     * lie beyond INV_SIZE and are ignored.
     */
    public static void cleanInventory(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	int size=prefs.getInt("INV_SIZE", 0);
    	int amount;
    	int newsize=0;
    	Editor ed=prefs.edit();
    	// Reads come from the committed values while writes wait in the editor. Because newsize
    	// never passes i, no slot is overwritten before it has been read.
    	for(int i=0;i<size;i++)
    	{
    		amount=prefs.getInt("INV_AMOUNT"+i, 0);
    		if(amount>0){
    			int item=prefs.getInt("INV_ITEM"+i, 0);
    			ed.putInt("INV_ITEM"+newsize, item);
    			ed.putInt("INV_AMOUNT"+newsize, amount);
    			newsize++;
    		}
    	}
    	
    	ed.putInt("INV_SIZE", newsize);
    	ed.commit();
    }
    
    /**
     * Returns the item ID stored in slot pos, or 0 if that slot has no value. The size it reads
     * only feeds the log.
     */
    public static int getInventoryPos(Context context,int pos)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	int num=prefs.getInt("INV_ITEM"+pos, 0);
    	int size=prefs.getInt("INV_SIZE", 0);
    	Log.d("","KKJ size="+size+" pos="+pos+" "+prefs.getInt("INV_ITEM"+pos, 0));
    	return num;
    }
    
    public static int getInventoryPosAmount(Context context,int pos)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	int num=prefs.getInt("INV_AMOUNT"+pos, 0);
    	return num;	
    }
    
    /**
     * Maps item ID to amount for every slot below INV_SIZE. If one ID sat in two slots the later
     * amount would win, but addToInventory keeps each ID in a single slot.
     */
    public static Map<Integer,Integer> getInventory(Context context)
    {
    	Map<Integer,Integer> map=new HashMap<Integer, Integer>();
    	
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	int size=prefs.getInt("INV_SIZE", 0);
    	int id,amount;
    	
    	for(int i=0;i<size;i++)
    	{
    		id=prefs.getInt("INV_ITEM"+i, 0);
    		amount=prefs.getInt("INV_AMOUNT"+i, 0);
    		
    		map.put(id, amount);
    		
    		Log.d("","INV size="+size+" "+id+"_"+amount);
    	}
    	
    	Log.d("","Inventory size="+map.size());
    	return map;
    }
    
    /**
     * Copies the stored slots into the static arrays. saveInventory does the reverse into the
     * caller's editor, and the caller must commit it.
     */
    public static void loadInventory(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	 
    	invSize=prefs.getInt("INV_SIZE", 0);
    	for(int i=0;i<invSize;i++)
    	{
    		inventoryItems[i]=prefs.getInt("INV_ITEM"+i, 0);
    		inventoryAmount[i]=prefs.getInt("INV_AMOUNT"+i, 0);
    		
    	}
    }
    
    public static void saveInventory(Editor editor)
    {
    	editor.putInt("INV_SIZE", invSize);
    	for(int i=0;i<invSize;i++) {
    		editor.putInt("INV_ITEM"+i,inventoryItems[i]);
    		editor.putInt("INV_AMOUNT"+i, inventoryAmount[i]);
    	}
    }
    
    /**
     * If ID is already in a slot, its amount goes up by one; otherwise a new slot is appended at
     * index INV_SIZE with amount 1. Example: with INV_SIZE 2 and no match, slot 2 gets the ID and
     * INV_SIZE becomes 3.
     */
    public static void addToInventory(Context context,int ID)
    {
    	Log.d("","INV add id="+ID);
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	int size=prefs.getInt("INV_SIZE", 0);
    	int id,amount;
    	
    	for(int i=0;i<size;i++)
    	{
    		id=prefs.getInt("INV_ITEM"+i, 0);
    		
    		if(id==ID)
    		{
    			amount=prefs.getInt("INV_AMOUNT"+i, 0);
    			Editor ed=prefs.edit();
    			ed.putInt("INV_AMOUNT"+i, amount+1);
    			ed.commit();
    			return;
    		}
    	}
    	
    	// not found, so add new entry
    	Editor ed=prefs.edit();
    	ed.putInt("INV_AMOUNT"+size, 1);
    	ed.putInt("INV_ITEM"+size, ID);
    	ed.putInt("INV_SIZE", size+1);
    	ed.commit();
    }
    
    /**
     * Scans BUFF0 up to BUFF<BUFF_SIZE-1> for a case-insensitive match. The next four methods do
     * the same for fixed names.
     */
    public static boolean hasBuff(String buffName,Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	String buff;
    	boolean found=false;
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buff=prefs.getString("BUFF"+i,"");
    		if(buff.equalsIgnoreCase(buffName))
    		{
    			found=true;
    			break;
    		}
    	}
    	
    	return found;
    }
    
    /**
     * Appends without checking for an existing entry, so the same buff can be stored twice. The
     * has* lookups still answer true.
     */
    public static void addBuff(String buffName,Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	Editor editor=prefs.edit();
    	editor.putString("BUFF"+size, buffName);
    	editor.putInt("BUFF_SIZE", size+1);
    	editor.commit();
    	Log.d("","BUFF addbuf "+buffName);
    }
    
    public static boolean hasVaccination(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	String buff;
    	boolean found=false;
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buff=prefs.getString("BUFF"+i,"");
    		if(buff.equalsIgnoreCase("vaccination")) {
    			found=true;
    			break;
    		}
    	}
    	
    	return found;
    }
    
    public static boolean hasUnstableDNA(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	String buff;
    	boolean found=false;
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buff=prefs.getString("BUFF"+i,"");
    		if(buff.equalsIgnoreCase("Unstable DNA")) {
    			found=true;
    			break;
    		}
    	}
    	
    	return found;
    }
    
    public static boolean hasYouthFountain(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	String buff;
    	boolean found=false;
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buff=prefs.getString("BUFF"+i,"");
    		if(buff.equalsIgnoreCase("fountain of youth")) {
    			found=true;
    			break;
    		}
    	}
    	
    	return found;
    }
    
    public static boolean hasCoinDoubler(Context context)
    {
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	String buff;
    	boolean found=false;
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buff=prefs.getString("BUFF"+i,"");
    		if(buff.equalsIgnoreCase("coin doubler")) {
    			found=true;
    			break;
    		}
    	}
    	
    	return found;
    }
    
    /**
     * Stages, in the caller's editor, a buff list that holds only Coin Doubler. Entries from BUFF1
     * onward stay stored but fall outside BUFF_SIZE 1. Nothing is saved until the caller commits.
     */
    public static void keepCoinDoubler(Editor ed)
    {
    	ed.putInt("BUFF_SIZE", 1);
    	ed.putString("BUFF0", "Coin Doubler");
    	
    }
    

    /**
     * Returns the stored buff names in slot order. A missing entry comes back as an empty string.
     */
    public static ArrayList<String> getBuffs(Context context) {
    	Log.d("","BUFF getbuffs()");
    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
    	
    	ArrayList<String> buffs=new ArrayList<String>();
    	
    	int size=prefs.getInt("BUFF_SIZE", 0);
    	
    	for(int i=0;i<size;i++)
    	{
    		buffs.add(prefs.getString("BUFF"+i,""));
    		Log.d("","BUFF getbuffs adding "+prefs.getString("BUFF"+i,""));
    	}
    	
    	return buffs;
    }
    
        
}

/*
 * Shows the player's stored items in a list and acts on a tapped item: it opens a mystery box,
 * hatches an egg, opens a guide screen or sends a feeding broadcast. The inventory lives in
 * default SharedPreferences as a compact indexed list, INV_SIZE plus pairs of INV_ITEMi and
 * INV_AMOUNTi, which the static helpers read, increment, decrement and compact. Buffs are a second
 * list made of BUFF_SIZE and BUFFi strings. Every helper reads and commits preferences directly,
 * so initAdapter rebuilds the on-screen list from them, once at creation and again after the
 * mystery box dialog reports it was opened.
 */
package com.garmerio.hatchilib.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchi.shop.BasketList;
import com.garmerio.hatchi.shop.Evolution;
import com.garmerio.hatchilib.HatchiUtils;
import com.garmerio.hatchilib.Hatchis;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;
import com.garmerio.hatchilib.shop.OpenedMysteryBoxFragmentDialog.OnMysteryBoxOpenedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's click listener and as the listener that the opened-box dialog calls back.
 */
public class InventoryFragment extends Fragment implements OnItemClickListener, OnMysteryBoxOpenedListener{
	
	/**
	 * Object IDs of the two guide items; tapping either opens Evolution with the ID as its "type"
	 * extra, and the evolution guide is also the forced mystery box reward.
	 */
	public static final int EVOLUTION_GUIDE_ID = 13;
	public static final int MYSTERIOUS_GUIDE_ID = 301;
	private static final int MYSTERY_BOX_ID = 200;
	private static final int MYSTERIOUS_EGG_ID = 600;
	/**
	 * Static snapshot of the stored list, shared by every instance, with room for 1000 slots;
	 * loadInventory fills it and saveInventory writes it back.
	 */
	private static int invSize;
	private static int[] inventoryItems = new int[1000];
	private static int[] inventoryAmount = new int[1000];
	private ListView lv;
	private Typeface mFont;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_inventory, null);

		// The font loaded from assets is applied to the empty-state text and the title.
		mFont = Typeface.createFromAsset(getActivity().getAssets(), "KappluschEF.otf");

		lv = (ListView) v.findViewById(R.id.list);
		
		initAdapter();

		lv.setCacheColorHint(0xff9fa692);
		lv.setOnItemClickListener(this);

		TextView noItems = (TextView) v.findViewById(R.id.no_items);
		noItems.setTypeface(mFont);
		
		// Visibility is decided only here; later initAdapter calls from onMysteryBoxOpened replace
		// the adapter without toggling the empty view.
		if(lv.getAdapter().getCount() == 0) {
			lv.setVisibility(View.GONE);
			noItems.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			noItems.setVisibility(View.GONE);
		}

		TextView titleText = (TextView) v.findViewById(R.id.title);
		titleText.setTypeface(mFont);

		return v;
	}

	/**
	 * Reads the stored inventory afresh each time and swaps in a new adapter, so the list always
	 * reflects the committed preferences.
	 */
	private List<InventoryItem> initAdapter() {
		List<InventoryItem> items = getInventory(getActivity());
		lv.setAdapter(new InventoryItemsAdapter(
				getActivity(), R.layout.basket_element, items));
		return items;
		
	}
	
	private void showDeadDialog() {
		new AlertDialog.Builder(getActivity())
		.setPositiveButton("OK",null)
		.setMessage("Sorry, you need to have a living Hatchi to consume something.")
		.create()
		.show();
	}
	
	private void showNoSpaceDialog() {
		new AlertDialog.Builder(getActivity())
			.setPositiveButton("OK",null)
			.setMessage(getString(R.string.no_space))
			.create()
			.show();
	}


	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		MainActivity.playSoundfromService(getActivity(), R.raw.select);
		// The row's holder carries the InventoryItem that InventoryItemsAdapter.getView bound to
		// it, so the item is taken from the tag rather than from the position.
		InventoryItem item = ((InventoryItemsAdapter.ViewHolder) v.getTag()).InventoryItem;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Hatchis hatchis = new Hatchis(getActivity());
		if(item.objectID == MYSTERY_BOX_ID) {
			// The box is spent before its reward is added, and a box already spent (a second tap
			// before the list refreshes) holds none; the list refreshes when the dialog reports it
			// was opened.
			if (takeFromInventory(getActivity(), MYSTERY_BOX_ID)) {
				claimMysteryBoxAndShowDialog(prefs);
			}
		} else if(item.objectID == MYSTERIOUS_EGG_ID) {
			// With no free Hatchi slot the egg stays in the inventory.
			if(!hatchis.freeHatchiSpace()) {
				showNoSpaceDialog();
			} else if (takeFromInventory(getActivity(), item.objectID)) {
				// Only an egg still in the inventory hatches. Flags are committed before the
				// Hatchi is added and MainActivity is restarted on a cleared task, so the new
				// Hatchi starts from a fresh stack.
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("welcomeFirstTime", true);
				ed.putBoolean("firstTime", true);
				ed.commit();
				hatchis.addHatchi(HatchiUtils.createNewHatchi(getActivity(), 0L, true));
				Intent newIntent = new Intent(getActivity(), MainActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				        Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getActivity().startActivity(newIntent);
				getActivity().finish();
			}
		} else if (item.objectID == EVOLUTION_GUIDE_ID || item.objectID == MYSTERIOUS_GUIDE_ID){
			Intent intent = new Intent(getActivity(),Evolution.class);
        	intent.putExtra("type", item.objectID);
        	startActivity(intent);
		} else if (item.food > 0) {
			if(hatchis.getCurrentHatchi() == null) {
				//no hatchi
				return;
			}
			// A meal still in progress blocks another one.
			if(MainActivity.eatingFlag) {
				MainActivity.playSoundfromService(getActivity(), R.raw.cancel);
				return;
			}
		    int currentAction = hatchis.getCurrentHatchi().mActionCount;
			int hunger = hatchis.getCurrentHatchi().mHunger;
			// A busy or full Hatchi (action count 1000 or more, or hunger 100 or more) can still
			// take object IDs up to 5; for example, with hunger at 100, ID 7 plays the cancel
			// sound and returns, while ID 3 goes on.
			if (currentAction >= 1000 || hunger >= 100) {
				if(item.objectID > 5) {
					MainActivity.playSoundfromService(getActivity(), R.raw.cancel);
					return;
				}
			}
			if(!hatchis.getCurrentHatchi().mIsAlive) {
				showDeadDialog();
			} else {
				// Feeding is sent as a broadcast, only for an item still in the inventory, which is
				// taken as it is sent; then the activity closes.
				Intent intent = new Intent("com.garmerio.hatchi.eat");
				intent.putExtra("FOOD", item.name);
				intent.putExtra("objectID", item.objectID);
				if (takeFromInventory(getActivity(), item.objectID)) {
					getActivity().sendBroadcast(intent);
				}
				getActivity().finish();
			}
		}
		
	}

	/**
	 * Chooses the reward, stores it, then shows a non-cancelable dialog whose callback refreshes
	 * the list. When the preference flag is set, the box gives the evolution guide once and the
	 * flag is cleared, so the next box goes back to MysteryBoxItemChooser.
	 */
	private void claimMysteryBoxAndShowDialog(SharedPreferences prefs) {
		InventoryItem inventoryItem;
		if(prefs.getBoolean("nxtmysteryboxcontainsevolguide", false)) {
			inventoryItem = BasketList.getInventoryItemForObjectId(getActivity().getAssets(), EVOLUTION_GUIDE_ID);
			prefs.edit().putBoolean("nxtmysteryboxcontainsevolguide", false)
				.commit();
		} else {
			MysteryBoxItemChooser chooser = new MysteryBoxItemChooser(getActivity().getAssets());
			inventoryItem = chooser.choose().getInventoryItem();
		}
		
		
		// The reward is committed before the dialog is built.
		addToInventory(getActivity(), inventoryItem.objectID);

		
		getActivity().getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// getIdentifier returns 0 when no drawable has that name.
		int imageId = getResources().getIdentifier(inventoryItem.imageName, "drawable", getActivity().getPackageName());
		OpenedMysteryBoxFragmentDialog dialog = new OpenedMysteryBoxFragmentDialog();
		dialog.setCancelable(false);
		dialog.setArguments("Congratulations!",
				"You found "+inventoryItem.name,
				inventoryItem.description,
				imageId, InventoryFragment.this);
		dialog.show(getActivity().getSupportFragmentManager(),"");
	}
	
	/**
	 * Counts only slots that hold at least one unit, unlike INV_SIZE, which may also count slots
	 * whose amount is zero.
	 */
	public int getInventoryRealSize() {
		SharedPreferences prefs = PreferenceManager
				                                          .getDefaultSharedPreferences(getActivity());
		int size = 0;
		int realSize = 0;
		if (prefs != null) {
			size = prefs.getInt("INV_SIZE", 0);
		}
		for(int i=0;i<size;i++) {
			int amount = prefs.getInt("INV_AMOUNT"+i,0);
			if(amount > 0) {
				realSize++;
			}
		}
		
		return realSize;
		

	}
	
	/**
	 * Removes one unit of objectId from the first slot holding that ID and returns true only when
	 * a unit was removed. A successful take commits the decrement and then compacts the list, so a
	 * slot that reaches zero disappears; for example, [200 x1, 13 x2] minus 200 becomes [13 x2]
	 * with INV_SIZE 1. A slot found already at zero returns false without compaction, and an
	 * absent ID returns false after compaction.
	 */
	static boolean takeFromInventory(Context context, int objectId) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		boolean found = false;
		boolean taken = false;
		int size = 0;
		if (prefs != null) {
			size = prefs.getInt("INV_SIZE", 0);
		}
		for(int i=0;i<size;i++) {
			int id = prefs.getInt("INV_ITEM"+i,0);
			if (id == objectId) {
				found = true;
				int amount = prefs.getInt("INV_AMOUNT"+i,0);
				if(amount < 1) {
					break;
				} else {
					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("INV_AMOUNT"+i, amount - 1);
					ed.commit();
					refreshInventory(context);
					taken = true;
				}
				
				break;
			}
		}
		
		if(!found) {
			refreshInventory(context);
		}
		return taken;
	}
	
	/**
	 * Compacts the list by copying each slot with a positive amount down to the next free index.
	 * Reads come from prefs, which keep the old values until commit, and the write index never
	 * passes the read index, so no unread slot is overwritten. Keys beyond the new INV_SIZE stay
	 * stored but fall outside the range that every reader loops over.
	 */
	private static void refreshInventory(Context context) {
		SharedPreferences prefs = PreferenceManager
				                                          .getDefaultSharedPreferences(context);
				int size = prefs.getInt("INV_SIZE", 0);
				int newsize = 0;
				SharedPreferences.Editor ed = prefs.edit();
				for(int i=0;i<size;i++) {
					int amount = prefs.getInt("INV_AMOUNT"+i,0);
					if (amount > 0) {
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
	 * Builds display items by looking up each stored ID in BasketList and setting its quantity
	 * from the stored amount; an ID for which the lookup returns null is skipped.
	 */
	private static List<InventoryItem> getInventory(Context context) {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		int size = 0;
		if (prefs != null) {
			size = prefs.getInt("INV_SIZE", 0);
		}
		for(int i=0;i<size;i++) {
			int id = prefs.getInt("INV_ITEM"+i,0);
			int amount = prefs.getInt("INV_AMOUNT"+i,0);
			InventoryItem item = BasketList.getInventoryItemForObjectId(context.getAssets(), id);
			if (item != null) {
				item.quantity = amount;
				items.add(item);
			}
		}
		return items;
	}
	
	/**
	 * Copies the stored list into the static arrays; saveInventory later writes back whatever the
	 * last call here captured.
	 */
	public static void loadInventory(Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		if (prefs != null) {
			invSize = prefs.getInt("INV_SIZE", 0);
			for(int i=0;i<invSize;i++) {
				inventoryItems[i] = prefs.getInt("INV_ITEM"+i,0);
				inventoryAmount[i] = prefs.getInt("INV_AMOUNT"+i,0);
			}
		}
	}
	
	/**
	 * Only queues the writes, so the caller must commit or apply the editor; stored slots beyond
	 * invSize are not touched.
	 */
	public static void saveInventory(SharedPreferences.Editor ed)
	{
		 ed.putInt("INV_SIZE",invSize);
		 for(int i=0;i<invSize;i++) {
			 ed.putInt("INV_ITEM"+i,inventoryItems[i]);
			 ed.putInt("INV_AMOUNT"+i,inventoryAmount[i]);
		 }
	}
	
	/**
	 * Adds one unit. If a slot for the ID exists, its amount is raised; otherwise a new slot is
	 * appended at index INV_SIZE with amount 1. For example, with INV_SIZE 2 and a new ID, it
	 * writes INV_ITEM2 and INV_AMOUNT2 = 1 and sets INV_SIZE to 3. A slot left at zero for the
	 * same ID is reused and goes back to 1.
	 */
	static void addToInventory(Context context, int objectId) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		boolean found = false;
		int size = 0;
		if (prefs != null) {
			size = prefs.getInt("INV_SIZE", 0);
		}
		for(int i=0;i<size;i++) {
			int id = prefs.getInt("INV_ITEM"+i,0);
			if (id == objectId) {
				found = true;
				//load item amount
				int amount = prefs.getInt("INV_AMOUNT"+i,0);
				SharedPreferences.Editor ed = prefs.edit();
				ed.putInt("INV_AMOUNT"+i, amount + 1);
				ed.commit();
				break;
			}
		}
		if(!found) {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putInt("INV_AMOUNT"+size, 1);
			ed.putInt("INV_ITEM"+size, objectId);
			
			ed.putInt("INV_SIZE", size + 1);
			ed.commit();
		}
	}
	
	/**
	 * Appends the given buff string at index BUFF_SIZE and raises the size; it does not check for
	 * an existing copy, so each call adds another entry.
	 */
	static void addCoinDoubler(String buff, Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		int size = 0;
		if (prefs != null) {
			size = prefs.getInt("BUFF_SIZE", 0);
		}
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("BUFF"+size,buff);
		ed.putInt("BUFF_SIZE", size + 1);
		ed.commit();
	}
	
	/**
	 * Scans BUFF0 up to BUFF(size-1) and returns true at the first case-insensitive match; the
	 * other has-checks below work the same way.
	 */
	public static boolean hasVaccination(Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
	int size = 0;
	if (prefs != null) {
		size = prefs.getInt("BUFF_SIZE", 0);
	}
	for(int i=0;i<size;i++) {
		String buff = prefs.getString("BUFF"+i,"");
		// Matches a literal word, while the other checks compare against string resources.
		if(buff.equalsIgnoreCase("vaccination")) {
			return true;
		}
	}
	return false;
	}
	
	public static boolean hasUnstableDNA(Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
	int size = 0;
	if (prefs != null) {
		size = prefs.getInt("BUFF_SIZE", 0);
	}
	for(int i=0;i<size;i++) {
		String buff = prefs.getString("BUFF"+i,"");
		if(buff.equalsIgnoreCase(context.getString(R.string.Unstable_DNA))) {
			return true;
		}
	}
	return false;
	}
	
	public static boolean hasYouthFountain(Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
	int size = 0;
	if (prefs != null) {
		size = prefs.getInt("BUFF_SIZE", 0);
	}
	for(int i=0;i<size;i++) {
		String buff = prefs.getString("BUFF"+i,"");
		if(buff.equalsIgnoreCase(context.getString(R.string.Fountain_of_Youth))) {
			return true;
		}
	}
	return false;
	}
	
	public static boolean hasCoinDoubler(Context context) {
		SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
		int size = 0;
		if (prefs != null) {
			size = prefs.getInt("BUFF_SIZE", 0);
		}
		for(int i=0;i<size;i++) {
			String buff = prefs.getString("BUFF"+i,"");
			if(buff.equalsIgnoreCase(context.getString(R.string.Coin_Doubler))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Queues a buff list of exactly one entry, the coin doubler name; other BUFF keys stay stored
	 * but lie beyond BUFF_SIZE 1. The caller must commit the editor.
	 */
	public static void keepCoinDoubler(SharedPreferences.Editor ed, Context context) {
		ed.putInt("BUFF_SIZE", 1);
		ed.putString("BUFF0", context.getString(R.string.Coin_Doubler));
	}
	
	/**
	 * Adds one mystery box by the same path as any other item, stacking on an existing box slot.
	 */
	public static void giveFreeMysteryBox(Context context) {
		addToInventory(context, MYSTERY_BOX_ID);
	}

	@Override
	public void onMysteryBoxOpened() {
		initAdapter();
	}

}

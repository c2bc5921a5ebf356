/*
 * Binds each InventoryItem to a recycled row that shows its name, description, quantity and
 * drawable, with text in the font loaded from assets. Each row's ViewHolder tag also carries the
 * bound item, which InventoryFragment.onItemClick reads to find the tapped item.
 */
package com.garmerio.hatchilib.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

import java.util.List;

public class InventoryItemsAdapter extends ArrayAdapter<InventoryItem> {
	private Context context;
	private LayoutInflater viewInflater;
	private List<InventoryItem> inventoryItems;
	private Typeface typeface;
	
	public InventoryItemsAdapter(Context context, int resource,
			List<InventoryItem> inventoryItems) {
		super(context, resource, inventoryItems);
		this.context = context;
		this.inventoryItems = inventoryItems;
		viewInflater = (LayoutInflater) context
				  		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded once per adapter and applied only when a new row is inflated.
		typeface = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
		
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    ViewHolder holder;

	    if (v == null) {
		      // Rows come from inventory_element, not from the resource passed to the constructor,
		      // because getView does the inflating itself.
		      v = viewInflater.inflate(R.layout.inventory_element, null);
		      holder = new ViewHolder();
			  holder.ItemTitle = (TextView) v.findViewById(R.id.textview_title);
			  holder.ItemDescription = (TextView) v.findViewById(R.id.textview_description);
			  holder.ItemQuantities = (TextView) v.findViewById(R.id.textview_quantity);
			  holder.ItemIcon = (ImageView) v.findViewById(R.id.imageview_icon);
			  
			  holder.ItemTitle.setTypeface(typeface);
			  holder.ItemDescription.setTypeface(typeface);
			  holder.ItemQuantities.setTypeface(typeface);
			  
			  v.setTag(holder);
	    } else {
	    	holder = (ViewHolder) v.getTag();
	    }
	    
	    InventoryItem item = inventoryItems.get(position);
	    
	    // getIdentifier returns 0 for an unknown image name.
	    int id = context.getResources().getIdentifier(item.imageName, "drawable", context.getPackageName());
	    
	    // Reset on every bind, so a recycled row reports the item it now shows rather than the one
	    // it held before.
	    holder.InventoryItem = item;
	    holder.ItemQuantities.setText("x "+item.quantity);
	    holder.ItemTitle.setText(item.name);
	    holder.ItemIcon.setImageResource(id);
	    holder.ItemDescription.setText(item.description);
	    
	    return v;
	  }
	
	class ViewHolder {
		  public TextView ItemQuantities;
		  public TextView ItemTitle;
		  public TextView ItemDescription;
		  public ImageView ItemIcon;
		  public InventoryItem InventoryItem;
		}
}

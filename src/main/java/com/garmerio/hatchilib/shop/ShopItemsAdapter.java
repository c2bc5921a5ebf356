package com.garmerio.hatchilib.shop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.R;

import java.util.List;

/**
 * ShopItemsAdapter is to be used to show the possible shop items and section headers in Shop
 */
public class ShopItemsAdapter extends ArrayAdapter<ShopItem> {
    /**
     * The context
     */
    private Context context;

    /**
     * List of shop items to add to the list
     */
    private List<ShopItem> shopItems;

    /**
     * Used to inflate the list views
     */
    private LayoutInflater viewInflater;

    /**
     * The typeface we use for buttons
     */
    private Typeface tf;

    /**
     * Instantiates the ShopItemsAdapter, which is used to show
     * a list of shop items and section headers
     * @param context the context
     * @param textViewResourceId ID for a TextView resource
     * @param shopItems a List of shop items to add to the list
     */
    public ShopItemsAdapter(Context context,
                            int textViewResourceId, List<ShopItem> shopItems) {
        super(context, textViewResourceId, shopItems);
        this.context = context;
        this.shopItems = shopItems;
        viewInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf = Typeface.createFromAsset(context.getAssets(), "KappluschEF.otf");
    }

    /**
     * Get the View for a particular position in the ListView
     * @param position position of the item that will be shown
     * @param convertView The old view that is being recycled. Can be null
     * @param parent The parent ViewGroup for this View
     * @return View for the position in the AdapterView
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows come from the list reference stored at construction.
        ShopItem entry = shopItems.get(position);
        View rowView;

        if (entry.isSectionHeader()) {
            // convertView is never reused. Every call inflates a fresh view, so a header view can
            // never be recycled into an item row or the reverse.
            rowView = viewInflater.inflate(R.layout.title, null);

            //Set the title
            TextView title = (TextView) rowView.findViewById(R.id.textview_title);
            title.setTypeface(tf);
            title.setText(entry.getName());

            //We don't want section headers to be clicked
            rowView.setOnClickListener(null);
        } else {
            rowView = viewInflater.inflate(R.layout.basket_element, null);

            //Set the title
            TextView title = (TextView) rowView.findViewById(R.id.textview_title);
            TextView description = (TextView) rowView.findViewById(R.id.textview_description);
            TextView price = (TextView) rowView.findViewById(R.id.textview_price);
            ImageView icon = (ImageView) rowView.findViewById(R.id.imageview_icon);

            title.setTypeface(tf);
            description.setTypeface(tf);
            price.setTypeface(tf);

            //Add all the shop item's proper data
            title.setText(entry.getName());
            // The price is shown as a plain integer, for example 150 becomes "150".
            price.setText(entry.getPrice()+"");
            description.setText(entry.getDescription());

            if (entry.hasImage()) {
                Resources resources = context.getResources();
                // getIdentifier returns 0 when no drawable has that name.
                int id = resources.getIdentifier(entry.getImageName(), "drawable", context.getPackageName());
                icon.setImageResource(id);
                icon.setVisibility(View.VISIBLE);
            } else {
                //Didn't give a valid image
                ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                icon.setVisibility(View.GONE);
            }
        }

        //Add the shop item to the View that's being returned
        rowView.setTag(entry);
        return rowView;
    }
}

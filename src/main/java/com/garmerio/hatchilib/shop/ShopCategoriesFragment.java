package com.garmerio.hatchilib.shop;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.Build;
import com.garmerio.hatchilib.MainActivity;
import com.garmerio.hatchilib.R;

/**
 * This fragment shows the shop categories.
 * Tapping a category opens the items that can be bought in it
 */
public class ShopCategoriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Activities that display a ShopCategoriesFragment must
     * implement this interface in order to handle the events that
     * can be generated in this fragment.
     */
    public interface OnCategoryClickedListener {
        /**
         * On category clicked triggers when the user clicks a
         * shop category.
         *
         * @param categoryClicked the R.id of the category clicked
         */
        public void onCategoryClicked(int categoryClicked);

        /**
         * If the user has chosen to unlock the paid version, this is triggered
         */
        public void onUnlockPaid();
    }

    /**
     * Set in onAttach; the host activity receives category and unlock events.
     */
    private OnCategoryClickedListener listener;

    /**
     * Create the category fragment views
     *
     * @param inflater a layout inflater for the xml to inflate
     * @param container the parent container for the fragment
     * @param savedInstanceState if a saved instance state exists, its data
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not resolved against
        // the container.
        final View v = inflater.inflate(R.layout.fragment_shop_categories, null);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "KappluschEF.otf");

        TextView textViewTitle = (TextView) v.findViewById(R.id.textview_title);
        textViewTitle.setTypeface(tf);

        // Each id must exist in the layout and hold the icon and name views. The same id is what
        // onCategoryClicked receives, and ShopActivity branches on inventory, adoption and
        // get_coins.
        initialiseShopCategory(R.id.shop_food, R.drawable.category_food, R.string.foods, tf, v);
        initialiseShopCategory(R.id.shop_colours, R.drawable.category_colours, R.string.colours, tf, v);
        initialiseShopCategory(R.id.shop_changes, R.drawable.category_changes, R.string.changes, tf, v);
        initialiseShopCategory(R.id.shop_buffs, R.drawable.category_buffs, R.string.buffs, tf, v);
        initialiseShopCategory(R.id.shop_extras, R.drawable.category_extras, R.string.extras, tf, v);
        initialiseShopCategory(R.id.shop_eggs, R.drawable.category_eggs, R.string.eggs, tf, v);
        initialiseShopCategory(R.id.shop_inventory, R.drawable.category_inventory, R.string.inventory, tf, v);
        initialiseShopCategory(R.id.shop_adoption, R.drawable.category_adoption, R.string.adopt, tf, v);
        initialiseShopCategory(R.id.shop_get_coins, R.drawable.category_coins, R.string.get_coins, tf, v);

        Button buttonUnlockPaid = (Button) v.findViewById(R.id.button_unlock_paid);
        // The unlock button stays hidden and unwired when it has no purpose.
        if (hasPaidVersionBeenBought()) {
            buttonUnlockPaid.setVisibility(View.GONE);
        } else {
            buttonUnlockPaid.setTypeface(tf);
            buttonUnlockPaid.setOnClickListener(this);
        }

        return v;
    }

    public boolean hasPaidVersionBeenBought() {
        // True for builds that aren't free to play, whatever the purchase state.
        return MainActivity.hasPurchased(getActivity()) || !Build.FREE_TO_PLAY(getActivity());
    }

    /**
     * Use this for any fragment or activity that wants to show this fragment
     *
     * @param activity the specific activity to be used
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the host does not implement the
            // listener.
            listener = (OnCategoryClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategoryClickedListener");
        }
    }

    /**
     * This method initialises the clicks associated with the specific layout
     * elements and sets their icons on the shop page
     *
     * @param layoutId the R.id of the category
     * @param iconId the image icon of the category
     * @param stringId the text for the category
     * @param hatchiFont an instance of the Hatchi specific font to be used
     * @param v the current view
     */
    private void initialiseShopCategory(final int layoutId, int iconId, int stringId,
         Typeface hatchiFont, View v) {
        final LinearLayout shopItem = (LinearLayout) v.findViewById(layoutId);
        ImageView pageIcon = (ImageView) shopItem.findViewById(R.id.imageview_shop_page_icon);
        TextView pageText = (TextView) shopItem.findViewById(R.id.textview_shop_page_name);

        // Only the icon responds to taps, not the name text.
        pageIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Posts the callback as a later message on the UI thread's queue, so the fragment
                // change runs after the current click dispatch returns.
                new Handler().post(new Runnable() {
                    public void run() {
                        listener.onCategoryClicked(layoutId);
                    }
                });
            }
        });

        pageIcon.setImageResource(iconId);

        pageText.setTypeface(hatchiFont);
        pageText.setText(stringId);
    }

    /**
     * This method handles the clicks of all shop buttons
     * In this case it's the buying of the unlocked version
     *
     * @param view the view that just got clicked
     */
    public void onClick(View view) {
        // The select sound plays for every click, before the id is checked.
        MainActivity.playSoundfromService(getActivity(), R.raw.select);

        if (view.getId() == R.id.button_unlock_paid) {
            listener.onUnlockPaid();
        }
    }
}

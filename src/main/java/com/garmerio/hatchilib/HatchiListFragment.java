/*
 * Dialog that lists the saved pets and lets the user pick one, start a new one, or buy another
 * slot. onCreateView loads the pets through Hatchis and binds them through the inner adapter.
 * While slots are below the maximum, it also adds a footer whose text and action come from
 * setFooterText. A row tap passes its position to the change listener and dismisses the dialog. A
 * footer tap either opens the welcome screen for a new pet or runs the coin purchase in buySlot,
 * which then updates or removes the footer.
 */
package com.garmerio.hatchilib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerio.hatchilib.shop.BuyFragment;
import com.garmerio.views.HatchiView;

public class HatchiListFragment extends DialogFragment {
    /**
     * The host implements this to learn which list index was chosen.
     */
    public interface OnHatchiChangedListener {
        public void hatchiChanged(final int index);
    }

    public interface OnAddHatchiSlotListener {
        public void addHatchiSlot();
    }

    /**
     * Both listeners come from the setters. mAddListener is called without a null check after a
     * successful purchase, so it must be set before a slot can be bought.
     */
    OnHatchiChangedListener mListener;
    OnAddHatchiSlotListener mAddListener;
    Hatchis mHatchis;

    ListView mListView;
    TextView mFooterText;
    View mFooterView;

    /**
     * True means a slot is free and the footer starts a new pet. False means the footer sells a
     * slot. Only setFooterText sets it.
     */
    boolean mAddHatchi;

    public HatchiListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.hatchi_list_fragment, null);

        // The pet list is reloaded each time the view is created, so the dialog reflects what is
        // currently stored.
        mHatchis = new Hatchis(getActivity());

        mListView = (ListView) v.findViewById(R.id.hatchi_list);

        // The footer exists only below the slot limit. It is added before setAdapter, which
        // ListView required on older platform versions.
        if (mHatchis.getNumHatchiSlots() < Hatchis.MAX_HATCHI_SLOTS) {
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFooterView = mInflater.inflate(R.layout.hatchi_list_footer, null, false);
            mFooterText = (TextView) mFooterView.findViewById(R.id.footer_text);
            setFooterText();

            mListView.addFooterView(mFooterView);
        }

        HatchiListAdapter adapter = new HatchiListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is recognised by view identity, so its position, one past the last
                // pet, never reaches the listener.
                if (view.equals(mFooterView)) {
                    if (mAddHatchi) {
                        addHatchi();
                    } else {
                        buySlot();
                    }
                } else {
                    // There is no header view, so position is the pet's index in getHatchis.
                    if (mListener != null)
                        mListener.hatchiChanged(position);
                    dismiss();
                }
            }
        });

        return v;

    }

    /**
     * With fewer pets than slots, the footer offers a new pet. Otherwise it shows a price of 1000
     * coins per existing pet, so 2 pets in 2 slots gives 2000 coins.
     */
    public void setFooterText() {
        if (mHatchis.getHatchis().size() < mHatchis.getNumHatchiSlots()) {
            mFooterText.setText(R.string.start_new_hatchi);
            mAddHatchi = true;
        } else {
            mFooterText.setText(getString(R.string.buy_new_slot) + " " + (mHatchis.getHatchis().size() * 1000) + " coins");
            mAddHatchi = false;
        }
    }

    public void setOnHatchiChangedListener(OnHatchiChangedListener l) {
        mListener = l;
    }

    public void setOnAddHatchiSlotListener(OnAddHatchiSlotListener l) {
        mAddListener = l;
    }

    /**
     * OK charges the same price as the footer text, recomputed from the list size at the moment of
     * the click. On success the host adds the slot, the list is refreshed, and the footer is
     * removed at the limit or relabelled otherwise. Cancel falls outside the switch, so it only
     * closes the dialog.
     */
    public void buySlot() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (BuyFragment.spendCoins(getActivity(), (mHatchis.getHatchis().size() * 1000))) {
                        mAddListener.addHatchiSlot();
                        mHatchis.refreshList();
                        if (mHatchis.getNumHatchiSlots() == Hatchis.MAX_HATCHI_SLOTS) {
                            mListView.removeFooterView(mFooterView);
                        } else {
                            setFooterText();
                        }
                    } else {
                        getActivity().showDialog(19);
                    }
                    break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.want_purchase);
        builder.setMessage(R.string.extra_slot_text).setPositiveButton(R.string.ok, dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    /**
     * The welcome screen is opened with the new_hatchi flag, and the host activity finishes, which
     * also closes this dialog.
     */
    public void addHatchi() {
        getActivity().startActivity(new Intent(getActivity(), WelcomeScreen.class).putExtra("new_hatchi", true));
        getActivity().finish();
    }

    /**
     * One row per stored pet. getItem and getItemId return placeholders, because the click handler
     * uses only the position.
     */
    private class HatchiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHatchis.getHatchis().size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and every field is rebound below so it never shows
            // the previous pet.
            View view = convertView;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.hatchi_list_row, null);
            }

            TextView name = (TextView) view.findViewById(R.id.hatchi_name);
            TextView age = (TextView) view.findViewById(R.id.hatchi_age);
            TextView state = (TextView) view.findViewById(R.id.hatchi_state);
            TextView wellbeing = (TextView) view.findViewById(R.id.hatchi_wellbeing);
            HatchiView image = (HatchiView) view.findViewById(R.id.hatchi_image);
            Hatchi hatchi = mHatchis.getHatchis().get(position);
            image.setHatchi(hatchi);

            name.setText(hatchi.mName);
            // life time is counted in 10-second ticks
            int days = (int) (hatchi.mLifeTime / (6 * 60 * 24));
            // There are 6 ticks per minute, 360 per hour and 8640 per day. For example, 9010 ticks
            // gives 1 day, 25 - 24 = 1 hour and 1501 - 1440 - 60 = 1 minute.
            int hours = (int) ((hatchi.mLifeTime / (6 * 60)) - (days * 24));
            int mins = (int) (hatchi.mLifeTime / 6 - (days * 60 * 24) - (hours * 60));
            age.setText(new StringBuilder().append(days).append(" Days ").append(hours).append(" Hours ").append(mins).append(" Mins").toString());

            // States 0 to 3 map to the four stage names, and any other value falls back to Baby.
            int resId = R.string.Baby;
            switch (hatchi.mState) {
            case 0:
                resId = R.string.Baby;
                break;
            case 1:
                resId = R.string.Child;
                break;
            case 2:
                resId = R.string.Teen;
                break;
            case 3:
                resId = R.string.Adult;
                break;
            }
            state.setText(resId);

            wellbeing.setText(hatchi.mTrait);

            return view;
        }

    }

}

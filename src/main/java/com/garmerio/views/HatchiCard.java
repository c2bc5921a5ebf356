/*
 * Shows one Hatchi as a card with its portrait, name, trait with a gender icon, and owner,
 * inflating one of two layouts into itself. The attribute constructor reads the first styled
 * attribute; if it equals the "right" string resource, the right-hand layout is used, otherwise
 * the left. init must run after that choice, because it picks the layout from mLeftView and then
 * looks up the child views. setDetails fills those views afterwards, and saveHatchiImageToCache
 * passes the portrait view to ImageUtils.
 */
package com.garmerio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerio.hatchilib.Hatchi;
import com.garmerio.hatchilib.R;

public class HatchiCard extends LinearLayout {

    PortraitHatchiView mHatchiView;
    TextView mHatchiNameView;
    TextView mHatchiTraitView;
    TextView mPlayNameView;
    /**
     * Left layout by default; only the attribute constructor can clear this, and it must do so
     * before init runs.
     */
    boolean mLeftView = true;

    public HatchiCard(Context context) {
        super(context);
        // No attributes here, so this constructor always uses the left layout.
        init();
    }

    public HatchiCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hatchi_card);
        if (a != null) {
            String val = a.getString(0);
            // Any other value, or a missing attribute, keeps the left layout.
            if (val != null && val.equals(getResources().getString(R.string.right))) {
                mLeftView = false;
            }
            a.recycle();
        }
        init();
    }

    public void init() {
        int layout = R.layout.hatchi_card_left;
        if (!mLeftView) {
            layout = R.layout.hatchi_card_right;
        }
        // Passing this as the root attaches the inflated views as children of the card, so the
        // lookups below search inside it.
        View view = inflate(getContext(), layout, this);
        mHatchiNameView = (TextView) view.findViewById(R.id.hatchi_name);
        mPlayNameView = (TextView) view.findViewById(R.id.hatchi_owner);
        mHatchiTraitView = (TextView) view.findViewById(R.id.hatchi_trait);
        // Both layouts must declare these four ids with these view types, or the casts fail.
        mHatchiView = (PortraitHatchiView) view.findViewById(R.id.hatchi_view);
    }

    public void setDetails(Hatchi hatchi) {
        // A null hatchi leaves whatever the card showed before.
        if (hatchi != null) {
            mHatchiView.setHatchi(hatchi);
            mHatchiNameView.setText(hatchi.mName);
            mHatchiTraitView.setText(hatchi.mTrait);
            // The gender icon sits at the start of the trait text, chosen by mGenderIsMale.
            mHatchiTraitView.setCompoundDrawablesWithIntrinsicBounds(getResources().
                    getDrawable(hatchi.mGenderIsMale ? R.drawable.icon_gender_male : R.drawable.icon_gender_female), null, null, null);
            mPlayNameView.setText(hatchi.mOwner);
        }
    }

    public String saveHatchiImageToCache() {
        return ImageUtils.saveHatchiImageToCache(mHatchiView);
    }
}

/*
 * Dialog that thanks the user for the app-of-the-day offer and lists the benefits of logging in.
 * The later button only dismisses it, while the login button first reports to the host activity
 * through the listener and then dismisses. onAttach requires the host to implement the listener
 * interface, so listener is set before any click can reach onClick.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AppOfTheDayFacebookUnauthenticatedDialogFragment extends DialogFragment implements OnClickListener {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent because the dialog's window hosts it.
		View v = inflater.inflate(R.layout.fragment_facebook_not_authenticated, null);
		Typeface hatchiFont = Typeface.createFromAsset(getActivity().getAssets(), "KappluschEF.otf");
		
		TextView header = (TextView) v.findViewById(R.id.textview_header);
		TextView benefits = (TextView) v.findViewById(R.id.textview_benefits);
		Button buttonLater = (Button) v.findViewById(R.id.button_later);
		
		header.setText(R.string.thanks_app_of_the_day);
		benefits.setText(R.string.app_of_the_day_fb_benefits);
		
		header.setTypeface(hatchiFont);
		benefits.setTypeface(hatchiFont);
		buttonLater.setTypeface(hatchiFont);
		
		buttonLater.setOnClickListener(this);
		v.findViewById(R.id.button_login_to_facebook).setOnClickListener(this);
				
		// This runs before the returned view is placed in the dialog, which requestWindowFeature
		// needs to hide the title.
		getDialog().getWindow().setWindowAnimations(R.style.dialog_slide_animations);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_corners_dialog_background);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The select sound plays for either button before the click is handled.
		MainActivity.playSoundfromService(getActivity().getApplicationContext(), R.raw.select);
		if(v.getId() == R.id.button_later) {
			dismiss();
		}
		else if (v.getId() == R.id.button_login_to_facebook) {
			// The host is notified before dismiss, while the fragment is still attached.
			listener.onAppOfTheDayFacebookLoginClicked();
			dismiss();
		}
	}
	
    public interface AppOfTheDayFacebookLoginClickedListener {
        public void onAppOfTheDayFacebookLoginClicked();
    }
    
    private AppOfTheDayFacebookLoginClickedListener listener;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// A host that lacks the interface fails here at attach time, and the error message
        	// names that activity.
        	listener = (AppOfTheDayFacebookLoginClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FacebookLoginClickedListener");
        }
    }
}

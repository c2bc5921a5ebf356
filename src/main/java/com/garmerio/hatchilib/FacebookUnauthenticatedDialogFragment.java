/*
 * Shows the sign-in prompt for Facebook. It personalises the header with the current hatchi's name
 * when there is one, styles the text with the game font, and offers "later" or a login icon. A
 * login click is handed to the host activity, which onAttach requires to implement
 * FacebookLoginClickedListener.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class FacebookUnauthenticatedDialogFragment extends DialogFragment
		implements OnClickListener {

	public interface FacebookLoginClickedListener {
		public void onFacebookLoginClicked();
	}

	private FacebookLoginClickedListener listener;

	/**
	 * Inflates the not-signed-in layout, fills the header and sets fonts and click listeners, then
	 * configures the dialog window's animation, background and untitled style.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_facebook_not_authenticated,
				null);
		Typeface hatchiFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "KappluschEF.otf");

		TextView header = (TextView) v.findViewById(R.id.textview_header);
		TextView benefits = (TextView) v.findViewById(R.id.textview_benefits);
		Button buttonLater = (Button) v.findViewById(R.id.button_later);
		View facebookLoginIcon = v
				.findViewById(R.id.button_login_to_facebook);
		// The sanctuary opens this after the last hatchi was released: then there is none.
		Hatchi currentHatchi = HatchiUtils.getCurrentHatchi(getActivity());
		String hatchisName = currentHatchi == null ? null : currentHatchi.mName;
		// With no hatchi or an empty name, the header keeps the text from the layout. Otherwise
		// the name is put into the header_hatchi_name format string.
		if (!TextUtils.isEmpty(hatchisName)) {
			header.setText(String.format(
					getActivity().getString(R.string.header_hatchi_name),
					hatchisName));
		}

		header.setTypeface(hatchiFont);
		benefits.setTypeface(hatchiFont);
		buttonLater.setTypeface(hatchiFont);

		buttonLater.setOnClickListener(this);
		facebookLoginIcon.setOnClickListener(this);
		getDialog().getWindow().setWindowAnimations(
				R.style.dialog_slide_animations);
		getDialog()
				.getWindow()
				.setBackgroundDrawableResource(
						R.drawable.rounded_corners_dialog_background);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	@Override
	public void onClick(View v) {
		MainActivity.playSoundfromService(getActivity().getApplicationContext(),
				R.raw.select);
		if (v.getId() == R.id.button_later) {
			dismiss();
		} else if (v.getId() == R.id.button_login_to_facebook) {
			listener.onFacebookLoginClicked();
			dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast fails at attach time for a host lacking FacebookLoginClickedListener, so
		// onClick can call the listener without a null check.
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Keep the FacebookLoginClickedListener so we can send events to
			// the host
			listener = (FacebookLoginClickedListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement FacebookLoginClickedListener");
		}
	}

}

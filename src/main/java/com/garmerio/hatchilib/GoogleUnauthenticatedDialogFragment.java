/*
 * Shows the Google sign-in prompt. The header names the current hatchi, with a different wording
 * when the prompt follows a missed achievement. It offers "later" or a sign-in button. Sign-in
 * clicks are handed to the host, which onAttach requires to implement GoogleLoginClickedListener.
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

public class GoogleUnauthenticatedDialogFragment extends DialogFragment
		implements OnClickListener {
	/**
	 * Chooses between the two header strings; it is false when the no-argument constructor is
	 * used.
	 */
	private boolean mMissedAchievement;

	public interface GoogleLoginClickedListener {
		public void onGoogleLoginClicked();
	}

	private GoogleLoginClickedListener listener;

	/**
	 * Used when the framework recreates the fragment; the missed-achievement wording is then not
	 * used.
	 */
	public GoogleUnauthenticatedDialogFragment() {
	}

	public GoogleUnauthenticatedDialogFragment(boolean missedAchievement) {
		super();
		mMissedAchievement = missedAchievement;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_google_not_authenticated, null);
		Typeface hatchiFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "KappluschEF.otf");

		TextView header = (TextView) v.findViewById(R.id.textview_header);
		TextView benefits = (TextView) v.findViewById(R.id.textview_benefits);
		Button buttonLater = (Button) v.findViewById(R.id.button_later);
		View googleLoginButton = v
				.findViewById(R.id.sign_in_to_google);
		String hatchisName = HatchiUtils.getCurrentHatchi(getActivity()).mName;
		// With an empty name the header keeps the layout text. Otherwise the flag picks the format
		// string that the name is put into.
		if (!TextUtils.isEmpty(hatchisName)) {
			if (mMissedAchievement) {
				header.setText(String.format(
						getActivity().getString(
								R.string.google_header_hatchi_name_missed_achievement),
						hatchisName));
			} else {
				header.setText(String.format(
						getActivity().getString(
								R.string.google_header_hatchi_name),
						hatchisName));
			}
		}

		header.setTypeface(hatchiFont);
		benefits.setTypeface(hatchiFont);
		buttonLater.setTypeface(hatchiFont);

		buttonLater.setOnClickListener(this);
		googleLoginButton.setOnClickListener(this);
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
		} else if (v.getId() == R.id.sign_in_to_google) {
			listener.onGoogleLoginClicked();
			dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast fails at attach time when the host lacks GoogleLoginClickedListener, so
		// onClick's call on listener always has a target.
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Keep the GoogleLoginClickedListener so we can send events to
			// the host
			listener = (GoogleLoginClickedListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement GoogleLoginClickedListener");
		}
	}

}

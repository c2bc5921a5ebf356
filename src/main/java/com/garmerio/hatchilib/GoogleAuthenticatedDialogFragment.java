/*
 * Shows the signed-in Google games panel. It greets the player by display name, and offers
 * achievements, multiplayer battling, log out and done. The Player is handed in through the
 * constructor and read once the views exist. Log out and achievements are reported to the host
 * through GoogleActionListener, which onAttach requires, and every click closes the dialog.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.Player;

public class GoogleAuthenticatedDialogFragment extends DialogFragment
		implements OnClickListener {

	private Button mAchievementsButton;
	private Button mBattleButton;
	private TextView mTitle;
	private ImageView mUserImage;
	/**
	 * Stays null when the fragment is built with the no-argument constructor, and then the
	 * greeting keeps its layout text.
	 */
	private Player mPlayer;
	private Typeface hatchiFont;

	public interface GoogleActionListener {
		public void onGoogleLogoutClicked();

		public void onViewAchievementsClicked();
	}

	private GoogleActionListener listener;

	/**
	 * Needed so the framework can recreate the fragment. A fragment made this way has no player.
	 */
	public GoogleAuthenticatedDialogFragment() {
	}

	public GoogleAuthenticatedDialogFragment(Player player) {
		super();
		mPlayer = player;
	}

	/**
	 * Finds and styles the buttons, title and template picture, sets up the dialog window, and
	 * only then fills in the player's name, because setPlayerDetails writes to mTitle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_google_authenticated, null);
		hatchiFont = Typeface.createFromAsset(getActivity().getAssets(),
				"KappluschEF.otf");

		// These are all the objects that we will need.
		mAchievementsButton = (Button) v.findViewById(R.id.button_achievements);
		mAchievementsButton.setOnClickListener(this);
		mAchievementsButton.setTypeface(hatchiFont);
		mBattleButton = (Button) v.findViewById(R.id.button_battling);
		mBattleButton.setOnClickListener(this);
		mBattleButton.setTypeface(hatchiFont);

		Button buttonLogout = (Button) v.findViewById(R.id.button_log_out);
		Button buttonDone = (Button) v.findViewById(R.id.button_done);
		buttonLogout.setOnClickListener(this);
		buttonDone.setOnClickListener(this);
		buttonLogout.setTypeface(hatchiFont);
		buttonDone.setTypeface(hatchiFont);

		mTitle = (TextView) v.findViewById(R.id.textview_welcome);
		mTitle.setTypeface(hatchiFont);
		mUserImage = (ImageView) v.findViewById(R.id.profile_pic);
		mUserImage.setImageResource(R.drawable.profile_picture_template);
		getDialog().getWindow().setWindowAnimations(
				R.style.dialog_slide_animations);
		getDialog()
				.getWindow()
				.setBackgroundDrawableResource(
						R.drawable.rounded_corners_dialog_background);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setPlayerDetails();
		return v;
	}

	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Requires mTitle to be set, so it must run after onCreateView has found the views.
	 */
	public void setPlayerDetails() {
		if (mPlayer != null) {
			mTitle.setText("Welcome, " + mPlayer.getDisplayName());
		}
	}

	/**
	 * Plays the select sound and handles the clicked button; the dismiss at the end runs for every
	 * button, including Done.
	 */
	@Override
	public void onClick(View v) {
		MainActivity.playSoundfromService(getActivity().getApplicationContext(),
				R.raw.select);
		if (v.getId() == R.id.button_done) {
			// Do nothing
		} else if (v.getId() == R.id.button_log_out) {
			listener.onGoogleLogoutClicked();
		} else if (v.getId() == R.id.button_achievements) {
			// The button is hidden before the host is told, although the dialog is dismissed right
			// after.
			mAchievementsButton.setVisibility(View.GONE);
			listener.onViewAchievementsClicked();
		} else if (v.getId() == R.id.button_battling) {
			// Battling is handled here by starting MultiplayerActivity directly, not through the
			// listener.
			getActivity().startActivity(
					new Intent(getActivity(), MultiplayerActivity.class));
		}
		dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast makes attachment fail for a host without GoogleActionListener, so the listener
		// is never null when onClick runs.
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Keep the GoogleActionListener so we can send events to the
			// host
			listener = (GoogleActionListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement GoogleActionListener");
		}
	}

}

/*
 * Shows the signed-in Facebook panel. It greets the user by first name and a rounded profile
 * picture fetched from the Graph API, and offers buttons to share, like, log out, change posting
 * settings or close. Views are found and styled in onCreateView, which also starts the
 * asynchronous profile request. Clicks go through one onClick. Clicks that concern the session or
 * sharing are passed to the host activity through FacebookActionListener, which onAttach requires.
 * Two default-preference keys, "fbpostachievements" and "fbpostitemsbought", are shared between
 * the settings dialog, which writes them, and the Done button, which reads them.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class FacebookAuthenticatedDialogFragment extends DialogFragment
		implements OnClickListener {
	/**
	 * Shown only while a like is being handed to the host; it is made visible by the like click.
	 */
	private ProgressBar progressBarLike;
	/**
	 * Kept as a field because both showThanksForLikingMessage and onClick change its visibility
	 * after onCreateView returns.
	 */
	private Button buttonLikeHatchi;
	private TextView likeHatchi;
	/**
	 * Created afresh for each view; onClick uses it to check and request write permissions.
	 */
	private FacebookApiWrapper fb;

	public interface FacebookActionListener {
		public void onFacebookShareHatchiClicked();

		public void onFacebookLogoutClicked();

		public void onFacebookLikeHatchiClicked();
	}

	/**
	 * Set in onAttach, so every onClick branch that calls it relies on onAttach having run first.
	 */
	private FacebookActionListener listener;

	/**
	 * Inflates the layout, starts the profile request, and styles and wires every button, then
	 * sets up the dialog window. The like button gets a listener only when no coins were earned
	 * yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_facebook_authenticated,
				null);
		fb = new FacebookApiWrapper();
		fb.initialiseFb(null, getActivity());
		Typeface hatchiFont = Typeface.createFromAsset(getActivity()
				.getAssets(), "KappluschEF.otf");

		initAndRequestFacebookInformation(v, hatchiFont);

		progressBarLike = (ProgressBar) v.findViewById(R.id.progressbar_liking);
		Button buttonFbSettings = (Button) v
				.findViewById(R.id.button_fb_settings);
		Button buttonPostHatchi = (Button) v
				.findViewById(R.id.button_post_hatchi);
		TextView postHatchi = (TextView) v
				.findViewById(R.id.textview_post_hatchi);
		buttonLikeHatchi = (Button) v.findViewById(R.id.button_like);
		likeHatchi = (TextView) v.findViewById(R.id.textview_like_hatchi_text);

		// Defaults to false, so a user with no stored value sees the like button.
		boolean hasEarntCoinsForLikingHatchiPage = PreferenceManager
				.getDefaultSharedPreferences(getActivity()).getBoolean(
						"prefs_earned_coins", false);

		// Once the reward is recorded, the like button is hidden and never receives a click
		// listener, so it cannot trigger a second like.
		if (hasEarntCoinsForLikingHatchiPage) {
			showThanksForLikingMessage();
		} else {
			buttonLikeHatchi.setOnClickListener(this);
		}

		postHatchi.setTypeface(hatchiFont);
		buttonPostHatchi.setTypeface(hatchiFont);
		likeHatchi.setTypeface(hatchiFont);
		buttonLikeHatchi.setTypeface(hatchiFont);
		buttonFbSettings.setTypeface(hatchiFont);

		Button buttonLogout = (Button) v.findViewById(R.id.button_log_out);
		Button buttonDone = (Button) v.findViewById(R.id.button_done);

		buttonPostHatchi.setOnClickListener(this);
		buttonLogout.setOnClickListener(this);
		buttonDone.setOnClickListener(this);
		buttonFbSettings.setOnClickListener(this);

		buttonLogout.setTypeface(hatchiFont);
		buttonDone.setTypeface(hatchiFont);

		getDialog().getWindow().setWindowAnimations(
				R.style.dialog_slide_animations);
		getDialog()
				.getWindow()
				.setBackgroundDrawableResource(
						R.drawable.rounded_corners_dialog_background);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	/**
	 * Replaces the like prompt text and removes the button from layout, so the space it took
	 * collapses.
	 */
	private void showThanksForLikingMessage() {
		likeHatchi.setText("Thanks for liking us! You earnt 500 coins.");
		buttonLikeHatchi.setVisibility(View.GONE);
	}

	/**
	 * Builds a Graph API "me" request and returns at once. The request's callback fills in the
	 * header and picture later, and until then the template image stays in place.
	 */
	public void initAndRequestFacebookInformation(View v, Typeface hatchiFont) {
		final TextView header = (TextView) v
				.findViewById(R.id.textview_welcome);
		header.setTypeface(hatchiFont);
		final ImageView profilePic = (ImageView) v
				.findViewById(R.id.profile_pic);
		profilePic.setImageResource(R.drawable.profile_picture_template);
		/* make the API call */
		Bundle bundle = new Bundle();
		// Asks only for a 150 by 150 picture and the first name, so the callback reads just
		// picture.data.url and first_name.
		bundle.putString("fields", "picture.height(150).width(150),first_name");
		Session session = Session.getActiveSession();
		Request request = new Request(session, "me", bundle, HttpMethod.GET,
				new Request.Callback() {
					public void onCompleted(Response response) {
						/* handle the result */
						GraphObject graphObject = response.getGraphObject();
						// A failed request gives a null graph object, and then the header and
						// template picture are left unchanged.
						if (graphObject != null) {
							try {

								JSONObject jsonObject = graphObject
										.getInnerJSONObject();
								String url = jsonObject.getJSONObject("picture")
										.getJSONObject("data").getString("url");
								String usersFirstName = jsonObject
										.getString("first_name");

								header.setText("Welcome, " + usersFirstName);
								// The dimension resource is converted to whole pixels, so a value
								// of 64.5 px becomes 64. The downloaded picture is scaled to that
								// square.
								final int profilePicSize = (int) getActivity()
										.getResources().getDimension(
												R.dimen.fb_profile_pic_size);
								final URL picture = new URL(url);
								// This callback runs on the main thread, where no network access
								// is allowed, so the picture is fetched on a thread of its own and
								// shown back on the main thread.
								new Thread() {
									public void run() {
										try {
											InputStream in = picture.openConnection().getInputStream();
											Bitmap profilePicUnscaled;
											try {
												profilePicUnscaled = BitmapFactory.decodeStream(in);
											} finally {
												in.close();
											}
											// The picture is first scaled to the square size
											// without filtering, then its corners are rounded with
											// a 10 px radius.
											final Bitmap bitmap = getRoundedCornerBitmap(
													Bitmap.createScaledBitmap(
															profilePicUnscaled,
															profilePicSize, profilePicSize,
															false), 10);
											// Posting to the ImageView runs the update on the main
											// thread, because views may only be changed there.
											profilePic.post(new Runnable() {
												public void run() {
													profilePic.setImageBitmap(bitmap);
												}
											});
										} catch (Exception e) {
											// A failed download lands here, with the name already
											// shown in the header.
											Log.e("Hatchi",
													"Failed to get users profile picture", e);
										}
									}
								}.start();

							} catch (Exception e) {
								// A missing field or a bad picture address lands here. After a bad
								// address the header already shows the name.
								Log.e("Hatchi",
										"Failed to get users profile picture", e);
							}
						}
					}
				});

		// Sends the request in the background; the callback above runs once it completes.
		Request.executeBatchAsync(request);
	}

	/**
	 * Rounds the corners by drawing in two passes. First an opaque rounded rectangle is drawn on a
	 * blank bitmap of the same size and config. Then the source is drawn with SRC_IN, which keeps
	 * source pixels only where that shape has alpha, so the corners outside the radius stay
	 * transparent.
	 */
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
		// Clears the new bitmap to fully transparent so the corners start empty.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Plays the select sound for every click, then branches on the view id. Done, log out and like
	 * close this dialog; share and settings leave it open.
	 */
	@Override
	public void onClick(View v) {
		MainActivity.playSoundfromService(getActivity().getApplicationContext(),
				R.raw.select);
		if (v.getId() == R.id.button_done) {
			// Write permission is requested only when it is missing and at least one posting
			// preference is on. Both preferences default to true, so a user who never opened
			// settings is asked.
			if (!fb.hasWritePermissions()) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				boolean postAchievements = prefs.getBoolean(
						"fbpostachievements", true);
				boolean postItemsBought = prefs.getBoolean(
						"fbpostitemsbought", true);
				if (postAchievements || postItemsBought) {
					fb.requestWritePermissions();
				}
			}
			dismiss();
		} else if (v.getId() == R.id.button_log_out) {
			listener.onFacebookLogoutClicked();
			dismiss();
		} else if (v.getId() == R.id.button_like) {
			// Hides the like button before telling the host, so it cannot be pressed twice while
			// the like is pending.
			buttonLikeHatchi.setVisibility(View.GONE);
			progressBarLike.setVisibility(View.VISIBLE);
			listener.onFacebookLikeHatchiClicked();
			dismiss();
		} else if (v.getId() == R.id.button_post_hatchi) {
			listener.onFacebookShareHatchiClicked();
		} else if (v.getId() == R.id.button_fb_settings) {
			createFbSettingsDialog().show();
		}
	}

	/**
	 * Builds a checklist whose two boxes start from the stored preferences and write back to them
	 * on every toggle.
	 */
	private AlertDialog createFbSettingsDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// The order here must match the entries of R.array.fb_settings, since index 0 and 1 are
		// mapped to keys in the click listener below.
		boolean[] values = new boolean[] {
				prefs.getBoolean("fbpostachievements", true),
				prefs.getBoolean("fbpostitemsbought", true) };
		builder.setTitle(R.string.facebook_activity_settings)
				.setMultiChoiceItems(R.array.fb_settings, values,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								if (which == 0) {
									// commit writes each toggle at once, so a later Done click
									// reads the new value.
									prefs.edit()
											.putBoolean(
													"fbpostachievements",
													isChecked).commit();
								} else if (which == 1) {
									prefs.edit()
											.putBoolean(
													"fbpostitemsbought",
													isChecked).commit();
								}
							}
						})
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// This calls the fragment's dismiss, so OK closes this panel as
								// well as the settings dialog.
								dismiss();
							}

						});

		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast below makes any host that does not implement FacebookActionListener fail at
		// attach time, not at the first click.
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Keep the FacebookActionListener so we can send events to the
			// host
			listener = (FacebookActionListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement FacebookActionListener");
		}
	}

}

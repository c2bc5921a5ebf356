/*
 * Wraps the Facebook SDK session for one activity. initialiseFb must run first, since it stores
 * the activity and builds the status callback and UiLifecycleHelper that the other methods use;
 * the host activity then forwards its lifecycle calls and activity results to the matching methods
 * here. The shared status callback reacts to session changes: when the session opens, it notifies
 * a pending login listener and caches the user's first name in default shared preferences.
 * Purchase stories and achievements are sent only when the session is open and holds
 * publish_actions. The share methods open native or web dialogs and report results through toasts.
 */
package com.garmerio.hatchilib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookApiWrapper {
	
   /**
    * Set as the request code of the publish-permission request so that its result can be
    * recognised when it is forwarded to onActivityResult.
    */
   public static final int FACEBOOK_REQUEST_WRITE_PERMISSIONS = 100;

	private List<String> writePermissions = Arrays.asList("publish_actions");
	private UiLifecycleHelper uiHelper;
	private Activity activity;
	private StatusCallback callback;
	private FacebookLoginListener listener;
	/**
	 * Set only by logout, so the signed-out toast appears only for closes that logout started.
	 */
	private boolean shouldShowSignedOutToast = false;
	
	public void initialiseFb(final Bundle savedInstanceState, Activity activity) {
		this.activity = activity;
		
		callback = new StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				// Only the OPENED state acts here. Other open states, such as
				// OPENED_TOKEN_UPDATED, are not closed either, so the callback ignores them.
				if (state.equals(SessionState.OPENED)) {
					if (listener != null) {
						listener.onLoggedIn();
						// Cleared after firing so that a later reopen of the session does not
						// notify the same listener again.
						listener = null;
					}
					
					requestAndStoreUsersFirstName();
				} else if (state.isClosed() && shouldShowSignedOutToast) {
					Toast.makeText(FacebookApiWrapper.this.activity.getApplicationContext(),
							"Succesfully logged out of Facebook", 
							Toast.LENGTH_SHORT).show();
					// Reset so the toast shows once per logout.
					shouldShowSignedOutToast = false;
				}
			}

			private void requestAndStoreUsersFirstName() {
				// Runs asynchronously. The name is stored only when the request returns a user, so
				// a failed request leaves any earlier value in place.
				Request request = Request.newMeRequest(Session.getActiveSession(), new GraphUserCallback() {
					
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(FacebookApiWrapper.this.activity);
							prfs.edit().putString("usersfirstnamefb", user.getFirstName()).commit();
						}
					}
				}); 
				request.executeAsync();
			}
		};
		
		uiHelper = new UiLifecycleHelper(activity, callback);
		// Must receive the same bundle the activity got, so the helper can restore the session
		// state saved through onSaveInstanceState.
		uiHelper.onCreate(savedInstanceState);
	}
	
	public void onResume() {
		uiHelper.onResume();
		// Reads the app id from the facebook_app_id string resource on every resume.
		AppEventsLogger.activateApp(activity.getApplicationContext(),
				activity.getResources().getString(R.string.facebook_app_id));
	}
	
	public void onStart() {
		// Paired with onStop so that the callback hears session changes only while the activity is
		// started.
		Session.getActiveSession().addCallback(callback);
	}
	
	public void onStop() {
		Session.getActiveSession().removeCallback(callback);
	}
	
	public void onPause() {
		uiHelper.onPause();
	}
	
	public void onDestroy() {
		uiHelper.onDestroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing results through the helper completes the login, permission and share-dialog
		// flows; the dialog callback only logs the outcome.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			    @Override
			    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			        Log.e("Facebook", String.format("Error: %s", error.getMessage()), error);
			    }

			    @Override
			    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			        Log.i("Facebook", "Success!");
			    }
			});
	}
	
	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}
	
	public void logout() {
			Session session = Session.getActiveSession();
		   // Calling this on an already closed session does nothing. Otherwise the token is
		   // cleared and the cached first name is overwritten with an empty string.
		   if (!session.isClosed()) {
		       // Set before closing because closing triggers the status callback, which checks
		       // this flag.
		       shouldShowSignedOutToast = true;
		       session.closeAndClearTokenInformation();
		       SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(activity);
				prfs.edit().putString("usersfirstnamefb", "").commit();
		   }
	}
	
	public void requestWritePermissions() {
		// Uses the shared callback, so the result of a permission request is seen by the same
		// state handler as login.
		NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, writePermissions)
		         .setRequestCode(FACEBOOK_REQUEST_WRITE_PERMISSIONS)
		         .setCallback(callback);
		Session.getActiveSession().requestNewPublishPermissions(newPermissionsRequest);
	}
	
	public boolean hasWritePermissions() {
		// True only if every entry of writePermissions, here just publish_actions, is granted.
		return Session.getActiveSession().getPermissions().containsAll(writePermissions);
	}
	
	public void login(FacebookLoginListener listener) {
		this.listener = listener;
		Session session = Session.getActiveSession();
        // A session that exists but is neither opened nor closed is opened in place for reading;
        // otherwise a new active session is opened with the login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(activity)
                    .setCallback(callback));
        } else {
            Session.openActiveSession(activity, true, callback);
        }
	}
	
	/**
	 * Call login() first. If the session is not opened, nothing is sent
	 */
	public void sendGraphStoryAboutBoughtObject(String fbGraphStoryId) {
		// Without an open session holding publish_actions, nothing is sent and no error is shown.
		// The request itself has no callback, so its outcome is never checked.
		if (isAuthenticated() && hasWritePermissions()) {
		   Bundle params = new Bundle();
		   params.putString("item", fbGraphStoryId);
		   final Request request = new Request(Session.getActiveSession(), "me/hatchiapp:buy", params, HttpMethod.POST);
		   request.executeAsync();
		}
    }
	
	/**
	 * @param fbAchievementStringResource The string resource id of the achievement
	 * to be awarded, as registered on facebook
	 */
	public void postAchievement(int fbAchievementStringResource) {
		if (isAuthenticated() && hasWritePermissions()) {
		    buildFbAchievement(fbAchievementStringResource).executeAsync();
		}
	}
	
	/**
	 * The request's callback only logs a failure; success is not reported to the caller.
	 */
	private Request buildFbAchievement(int fbAchievementStringResource) {
        Bundle params = new Bundle();
        params.putString("achievement", activity.getResources().getString(fbAchievementStringResource));
        return new Request(Session.getActiveSession(), "me/achievements", params, HttpMethod.POST, new Request.Callback() {
		    @Override
		    public void onCompleted(Response response) {
		        FacebookRequestError error = response.getError();
		        if (error != null) {
		            Log.e("Hatchi", "Posting Achievement failed: " + error.getErrorMessage());
		        }
		    }
		});
    }
	
	public boolean isAuthenticated() {
		return Session.getActiveSession().isOpened();
	}
	
	public void shareHatchiToFacebook(Activity activityToScreenshot, String hatchiName, String trait, 
			String age, String favFood, String starSign) {
		ScreenshotTaker screenshotTaker = new ScreenshotTaker(activityToScreenshot);
		// The saved file at ScreenshotTaker.getScreenshotPath() becomes the image attached to the
		// shared object.
		boolean savedPic = screenshotTaker.takeScreenshot();
		
		// Sharing stops with a toast if the screenshot was not saved or if the Facebook app cannot
		// present an Open Graph action dialog; no web dialog is tried instead.
		if (!savedPic) {
			Toast.makeText(activity, R.string.failed_to_take_screenshot_of_hatchi,
					Toast.LENGTH_SHORT).show();
		} else if (!FacebookDialog.canPresentOpenGraphActionDialog(activity, FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
			Toast.makeText(activity, R.string.cannot_share_your_hatchi_without_the_facebook_app_installed,
					Toast.LENGTH_SHORT).show();
		} else {
		    ArrayList<File> bitmaps = new ArrayList<File>();
		    bitmaps.add(new File(ScreenshotTaker.getScreenshotPath()));

		    // Builds a hatchiapp:hatchi object titled with the hatchi name, whose data carries the
		    // trait, age, favourite food and star sign. It is attached to a hatchiapp:share action
		    // under the hatchi property.
		    OpenGraphObject hatchiObject = OpenGraphObject.Factory.createForPost("hatchiapp:hatchi");
		    hatchiObject.setProperty("title", hatchiName);
		    GraphObject data = GraphObject.Factory.create();
		    data.setProperty("px_trait", trait);
		    data.setProperty("px_age", age);
		    data.setProperty("px_favourite_food", favFood);
		    data.setProperty("px_starsign", starSign);
		    hatchiObject.setData(data);
		    
		    OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
		    action.setType("hatchiapp:share");
		    action.setProperty("hatchi", hatchiObject);

		    FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(activity, action, "hatchi")
	        .setImageAttachmentFilesForObject("hatchi", bitmaps, false)
	        .setRequestCode(20)
	        .build();
		    // Tracking the pending call lets onActivityResult pass the dialog's result to its
		    // logging callback; request code 20 identifies this dialog.
		    uiHelper.trackPendingDialogCall(shareDialog.present());
		}
	}
	
	
	private void showDialog(String action, Bundle params, final OnPostedToFacebookFeedListener callback) {
		WebDialog dialog = (new WebDialog.Builder(activity, Session.getActiveSession(), action, params))
				.setOnCompleteListener(new OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// A cancelled dialog is not treated as an error. It falls through to the
						// post_id check and, having no post id, ends silently.
						if (error != null && (!(error instanceof FacebookOperationCanceledException))) {
							Toast.makeText(activity,
									"Failed to share to Facebook: " +
											error.getMessage(), Toast.LENGTH_SHORT).show();
		                } else if (values == null || !values.containsKey("post_id") || TextUtils.isEmpty(values.getString("post_id"))) {
							//Assume not posted to facebook
		                } else {
		                	// Only a non-empty post_id counts as a successful post, and only then
		                	// is the listener called.
		                	Toast.makeText(activity, "Successfully shared to Facebook",
									Toast.LENGTH_SHORT).show();
		                	if (callback != null) {
		                		callback.onSuccessfullyPostedToFeed();
		                	}
		                }
					}
				}).build();
		Window dialog_window = dialog.getWindow();
		// The full-screen flag is set on the dialog's window before show, so the dialog opens full
		// screen.
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	public void shareReleasedHatchiToFacebook(String description, String imageLink, String hatchiName, 
			OnPostedToFacebookFeedListener callback) {
		// Feed dialog parameters are a fixed link, the app name from resources as the title, the
		// hatchi name as the caption, and the caller's description and picture link.
		Bundle params = new Bundle();
		params.putString("link", "https://pages.example/virtualpet/");
		params.putString("name", activity.getResources().getString(R.string.Hatchi_for_Android));
		params.putString("caption", hatchiName);
		params.putString("description", description);
		params.putString("picture", imageLink);
		
		showDialog("feed", params, callback);
	}
	
	/**
	 * Stored by login and called once by the status callback when the session reaches OPENED.
	 */
	public static interface FacebookLoginListener {
		void onLoggedIn();
	}
}

package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * STAND-IN for the Facebook SDK 3.x UiLifecycleHelper: keeps an active local Session for the
 * activity, opens a stored one on resume, and hands share-dialog results to the callback.
 */
public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;
	private FacebookDialog.PendingCall pendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()
				|| session.context != activity.getApplicationContext()) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		session.addCallback(callback);
		if (session.getState() == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(null);
		}
	}

	public void onPause() {
		Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy() {
	}

	/**
	 * Saves nothing in this stub, unlike the SDK, which puts the session and pending dialog call
	 * in the bundle, so a pending share is lost when the activity is recreated.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		if (resultCode == Activity.RESULT_OK) {
			facebookDialogCallback.onComplete(call, data == null ? new Bundle() : data.getExtras());
		} else {
			facebookDialogCallback.onError(call, new FacebookOperationCanceledException("cancelled"), null);
		}
	}
}

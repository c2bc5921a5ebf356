package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the Facebook SDK 3.x session: signing in opens at once for the local user of
 * LocalGraph (no login screen), and the token and permissions are kept in its preferences, so a
 * later session loads them again. State changes reach the callbacks on the main thread.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		/**
		 * The activity is ignored in this stub; the SDK uses it to show its login screen.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		/**
		 * The request code is ignored in this stub, unlike the SDK, which uses it to match the
		 * permission dialog's result in onActivityResult.
		 */
		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	final Context context;
	private SessionState state;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Session(Context context) {
		this.context = context.getApplicationContext();
		state = TextUtils.isEmpty(LocalGraph.prefs(context).getString("token", null))
				? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			setActiveSession(session);
			session.open(callback);
			return session;
		}
		return null;
	}

	public void openForRead(OpenRequest request) {
		open(request == null ? null : request.callback);
	}

	private void open(StatusCallback callback) {
		addCallback(callback);
		SharedPreferences prefs = LocalGraph.prefs(context);
		if (TextUtils.isEmpty(prefs.getString("token", null))) {
			prefs.edit().putString("token", UUID.randomUUID().toString())
					.putString("permissions", "public_profile").commit();
		}
		setState(SessionState.OPENED);
	}

	/**
	 * Grants every asked permission at once with no dialog, unlike the SDK, which asks the user
	 * first.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		}
		addCallback(request.callback);
		List<String> granted = new ArrayList<String>(getPermissions());
		for (String permission : request.permissions) {
			if (!granted.contains(permission)) {
				granted.add(permission);
			}
		}
		LocalGraph.prefs(context).edit().putString("permissions", TextUtils.join(",", granted)).commit();
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public List<String> getPermissions() {
		String permissions = LocalGraph.prefs(context).getString("permissions", "");
		if (!isOpened() || permissions.length() == 0) {
			return new ArrayList<String>();
		}
		return Arrays.asList(permissions.split(","));
	}

	public void closeAndClearTokenInformation() {
		LocalGraph.prefs(context).edit().remove("token").remove("permissions").commit();
		setState(SessionState.CLOSED);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	public void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	private void setState(final SessionState newState) {
		state = newState;
		final List<StatusCallback> toCall;
		synchronized (callbacks) {
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		handler.post(new Runnable() {
			public void run() {
				for (StatusCallback callback : toCall) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}

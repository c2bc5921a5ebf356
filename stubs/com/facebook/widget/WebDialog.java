/*
 * Builder gathers the context, session, action and params (a null Bundle becomes an empty one),
 * and build hands them to the dialog. Where the SDK loads Facebook's page in a web view, this
 * dialog offers only Post and Cancel. Post stores the params through LocalGraph under "me/" plus
 * the action, and passes the stored id to the listener as post_id.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LocalGraph;
import com.facebook.Session;

import org.json.JSONObject;

/**
 * STAND-IN for the Facebook SDK 3.x web dialog (e.g. "feed"): instead of Facebook's web page it
 * shows the post's text with "Post" and "Cancel"; "Post" stores it in LocalGraph for the signed-in
 * local user and completes with its "post_id".
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private boolean completed;

	WebDialog(Context context, final Session session, final String action, final Bundle params,
			final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook: " + action);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(params.getString("name", "") + "\n" + params.getString("caption", "") + "\n"
				+ params.getString("description", ""));
		layout.addView(text);
		Button post = new Button(context);
		post.setText("Post");
		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				completed = true;
				dismiss();
				try {
					if (session == null || !session.isOpened()) {
						throw new FacebookException("The session is not open.");
					}
					JSONObject stored = LocalGraph.post(getContext(), "me/" + action, params);
					Bundle values = new Bundle();
					values.putString("post_id", stored.getString("id"));
					listener.onComplete(values, null);
				} catch (FacebookException e) {
					listener.onComplete(null, e);
				} catch (Exception e) {
					listener.onComplete(null, new FacebookException(e.toString()));
				}
			}
		});
		layout.addView(post);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (!completed) {
					completed = true;
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
				}
			}
		});
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.params = params == null ? new Bundle() : params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, params, listener);
		}
	}
}

package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.LocalShareActivity;
import com.facebook.model.OpenGraphAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Facebook SDK 3.x native share dialog: in place of the Facebook app,
 * LocalShareActivity stores the Open Graph action for the local user and answers RESULT_OK to the
 * request code, which comes back through the activity's onActivityResult.
 */
public class FacebookDialog {

	public enum OpenGraphActionDialogFeature {
		OG_ACTION_DIALOG
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	/**
	 * The features are ignored in this stub; only whether LocalShareActivity resolves is checked,
	 * unlike the SDK, which checks the installed Facebook app supports them.
	 */
	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
		return !context.getPackageManager()
				.queryIntentActivities(new Intent(context, LocalShareActivity.class), 0).isEmpty();
	}

	private final Activity activity;
	private final Intent intent;
	private final int requestCode;

	private FacebookDialog(Activity activity, Intent intent, int requestCode) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, requestCode);
		return new PendingCall(requestCode);
	}

	public static class OpenGraphActionDialogBuilder {
		private final Activity activity;
		private final OpenGraphAction action;
		private final ArrayList<String> images = new ArrayList<String>();
		private int requestCode = 0xface;

		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
			this.activity = activity;
			this.action = action;
		}

		/**
		 * The object property and isUserGenerated are ignored; only the file paths are passed on.
		 */
		public OpenGraphActionDialogBuilder setImageAttachmentFilesForObject(String objectProperty, List<File> bitmapFiles, boolean isUserGenerated) {
			for (File file : bitmapFiles) {
				images.add(file.getAbsolutePath());
			}
			return this;
		}

		public OpenGraphActionDialogBuilder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public FacebookDialog build() {
			Intent intent = new Intent(activity, LocalShareActivity.class);
			intent.putExtra(LocalShareActivity.EXTRA_ACTION, action.getInnerJSONObject().toString());
			intent.putStringArrayListExtra(LocalShareActivity.EXTRA_IMAGES, images);
			return new FacebookDialog(activity, intent, requestCode);
		}
	}
}

package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * STAND-IN for the Facebook app's share screen (see widget.FacebookDialog): stores the Open Graph
 * action with its image files for the signed-in local user and finishes with RESULT_OK and the
 * "post_id"; with no open session, or a missing image, it finishes with RESULT_CANCELED.
 */
public class LocalShareActivity extends Activity {
	public static final String EXTRA_ACTION = "com.facebook.standin.ACTION";
	public static final String EXTRA_IMAGES = "com.facebook.standin.IMAGES";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		try {
			Session session = Session.getActiveSession();
			ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
			boolean imagesPresent = true;
			for (String image : images) {
				imagesPresent &= new File(image).length() > 0;
			}
			if (session != null && session.isOpened() && imagesPresent) {
				JSONObject action = new JSONObject(getIntent().getStringExtra(EXTRA_ACTION));
				Bundle params = new Bundle();
				params.putString("action", action.toString());
				params.putString("images", images.toString());
				JSONObject stored = LocalGraph.post(this, "me/" + action.optString("type"), params);
				setResult(RESULT_OK, new Intent().putExtra("post_id", stored.getString("id")));
			}
		} catch (Exception e) {
			android.util.Log.e("LocalShareActivity", "share failed", e);
		}
		finish();
	}
}

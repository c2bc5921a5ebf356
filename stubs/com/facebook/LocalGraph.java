package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for Facebook's servers (which can't be had here): the local user and everything the
 * app posts, kept in the "facebook_standin" preferences of this device. The user's first name is
 * the setting "first_name" there (default "Player").
 */
public final class LocalGraph {
	private static final String PREFS = "facebook_standin";

	private LocalGraph() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	static JSONObject me(Context context) throws JSONException {
		SharedPreferences prefs = prefs(context);
		JSONObject me = new JSONObject();
		me.put("id", "1");
		me.put("first_name", prefs.getString("first_name", "Player"));
		File picture = new File(context.getCacheDir(), "facebook_standin_picture.png");
		if (!picture.exists()) {
			// the local user's picture: one plain square
			Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawColor(Color.rgb(59, 89, 152));
			try {
				FileOutputStream out = new FileOutputStream(picture);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				throw new JSONException(e.toString());
			}
		}
		me.put("picture", new JSONObject().put("data",
				new JSONObject().put("url", picture.toURI().toString())));
		return me;
	}

	/** Stores one post (feed, share, action) and returns it with its new id. */
	public static synchronized JSONObject post(Context context, String path, Bundle params) throws JSONException {
		SharedPreferences prefs = prefs(context);
		JSONArray posts = new JSONArray(prefs.getString("posts", "[]"));
		JSONObject post = new JSONObject();
		post.put("id", "1_" + (posts.length() + 1));
		post.put("path", path);
		if (params != null) {
			for (String key : params.keySet()) {
				post.put(key, String.valueOf(params.get(key)));
			}
		}
		posts.put(post);
		prefs.edit().putString("posts", posts.toString()).commit();
		return post;
	}

	/** Everything posted so far, oldest first. */
	public static synchronized JSONArray posts(Context context) throws JSONException {
		return new JSONArray(prefs(context).getString("posts", "[]"));
	}
}

package br.com.kots.mob.complex.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * STAND-IN for the ComplexPreferences library (not on Maven Central): objects kept in
 * SharedPreferences as Gson JSON. Only the members the game calls.
 */
public class ComplexPreferences {

	/** Bitmap fields are left out: they are not data that JSON can hold. */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getDeclaredClass() == Bitmap.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();
	private final SharedPreferences mPreferences;
	private final SharedPreferences.Editor mEditor;

	private ComplexPreferences(Context context, String name, int mode) {
		mPreferences = context.getSharedPreferences(name, mode);
		mEditor = mPreferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		return new ComplexPreferences(context, name, mode);
	}

	public void putObject(String key, Object object) {
		mEditor.putString(key, GSON.toJson(object));
	}

	public void commit() {
		mEditor.commit();
	}

	/** The object stored under key, or null when there is none. */
	public <T> T getObject(String key, Class<T> type) {
		String json = mPreferences.getString(key, null);
		if (json == null) {
			return null;
		}
		return GSON.fromJson(json, type);
	}
}

/*
 * Every graph object is one Impl, so cast throws ClassCastException for any interface besides
 * GraphUser, OpenGraphAction and OpenGraphObject, unlike the SDK, which proxies any GraphObject
 * interface.
 */
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the Facebook SDK 3.x graph object: a JSON object with typed views.
 */
public interface GraphObject {

	JSONObject getInnerJSONObject();

	void setProperty(String propertyName, Object propertyValue);

	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	final class Factory {
		private Factory() {
		}

		public static GraphObject create() {
			return new Impl(new JSONObject());
		}

		public static GraphObject create(JSONObject json) {
			return new Impl(json);
		}

		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			return new Impl(new JSONObject()).cast(graphObjectClass);
		}
	}

	/** The one implementation behind every view. */
	class Impl implements GraphUser, OpenGraphAction, OpenGraphObject {
		private final JSONObject json;

		Impl(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public void setProperty(String propertyName, Object propertyValue) {
			try {
				json.put(propertyName, propertyValue instanceof Impl ? ((Impl) propertyValue).json : propertyValue);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
			return graphObjectClass.cast(this);
		}

		public String getFirstName() {
			return json.optString("first_name", null);
		}

		public void setType(String type) {
			setProperty("type", type);
		}

		public void setData(GraphObject data) {
			setProperty("data", data);
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}
}

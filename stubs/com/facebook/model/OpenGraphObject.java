package com.facebook.model;

/** STAND-IN for the Facebook SDK 3.x: an Open Graph object. */
public interface OpenGraphObject extends GraphObject {
	void setData(GraphObject data);

	final class Factory {
		private Factory() {
		}

		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setProperty("type", type);
			object.setProperty("fbsdk:create_object", true);
			return object;
		}
	}
}

package com.facebook.model;

/** STAND-IN for the Facebook SDK 3.x: an Open Graph action. */
public interface OpenGraphAction extends GraphObject {
	void setType(String type);
}

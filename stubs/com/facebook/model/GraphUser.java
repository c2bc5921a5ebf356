package com.facebook.model;

/** STAND-IN for the Facebook SDK 3.x: a user graph object. */
public interface GraphUser extends GraphObject {
	String getFirstName();
}

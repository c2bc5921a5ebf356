package com.facebook;

/** STAND-IN for the Facebook SDK 3.x: the error of a local request or dialog. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}

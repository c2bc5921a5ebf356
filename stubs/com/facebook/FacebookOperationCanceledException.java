package com.facebook;

/** STAND-IN for the Facebook SDK 3.x: the user closed a dialog without finishing it. */
public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}

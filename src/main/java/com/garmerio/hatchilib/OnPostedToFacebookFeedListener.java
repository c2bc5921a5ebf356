package com.garmerio.hatchilib;

/**
 * Told when a post reached the Facebook news feed (the feed dialog answered with a post_id).
 */
public interface OnPostedToFacebookFeedListener {
	void onSuccessfullyPostedToFeed();
}

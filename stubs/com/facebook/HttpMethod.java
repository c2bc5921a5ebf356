package com.facebook;

/** STAND-IN for the Facebook SDK 3.x: the request methods. */
public enum HttpMethod {
	GET, POST
}

/*
 * Requests are answered from LocalGraph, not the network; unlike the Graph API, a GET of any path
 * but "me" comes back with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * STAND-IN for the Facebook SDK 3.x graph request, answered by LocalGraph on a background thread:
 * GET "me" gives the local user; a POST needs an open session with "publish_actions" and is
 * stored. The callback runs on the main thread.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this(session, graphPath, parameters, httpMethod, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.method = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				GraphObject object = response.getGraphObject();
				callback.onCompleted(object == null ? null : object.cast(GraphUser.class), response);
			}
		});
	}

	/**
	 * Each request runs on its own thread, unlike the SDK's single batch call, so callbacks may
	 * arrive in any order.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("facebook-standin-request") {
			public void run() {
				final Response response = execute();
				main.post(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onCompleted(response);
						}
					}
				});
			}
		}.start();
	}

	Response execute() {
		try {
			if (session == null || !session.isOpened()) {
				return new Response(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
			}
			JSONObject answer;
			if (method == HttpMethod.GET && graphPath.equals("me")) {
				answer = LocalGraph.me(session.context);
			} else if (method == HttpMethod.POST) {
				if (!session.getPermissions().contains("publish_actions")) {
					return new Response(null, new FacebookRequestError("(#200) Requires extended permission: publish_actions"));
				}
				answer = LocalGraph.post(session.context, graphPath, parameters);
			} else {
				return new Response(null, new FacebookRequestError("Unknown path components: /" + graphPath));
			}
			return new Response(GraphObject.Factory.create(answer), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}
}

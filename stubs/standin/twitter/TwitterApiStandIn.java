/*
 * An HttpServer on the loopback address sends /oauth/authorize to authorize and every other path
 * through handle. Handle gathers the form, query, multipart and OAuth header values into params
 * and decides under this object's lock. A request token goes from request_token through authorize,
 * which fills in its verifier, to access_token, which removes it and issues the access token that
 * statuses/update requires.
 */
package standin.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for Twitter's API (which can't be had here), on the loopback address: the OAuth 1.0a
 * flow (request_token, authorize, access_token) with a local user who approves every
 * authorization, and statuses/update(.json, _with_media.json) with an access token this server
 * issued. Signatures are not checked. A repeated status is refused as Twitter does; every refusal
 * is one answer, which the game sees as a TwitterException. The app reads the address from the
 * setting "twitter_api_base"; run standalone with: java standin.twitter.TwitterApiStandIn [port].
 */
public class TwitterApiStandIn implements HttpHandler {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String REFUSED = "{\"errors\":[{\"message\":\"Refused\"}]}";

	/** One received tweet. */
	public static class Tweet {
		public final long id;
		public final String text;
		public final int mediaBytes;

		Tweet(long id, String text, int mediaBytes) {
			this.id = id;
			this.text = text;
			this.mediaBytes = mediaBytes;
		}
	}

	private final HttpServer server;
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>(); // token -> secret, callback, verifier
	private final Map<String, String> accessTokens = new HashMap<String, String>(); // token -> secret
	private final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<Tweet>());

	public TwitterApiStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		TwitterApiStandIn standIn = new TwitterApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
		System.out.println("Twitter API stand-in at " + standIn.baseUrl());
	}

	/** The value for the "twitter_api_base" setting. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * An access token (token, secret) of the local user for the registered app, as Twitter's
	 * developer pages hand one out for the app owner's own account.
	 */
	public synchronized String[] issueAccessToken() {
		String accessToken = "1-" + UUID.randomUUID();
		accessTokens.put(accessToken, UUID.randomUUID().toString());
		return new String[] { accessToken, accessTokens.get(accessToken) };
	}

	public List<Tweet> tweets() {
		return new ArrayList<Tweet>(tweets);
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/oauth/authorize")) {
				authorize(exchange);
				return;
			}
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> params = new HashMap<String, String>();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> multipart = new HashMap<String, String>();
			int mediaBytes = 0;
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				mediaBytes = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), multipart);
			} else {
				decodeForm(new String(body, UTF8), params);
			}
			decodeForm(exchange.getRequestURI().getRawQuery(), params);
			Map<String, String> oauth = oauthHeader(exchange.getRequestHeaders().getFirst("Authorization"));
			params.putAll(oauth);
			String token = oauth.get("oauth_token");
			String status = params.containsKey("status") ? params.get("status") : multipart.get("status");
			synchronized (this) {
				if (path.equals("/oauth/request_token")) {
					String requestToken = UUID.randomUUID().toString();
					String secret = UUID.randomUUID().toString();
					requestTokens.put(requestToken, new String[] { secret, oauth.get("oauth_callback"), null });
					send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + secret
							+ "&oauth_callback_confirmed=true");
				} else if (path.equals("/oauth/access_token")) {
					String[] request = token == null ? null : requestTokens.get(token);
					if (request == null || request[2] == null || !request[2].equals(params.get("oauth_verifier"))) {
						// Every refusal here is a 403 with the same fixed body. Twitter varies the
						// status and adds an error code, such as 187 for a duplicate status.
						send(exchange, 403, REFUSED);
						return;
					}
					requestTokens.remove(token);
					String accessToken = "1-" + UUID.randomUUID();
					String secret = UUID.randomUUID().toString();
					accessTokens.put(accessToken, secret);
					send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secret
							+ "&user_id=1&screen_name=player");
				} else if (path.startsWith("/1.1/statuses/update") && accessTokens.containsKey(token) && status != null
						&& !isDuplicate(status)) {
					// Ids count up from 1 in the order tweets arrive, where Twitter's are large
					// time-based numbers; id and id_str carry the same value.
					Tweet tweet = new Tweet(tweets.size() + 1, status, mediaBytes);
					tweets.add(tweet);
					send(exchange, 200, statusJson(tweet));
				} else {
					send(exchange, 403, REFUSED);
				}
			}
		} catch (Exception e) {
			send(exchange, 403, REFUSED);
		}
	}

	/** The local user approves: back to the app's callback with the verifier. */
	private synchronized void authorize(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		decodeForm(exchange.getRequestURI().getRawQuery(), query);
		String token = query.get("oauth_token");
		String[] request = token == null ? null : requestTokens.get(token);
		if (request == null) {
			send(exchange, 403, REFUSED);
			return;
		}
		// Twitter shows the user an approval page at this point. Here the reply is at once a
		// redirect carrying a fresh verifier, and a later authorize for the same token replaces
		// it.
		request[2] = UUID.randomUUID().toString();
		String callback = request[1] + (request[1].contains("?") ? "&" : "?") + "oauth_token=" + token
				+ "&oauth_verifier=" + request[2];
		exchange.getResponseHeaders().add("Location", callback);
		send(exchange, 302, "Authorized: " + callback);
	}

	private boolean isDuplicate(String status) {
		for (Tweet tweet : tweets) {
			if (tweet.text.equals(status)) {
				return true;
			}
		}
		return false;
	}

	private String statusJson(Tweet tweet) {
		String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
		String text = tweet.text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
		return "{\"id\":" + tweet.id + ",\"id_str\":\"" + tweet.id + "\",\"created_at\":\"" + created
				+ "\",\"text\":\"" + text + "\",\"source\":\"web\","
				+ "\"user\":{\"id\":1,\"name\":\"Player\",\"screen_name\":\"player\",\"created_at\":\"" + created + "\"}}";
	}

	private static Map<String, String> oauthHeader(String header) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					String value = part.substring(eq + 1).trim();
					if (value.startsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					oauth.put(part.substring(0, eq).trim(), URLDecoder.decode(value, "UTF-8"));
				}
			}
		}
		return oauth;
	}

	private static void decodeForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Fills the text parts into parts; returns the byte count of the file parts. */
	private static int parseMultipart(byte[] body, String boundary, Map<String, String> parts) {
		String text = new String(body, Charset.forName("ISO-8859-1"));
		int fileBytes = 0;
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			int nameAt = headers.indexOf("name=\"");
			String name = nameAt < 0 ? "" : headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			if (headers.contains("filename=")) {
				fileBytes += content.length();
			} else {
				parts.put(name, new String(content.getBytes(Charset.forName("ISO-8859-1")), UTF8));
			}
		}
		return fileBytes;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

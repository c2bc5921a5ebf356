package com.garmerio.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the game's coin-redeem server, which can't be had: a small HTTP server on the
 * loopback address that the shop's CoinsAsyncTask asks (its address is the setting
 * "coin_redeem_url"). It holds the codes it was given with their coins, and remembers which
 * device redeemed which code. GET ...?code=C&device=D answers 200 with the coins, 404 for an
 * unknown code, 409 when that device already redeemed the code.
 *
 * Run alone: java com.garmerio.server.CoinRedeemServer PORT CODE=COINS...
 */
public class CoinRedeemServer {

	private final Map<String, Integer> codes = new HashMap<String, Integer>();
	private final Set<String> redeemed = new HashSet<String>();
	private final ServerSocket socket;

	public CoinRedeemServer(int port) throws IOException {
		socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "CoinRedeemServer");
		thread.setDaemon(true);
		thread.start();
	}

	/** The address to put in the "coin_redeem_url" setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/redeem";
	}

	public synchronized void addCode(String code, int coins) {
		codes.put(code, coins);
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				try {
					answer(client);
				} finally {
					client.close();
				}
			} catch (IOException e) {
				// closed, or one request broke off: go on with the next
			}
		}
	}

	private void answer(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
		String requestLine = in.readLine();
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			// skip the headers
		}
		Map<String, String> query = new HashMap<String, String>();
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		if (parts.length > 1 && parts[1].indexOf('?') >= 0) {
			for (String pair : parts[1].substring(parts[1].indexOf('?') + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		int status;
		String body;
		synchronized (this) {
			String code = query.get("code");
			Integer coins = code == null ? null : codes.get(code);
			if (coins == null) {
				status = 404;
				body = "unknown code";
			} else if (!redeemed.add(code + "\n" + query.get("device"))) {
				status = 409;
				body = "already redeemed";
			} else {
				status = 200;
				body = String.valueOf(coins);
			}
		}
		byte[] bytes = (body + "\n").getBytes("UTF-8");
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.0 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\n"
				+ "Content-Type: text/plain\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		CoinRedeemServer server = new CoinRedeemServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			String[] codeAndCoins = args[i].split("=");
			server.addCode(codeAndCoins[0], Integer.parseInt(codeAndCoins[1]));
		}
		System.out.println("coin redeem server at " + server.getUrl());
		Thread.sleep(Long.MAX_VALUE);
	}
}

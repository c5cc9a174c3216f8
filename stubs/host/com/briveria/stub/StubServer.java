/*
 * Stand-in for the servers the app talks to, which cannot be had here: the app's own backend (every PHP
 * endpoint under SharedData.SERVER_LINK), the OTP SMS gateway and Google's Places and Directions services.
 * One in-memory HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). Each area of endpoints lives in
 * a class of its own in this package and registers its paths here; they keep their state in memory.
 */
package com.briveria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** Answers one request: its query (and form) parameters in, the body to send out. */
	public interface Endpoint {
		Object handle(Map<String, String> params, Request request) throws Exception;
	}

	/** What a handler may need beyond the parameters: the raw body and the content type. */
	public static class Request {
		public final byte[] body;
		public final String contentType;

		Request(byte[] body, String contentType) {
			this.body = body;
			this.contentType = contentType;
		}
	}

	public static final String API = "/Locatemap/api/";

	private static StubServer shared;

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();

	public final Accounts accounts;
	public final Members members;
	public final Friends friends;
	public final GoogleMaps maps;
	public final Sos sos;
	public final Places places;
	public final Groups groups;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		accounts = new Accounts(this);
		members = new Members(this, accounts.store);
		friends = new Friends(this, accounts.store);
		maps = new GoogleMaps(this);
		sos = new Sos(this);
		places = new Places(this, accounts.store);
		groups = new Groups(this, accounts.store);
		http.start();
	}

	/**
	 * The server every test and the start share in this JVM: started once on a free port, with the app's
	 * settings pointed at it. Call it before the app's classes load (SharedData reads the settings once).
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer(0);
			System.setProperty("locate.server", shared.link(API));
			System.setProperty("locate.otp", shared.link(Accounts.OTP_PATH));
			System.setProperty("locate.places", shared.link(GoogleMaps.PLACES_PATH));
			System.setProperty("locate.directions", shared.link(GoogleMaps.DIRECTIONS_PATH));
		}
		return shared;
	}

	public String link(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Registers a backend endpoint, name being the PHP file's name without ".php". */
	public void api(String name, Endpoint endpoint) {
		on(API + name + ".php", endpoint);
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
		}
		Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
		int status = 200;
		Object reply;
		if (endpoint == null) {
			status = 404;
			reply = "no such endpoint";
		} else {
			try {
				reply = endpoint.handle(params, new Request(body, contentType));
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				reply = String.valueOf(e);
			}
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/jpeg"
				: reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

package standin.api;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server: one request, with the form fields the app posted
 * (urlencoded, as BaseHttpUtils posts them), its session cookie and the server's store.
 */
public class Request {

	private static final String SESSION_COOKIE = "sid";

	public final Store store;
	private final HttpExchange exchange;
	private final Map<String, String> fields = new HashMap<>();
	private String sessionId;

	Request(HttpExchange exchange, Store store) throws IOException {
		this.exchange = exchange;
		this.store = store;
		readUrlEncoded(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
					sessionId = pair[1];
				}
			}
		}
	}

	/** The form field, or "" when it was not sent. */
	public String param(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** The form field as a number, or fallback when it is missing or not a number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The user row of this request's session, or null when it has none. */
	public JSONObject sessionUser() {
		String userid = store.sessionUser(sessionId);
		return userid == null ? null : store.users().get(userid);
	}

	/** The session id the request came with, or the one login() gave it; null without a session. */
	public String sessionId() {
		return sessionId;
	}

	/** Starts a session for the user: the answer sets its cookie, later requests carry it. */
	public void login(JSONObject user) {
		sessionId = store.newSession(user.optString(Store.USER_ID));
		exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
	}

	private void readUrlEncoded(String text) {
		if (text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			fields.putIfAbsent(name, value);
		}
	}
}

package standin.api;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's API server: one request, with the form fields the app posted
 * (urlencoded or multipart, plus the query string), its session cookie and the server's store.
 */
public class Request {

	private static final String SESSION_COOKIE = "sid";
	private static final Pattern PART_NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");

	public final Store store;
	private final HttpExchange exchange;
	private final Map<String, String> fields = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private String sessionId;

	Request(HttpExchange exchange, Store store) throws IOException {
		this.exchange = exchange;
		this.store = store;
		readUrlEncoded(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
		} else {
			readUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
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

	/** The bytes of a multipart file field, or null. */
	public byte[] file(String name) {
		return files.get(name);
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
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			fields.putIfAbsent(name, value);
		}
	}

	private void readMultipart(byte[] body, String boundary) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2; // after the delimiter and its line break
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				return;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2); // without the CRLF before the delimiter
			Matcher name = PART_NAME.matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					files.putIfAbsent(name.group(1), content);
				} else {
					fields.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

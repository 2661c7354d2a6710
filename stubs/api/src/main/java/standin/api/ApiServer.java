/*
 * Runs a JDK HttpServer bound to the loopback address and sends every request through handle.
 * Paths under /files/ stream a stored file back. Paths under the prefix look up a registered
 * Action by the rest of the path, and any other path gets 404. A handler's JSON goes out with 200,
 * a Refusal becomes 400 with {"message": ...}, and any other exception becomes 500. The exchange
 * is closed in every case, and stop deletes the store's files.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's API server: the actions under /meng_api/api/ that the classes in
 * com.telrolor.network post to, served on this machine's loopback. Data lives in a {@link Store}
 * while the server runs; uploaded files are served back under /files/.
 *
 * To add actions: write a controller class like {@link UserActions}, with a static
 * register(ApiServer) that calls {@code server.on("controller/action", Class::method)} for each action
 * (the path after /meng_api/api/, as the network class's getAction() gives it), and add one line for
 * the class in {@link #registerControllers()}. A handler takes a {@link Request} (form fields, session
 * user, the store) and returns the JSON that the network class's parse reads; it throws
 * {@link Refusal} to refuse (HTTP 400 and {"message": ...}, which BaseHttpUtils hands to onFailure).
 * Any other exception is answered with HTTP 500.
 */
public class ApiServer {

	public static final String PREFIX = "/meng_api/api/";
	public static final String FILES = "/files/";
	public static final int DEFAULT_PORT = 8086;

	/** One action: answers a request with the JSON its network class reads. */
	public interface Action {
		JSONObject answer(Request request) throws Exception;
	}

	private final Map<String, Action> actions = new HashMap<>();
	private final HttpServer server;
	private final String baseUrl;
	private final Store store;

	private ApiServer(int port) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
		store = new Store(baseUrl + FILES);
		registerControllers();
		server.createContext("/", this::handle);
	}

	private void registerControllers() {
		UserActions.register(this);
		CardActions.register(this);
		AttentionActions.register(this);
		CircleActions.register(this);
		MsgActions.register(this);
		SeriesActions.register(this);
		SettingActions.register(this);
		DecorationActions.register(this);
		TaskActions.register(this);
		ToolActions.register(this);
	}

	/** Starts a server on the loopback port (0 picks a free one). */
	public static ApiServer start(int port) throws IOException {
		ApiServer api = new ApiServer(port);
		api.server.start();
		return api;
	}

	/** What the stand-in holds, for a test that puts a file there or looks at what arrived. */
	public Store getStore() {
		return store;
	}

	public void stop() {
		server.stop(0);
		store.deleteFiles();
	}

	/** Registers the handler of an action, named as in getAction() without the prefix, e.g. "user/login". */
	public void on(String action, Action handler) {
		if (actions.put(action, handler) != null) {
			throw new IllegalStateException("Action registered twice: " + action);
		}
	}

	/** The usual answer of a change: {"message": text}. */
	public static JSONObject message(String text) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("message", text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return jo;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(FILES)) {
				sendFile(exchange, store.file(path.substring(FILES.length())));
				return;
			}
			Action action = path.startsWith(PREFIX) ? actions.get(path.substring(PREFIX.length())) : null;
			if (action == null) {
				send(exchange, 404, message("没有这个接口: " + path));
				return;
			}
			try {
				send(exchange, 200, action.answer(new Request(exchange, store)));
			} catch (Refusal refusal) {
				send(exchange, 400, message(refusal.getMessage()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, message("服务器错误: " + e));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (file == null || !file.isFile()) {
			send(exchange, 404, message("没有这个文件"));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody(); InputStream in = Files.newInputStream(file.toPath())) {
			in.transferTo(out);
		}
	}

	/** Runs the stand-in on the port given as the first argument, or 8086. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		ApiServer api = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(api::stop));
		System.out.println("API stand-in on " + api.baseUrl + PREFIX);
	}
}

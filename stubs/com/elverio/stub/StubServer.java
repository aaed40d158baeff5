package com.elverio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the app's backend, which can't be had here. It answers the paths the app posts to
 * (whatever host the app names: the network package sends them here when the system property
 * ib.server is set) from in-memory state seeded from data.json beside this file. Each area of the
 * app registers its paths from its own class. Run alone: java com.elverio.stub.StubServer [port].
 */
public class StubServer {

	/** One path's handler: returns the reply, a String (JSON) or a byte[] (an image or a file). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** Form fields from the query and the url-encoded body, and the parts of a multipart body. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final Gson GSON = new Gson();

	/** The seed data, as read from data.json. */
	public final JsonObject data;
	/** Codes "sent" by SMS or email, by phone or email and code type, kept so a test or a try can read them. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** The users, seeded from data.json; each area keeps its own records of them by user id. */
	public final List<JsonObject> users = new CopyOnWriteArrayList<JsonObject>();
	/**
	 * Records more than one area reads: the account openings (Openaccount's fields) and the
	 * withdrawals (Withdrawal's fields), each with userid, and the task-flow steps (TaskFlowing's
	 * fields) of each, by the opening's or the withdrawal's id.
	 */
	public final List<JsonObject> openaccounts = new CopyOnWriteArrayList<JsonObject>();
	public final List<JsonObject> withdrawals = new CopyOnWriteArrayList<JsonObject>();
	public final Map<String, List<JsonObject>> taskFlowings = new ConcurrentHashMap<String, List<JsonObject>>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final HttpServer server;

	private StubServer(int port) throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("data.json");
		data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		in.close();
		for (JsonElement user : data.getAsJsonArray("users")) {
			users.add(user.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		new DealerRoutes(this);
		new LoginRoutes(this);
		new IndexRoutes(this);
		new UpgradeRoutes(this);
		new WeChatRoutes(this);
		new UserRoutes(this);
		new StatusRoutes(this);
		new MoneyRoutes(this);
		new OpenRoutes(this);
		server.start();
	}

	/** Starts a server on the loopback address; port 0 takes a free one. */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	/** The value for the ib.server setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The user with that id, or null. */
	public JsonObject user(String id) {
		return find("id", id);
	}

	/** The user whose field equals the non-empty value, or null. */
	public JsonObject find(String field, String value) {
		for (JsonObject user : users) {
			if (!value.isEmpty() && value.equals(user.get(field).getAsString())) {
				return user;
			}
		}
		return null;
	}

	/** The user whose phone or email is name, or null. */
	public JsonObject loginUser(String name) {
		JsonObject user = find("loginPhone", name);
		return user == null ? find("loginEmail", name) : user;
	}

	/**
	 * A user as the app reads it: without the passwords, and withdrawPwd non-empty when a withdraw
	 * password is set.
	 */
	public static JsonObject userView(JsonObject user) {
		JsonObject view = user.deepCopy();
		view.remove("password");
		view.remove("withdrawPassword");
		view.addProperty("withdrawPwd", user.get("withdrawPassword").getAsString().isEmpty() ? "" : "1");
		return view;
	}

	/** A reply in the envelope the app reads: {"code": code, "content": content}. */
	public static String reply(String code, Object content) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		if (content != null) {
			json.add("content", GSON.toJsonTree(content));
		}
		return json.toString();
	}

	/** A reply whose content holds value under key. */
	public static String content(String code, String key, Object value) {
		JsonObject content = new JsonObject();
		content.add(key, GSON.toJsonTree(value));
		return reply(code, content);
	}

	/** A refusal with the message the app shows: {"code": code, "message": message}. */
	public static String refusal(String code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("message", message);
		return json.toString();
	}

	private void serve(HttpExchange exchange) {
		try {
			Request request = new Request(exchange.getRequestURI().getPath());
			parseForm(exchange.getRequestURI().getRawQuery(), request.params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), request.params);
			}
			Route route = routes.get(request.path);
			Object reply = route == null ? null : route.handle(request);
			if (reply == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(exchange, 200, "application/octet-stream", (byte[]) reply);
			} else {
				send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) {
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Text parts go to params, file parts to files under their field name. */
	private static void parseMultipart(byte[] body, String boundary, Request request) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String value = part.substring(end + 4, part.length() - 2);
			int n = head.indexOf("name=\"");
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				request.files.put(name, bytes);
			} else {
				request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub backend listening at " + server.getUrl() + " (set -Dib.server=" + server.getUrl() + ")");
	}
}

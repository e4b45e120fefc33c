package com.solralix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the app's backend servers (every *.example API host), which can't be had here: one
 * small HTTP server on loopback with its state in memory, seeded from seed.json beside this file.
 * The app reaches it through the system property solralix.server, which maps http(s)://HOST/PATH
 * to SERVER/HOST/PATH; so a request's first path segment is the host it was meant for, and routes
 * are looked up by host and path (host "*" for a path that every host answers alike).
 * Answers are the envelope {status, message, attachment} (status 200 = success), or a bare JSON
 * array where the app reads one.
 */
public class LocalServer {

	/** One route: the answer to a request, computed from the request and the state. */
	public interface Route {
		/** A JSONObject or JSONArray (sent as JSON), a byte[] (sent as is), or null (not found). */
		Object answer(Request request, State state) throws Exception;
	}

	private static final Map<String, Route> routes = new HashMap<String, Route>();

	static {
		BaseRoutes.register();
		TaskRoutes.register();
		FragmentRoutes.register();
		ActivityRoutes.register();
		OneBabyRoutes.register();
		MoneyTreeRoutes.register();
		AccountRoutes.register();
		ShopRoutes.register();
		TimelineRoutes.register();
		MediaRoutes.register();
		PeopleRoutes.register();
	}

	private static HttpServer server;
	private static State state;

	public static void route(String host, String path, Route route) {
		routes.put(host + "/" + path, route);
	}

	/** Starts the server on loopback with a fresh state from the seed (port 0: any free port); returns its base URL. */
	public static synchronized String start(int port) throws IOException {
		stop();
		state = new State(State.readSeed());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LocalServer::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The running server's state (tests read it and credit accounts through it). */
	public static synchronized State state() {
		return state;
	}

	public static JSONObject ok(Object attachment) throws Exception {
		return new JSONObject().put("status", 200).put("message", "ok").put("attachment", attachment);
	}

	public static JSONObject fail(int status, String message) throws Exception {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int code = 200;
		String type = "application/json; charset=UTF-8";
		try {
			Request request = new Request(exchange);
			Route route = routes.get(request.host + "/" + request.path);
			if (route == null) {
				route = routes.get("*/" + request.path);
			}
			if (route == null) {
				// a host whose every path one route answers (e.g. pictures by name)
				route = routes.get(request.host + "/*");
			}
			Object answer = null;
			if (route != null) {
				synchronized (LocalServer.class) {
					answer = route.answer(request, state);
				}
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "application/octet-stream";
			} else if (answer instanceof JSONObject || answer instanceof JSONArray) {
				body = answer.toString().getBytes("UTF-8");
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			} else {
				code = 404;
				body = ("no route for " + request.host + "/" + request.path).getBytes("UTF-8");
				type = "text/plain; charset=UTF-8";
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes("UTF-8");
			type = "text/plain; charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

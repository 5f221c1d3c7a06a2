// Stand-in for the app's backend: a small HTTP server (JDK HttpServer) that answers the app's
// POST {"head":..,"body":..} calls from records it holds in memory. Each area registers its
// routes in its own *Routes file; Store holds the records.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One route: returns the reply body, or throws Fail for an error reply. */
	public interface Route {
		Object handle(Call call);
	}

	/** An error reply: errCode and errMsg go into the head, errMsg into the body too. */
	public static class Fail extends RuntimeException {
		public final String code;
		public final int status;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
			this.status = 200;
		}

		/** An HTTP error reply whose body is the plain message (AjaxStatus.getError() reads it). */
		public Fail(int status, String msg) {
			super(msg);
			this.code = String.valueOf(status);
			this.status = status;
		}

		public Fail(String msg) {
			this("1009", msg);
		}
	}

	/** A reply that also carries fields beside head and body, for the parsers that read them there. */
	public static class Top {
		final JsonObject fields;
		final Object body;

		public Top(JsonObject fields, Object body) {
			this.fields = fields;
			this.body = body;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static StubServer shared;

	public final Store store = new Store();
	public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<String>();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
	private String address;
	private HttpServer http;

	public StubServer() {
		for (Routes area : Routes.ALL) {
			area.register(this);
		}
		// An upload without files answers an empty list: forms such as AcNurseLogForm always upload
		// first and post their record from the reply, pictures or not.
		on("/upload", call -> call.files);
	}

	/** The server the tests and the start runner share; it points the app's setting at itself. */
	public static synchronized StubServer shared() {
		if (shared == null) {
			shared = new StubServer();
			int port = shared.start(0);
			System.setProperty("raltavan.server", "http://127.0.0.1:" + port);
		}
		return shared;
	}

	/** Registers a route; a "*" in its path stands for one part of the path (an id, say). */
	public void on(String path, Route route) {
		routes.put(path, route);
	}

	/** The route of the path: its own, else one whose path with "*" matches it. */
	private Route route(String path) {
		if (routes.containsKey(path)) {
			return routes.get(path);
		}
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (e.getKey().contains("*") && path.matches(("\\Q" + e.getKey() + "\\E").replace("*", "\\E[^/]+\\Q"))) {
				return e.getValue();
			}
		}
		return null;
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[stub-server] " + line);
	}

	public int start(int port) {
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		address = "http://127.0.0.1:" + http.getAddress().getPort();
		return http.getAddress().getPort();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JsonObject reply = new JsonObject();
		JsonObject head = new JsonObject();
		head.addProperty("fetchDate", System.currentTimeMillis());
		int status = 200;
		try {
			byte[] raw = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				byte[] file = files.get(path.substring("/files/".length()));
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
				return;
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Call call = type != null && type.startsWith("multipart/")
					? new Call(this, path, new JsonObject(), upload(raw, type))
					: new Call(this, path, read(raw), new ArrayList<String>());
			Route route = route(path);
			if (route == null && path.startsWith("/demo/")) {
				route = route(path.substring("/demo".length()));
			}
			if (route == null) {
				status = 404;
				throw new Fail("1008", "no route " + path);
			}
			Object body;
			synchronized (store) {
				body = route.handle(call);
			}
			head.addProperty("errCode", "1000");
			if (body instanceof Top) {
				Store.copy(((Top) body).fields, reply);
				body = ((Top) body).body;
			}
			reply.add("body", body == null ? JsonNull.INSTANCE : GSON.toJsonTree(body));
		} catch (Fail f) {
			if (f.status != 200) {
				log(path + " -> HTTP " + f.status);
				send(ex, f.status, f.getMessage().getBytes(StandardCharsets.UTF_8));
				return;
			}
			head.addProperty("errCode", f.code);
			head.addProperty("errMsg", f.getMessage());
			JsonObject body = new JsonObject();
			body.addProperty("errMsg", f.getMessage());
			reply.add("body", body);
		} catch (RuntimeException e) {
			status = 500;
			e.printStackTrace();
			head.addProperty("errCode", "1006");
			head.addProperty("errMsg", String.valueOf(e));
		}
		reply.add("head", head);
		log(path + " -> " + head.get("errCode").getAsString());
		send(ex, status, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/json;charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Keeps the files of a multipart upload; gives the addresses they are served at (GET /files/..). */
	private List<String> upload(byte[] raw, String type) {
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(raw, StandardCharsets.ISO_8859_1);
		String mark = new String(boundary, StandardCharsets.ISO_8859_1);
		List<String> urls = new ArrayList<>();
		for (String part : text.split(java.util.regex.Pattern.quote(mark))) {
			int headEnd = part.indexOf("\r\n\r\n");
			int name = part.indexOf("filename=\"");
			if (headEnd < 0 || name < 0 || name > headEnd) {
				continue;
			}
			String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
			String key = files.size() + 1 + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
			String content = part.substring(headEnd + 4, part.length() - 2);
			files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
			urls.add(address + "/files/" + key);
		}
		return urls;
	}

	private static JsonObject read(byte[] bytes) {
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (text.trim().isEmpty()) {
			return new JsonObject();
		}
		try {
			JsonElement json = JsonParser.parseString(text);
			return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs the server on its own: java stubserver.StubServer [port] (default 8080). */
	public static void main(String[] args) {
		int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on http://127.0.0.1:" + port);
	}
}

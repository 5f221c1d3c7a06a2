// Part of the stand-in backend: one request as the app sends it ({"head":..,"body":..}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {
	public final StubServer server;
	public final Store store;
	public final String path;
	public final JsonObject head;
	public final JsonObject body;
	/** The addresses of the files a multipart upload brought. */
	public final java.util.List<String> files;

	Call(StubServer server, String path, JsonObject request, java.util.List<String> files) {
		this.files = files;
		this.server = server;
		this.store = server.store;
		this.path = path;
		this.head = request.has("head") && request.get("head").isJsonObject() ? request.getAsJsonObject("head") : new JsonObject();
		this.body = request.has("body") && request.get("body").isJsonObject() ? request.getAsJsonObject("body") : new JsonObject();
	}

	public boolean has(String key) {
		return body.has(key) && !body.get(key).isJsonNull() && !str(key).isEmpty();
	}

	public String str(String key) {
		JsonElement e = body.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A required field: a missing or empty one is an error reply with the given message. */
	public String need(String key, String msg) {
		if (!has(key)) {
			throw new StubServer.Fail("1005", msg);
		}
		return str(key);
	}

	public int integer(String key, int otherwise) {
		try {
			return has(key) ? (int) Double.parseDouble(str(key)) : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public double number(String key) {
		try {
			return has(key) ? Double.parseDouble(str(key)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean bool(String key) {
		return "true".equals(str(key)) || "1".equals(str(key));
	}

	public JsonArray array(String key) {
		JsonElement e = body.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Whether the value passes the filter under key: one of its list (or comma-separated) values; no filter or an empty list admits all. */
	public boolean in(String key, String value) {
		if (!has(key)) {
			return true;
		}
		java.util.Set<String> in = new java.util.HashSet<>();
		if (body.get(key).isJsonArray()) {
			for (JsonElement v : body.getAsJsonArray(key)) {
				if (!v.isJsonNull()) {
					in.add(v.getAsString());
				}
			}
		} else {
			for (String v : str(key).split(",")) {
				in.add(v.trim());
			}
		}
		return in.isEmpty() || in.contains(value);
	}

	/** One page of the records: the page under pageKey (the first is 1), pageSize records (size when not sent). */
	public <T> java.util.List<T> page(java.util.List<T> all, String pageKey, int size) {
		return Store.page(all, integer(pageKey, 1), integer("pageSize", size));
	}

	/** Page "page" of 20 (or pageSize) records with the counts of a PageList (content, pageIndex, pageSize, recordCount, totalPage). */
	public JsonObject pageList(java.util.List<?> all) {
		int size = Math.max(1, integer("pageSize", 20));
		JsonObject p = new JsonObject();
		p.add("content", StubServer.GSON.toJsonTree(page(all, "page", 20)));
		p.addProperty("pageIndex", integer("page", 1));
		p.addProperty("pageSize", size);
		p.addProperty("recordCount", all.size());
		p.addProperty("totalPage", (all.size() + size - 1) / size);
		return p;
	}

	/** The company of the signed-in account (a session error when nobody is signed in). */
	public String company() {
		return Store.text(user(), "companyCode");
	}

	/** The signed-in account of this call (found by the token in the head), or a session error. */
	public JsonObject user() {
		String token = head.has("token") && !head.get("token").isJsonNull() ? head.get("token").getAsString() : "";
		JsonObject account = token.isEmpty() ? null : store.find("account", "token", token);
		if (account == null) {
			throw new StubServer.Fail("1001", "会话失效,重新登录!");
		}
		return account;
	}
}

// Part of the stand-in backend: the records it holds, as JSON objects in named tables.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private int next = 1;

	public synchronized List<JsonObject> all(String table) {
		return tables.computeIfAbsent(table, t -> new ArrayList<>());
	}

	/** Stores a record; it gets an id, a code (table name + id) and a creation time when it has none. */
	public synchronized JsonObject add(String table, JsonObject rec) {
		int id = next++;
		if (!rec.has("id")) {
			rec.addProperty("id", id);
		}
		if (!rec.has("code")) {
			rec.addProperty("code", table.toUpperCase() + id);
		}
		if (!rec.has("createdAt")) {
			rec.addProperty("createdAt", System.currentTimeMillis());
		}
		all(table).add(rec);
		return rec;
	}

	public static String text(JsonObject rec, String key) {
		JsonElement e = rec.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rec : all(table)) {
			if (test.test(rec)) {
				out.add(rec);
			}
		}
		return out;
	}

	public List<JsonObject> where(String table, String key, String value) {
		return where(table, rec -> text(rec, key).equals(value));
	}

	public JsonObject find(String table, String key, String value) {
		List<JsonObject> found = where(table, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The record with key=value, or an error reply with the given message. */
	public JsonObject need(String table, String key, String value, String msg) {
		JsonObject rec = find(table, key, value);
		if (rec == null) {
			throw new StubServer.Fail("1008", msg);
		}
		return rec;
	}

	public synchronized boolean remove(String table, String key, String value) {
		return all(table).removeIf(rec -> text(rec, key).equals(value));
	}

	/** Copies the given fields of a request body onto a record. */
	public static JsonObject copy(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			to.add(e.getKey(), e.getValue().deepCopy());
		}
		return to;
	}

	public synchronized void clear() {
		tables.clear();
	}
}

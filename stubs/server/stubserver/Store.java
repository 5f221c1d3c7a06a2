// Part of the stand-in backend: the records it holds, as JSON objects in named tables, starting
// from the reference data the backend ships (reference.json beside this file: banks, the wallet fee rate, reminder rules).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private int next = 1;

	public Store() {
		reference();
	}

	/** Adds the reference data of reference.json (table name -> its records). */
	private void reference() {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
				for (JsonElement rec : table.getValue().getAsJsonArray()) {
					add(table.getKey(), rec.getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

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
		return copy(from, to, true);
	}

	/** The same; without nulls, a field sent as null leaves the record's value. */
	public static JsonObject copy(JsonObject from, JsonObject to, boolean nulls) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			if (nulls || !e.getValue().isJsonNull()) {
				to.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return to;
	}

	/** A number from text; 0 for none or not a number. */
	public static double num(String t) {
		try {
			return t.isEmpty() ? 0 : Double.parseDouble(t);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A record's number under key; 0 for no record, no value or not a number. */
	public static double num(JsonObject rec, String key) {
		return rec == null ? 0 : num(text(rec, key));
	}

	/** A JSON object of keys and values (JSON, numbers, booleans, lists and maps as such, others as text). */
	public static JsonObject obj(Object... kv) {
		JsonObject out = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				out.add(k, JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				out.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				out.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				out.addProperty(k, (Boolean) v);
			} else if (v instanceof Collection || v instanceof Map) {
				out.add(k, StubServer.GSON.toJsonTree(v));
			} else {
				out.addProperty(k, v.toString());
			}
		}
		return out;
	}

	/** The records sorted newest first by key ("id", or "createdAt" where records carry their time), in place. */
	public static List<JsonObject> newestFirst(List<JsonObject> recs, String key) {
		recs.sort(Comparator.comparingDouble((JsonObject r) -> num(r, key)).reversed());
		return recs;
	}

	/** One page (the first is 1; less counts as 1) of size records. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		long from = (long) (Math.max(1, page) - 1) * size;
		return size < 1 || from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	public String shopName(String code) {
		JsonObject shop = find("shop", "code", code);
		return shop == null ? "" : text(shop, "name");
	}

	/** The codes of a company's shops. */
	public Set<String> shops(String company) {
		Set<String> out = new HashSet<>();
		for (JsonObject shop : where("shop", "companyCode", company)) {
			out.add(text(shop, "code"));
		}
		return out;
	}

	/** Forgets every record; the reference data stays. */
	public synchronized void clear() {
		tables.clear();
		reference();
	}
}

/*
 * Builds the JSON records the reports read and adds each to a named collection of the store: bill,
 * cardLog, shop, account, comment or gratuity. Every builder returns the stored object, so tests
 * can read back its code or add fields such as oweMoney or fee. customerName is "顾客" followed by
 * the customer code, which is the text the screens show.
 */
package com.raltavan.raltavan.analysis;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Store;

/**
 * What the other areas' jobs leave in the stand-in server for the reports to add up: cashier bills,
 * course-card uses, customers' comments and tips (field names as AnalysisRoutes documents them).
 */
final class Records {
	/**
	 * One day in milliseconds, used to place createdAt times a number of days back from now.
	 */
	static final long DAY = 24L * 3600 * 1000;

	private Records() {
	}

	/**
	 * money is in yuan, which the screens print with two decimals, and at is epoch milliseconds.
	 */
	static JsonObject bill(Store store, String shop, String clerk, String customer, String subject, double money, String payWay, long at) {
		JsonObject b = new JsonObject();
		b.addProperty("shopCode", shop);
		b.addProperty("clerkCode", clerk);
		b.addProperty("customerCode", customer);
		b.addProperty("customerName", "顾客" + customer);
		b.addProperty("subjectType", subject);
		b.addProperty("money", money);
		b.addProperty("payWay", payWay);
		b.addProperty("createdAt", at);
		return store.add("bill", b);
	}

	/**
	 * Creates the items array on first use and appends to it, so repeated calls build one bill's
	 * lines. It returns the bill, not the item, and stores nothing itself.
	 */
	static JsonObject item(JsonObject bill, String name, String type, int num, double money, boolean gift) {
		if (!bill.has("items")) {
			bill.add("items", new JsonArray());
		}
		JsonObject i = new JsonObject();
		i.addProperty("name", name);
		i.addProperty("type", type);
		i.addProperty("num", num);
		i.addProperty("money", money);
		i.addProperty("gift", gift);
		bill.getAsJsonArray("items").add(i);
		return bill;
	}

	static JsonObject cardUse(Store store, String shop, String clerk, String customer, double money, String status, long at) {
		JsonObject l = new JsonObject();
		l.addProperty("shopCode", shop);
		l.addProperty("clerkCode", clerk);
		l.addProperty("customerCode", customer);
		l.addProperty("customerName", "顾客" + customer);
		l.addProperty("cardName", "补水疗程卡");
		l.addProperty("money", money);
		l.addProperty("status", status);
		l.addProperty("createdAt", at);
		return store.add("cardLog", l);
	}

	static JsonObject shop(Store store, String companyCode, String name) {
		JsonObject s = new JsonObject();
		s.addProperty("name", name);
		s.addProperty("companyCode", companyCode);
		return store.add("shop", s);
	}

	/**
	 * The account gets its code only from store.add, so clerkCode is copied after the add. Tests
	 * pass this clerkCode on to comment and tip.
	 */
	static JsonObject staff(Store store, String shop, String name, String roleNames) {
		JsonObject a = new JsonObject();
		a.addProperty("clerkName", name);
		a.addProperty("accountType", 1);
		a.addProperty("clerkStatus", "NORMAL");
		a.addProperty("roleNames", roleNames);
		a.addProperty("shopCode", shop);
		store.add("account", a);
		a.addProperty("clerkCode", Store.text(a, "code"));
		return a;
	}

	/**
	 * With no tags passed, the record still carries an empty tags array.
	 */
	static JsonObject comment(Store store, String shop, String clerk, String customer, int rank, String text, long at, String... tags) {
		JsonObject c = new JsonObject();
		c.addProperty("shopCode", shop);
		c.addProperty("clerkCode", clerk);
		c.addProperty("customerCode", customer);
		c.addProperty("customerName", "顾客" + customer);
		c.addProperty("commentRank", rank);
		c.addProperty("comment", text);
		c.addProperty("cardName", "补水疗程卡");
		c.addProperty("status", "NORMAL");
		c.addProperty("createdAt", at);
		JsonArray t = new JsonArray();
		for (String tag : tags) {
			t.add(tag);
		}
		c.add("tags", t);
		return store.add("comment", c);
	}

	/**
	 * The amount is in fen, hundredths of a yuan, so 500 shows as 5.00.
	 */
	static JsonObject tip(Store store, String shop, String clerk, String customer, int fen, long at) {
		JsonObject g = new JsonObject();
		g.addProperty("shopCode", shop);
		g.addProperty("clerkCode", clerk);
		g.addProperty("customerCode", customer);
		g.addProperty("amount", fen);
		g.addProperty("createdAt", at);
		return store.add("gratuity", g);
	}
}

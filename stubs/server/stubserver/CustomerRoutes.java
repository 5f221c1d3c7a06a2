// Part of the stand-in backend: the routes of the area "customers, their records, logs and revisits".
// Records are held as the app posts them (its JSON keys), with what the server adds: code, createdAt
// (millis) and the company and shop they belong to. Tables:
//   "customer"     customer files (Customer.toParams keys; customerName, mobile, shopCode, companyCode,
//                  clerkCode = the beautician in charge, customerTag = level, tags [{name,..}], status
//                  NORMAL|DELETED, loginAccountCode of the bound customers'-app account); "name" repeats
//                  customerName for the analysis area
//   "tag"          a company's customer tags: tagName, companyCode
//   "channel"      source channels: objName, belongToPartyCode (company), status
//   "mould", "customerMould"  the file template's categories (name, sex, type SYSTEM|CUSTOM, isOpen,
//                  propertyModelList) and each customer's answers (customerCode, categoryCode, isOpen,
//                  propertyModelList)
//   "nursingDiary", "revisit", "workSummary", "notice"  logs (Feed.toFeedMap keys: clerkCode, clerkShopCode,
//                  companyCode, customerCode, content, createdAt ...; feedType 7, 3, 2, 4), read by HomeRoutes
//   "subject"      topics (#..#) of the company's logs
//   "template", "templateType"  revisit message templates and their types
// Money: "bill" holds yuan (the analysis area's keys); replies and the app-keyed tables (objCoupon money,
// objRecharge originAmount) are in fen, as the app reads them.
// Written by the customers' own app, the instruments and the cashier, read here: "customerAccount"
// (code, mobile, health {..}), "bodyfat" (customerCode, weight, fat, bmi, .., healthList, alertList),
// "scale" (body-fat scales: hardwareCode, name, shopCode), "courseCard", "cardLog", "bill", "customerScore"
// (points: customerCode, score, subjectType), "itemLog" (a bought item taken home or given back),
// "objRecharge" (stored-value cards held), "objCoupon" (coupons held; MarketingRoutes lists them, the front
// desk's gift is written here; a bill paid partly with one names it: couponCode, couponMoney in yuan),
// "booking" (HomeRoutes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class CustomerRoutes implements Routes {

	@Override
	public void register(StubServer s) {
		customers(s);
		tags(s);
		moulds(s);
		channels(s);
		health(s);
		logs(s);
		records(s);
	}

	// ---- customers ----

	private void customers(StubServer s) {
		s.on("/clerk/customerProfile/listNew", c -> {
			JsonObject user = c.user();
			List<JsonObject> found = c.store.where("customer", cu -> normal(cu) && same(cu, c, "companyCode")
					&& (!c.has("shopCode") || same(cu, c, "shopCode")) && c.in("customerTag", level(cu))
					&& byType(c.store, cu, c.str("type"), c.has("clerkCode") ? c.str("clerkCode") : Store.text(user, "clerkCode"))
					&& (!c.has("searchKey") || Store.text(cu, "customerName").contains(c.str("searchKey"))
							|| Store.text(cu, "mobile").contains(c.str("searchKey")))
					&& byFilter(c.store, cu, c.integer("filterType", -1)));
			return listReply(c, found, "list");
		});
		s.on("/clerk/customerProfile/listForCustomerNum", c -> {
			c.user();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject clerk : c.store.where("account", a -> Store.text(a, "shopCode").equals(c.str("shopCode"))
					&& "NORMAL".equals(Store.text(a, "clerkStatus")))) {
				String code = Store.text(clerk, "code");
				out.add(Store.obj("clerkCode", code, "clerkName", Store.text(clerk, "clerkName"),
						"customerNum", c.store.where("customer", cu -> normal(cu) && code.equals(Store.text(cu, "clerkCode"))).size()));
			}
			return out;
		});
		s.on("/clerk/customerProfile/assignCustomerProfile", c -> {
			c.user();
			JsonObject clerk = c.store.need("account", "code", c.need("clerkCode", "请选择美容师"), "美容师不存在");
			for (JsonElement e : c.array("customerProfileInfos")) {
				customer(c.store, Store.text(e.getAsJsonObject(), "code")).addProperty("clerkCode", Store.text(clerk, "code"));
			}
			return null;
		});
		s.on("/newapi/customer/profile/add.jhtml", c -> {
			JsonObject user = c.user();
			JsonObject added = null;
			for (JsonElement e : c.array("customerProfiles")) {
				added = addCustomer(c.store, user, e.getAsJsonObject());
			}
			if (added == null) {
				throw new StubServer.Fail("1005", "请填写档案");
			}
			return Store.obj("code", Store.text(added, "code"), "avatar", Store.text(added, "avatar"), "gender", added.get("gender"));
		});
		// Batch import: profiles whose mobile is on file already are skipped; the reply lists them.
		s.on("/newapi/customer/profilebatch/add.jhtml", c -> {
			JsonObject user = c.user();
			List<String> there = new ArrayList<>();
			for (JsonElement e : c.array("customerProfiles")) {
				JsonObject p = e.getAsJsonObject();
				if (c.has("shopCode")) {
					p.addProperty("shopCode", c.str("shopCode"));
				}
				if (byMobile(c.store, Store.text(user, "companyCode"), Store.text(p, "mobile")) != null) {
					there.add(Store.text(p, "mobile"));
				} else {
					addCustomer(c.store, user, p);
				}
			}
			return there;
		});
		s.on("/newapi/customer/profile/update.jhtml", c -> {
			c.user();
			JsonObject cu = customer(c.store, c.need("code", "档案不存在"));
			JsonObject other = byMobile(c.store, Store.text(cu, "companyCode"), c.str("mobile"));
			if (other != null && other != cu && !"DELETED".equals(c.str("status"))) {
				throw new StubServer.Fail("1009", "该手机号已有档案");
			}
			JsonObject changes = c.body.deepCopy();
			changes.remove("id");
			changes.remove("companyCode");
			Store.copy(changes, cu);
			cu.addProperty("name", Store.text(cu, "customerName"));
			registerTags(c.store, cu);
			return null;
		});
		// Asked before a delete: what the file still holds, for the user to confirm; "" when nothing.
		s.on("/newapi/customer/profile/check.jhtml", c -> {
			String code = customer(c.store, c.str("customerCode")).get("code").getAsString();
			List<String> held = new ArrayList<>();
			int cards = c.store.where("courseCard", r -> code.equals(Store.text(r, "belongToPartyCode")) && "NORMAL".equals(Store.text(r, "status"))).size();
			if (cards > 0) {
				held.add(cards + "张疗程卡");
			}
			double money = memberMoney(c.store, code)[0];
			if (money > 0) {
				held.add("余额" + money + "元");
			}
			return Store.obj("msg", held.isEmpty() ? "" : "该顾客还有" + String.join("、", held) + "，确定删除吗？");
		});
		s.on("/newapi/customer/customerProfile/get.jhtml", c -> {
			JsonObject cu = customer(c.store, c.str("code"));
			if (c.has("status") && !c.str("status").equals(Store.text(cu, "status"))) {
				throw new StubServer.Fail("1008", "档案不存在");
			}
			return view(c.store, cu);
		});
		// The member card of a customer ("MC_" + customer code): balance, debt, points, coupons, the bound account.
		s.on("/card/objMemberCard/getInfo", c -> {
			JsonObject cu = customer(c.store, c.str("code").replaceFirst("^MC_", ""));
			String code = Store.text(cu, "code");
			double[] m = memberMoney(c.store, code);
			JsonObject account = c.store.find("customerAccount", "code", Store.text(cu, "loginAccountCode"));
			return Store.obj("money", fen(m[0]), "oweMoney", fen(m[1]), "score", sum(c.store.where("customerScore", "customerCode", code), "score"),
					"couponCount", c.store.where("objCoupon", r -> code.equals(Store.text(r, "belongToPartyCode")) && usable(r)).size(),
					"loginAccountCode", Store.text(cu, "loginAccountCode"), "clientCMobile", account == null ? "" : Store.text(account, "mobile"),
					"belongToPartyCode", code);
		});
		// Binds (BANGDING) a customers'-app account to the file, or unbinds it (JIEBANG).
		s.on("/customer/loginAccount/changeDefaultProfile", c -> {
			c.user();
			JsonObject cu = customer(c.store, c.str("defaultCustomerProfileCode"));
			JsonObject account = c.store.need("customerAccount", "code", c.str("LoginAccountCode"), "会员账号不存在");
			if ("JIEBANG".equals(c.str("operatorType"))) {
				cu.remove("loginAccountCode");
			} else {
				for (JsonObject other : c.store.where("customer", "loginAccountCode", Store.text(account, "code"))) {
					if (other != cu && Store.text(other, "companyCode").equals(Store.text(cu, "companyCode"))) {
						throw new StubServer.Fail("1009", "该会员已绑定其他档案");
					}
				}
				cu.addProperty("loginAccountCode", Store.text(account, "code"));
			}
			return null;
		});
	}

	static JsonObject addCustomer(Store st, JsonObject user, JsonObject p) {
		if (Store.text(p, "customerName").trim().isEmpty()) {
			throw new StubServer.Fail("1005", "请输入姓名");
		}
		String company = Store.text(user, "companyCode");
		if (byMobile(st, company, Store.text(p, "mobile")) != null) {
			throw new StubServer.Fail("1009", "该手机号已有档案");
		}
		JsonObject cu = p.deepCopy();
		cu.addProperty("companyCode", company);
		if (Store.text(cu, "shopCode").isEmpty()) {
			cu.addProperty("shopCode", Store.text(user, "shopCode"));
		}
		// Gender and type posted empty take their defaults: 2 (女, as the form shows it) and 0 (未设置).
		if (Store.text(cu, "gender").isEmpty()) {
			cu.addProperty("gender", 2);
		}
		if (Store.text(cu, "customerTag").isEmpty()) {
			cu.addProperty("customerTag", 0);
		}
		cu.addProperty("status", "NORMAL");
		cu.addProperty("name", Store.text(cu, "customerName"));
		cu.addProperty("createBy", Store.text(user, "clerkCode"));
		st.add("customer", cu);
		registerTags(st, cu);
		return cu;
	}

	/** The names in a file's tags become the company's tags, which the tag lists offer. */
	static void registerTags(Store st, JsonObject cu) {
		JsonElement tags = cu.get("tags");
		if (tags == null || !tags.isJsonArray()) {
			return;
		}
		for (JsonElement t : tags.getAsJsonArray()) {
			JsonObject tag = tag(st, Store.text(cu, "companyCode"), Store.text(t.getAsJsonObject(), "name"));
			t.getAsJsonObject().addProperty("code", Store.text(tag, "code"));
		}
	}

	static JsonObject tag(Store st, String company, String name) {
		for (JsonObject t : st.where("tag", "companyCode", company)) {
			if (Store.text(t, "tagName").equals(name)) {
				return t;
			}
		}
		return st.add("tag", Store.obj("tagName", name, "companyCode", company));
	}

	static JsonObject customer(Store st, String code) {
		return st.need("customer", "code", code, "档案不存在");
	}

	static JsonObject byMobile(Store st, String company, String mobile) {
		if (mobile.isEmpty()) {
			return null;
		}
		List<JsonObject> found = st.where("customer", cu -> normal(cu) && company.equals(Store.text(cu, "companyCode")) && mobile.equals(Store.text(cu, "mobile")));
		return found.isEmpty() ? null : found.get(0);
	}

	static boolean normal(JsonObject rec) {
		return "NORMAL".equals(Store.text(rec, "status"));
	}

	static String level(JsonObject cu) {
		return Store.text(cu, "customerTag").isEmpty() ? "0" : String.valueOf((int) Double.parseDouble(Store.text(cu, "customerTag")));
	}

	/** "FENPEI": files assigned to the clerk; "FUWUGUO": files the clerk has served (a bill, card use or log). */
	private static boolean byType(Store st, JsonObject cu, String type, String clerk) {
		String code = Store.text(cu, "code");
		if ("FENPEI".equals(type)) {
			return clerk.equals(Store.text(cu, "clerkCode"));
		}
		if ("FUWUGUO".equals(type)) {
			Predicate<JsonObject> mine = r -> code.equals(Store.text(r, "customerCode")) && clerk.equals(Store.text(r, "clerkCode"));
			return !st.where("bill", mine).isEmpty() || !st.where("cardLog", mine).isEmpty() || !st.where("nursingDiary", mine).isEmpty();
		}
		return true;
	}

	/** 0: birthday this month; 1, 3, 6: not in the shop (no bill or card use) for that many months. */
	private static boolean byFilter(Store st, JsonObject cu, int filter) {
		Calendar cal = Calendar.getInstance();
		if (filter == 0) {
			if (Store.text(cu, "birthday").isEmpty()) {
				return false;
			}
			int month = cal.get(Calendar.MONTH);
			cal.setTimeInMillis(cu.get("birthday").getAsLong());
			return cal.get(Calendar.MONTH) == month;
		}
		if (filter > 0) {
			cal.add(Calendar.MONTH, -filter);
			long seen = lastSeen(st, cu);
			return (seen > 0 ? seen : cu.get("createdAt").getAsLong()) < cal.getTimeInMillis();
		}
		return true;
	}

	static long lastSeen(Store st, JsonObject cu) {
		long last = 0;
		for (String table : new String[] {"bill", "cardLog"}) {
			for (JsonObject r : st.where(table, "customerCode", Store.text(cu, "code"))) {
				last = Math.max(last, r.get("createdAt").getAsLong());
			}
		}
		return last;
	}

	/** A file as the app reads it: the record with its shop, beautician, channel, initial and last visit. */
	static JsonObject view(Store st, JsonObject cu) {
		JsonObject v = cu.deepCopy();
		JsonObject shop = st.find("shop", "code", Store.text(cu, "shopCode"));
		JsonObject clerk = st.find("account", "code", Store.text(cu, "clerkCode"));
		JsonObject channel = st.find("channel", "code", Store.text(cu, "channelCode"));
		v.addProperty("shopName", shop == null ? "" : Store.text(shop, "name"));
		v.addProperty("ownerName", clerk == null ? "" : Store.text(clerk, "clerkName"));
		v.addProperty("channelName", channel == null ? "" : Store.text(channel, "objName"));
		v.addProperty("pinYin", initial(Store.text(cu, "customerName")));
		if (!v.has("tags") || !v.get("tags").isJsonArray()) {
			v.add("tags", new JsonArray());
		}
		String code = Store.text(cu, "code");
		v.addProperty("tradesCount", st.where("bill", "customerCode", code).size());
		v.addProperty("visitsCount", st.where("revisit", "customerCode", code).size());
		long seen = lastSeen(st, cu);
		if (seen > 0) {
			v.addProperty("lastTradeDate", seen);
		}
		return v;
	}

	/** The upper-case first letter of the name's pinyin, "#" when it starts with no letter. */
	static String initial(String name) {
		String py = name.trim();
		try {
			Object t = Class.forName("android.icu.text.Transliterator").getMethod("getInstance", String.class).invoke(null, "Han-Latin; Latin-ASCII");
			py = (String) t.getClass().getMethod("transliterate", String.class).invoke(t, py);
		} catch (ReflectiveOperationException e) {
			// without ICU only Latin names get their letter
		}
		char first = py.isEmpty() ? '#' : Character.toUpperCase(py.charAt(0));
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/** One page (page, pageSize) of the files, by initial ("#" last), as {totalNum, <key>: [...]}. */
	static JsonObject listReply(Call c, List<JsonObject> found, String key) {
		List<JsonObject> views = new ArrayList<>();
		for (JsonObject cu : found) {
			views.add(view(c.store, cu));
		}
		views.sort(Comparator.comparing((JsonObject v) -> Store.text(v, "pinYin").replace("#", "~")).thenComparing(v -> Store.text(v, "customerName")));
		JsonObject out = Store.obj("totalNum", views.size());
		out.add(key, array(c.page(views, "page", Integer.MAX_VALUE)));
		return out;
	}

	/** Stored-value balance and debt of a customer, from the cashier's bills. */
	static double[] memberMoney(Store st, String customer) {
		double balance = 0;
		double owe = 0;
		for (JsonObject b : st.where("bill", "customerCode", customer)) {
			balance += fundMove(b);
			owe += debtMove(b);
		}
		return new double[] {balance, owe};
	}

	/** What a bill put on the stored value (a recharge) or took from it (paid with the card, payWay CARD). */
	static double fundMove(JsonObject b) {
		if ("CHARGE".equals(Store.text(b, "subjectType"))) {
			return Store.num(b, "money");
		}
		double paid = "CARD".equals(Store.text(b, "payWay")) ? Store.num(b, "money") : 0;
		for (JsonElement e : b.has("pays") ? b.getAsJsonArray("pays") : new JsonArray()) {
			paid += "CARD".equals(Store.text(e.getAsJsonObject(), "payWay")) ? Store.num(e.getAsJsonObject(), "money") : 0;
		}
		return -paid;
	}

	static double debtMove(JsonObject b) {
		return "PAY_DEBTS".equals(Store.text(b, "subjectType")) ? -Store.num(b, "money") : Store.num(b, "oweMoney");
	}

	static boolean usable(JsonObject coupon) {
		return "NORMAL".equals(Store.text(coupon, "status")) && (Store.text(coupon, "endDate").isEmpty()
				|| coupon.get("endDate").getAsLong() >= System.currentTimeMillis());
	}


	// ---- tags ----

	private void tags(StubServer s) {
		// The company's tags, each with the number of files that carry it.
		s.on("/clerk/customerProfileTag/list", c -> {
			c.user();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : c.store.where("tag", "companyCode", c.str("companyCode"))) {
				String code = Store.text(t, "code");
				out.add(Store.obj("tagCode", code, "tagName", Store.text(t, "tagName"), "companyCode", c.str("companyCode"),
						"tagCount", c.store.where("customer", cu -> normal(cu) && hasTag(cu, code)).size()));
			}
			return c.page(out, "page", Integer.MAX_VALUE);
		});
		s.on("/customer/tags/list", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : c.store.where("tag", "companyCode", c.str("companyCode"))) {
				out.add(Store.obj("code", Store.text(t, "code"), "name", Store.text(t, "tagName"), "typeCode", "TAGTYPE001"));
			}
			return c.page(out, "page", Integer.MAX_VALUE);
		});
		// Takes the tag off one file, or (no customerCode) deletes the tag from the company and every file.
		s.on("/clerk/customersCustomerTag/update", c -> {
			c.user();
			String code = c.str("tagCode");
			List<JsonObject> files = c.has("customerCode") ? List.of(customer(c.store, c.str("customerCode")))
					: c.store.where("customer", cu -> hasTag(cu, code));
			for (JsonObject cu : files) {
				cu.get("tags").getAsJsonArray().remove(tagOf(cu, code));
			}
			if (!c.has("customerCode")) {
				c.store.remove("tag", "code", code);
			}
			return null;
		});
		s.on("/clerk/customersCustomerTag/add", c -> {
			c.user();
			JsonObject tag = c.has("tagCode") ? c.store.need("tag", "code", c.str("tagCode"), "标签不存在")
					: tag(c.store, c.str("companyCode"), c.need("tagName", "请填写标签名字"));
			for (JsonElement e : c.array("customerCodes")) {
				JsonObject cu = customer(c.store, e.getAsString());
				if (!hasTag(cu, Store.text(tag, "code"))) {
					tags(cu).add(Store.obj("code", Store.text(tag, "code"), "name", Store.text(tag, "tagName"), "typeCode", "TAGTYPE001", "typeName", "印象"));
				}
			}
			return null;
		});
		// Renames a tag (a new one without tagCode); isCheck "1" first refuses a name in use with msg "repeat".
		s.on("/clerk/customersCommonTagName/update", c -> {
			c.user();
			String name = c.need("tagName", "请填写标签名字");
			for (JsonObject t : c.store.where("tag", "companyCode", c.str("companyCode"))) {
				if (Store.text(t, "tagName").equals(name) && !Store.text(t, "code").equals(c.str("tagCode")) && "1".equals(c.str("isCheck"))) {
					return Store.obj("msg", "repeat", "code", Store.text(t, "code"), "name", name);
				}
			}
			JsonObject tag = c.has("tagCode") ? c.store.need("tag", "code", c.str("tagCode"), "标签不存在")
					: c.store.add("tag", Store.obj("companyCode", c.str("companyCode")));
			tag.addProperty("tagName", name);
			for (JsonObject cu : c.store.where("customer", cu -> hasTag(cu, Store.text(tag, "code")))) {
				tagOf(cu, Store.text(tag, "code")).addProperty("name", name);
			}
			return Store.obj("code", Store.text(tag, "code"), "name", name, "tagName", name);
		});
		// The files with (isExist "1") or without ("0") the tag, as {totalNum, data}.
		s.on("/clerk/customerProfileByTagCode/list", c -> {
			c.user();
			boolean with = "1".equals(c.str("isExist"));
			return listReply(c, c.store.where("customer", cu -> normal(cu) && same(cu, c, "companyCode")
					&& (!c.has("shopCode") || same(cu, c, "shopCode")) && hasTag(cu, c.str("tagCode")) == with
					&& (!c.has("searchKey") || Store.text(cu, "customerName").contains(c.str("searchKey")))), "data");
		});
		// Sets a file's tags to the comma-separated names.
		s.on("/clerk/customerTags/add", c -> {
			c.user();
			JsonObject cu = customer(c.store, c.str("customerCode"));
			JsonArray tags = new JsonArray();
			for (String name : c.str("tagName").split(",")) {
				if (!name.trim().isEmpty()) {
					tags.add(Store.obj("name", name.trim(), "typeCode", "TAGTYPE001", "typeName", "印象"));
				}
			}
			cu.add("tags", tags);
			registerTags(c.store, cu);
			return null;
		});
	}

	static JsonArray tags(JsonObject cu) {
		if (!cu.has("tags") || !cu.get("tags").isJsonArray()) {
			cu.add("tags", new JsonArray());
		}
		return cu.getAsJsonArray("tags");
	}

	static JsonObject tagOf(JsonObject cu, String code) {
		for (JsonElement t : tags(cu)) {
			if (code.equals(Store.text(t.getAsJsonObject(), "code"))) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	static boolean hasTag(JsonObject cu, String code) {
		return tagOf(cu, code) != null;
	}

	// ---- the customer file template ----

	private void moulds(StubServer s) {
		s.on("/newapi/customers/categorytemp/get.jhtml", c -> {
			c.user();
			List<JsonObject> open = new ArrayList<>();
			List<JsonObject> closed = new ArrayList<>();
			for (JsonObject m : c.store.where("mould", "companyCode", c.str("companyCode"))) {
				(Store.num(m, "isOpen") == 1 ? open : closed).add(m);
			}
			JsonObject out = new JsonObject();
			out.add("openList", array(open));
			out.add("closeList", array(closed));
			return out;
		});
		s.on("/newapi/customers/categorytemp/add.jhtml", c -> {
			c.user();
			String name = c.need("categoryName", "请输入类别名称");
			return c.store.add("mould", Store.obj("name", name, "categoryName", name, "sex", c.integer("categorySex", 0),
					"categorySex", c.str("categorySex"), "type", "CUSTOM", "isOpen", 1, "companyCode", c.str("companyCode"),
					"propertyModelList", new JsonArray()));
		});
		s.on("/newapi/customers/categorytempopen/update.jhtml", c -> {
			c.user();
			mould(c.store, c.str("categoryCode")).addProperty("isOpen", c.integer("isOpen", 0));
			return null;
		});
		s.on("/newapi/customers/categorytemp/del.jhtml", c -> {
			c.user();
			mould(c.store, c.str("categoryCode"));
			c.store.remove("mould", "code", c.str("categoryCode"));
			c.store.remove("customerMould", "categoryCode", c.str("categoryCode"));
			return null;
		});
		// Back to the default template: the company's own categories go, the system ones open again.
		s.on("/newapi/customers/defaulttemp/back.jhtml", c -> {
			c.user();
			for (JsonObject m : c.store.where("mould", "companyCode", c.str("companyCode"))) {
				if ("CUSTOM".equals(Store.text(m, "type"))) {
					c.store.remove("mould", "code", Store.text(m, "code"));
					c.store.remove("customerMould", "categoryCode", Store.text(m, "code"));
				} else {
					m.addProperty("isOpen", 1);
				}
			}
			return null;
		});
		s.on("/newapi/customers/categorypptyval/get.jhtml", c -> List.of(mould(c.store, c.str("categoryCode"))));
		// The category's menus and their values as edited; those flagged deleted are dropped.
		s.on("/newapi/customers/categoryalltemp/update.jhtml", c -> {
			c.user();
			JsonObject item = c.body.getAsJsonObject("item");
			mould(c.store, Store.text(item, "code")).add("propertyModelList", kept(item.get("propertyModelList")));
			return null;
		});
		// The categories a file shows (open ones for its gender), each with the values chosen for it.
		s.on("/newapi/customers/customercategory/get.jhtml", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : customerMoulds(c.store, c.str("companyCode"), c.str("customerCode"), c.str("categorySex"))) {
				if (Store.num(m, "isOpen") == 1) {
					out.add(m);
				}
			}
			return out;
		});
		s.on("/newapi/customers/customercategorybyCode/get.jhtml", c -> {
			JsonObject m = mould(c.store, c.str("categoryCode"));
			JsonObject answer = answer(c.store, c.str("customerCode"), c.str("categoryCode"));
			JsonObject v = entry(m, answer);
			v.add("propertyModelList", m.get("propertyModelList").deepCopy());
			for (JsonElement p : v.getAsJsonArray("propertyModelList")) {
				for (JsonElement val : p.getAsJsonObject().getAsJsonArray("valueModelList")) {
					val.getAsJsonObject().addProperty("selected", chosen(answer, Store.text(p.getAsJsonObject(), "propertyName"),
							Store.text(val.getAsJsonObject(), "valueName")));
				}
			}
			return List.of(v);
		});
		s.on("/newapi/customers/customercategory/add.jhtml", c -> {
			c.user();
			JsonObject item = c.body.getAsJsonObject("item");
			JsonObject answer = answer(c.store, c.str("customerCode"), Store.text(item, "categoryCode"));
			JsonArray props = new JsonArray();
			for (JsonElement p : kept(item.get("propertyModelList"))) {
				JsonArray values = new JsonArray();
				for (JsonElement val : p.getAsJsonObject().getAsJsonArray("valueModelList")) {
					if (val.getAsJsonObject().has("selected") && val.getAsJsonObject().get("selected").getAsBoolean()) {
						values.add(val);
					}
				}
				if (values.size() > 0) {
					p.getAsJsonObject().add("valueModelList", values);
					props.add(p);
				}
			}
			answer.add("propertyModelList", props);
			return null;
		});
		s.on("/newapi/customer/custcategoryrelation/get.jhtml", c -> {
			List<JsonObject> open = new ArrayList<>();
			List<JsonObject> closed = new ArrayList<>();
			for (JsonObject m : customerMoulds(c.store, c.str("companyCode"), c.str("customerCode"), c.str("categorySex"))) {
				(Store.num(m, "isOpen") == 1 ? open : closed).add(m);
			}
			JsonObject out = new JsonObject();
			out.add("openList", array(open));
			out.add("closeList", array(closed));
			return out;
		});
		s.on("/newapi/customer/cuscategorystatus/update.jhtml", c -> {
			c.user();
			mould(c.store, c.str("categoryCode"));
			answer(c.store, c.str("customerCode"), c.str("categoryCode")).addProperty("isOpen", c.integer("isOpen", 0));
			return Store.obj("openList", new JsonArray(), "closeList", new JsonArray());
		});
	}

	static JsonObject mould(Store st, String code) {
		return st.need("mould", "code", code, "类别不存在");
	}

	/** A file's answers to a category, made on first use (open as long as the category is). */
	static JsonObject answer(Store st, String customer, String category) {
		for (JsonObject a : st.where("customerMould", "customerCode", customer)) {
			if (Store.text(a, "categoryCode").equals(category)) {
				return a;
			}
		}
		return st.add("customerMould", Store.obj("customerCode", customer, "categoryCode", category, "propertyModelList", new JsonArray()));
	}

	/** The template's open categories that fit the file's gender (sex 0: both), as the file sees them. */
	static List<JsonObject> customerMoulds(Store st, String company, String customer, String sex) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : st.where("mould", "companyCode", company)) {
			String mSex = Store.text(m, "sex");
			if (Store.num(m, "isOpen") == 1 && (mSex.isEmpty() || "0".equals(mSex) || mSex.equals(sex))) {
				out.add(entry(m, answer(st, customer, Store.text(m, "code"))));
			}
		}
		return out;
	}

	static JsonObject entry(JsonObject m, JsonObject answer) {
		return Store.obj("code", Store.text(m, "code"), "categoryCode", Store.text(m, "code"), "name", Store.text(m, "name"),
				"categoryName", Store.text(m, "name"), "sex", m.get("sex"), "categorySex", Store.text(m, "sex"), "type", Store.text(m, "type"),
				"isOpen", answer.has("isOpen") ? answer.get("isOpen") : m.get("isOpen"), "propertyModelList", answer.get("propertyModelList"));
	}

	static boolean chosen(JsonObject answer, String property, String value) {
		for (JsonElement p : answer.getAsJsonArray("propertyModelList")) {
			if (Store.text(p.getAsJsonObject(), "propertyName").equals(property)) {
				for (JsonElement v : p.getAsJsonObject().getAsJsonArray("valueModelList")) {
					if (Store.text(v.getAsJsonObject(), "valueName").equals(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The menus and values of an edited category without those flagged deleted. */
	static JsonArray kept(JsonElement props) {
		JsonArray out = new JsonArray();
		if (props == null || !props.isJsonArray()) {
			return out;
		}
		for (JsonElement p : props.getAsJsonArray()) {
			JsonObject prop = p.getAsJsonObject().deepCopy();
			if (prop.has("deleted") && prop.get("deleted").getAsBoolean()) {
				continue;
			}
			JsonArray values = new JsonArray();
			for (JsonElement v : prop.has("valueModelList") && prop.get("valueModelList").isJsonArray() ? prop.getAsJsonArray("valueModelList") : new JsonArray()) {
				if (!(v.getAsJsonObject().has("deleted") && v.getAsJsonObject().get("deleted").getAsBoolean())) {
					values.add(v);
				}
			}
			prop.add("valueModelList", values);
			out.add(prop);
		}
		return out;
	}

	// ---- source channels and the roles that see files ----

	private void channels(StubServer s) {
		s.on("/customer/channel/list", c -> c.store.where("channel", ch -> same(ch, c, "belongToPartyCode") && normal(ch)));
		s.on("/customer/channel/add", c -> {
			c.user();
			String name = c.need("objName", "请输入渠道名称");
			for (JsonObject ch : c.store.where("channel", ch -> same(ch, c, "belongToPartyCode") && normal(ch))) {
				if (Store.text(ch, "objName").equals(name)) {
					throw new StubServer.Fail("1009", "该渠道已存在");
				}
			}
			return c.store.add("channel", Store.obj("objName", name, "belongToPartyType", c.str("belongToPartyType"),
					"belongToPartyCode", c.str("belongToPartyCode"), "status", "NORMAL"));
		});
		s.on("/customer/channel/update", c -> {
			c.user();
			c.store.need("channel", "code", c.str("code"), "渠道不存在").addProperty("status", c.str("status"));
			return null;
		});
		// Which roles see every file, from the company's switches (set by /company/root/update).
		s.on("/company/customerProfile/root/list", c -> roleOptions(c.store.need("company", "code", c.str("companyCode"), "美容院不存在")));
	}

	/** The company options the app keeps as customerRoles (the login reply's "companyOptionsList"). */
	public static List<JsonObject> roleOptions(JsonObject company) {
		List<JsonObject> out = new ArrayList<>();
		String[][] options = {{"PROFILE_IS_PUBLIC_MEIRONGSHI", "isClerkOpen"}, {"PROFILE_IS_PUBLIC_DIANZHANG", "isShopOpen"},
				{"PROFILE_IS_PUBLIC_QIANTAI", "isQianTaiOpen"}};
		for (String[] o : options) {
			out.add(Store.obj("optionType", o[0], "value", "true".equals(Store.text(company, o[1]))));
		}
		return out;
	}

	// ---- health and the body-fat instrument ----

	private void health(StubServer s) {
		// What the customers' app holds for the account: gender, height, weight, age and the measured values.
		s.on("/customer/healthy/info", c -> {
			JsonObject account = c.store.need("customerAccount", "code", c.str("loginAccountCode"), "会员账号不存在");
			JsonObject out = account.has("health") ? account.getAsJsonObject("health").deepCopy() : new JsonObject();
			out.addProperty("loginAccountCode", Store.text(account, "code"));
			out.addProperty("objName", Store.text(account, "name"));
			if (!out.has("healthyTypeList")) {
				out.add("healthyTypeList", new JsonArray());
			}
			return out;
		});
		s.on("/customer/bodyfat/list", c -> {
			List<JsonObject> found = c.store.where("bodyfat", "customerCode", c.str("customerCode"));
			found.sort(Comparator.comparingLong((JsonObject r) -> r.get("createdAt").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (int i = 0; i < found.size(); i++) {
				JsonObject v = fatView(c.store, found.get(i));
				if (i + 1 < found.size()) {
					double diff = Store.num(found.get(i), "weight") - Store.num(found.get(i + 1), "weight");
					v.addProperty("compare", (diff >= 0 ? "比上次重" : "比上次轻") + String.format("%.1f", Math.abs(diff)) + "kg");
				}
				out.add(v);
			}
			return c.page(out, "page", Integer.MAX_VALUE);
		});
		s.on("/customer/bodyfat/detail", c -> {
			JsonObject rec = c.store.need("bodyfat", "code", c.str("code"), "检测记录不存在");
			return Store.obj("fatData", fatView(c.store, rec), "healthList", rec.has("healthList") ? rec.get("healthList") : new JsonArray(),
					"alertList", rec.has("alertList") ? rec.get("alertList") : new JsonArray());
		});
		// An instrument of the file's shop that is free; without height and birthday the file must be completed
		// first (no hardwareCode then, but the instrument's name).
		s.on("/newapi/instrument/use/check.jhtml", c -> {
			c.user();
			JsonObject cu = customer(c.store, c.str("code"));
			JsonObject inst = instrument(c.store, Store.text(cu, "shopCode"));
			boolean complete = !Store.text(cu, "height").isEmpty() && !Store.text(cu, "birthday").isEmpty() && !Store.text(cu, "gender").isEmpty();
			return Store.obj("instrumentName", Store.text(inst, "name"), "hardwareCode", complete ? Store.text(inst, "hardwareCode") : "");
		});
		s.on("/newapi/instrument/use/update.jhtml", c -> {
			c.user();
			JsonObject cu = customer(c.store, c.str("code"));
			for (String key : new String[] {"birthday", "height", "gender"}) {
				cu.add(key, c.body.get(key));
			}
			JsonObject inst = instrument(c.store, Store.text(cu, "shopCode"));
			return Store.obj("instrumentName", Store.text(inst, "name"), "hardwareCode", Store.text(inst, "hardwareCode"));
		});
		// The test runs on the instrument, which sends its result (a "bodyfat" record) when done.
		s.on("/newapi/instrument/use/begin.jhtml", c -> {
			c.user();
			JsonObject inst = c.store.need("scale", "hardwareCode", c.str("hardwareCode"), "设备不存在");
			if (!Store.text(inst, "customerCode").isEmpty() && !Store.text(inst, "customerCode").equals(c.str("code"))) {
				throw new StubServer.Fail("1009", "设备正在使用中");
			}
			inst.addProperty("customerCode", c.str("code"));
			inst.addProperty("clerkCode", c.str("clerkCode"));
			return Store.obj("instrumentName", Store.text(inst, "name"), "hardwareCode", Store.text(inst, "hardwareCode"));
		});
		s.on("/newapi/instrument/use/cancel.jhtml", c -> {
			c.user();
			JsonObject inst = c.store.need("scale", "hardwareCode", c.str("hardwareCode"), "设备不存在");
			inst.remove("customerCode");
			return null;
		});
	}

	/** A test with its ratings: weight by BMI, body fat by the customer's gender (0 low, 1 standard, 2 high). */
	static JsonObject fatView(Store st, JsonObject rec) {
		JsonObject v = rec.deepCopy();
		JsonObject cu = st.find("customer", "code", Store.text(rec, "customerCode"));
		double bmi = Store.num(rec, "bmi");
		double fat = Store.num(rec, "fat");
		double low = cu != null && "1".equals(Store.text(cu, "gender")) ? 10 : 20;
		v.addProperty("weightStatus", bmi < 18.5 ? 0 : bmi <= 24 ? 1 : 2);
		v.addProperty("fatStatus", fat < low ? 0 : fat <= low + 10 ? 1 : 2);
		return v;
	}

	static JsonObject instrument(Store st, String shop) {
		for (JsonObject inst : st.where("scale", "shopCode", shop)) {
			if (!Store.text(inst, "hardwareCode").isEmpty()) {
				return inst;
			}
		}
		throw new StubServer.Fail("1008", "门店还没有绑定体脂秤");
	}


	// ---- logs: nursing logs, revisits, summaries, shop notices ----

	private void logs(StubServer s) {
		s.on("/newapi/feed/nursingDiary/add.jhtml", c -> addFeed(c, 7, "请选择顾客", "请填写护理日志信息"));
		s.on("/newapi/feed/revisit/add.jhtml", c -> addFeed(c, 3, "请选择顾客", "请输入回访内容"));
		s.on("/newapi/feed/workSummary/add.jhtml", c -> addFeed(c, 2, null, "请填写工作总结"));
		s.on("/newapi/feed/addNotice.jhtml", c -> {
			JsonObject user = c.user();
			c.need("title", "请输入公告标题");
			c.need("content", "请输入公告内容");
			JsonObject notice = c.body.deepCopy();
			notice.addProperty("feedType", 4);
			notice.addProperty("clerkCode", Store.text(user, "clerkCode"));
			notice.addProperty("clerkName", Store.text(user, "clerkName"));
			notice.addProperty("clerkShopCode", c.str("shopCode"));
			return c.store.add("notice", notice);
		});
		// The file a nursing log is written for: who, the booked project, how often nursed, its tags.
		s.on("/customer/nursingInfo", c -> {
			JsonObject cu = customer(c.store, c.str("customerProfileCode"));
			String code = Store.text(cu, "code");
			JsonObject out = Store.obj("customerProfileCode", code, "customerName", Store.text(cu, "customerName"), "avatar", Store.text(cu, "avatar"),
					"nursedTimes", c.store.where("nursingDiary", "customerCode", code).size());
			JsonObject booking = c.has("eventBookingCode") ? c.store.find("booking", "code", c.str("eventBookingCode")) : null;
			if (booking != null) {
				out.addProperty("eventBookingCode", Store.text(booking, "code"));
				out.add("goodsName", booking.get("goodsName"));
				out.add("bookingTime", booking.get("bookingTime"));
			}
			List<String> names = new ArrayList<>();
			for (JsonElement t : tags(cu)) {
				names.add(Store.text(t.getAsJsonObject(), "name"));
			}
			out.addProperty("tags", String.join(",", names));
			return out;
		});
		s.on("/feed/subject/list", c -> c.store.where("subject", r -> same(r, c, "belongToPartyCode") && normal(r)));
		// Whom a log can be shared with: the whole company, its head, each shop with its managers.
		s.on("/newapi/feed/shareRange/list.jhtml", c -> {
			JsonObject company = c.store.need("company", "code", c.str("companyCode"), "美容院不存在");
			List<JsonObject> clerks = c.store.where("account", a -> same(a, c, "companyCode") && "NORMAL".equals(Store.text(a, "clerkStatus")));
			JsonObject head = null;
			JsonArray shops = new JsonArray();
			for (JsonObject shop : c.store.where("shop", "companyCode", Store.text(company, "code"))) {
				JsonArray managers = new JsonArray();
				int staff = 0;
				for (JsonObject a : clerks) {
					if (Store.text(a, "shopCode").equals(Store.text(shop, "code"))) {
						staff++;
						if (Store.text(a, "roleNames").contains("DIANZHANG")) {
							managers.add(Store.obj("clerkCode", Store.text(a, "code"), "clerkName", Store.text(a, "clerkName"), "roles", "店长"));
						}
					}
				}
				shops.add(Store.obj("shopName", Store.text(shop, "name"), "shopCode", Store.text(shop, "code"), "CountNum", "(" + staff + ")",
						"clerkCount", String.valueOf(staff), "dianZhangCount", String.valueOf(managers.size()), "shopManagers", managers));
			}
			for (JsonObject a : clerks) {
				if ("4".equals(Store.text(a, "accountType"))) {
					head = a;
				}
			}
			return Store.obj("YuanZhangName", head == null ? "" : Store.text(head, "clerkName"), "YuanZhangCode", head == null ? "" : Store.text(head, "code"),
					"companyClerkCount", String.valueOf(clerks.size()), "shopList", shops,
					"allCode", Store.text(company, "code"), "allName", Store.text(company, "name"));
		});
		s.on("/newapi/clerk/shareRange/clerk/list.jhtml", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : c.store.where("account", a -> same(a, c, "shopCode") && "NORMAL".equals(Store.text(a, "clerkStatus")))) {
				out.add(Store.obj("code", Store.text(a, "code"), "objName", Store.text(a, "clerkName"), "roles",
						"4".equals(Store.text(a, "accountType")) ? "院长" : HomeRoutes.roleName(Store.text(a, "roleNames"))));
			}
			return out;
		});
		// Revisit message templates: the company's (pickUp 1) and each clerk's own (pickUp 2), with their counts.
		s.on("/article/articleType/listWithNum", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject type : templateTypes(c.store, c.str("belongToPartyCode"))) {
				out.add(Store.obj("articleNum", templates(c, Store.text(type, "code")).size(), "articleType", type));
			}
			return out;
		});
		s.on("/article/articleMag/list", c -> c.page(templates(c, c.str("articleTypeCode")), "page", Integer.MAX_VALUE));
		s.on("/article/articleMag/add", c -> {
			c.user();
			JsonObject type = templateType(c, c.str("articleTypeCode"));
			c.need("content", "请输入模板内容");
			JsonObject t = c.body.deepCopy();
			t.addProperty("status", "NORMAL");
			t.add("visit_template_category_id", type.get("id"));
			return c.store.add("template", t);
		});
		s.on("/article/articleMag/update", c -> {
			c.user();
			JsonObject t = c.store.need("template", "code", c.str("code"), "模板不存在");
			t.addProperty("status", c.has("status") ? c.str("status") : "NORMAL");
			return null;
		});
	}

	/** A log as posted, on the clerk's and the file's records; new topics (#..#) join the company's. */
	private static JsonObject addFeed(Call c, int type, String noCustomer, String noContent) {
		JsonObject user = c.user();
		if (noCustomer != null && !c.has("customerCode")) {
			throw new StubServer.Fail("1005", noCustomer);
		}
		boolean written = type == 2 ? c.has("summaryToday") || c.has("tomorrowPlan") || c.has("experienceToday") : c.has("content");
		if (!written) {
			throw new StubServer.Fail("1005", noContent);
		}
		JsonObject feed = c.body.deepCopy();
		// The posted "code" is the batch's to-do list: the record gets its own code. A revisit comes as the
		// JSON of a Feed.Matter ({"text":..}); its text is kept, as the lists show a log's content.
		feed.remove("code");
		if (type == 3) {
			feed.addProperty("content", Store.text(JsonParser.parseString(c.str("content")).getAsJsonObject(), "text"));
		}
		feed.addProperty("feedType", type);
		feed.addProperty("companyCode", Store.text(user, "companyCode"));
		if (c.has("customerCode")) {
			customer(c.store, c.str("customerCode"));
		}
		JsonElement subjects = c.body.get("subjects");
		if (subjects != null && subjects.isJsonObject()) {
			for (String content : subjects.getAsJsonObject().keySet()) {
				if (c.store.where("subject", r -> content.equals(Store.text(r, "content")) && Store.text(user, "companyCode").equals(Store.text(r, "belongToPartyCode"))).isEmpty()) {
					// company_id: the company's id, as Subject reads a topic's company.
					c.store.add("subject", Store.obj("content", content, "belongToPartyType", "COMPANY", "belongToPartyCode",
							Store.text(user, "companyCode"), "company_id", (int) Store.num(c.store.find("company", "code", Store.text(user, "companyCode")), "id"),
							"status", "NORMAL", "createBy", Store.text(user, "clerkCode")));
				}
			}
		}
		return c.store.add(type == 7 ? "nursingDiary" : type == 3 ? "revisit" : "workSummary", feed);
	}

	/**
	 * The company's two kinds of template, made on first use, with the type codes the app knows: the
	 * shop's (总部分配给门店, ARTICLETYPE299912310000002) and each clerk's own (ARTICLETYPE299912310000001).
	 */
	static List<JsonObject> templateTypes(Store st, String company) {
		List<JsonObject> types = st.where("templateType", "belongToPartyCode", company);
		if (types.isEmpty()) {
			types.add(st.add("templateType", Store.obj("objName", "院的", "pickUp", 1, "code", "ARTICLETYPE299912310000002", "belongToPartyCode", company, "status", "NORMAL")));
			types.add(st.add("templateType", Store.obj("objName", "我的", "pickUp", 2, "code", "ARTICLETYPE299912310000001", "belongToPartyCode", company, "status", "NORMAL")));
		}
		return types;
	}

	/** The asking company's template type of the code. */
	static JsonObject templateType(Call c, String code) {
		for (JsonObject type : c.store.where("templateType", r -> code.equals(Store.text(r, "code")) && same(r, c, "belongToPartyCode"))) {
			return type;
		}
		throw new StubServer.Fail("1008", "模板分类不存在");
	}

	/** A type's templates in use of the asking company; of a clerk's own kind only the asking clerk's. */
	static List<JsonObject> templates(Call c, String type) {
		JsonObject kind = templateType(c, type);
		return c.store.where("template", t -> type.equals(Store.text(t, "articleTypeCode")) && normal(t) && same(t, c, "belongToPartyCode")
				&& (Store.num(kind, "pickUp") == 1 || same(t, c, "clerkCode")));
	}


	// ---- a customer's cards, coupons, bills and points ----
	// Course cards ("courseCard": belongToPartyCode = the customer, productName, count, status, twoLevType,
	// courseCardType, gift) have count less the times used in "cardLog" (cardCode, useTimes, operateType,
	// status) left. Bills ("bill", the analysis area's keys) show as the app's account records.

	private void records(StubServer s) {
		s.on("/card/objCourseCard/list", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject card : c.store.where("courseCard", r -> same(r, c, "belongToPartyCode") && c.in("status", Store.text(r, "status"))
					&& c.in("twoLevType", Store.text(r, "twoLevType")) && c.in("courseCardType", Store.text(r, "courseCardType"))
					&& (!c.has("isGift") || c.bool("isGift") == "true".equals(Store.text(r, "gift"))))) {
				out.add(cardView(c.store, card));
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
		// Uses of a customer's cards (BY_CUSTOM) or of one card (BY_CARD), of the operation types asked.
		s.on("/card/courseCardLog/list", c -> {
			boolean byCard = "BY_CARD".equals(c.str("apiType"));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject log : c.store.where("cardLog", r -> (byCard ? Store.text(r, "cardCode").equals(c.str("objCourseCardCode"))
					: Store.text(r, "customerCode").equals(c.str("customCode"))) && c.in("operateTypes", operateType(r)))) {
				JsonObject v = logView(c.store, log);
				if (c.in("status", Store.text(v, "status"))) {
					out.add(v);
				}
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
		s.on("/card/ObjCourseCardLog/get", c -> {
			JsonObject v = logView(c.store, c.store.need("cardLog", "code", c.str("code"), "记录不存在"));
			v.add("useDate", v.get("createdAt"));
			return v;
		});
		s.on("/card/get", c -> {
			JsonObject card = c.store.find("courseCard", "code", c.str("code"));
			if (card == null) {
				// A coupon, with its uses: the bills that name it (couponCode, couponMoney in yuan).
				JsonObject v = c.store.need("objCoupon", "code", c.str("code"), "卡券不存在").deepCopy();
				JsonArray uses = new JsonArray();
				for (JsonObject b : c.store.where("bill", "couponCode", c.str("code"))) {
					JsonArray items = b.has("items") ? b.getAsJsonArray("items") : new JsonArray();
					uses.add(Store.obj("code", Store.text(b, "code"), "createdAt", b.get("createdAt"), "useMoney", fen(Store.num(b, "couponMoney")),
							"goodName", items.size() > 0 ? Store.text(items.get(0).getAsJsonObject(), "name") : subjectName(Store.text(b, "subjectType"))));
				}
				v.add("tradeItems", uses);
				return v;
			}
			JsonObject v = cardView(c.store, card);
			JsonArray logs = new JsonArray();
			for (JsonObject log : c.store.where("cardLog", "cardCode", c.str("code"))) {
				logs.add(logView(c.store, log));
			}
			v.add("tradeItems", logs);
			return v;
		});
		// A coupon the front desk gives a customer (kind 1 cash coupon, 2 project coupon).
		s.on("/coupons.json", c -> {
			c.user();
			JsonObject cu = c.store.need("customer", "id", c.str("coupon[customer_id]"), "档案不存在");
			if (c.number("coupon[money]") <= 0) {
				throw new StubServer.Fail("1005", "请输入优惠券金额");
			}
			Long end = null;
			if (c.has("coupon[expired_date]")) {
				try {
					end = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(c.str("coupon[expired_date]")).getTime() + 86399999L;
				} catch (java.text.ParseException e) {
					throw new StubServer.Fail("1005", "有效期格式不对");
				}
			}
			boolean cash = c.integer("coupon[kind]", 2) == 1;
			return c.store.add("objCoupon", Store.obj("companyCode", Store.text(cu, "companyCode"), "belongToPartyType", "CUSTOMER_PROFILE", "belongToPartyCode", Store.text(cu, "code"),
					"cardMetaType", 3, "parentType", 5, "couponType", cash ? 51 : 52, "productName", cash ? "代金券" : "项目券",
					"money", c.number("coupon[money]"), "amount", c.number("coupon[money]"), "availableDate", System.currentTimeMillis(),
					"expiredDate", end, "endDate", end,
					"comments", c.str("coupon[note]"), "status", "NORMAL"));
		});
		// A customer's bills of the kind asked (CHARGE, PURCHASE, DEBTS, REFUND = paying debts back), 10 a page.
		s.on("/facades/order/list", c -> {
			String kind = c.str("orderType");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject b : c.store.where("bill", r -> Store.text(r, "customerCode").equals(c.str("consumerPartyCode")) && inPeriod(c, r, "beginDate"))) {
				String type = Store.text(b, "subjectType");
				if (kind.isEmpty() || ("CHARGE".equals(kind) && type.contains("CHARGE")) || ("PURCHASE".equals(kind) && type.contains("PURCHASE"))
						|| ("DEBTS".equals(kind) && Store.num(b, "oweMoney") > 0) || ("REFUND".equals(kind) && "PAY_DEBTS".equals(type))) {
					out.add(billView(c.store, b));
				}
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
		// A bill; or a refund, asked by its own code (a refund row) or by the refunded item's code (a 单次 row).
		s.on("/facades/bill/view", c -> {
			String code = c.str("orderCode");
			JsonObject b = c.store.find("bill", "code", code);
			if (b != null) {
				return billView(c.store, b);
			}
			for (JsonObject log : c.store.where("itemLog", r -> "REFUND".equals(Store.text(r, "status"))
					&& (code.equals(Store.text(r, "code")) || code.equals(Store.text(r, "billItemCode"))))) {
				return itemLogDetail(c.store, log);
			}
			throw new StubServer.Fail("1008", "账单不存在");
		});
		s.on("/billItem/depository/itemdetail", c -> itemLogDetail(c.store, c.store.need("itemLog", "code", c.str("code"), "记录不存在")));
		// A customer's points ("customerScore": customerCode, score (less than 0 when used), subjectType, shopCode, clerkCode, createdAt).
		s.on("/customer/scorelog/list", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject l : c.store.where("customerScore", r -> same(r, c, "customerCode") && c.in("subjectType", Store.text(r, "subjectType"))
					&& inPeriod(c, r, "startDate"))) {
				out.add(scoreView(c.store, l));
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
		s.on("/customer/scorelog/detail", c -> scoreView(c.store, c.store.need("customerScore", "code", c.str("code"), "记录不存在")));
		// The products and services a customer bought: the items of the bills.
		s.on("/billItem/list", c -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject b : c.store.where("bill", "customerCode", c.str("belongToPartyCode"))) {
				int i = 0;
				for (JsonElement e : b.has("items") ? b.getAsJsonArray("items") : new JsonArray()) {
					JsonObject item = itemView(c.store, b, e.getAsJsonObject(), i++);
					if (c.in("goodsMetaType", Store.text(item, "goodsMetaType"))) {
						out.add(item);
					}
				}
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
		// Of one bought item: what was taken home (RECEIVE) and what was given back ("itemLog": billItemCode = the item's
		// code, "<bill code>-<place in items>"; status; num; money given back, yuan).
		s.on("/billItem/depository/itemlist", c -> c.page(itemLogs(c, "RECEIVE"), "page", Integer.MAX_VALUE));
		s.on("/billItem/refund/list", c -> c.page(itemLogs(c, "REFUND"), "page", Integer.MAX_VALUE));
		// Stored-value cards a customer holds ("objRecharge": belongToPartyCode, objName, originAmount in fen): balance = charged less paid
		// with the card (bills with its rechargeCode); the plain balance (bills without one) comes first as TYPE_BALANCE.
		s.on("/card/objRecharge/list", c -> {
			String customer = c.str("belongToPartyCode");
			double plain = 0;
			for (JsonObject b : c.store.where("bill", r -> customer.equals(Store.text(r, "customerCode")) && Store.text(r, "rechargeCode").isEmpty())) {
				plain += fundMove(b);
			}
			List<JsonObject> out = new ArrayList<>();
			out.add(Store.obj("code", "BALANCE_" + customer, "objName", "余额", "objRechargeType", "TYPE_BALANCE", "account", fen(plain), "status", "NORMAL"));
			for (JsonObject card : c.store.where("objRecharge", r -> customer.equals(Store.text(r, "belongToPartyCode")) && c.in("status", Store.text(r, "status")))) {
				JsonObject v = card.deepCopy();
				double moved = 0;
				for (JsonObject b : c.store.where("bill", "rechargeCode", Store.text(card, "code"))) {
					moved += Store.text(b, "subjectType").contains("CHARGE") ? Store.num(b, "money") : -Store.num(b, "money");
				}
				v.addProperty("account", Store.num(card, "originAmount") + fen(moved));
				v.add("createTime", card.get("createdAt"));
				if (!v.has("objRechargeType")) {
					v.addProperty("objRechargeType", "TYPE_CARD");
				}
				out.add(v);
			}
			return out;
		});
		// A customer's accounts: stored value (FUND_C, asked as 102) or debt (QK_C, 101), with their amount.
		s.on("/accountItem/list", c -> {
			String customer = c.str("belongToPartyCode");
			double[] m = memberMoney(c.store, customer);
			List<JsonObject> out = new ArrayList<>();
			if (c.in("accountType", "FUND_C")) {
				out.add(Store.obj("code", "FUND_C_" + customer, "accountingSubjectCode", "FUND_C", "accountingSubject", "储值账户", "accountItemTypeName", "储值账户", "accountType", "FUND_C",
						"amount", fen(m[0]), "balance", fen(m[0])));
			}
			if (c.in("accountType", "QK_C")) {
				out.add(Store.obj("code", "QK_C_" + customer, "accountingSubjectCode", "QK_C", "accountingSubject", "欠款账户", "accountItemTypeName", "欠款账户", "accountType", "QK_C",
						"amount", fen(m[1]), "balance", fen(m[1])));
			}
			return out;
		});
		// The bills that moved an account, with the amount each moved it by.
		s.on("/accountItem/accountingItems/listAllByBelongToParty", c -> {
			String[] account = c.str("accountItemCode").split("_C_", 2);
			if (account.length < 2) {
				throw new StubServer.Fail("1008", "账户不存在");
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject b : c.store.where("bill", "customerCode", account[1])) {
				String type = Store.text(b, "subjectType");
				double moved = "FUND".equals(account[0]) ? fundMove(b) : debtMove(b);
				if (moved != 0) {
					out.add(Store.obj("code", Store.text(b, "code"), "billCode", Store.text(b, "code"), "billMetaType", b.get("metaType"),
							"subjectType", type, "amount", fen(moved), "createdAt", b.get("createdAt"), "accountingSubject", subjectName(type)));
				}
			}
			return c.page(Store.newestFirst(out, "createdAt"), "page", Integer.MAX_VALUE);
		});
	}

	static JsonObject cardView(Store st, JsonObject card) {
		JsonObject v = card.deepCopy();
		int used = 0;
		for (JsonObject log : st.where("cardLog", "cardCode", Store.text(card, "code"))) {
			if ("CONSUME_CARD".equals(operateType(log)) && !"CANCEL".equals(Store.text(log, "status"))) {
				used += (int) (Store.text(log, "useTimes").isEmpty() ? 1 : Store.num(log, "useTimes"));
			}
		}
		v.addProperty("remainCount", (int) Store.num(card, "count") - used);
		return v;
	}

	static String operateType(JsonObject log) {
		return Store.text(log, "operateType").isEmpty() ? "CONSUME_CARD" : Store.text(log, "operateType");
	}

	static JsonObject logView(Store st, JsonObject log) {
		JsonObject v = log.deepCopy();
		JsonObject clerk = st.find("account", "code", Store.text(log, "clerkCode"));
		JsonObject shop = st.find("shop", "code", Store.text(log, "shopCode"));
		v.add("courseCardName", log.get("cardName"));
		v.addProperty("useCount", Store.text(log, "useTimes").isEmpty() ? 1 : (int) Store.num(log, "useTimes"));
		v.addProperty("useTimes", v.get("useCount").getAsString());
		v.addProperty("type", operateType(log));
		v.addProperty("usedShopName", shop == null ? "" : Store.text(shop, "name"));
		v.addProperty("relatedClerkNames", clerk == null ? "" : Store.text(clerk, "clerkName"));
		v.addProperty("cashierName", clerk == null ? "" : Store.text(clerk, "clerkName"));
		if ("CANCEL".equals(Store.text(log, "status"))) {
			v.addProperty("status", "CANCELED"); // a voided use, as the app reads it
		}
		return v;
	}

	/** A bill with the keys of the app's account record (amount, addition3 = owed, payments, items). */
	static JsonObject billView(Store st, JsonObject b) {
		JsonObject v = b.deepCopy();
		JsonObject clerk = st.find("account", "code", Store.text(b, "clerkCode"));
		JsonObject shop = st.find("shop", "code", Store.text(b, "shopCode"));
		v.addProperty("amount", fen(Store.num(b, "money")));
		v.addProperty("addition3", fen(Store.num(b, "oweMoney")));
		v.addProperty("billCode", Store.text(b, "code"));
		v.addProperty("cashierName", clerk == null ? "" : Store.text(clerk, "clerkName"));
		v.addProperty("useShopName", shop == null ? "" : Store.text(shop, "name"));
		v.addProperty("subjectTypeName", subjectName(Store.text(b, "subjectType")));
		JsonArray pays = new JsonArray();
		if (b.has("pays")) {
			for (JsonElement e : b.getAsJsonArray("pays")) {
				pays.add(Store.obj("paymentType", Store.text(e.getAsJsonObject(), "payWay"), "amount", fen(Store.num(e.getAsJsonObject(), "money"))));
			}
		} else if (!Store.text(b, "payWay").isEmpty()) {
			pays.add(Store.obj("paymentType", Store.text(b, "payWay"), "amount", fen(Store.num(b, "money"))));
		}
		v.add("payments", pays);
		JsonArray items = new JsonArray();
		int i = 0;
		for (JsonElement e : b.has("items") ? b.getAsJsonArray("items") : new JsonArray()) {
			items.add(itemView(st, b, e.getAsJsonObject(), i++));
		}
		v.add("items", items);
		return v;
	}

	/**
	 * A bill's item (its code: the bill's and its place), with its unit price, what was taken home
	 * (receivedNum) and is left (remainCount), and status REFUND once some was given back.
	 */
	static JsonObject itemView(Store st, JsonObject bill, JsonObject item, int index) {
		JsonObject v = item.deepCopy();
		v.addProperty("code", Store.text(bill, "code") + "-" + index);
		v.addProperty("orderCode", Store.text(bill, "code"));
		v.add("goodsName", item.get("name"));
		v.add("goodsNameR", item.get("name"));
		double num = Store.num(item, "num");
		v.addProperty("price", num == 0 ? 0 : fen(Store.num(item, "money") / num));
		v.add("originPrice", v.get("price"));
		double[] moved = new double[2];
		for (JsonObject log : st.where("itemLog", "billItemCode", Store.text(v, "code"))) {
			moved["REFUND".equals(Store.text(log, "status")) ? 1 : 0] += Store.num(log, "num");
		}
		v.addProperty("receivedNum", (int) moved[0]);
		v.addProperty("remainCount", (int) (num - moved[0] - moved[1]));
		v.addProperty("status", moved[1] > 0 ? "REFUND" : "NORMAL");
		v.addProperty("goodsMetaType", "PRODUCT".equals(Store.text(item, "type")) ? "PRODUCT" : "SERVICE");
		v.add("addition4", v.get("goodsMetaType"));
		v.add("quantity", item.get("num"));
		v.addProperty("amount", fen(Store.num(item, "money")));
		v.add("createdAt", bill.get("createdAt"));
		return v;
	}

	/** Of a bought item's logs of the status: each with its count and the item's name and kind; fundBillCode names the log itself. */
	static List<JsonObject> itemLogs(Call c, String status) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject log : c.store.where("itemLog", r -> same(r, c, "billItemCode") && status.equals(Store.text(r, "status")))) {
			JsonObject item = itemLogDetail(c.store, log).getAsJsonArray("items").get(0).getAsJsonObject();
			JsonObject v = log.deepCopy();
			v.add("refundCount", log.get("num"));
			v.add("goodsName", item.get("goodsName"));
			v.add("billMetaType", item.get("goodsMetaType"));
			v.add("fundBillCode", log.get("code"));
			v.addProperty("date", HomeRoutes.text(log.get("createdAt").getAsLong()));
			out.add(v);
		}
		return out;
	}

	/**
	 * What one item log did, as a bill of the item's bill shows it: a receive (its count as receivedNum)
	 * or a refund (REFUND_GOODS or REFUND_SERVICE, its count and money in yuan given back).
	 */
	static JsonObject itemLogDetail(Store st, JsonObject log) {
		String itemCode = Store.text(log, "billItemCode");
		int at = itemCode.lastIndexOf('-');
		JsonObject bill = st.need("bill", "code", at < 0 ? itemCode : itemCode.substring(0, at), "账单不存在");
		JsonArray items = bill.has("items") ? bill.getAsJsonArray("items") : new JsonArray();
		int index = at < 0 ? -1 : (int) Store.num(itemCode.substring(at + 1));
		if (index < 0 || index >= items.size()) {
			throw new StubServer.Fail("1008", "账单不存在");
		}
		JsonObject v = billView(st, bill);
		JsonObject item = itemView(st, bill, items.get(index).getAsJsonObject(), index);
		if ("REFUND".equals(Store.text(log, "status"))) {
			v.addProperty("subjectType", "PRODUCT".equals(Store.text(item, "goodsMetaType")) ? "REFUND_GOODS" : "REFUND_SERVICE");
			v.addProperty("subjectTypeName", subjectName("REFUND"));
			v.add("refundCount", log.get("num"));
			v.addProperty("refundValue", fen(Store.num(log, "money")));
		} else {
			item.add("receivedNum", log.get("num"));
		}
		JsonArray one = new JsonArray();
		one.add(item);
		v.add("items", one);
		v.add("code", log.get("code"));
		v.add("createdAt", log.get("createdAt"));
		return v;
	}

	/** A points record: its size as score and whether it was gained (type GET) or used (USE), its kind's name, who and where as a bill shows them. */
	static JsonObject scoreView(Store st, JsonObject l) {
		JsonObject v = billView(st, l);
		JsonObject file = st.find("customer", "code", Store.text(l, "customerCode"));
		double score = Store.num(l, "score");
		v.addProperty("score", Math.abs(score));
		v.addProperty("amount", Math.abs(score));
		v.addProperty("type", score < 0 ? "USE" : "GET");
		v.add("subTypeName", v.get("subjectTypeName"));
		v.addProperty("customerName", file == null ? "" : Store.text(file, "customerName"));
		return v;
	}

	static String subjectName(String type) {
		return "SCORE".equals(type) ? "积分增加" : "SCORE_GIFT".equals(type) ? "赠送积分" : type.contains("CHARGE") ? "充值" : type.contains("PURCHASE") ? "消费" : "PAY_DEBTS".equals(type) ? "还款" : type.startsWith("REFUND") ? "退款" : type;
	}

	/** Whether the record's time is in the asked period ("yyyy-MM-dd" bounds under fromKey and endDate). */
	static boolean inPeriod(Call c, JsonObject rec, String fromKey) {
		if (!c.has(fromKey) || !c.has("endDate")) {
			return true;
		}
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(rec.get("createdAt").getAsLong()));
		return day.compareTo(c.str(fromKey).substring(0, 10)) >= 0 && day.compareTo(c.str("endDate").substring(0, 10)) <= 0;
	}

	// ---- helpers ----

	static boolean same(JsonObject rec, Call c, String key) {
		return Store.text(rec, key).equals(c.str(key));
	}

	/** Yuan (as the cashier's bills hold money) to fen (as the app reads amounts). */
	static long fen(double yuan) {
		return Math.round(yuan * 100);
	}

	static double sum(List<JsonObject> recs, String key) {
		double total = 0;
		for (JsonObject r : recs) {
			total += Store.num(r, key);
		}
		return total;
	}

	static JsonArray array(List<JsonObject> recs) {
		JsonArray out = new JsonArray();
		for (JsonObject r : recs) {
			out.add(r);
		}
		return out;
	}
}

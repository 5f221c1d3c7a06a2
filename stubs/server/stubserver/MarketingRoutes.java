// Part of the stand-in backend: the routes of the area "marketing, points, price list and cards".
// Every record keeps the company of the account that made it ("companyCode"). Tables:
// price list: "category" (项目类别), "brand" (产品品牌), "cardProperty" / "goodsProperty" (their 系列),
//   "card" (course cards: courseCardType LIAOCHENGKA with twoLevType CIKA/SHIXIAOKA, TAOKA package
//   cards, XIANSHIYOUHUI limited offers), "goods" (retail products), "recharge" (recharge cards, with
//   their discount rules singleRule / coursecardRule / productRule), "goodsTag", "resource" (covers);
// marketing: "coupon" (red packets, forward-for-gift and recharge promotions, told apart by
//   parentType), "couponMould" (red-packet templates), "objCoupon" (a coupon a customer holds; cardBrandCode = its campaign), "dealLog" and
//   "rechargeLog" (what customers bought in an offer or promotion), "groupBuy", "groupRecord" (a
//   customer's place in a group buy: groupCode, ticketNumber, status INIT/USED), "sms";
// points: "scoreSetting", "scoreLog", "scoreGoods" (points mall), "cardSetting" (handwork fee and
//   points switches); "pos" (POS fee rates).
// Campaign records (coupons, offers, group buys) take their status from their dates until closed.
// Customers take part from the customers' app, which this server does not serve: tests put those
// records (objCoupon, dealLog, rechargeLog, groupRecord) in the store as that app would.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class MarketingRoutes implements Routes {

	@Override
	public void register(StubServer s) {
		categories(s);
		cards(s);
		goods(s);
		rechargeCards(s);
		coupons(s);
		groupBuys(s);
		points(s);
		rates(s);
	}

	/** Most properties a category or brand may have (the form refuses more). */
	private static final int MAX_PROPERTIES = 10;

	// ---- categories, brands and their series ----

	private void categories(StubServer s) {
		s.on("/card/category/add", call -> addNamed(call, "category", "categoryName", "项目类别已存在"));
		s.on("/card/category/update", call -> updateNamed(call, "category", "categoryName", "categoryName", "项目类别已存在"));
		s.on("/card/category/list", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : mine(call, "category", c -> call.in("status", Store.text(c, "status")))) {
				out.add(category(call.store, c, "categoryName", "cardProperty"));
			}
			return out;
		});
		s.on("/goods/goodsType/add", call -> addNamed(call, "brand", "goodsTypeName", "品牌已存在"));
		// The brand form sends its name as categoryName.
		s.on("/goods/goodsType/update", call -> updateNamed(call, "brand", "categoryName", "goodsTypeName", "品牌已存在"));
		s.on("/goods/goodsType/list", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject b : mine(call, "brand", b -> call.in("status", Store.text(b, "status")))) {
				out.add(category(call.store, b, "goodsTypeName", "goodsProperty"));
			}
			return out;
		});
		s.on("/card/categoryProperty/add", call -> addProperties(call, "cardProperty", call.str("categoryCode")));
		s.on("/goods/goodsTypeProperty/add", call -> addProperties(call, "goodsProperty", call.str("parentCode")));
		s.on("/card/categoryProperty/update", call -> Store.copy(call.body, call.store.need("cardProperty", "code", call.str("code"), "系列不存在")));
		s.on("/goods/goodsTypeProperty/update", call -> Store.copy(call.body, call.store.need("goodsProperty", "code", call.str("code"), "系列不存在")));
		s.on("/card/categoryProperty/listOfCategory", call -> properties(call, "cardProperty"));
		s.on("/goods/goodsTypeProperty/listByGoodsType", call -> properties(call, "goodsProperty"));
	}

	/** A category or brand as the lists show it, with its series (properties) that are not deleted. */
	private static JsonObject category(Store store, JsonObject c, String nameKey, String propertyTable) {
		JsonObject out = c.deepCopy();
		out.addProperty("categoryName", Store.text(c, nameKey));
		out.addProperty("goodsTypeCode", Store.text(c, "code"));
		out.addProperty("goodsTypeName", Store.text(c, nameKey));
		out.addProperty("maxPropertyNum", MAX_PROPERTIES);
		JsonArray properties = new JsonArray();
		for (JsonObject p : store.where(propertyTable, p -> Store.text(p, "parentCode").equals(Store.text(c, "code"))
				&& !"DELETED".equals(Store.text(p, "status")))) {
			properties.add(p);
		}
		out.add("properties", properties);
		return out;
	}

	/** Adds a record whose name must be unique in the company. */
	private static JsonObject addNamed(Call call, String table, String nameKey, String duplicate) {
		String name = call.need(nameKey, "请填写名称");
		if (!mine(call, table, r -> Store.text(r, nameKey).equals(name)).isEmpty()) {
			throw new StubServer.Fail(duplicate);
		}
		return add(call, table);
	}

	private static JsonObject updateNamed(Call call, String table, String sentKey, String nameKey, String duplicate) {
		JsonObject rec = call.store.need(table, "code", call.str("code"), "记录不存在");
		if (call.has(sentKey)) {
			String name = call.str(sentKey);
			if (!mine(call, table, r -> Store.text(r, nameKey).equals(name) && r != rec).isEmpty()) {
				throw new StubServer.Fail(duplicate);
			}
			rec.addProperty(nameKey, name);
		}
		if (call.has("status")) {
			rec.addProperty("status", call.str("status"));
		}
		return rec;
	}

	/** Saves the series of a category or brand: new ones (no code) are added, the others renamed. */
	private static Object addProperties(Call call, String table, String parentCode) {
		call.store.need("cardProperty".equals(table) ? "category" : "brand", "code", parentCode, "类别不存在");
		JsonArray views = call.array("propertiesInputViews");
		if (views.size() > MAX_PROPERTIES) {
			throw new StubServer.Fail("系列最多只能添加" + MAX_PROPERTIES + "个");
		}
		for (JsonElement e : views) {
			JsonObject view = e.getAsJsonObject();
			if (Store.text(view, "objName").trim().isEmpty()) {
				throw new StubServer.Fail("1005", "请输入系列名称");
			}
			JsonObject rec = Store.text(view, "code").isEmpty() ? null : call.store.find(table, "code", Store.text(view, "code"));
			if (rec == null) {
				rec = new JsonObject();
				rec.addProperty("parentCode", parentCode);
				rec.addProperty("companyCode", call.company());
				rec.addProperty("status", "NORMAL");
				rec.addProperty("type", "NORMAL");
				call.store.add(table, rec);
			}
			rec.addProperty("objName", Store.text(view, "objName").trim());
		}
		return null;
	}

	/** The series of a category or brand, named both ways the app reads them (objName, categoryName). */
	private static List<JsonObject> properties(Call call, String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : mine(call, table, p -> Store.text(p, "parentCode").equals(call.str("parentCode"))
				&& call.in("status", Store.text(p, "status")))) {
			JsonObject o = p.deepCopy();
			o.add("categoryName", p.get("objName"));
			out.add(o);
		}
		return out;
	}

	// ---- course cards, package cards and limited offers ----

	private void cards(StubServer s) {
		s.on("/cardBrand/courseCard/add", call -> {
			checkCard(call);
			JsonObject rec = add(call, "card");
			// A package card is the parent (TAOPARENT) of the cards it holds.
			if ("TAOKA".equals(call.str("courseCardType")) && !call.has("twoLevType")) {
				rec.addProperty("twoLevType", "TAOPARENT");
			}
			return rec;
		});
		s.on("/cardBrand/courseCard/update", call -> {
			JsonObject rec = call.store.need("card", "code", call.str("code"), "项目不存在");
			if (!"DELETED".equals(call.str("status"))) {
				checkCard(call);
			}
			return Store.copy(call.body, rec, false);
		});
		// Course cards come grouped by category ({categoryCode, categoryName, subjects}); package
		// cards and offers come as one list.
		s.on("/cardBrand/courseCard/list", call -> {
			List<JsonObject> cards = Store.newestFirst(mine(call, "card", c -> Store.text(c, "courseCardType").equals(call.str("courseCardType"))
					&& call.in("status", cardStatus(c)) && call.in("twoLevType", Store.text(c, "twoLevType"))
					&& (!c.has("categoryCode") || call.in("categoryStatus", Store.text(categoryOf(call.store, c), "status")))), "id");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : cards) {
				out.add(card(call.store, c));
			}
			return "LIAOCHENGKA".equals(call.str("courseCardType")) ? grouped(out, "categoryCode", "categoryName") : call.page(out, "page", 20);
		});
		s.on("/cardBrand/courseCard/listByCategoryProperty", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : mine(call, "card", c -> Store.text(c, "courseCardType").equals(call.str("courseCardType"))
					&& Store.text(c, "categoryCode").equals(call.str("categoryCode")) && call.in("status", cardStatus(c))
					&& ("YES".equals(call.str("onlyCategory")) ? Store.text(c, "categoryPropertyCode").isEmpty()
							: !call.has("categoryPropertyCode") || Store.text(c, "categoryPropertyCode").equals(call.str("categoryPropertyCode"))))) {
				out.add(card(call.store, c));
			}
			return grouped(out, "categoryCode", "categoryName");
		});
		s.on("/cardBrand/getCardBrand", call -> {
			JsonObject out = card(call.store, call.store.need("card", "code", call.str("code"), "项目不存在"));
			// A package card keeps {code, times, objName} of each card it holds; they come back as cards.
			JsonArray subs = new JsonArray();
			for (JsonElement e : out.has("taoSubList") && out.get("taoSubList").isJsonArray() ? out.getAsJsonArray("taoSubList") : new JsonArray()) {
				JsonObject held = call.store.find("card", "code", Store.text(e.getAsJsonObject(), "code"));
				JsonObject sub = held == null ? forEveryone(e.getAsJsonObject().deepCopy()) : card(call.store, held);
				sub.add("times", e.getAsJsonObject().get("times"));
				subs.add(sub);
			}
			out.add("taoSubList", subs);
			return out;
		});
		// The instruments a card was tied to when it was saved.
		s.on("/cardBrand/courseCard/instisbonded", call -> {
			JsonObject c = call.store.find("card", "code", call.str("cardsCode"));
			JsonArray out = new JsonArray();
			if (c != null && c.has("cardsInstruments") && c.get("cardsInstruments").isJsonArray()) {
				for (JsonElement e : c.getAsJsonArray("cardsInstruments")) {
					JsonObject i = e.getAsJsonObject().deepCopy();
					i.addProperty("cardsCode", Store.text(c, "code"));
					i.addProperty("isBonded", 1);
					out.add(i);
				}
			}
			return out;
		});
		// What customers bought in a limited offer or a recharge promotion.
		s.on("/card/xsyhLog/list", call -> call.page(Store.newestFirst(call.store.where("dealLog", "xsyhCode", call.str("xsyhCode")), "id"), "page", 20));
		s.on("/card/czyxLog/list", call -> call.page(Store.newestFirst(call.store.where("rechargeLog", "czyxCode", call.str("czyxCode")), "id"), "page", 20));
		// A card's prices (the manager's price form), the card's id in the path.
		s.on("/products/*/of_shop.json", call -> {
			call.user();
			JsonObject c = call.store.need("card", "id", call.path.replaceAll(".*/products/([^/]*)/of_shop\\.json$", "$1"), "项目不存在");
			String[][] keys = {{"product[price]", "price"}, {"product[card_price]", "amount"}, {"product[card_count]", "times"}};
			for (String[] k : keys) {
				if (call.has(k[0])) {
					c.add(k[1], call.body.get(k[0]));
				}
			}
			return c;
		});
		s.on("/platform/resource/get", call -> {
			Map<String, JsonArray> out = new LinkedHashMap<>();
			for (JsonObject r : call.store.where("resource", "fileCategory", call.str("fileCategory"))) {
				out.computeIfAbsent(Store.text(r, "group"), k -> new JsonArray()).add(Store.text(r, "url"));
			}
			return out;
		});
	}


	/** What the server refuses in a card whatever the form checked. */
	private static void checkCard(Call call) {
		call.need("objName", "请输入名称");
		if (call.has("categoryCode")) {
			call.store.need("category", "code", call.str("categoryCode"), "项目类别不存在");
		}
		if (call.has("price") && call.number("price") < 0 || call.has("amount") && call.number("amount") < 0) {
			throw new StubServer.Fail("1005", "价格不能小于0");
		}
	}

	/** Limited offers are campaigns; other cards keep the status they were saved with. */
	private static String cardStatus(JsonObject c) {
		return "XIANSHIYOUHUI".equals(Store.text(c, "courseCardType")) ? campaignStatus(c) : Store.text(c, "status");
	}

	private static JsonObject categoryOf(Store store, JsonObject c) {
		JsonObject cat = store.find("category", "code", Store.text(c, "categoryCode"));
		return cat == null ? new JsonObject() : cat;
	}

	/** A card as the app reads it: the names of its category and series, its type, pictures and state. */
	private static JsonObject card(Store store, JsonObject c) {
		JsonObject out = forEveryone(c.deepCopy());
		out.addProperty("status", cardStatus(c));
		out.addProperty("categoryName", Store.text(categoryOf(store, c), "categoryName"));
		out.add("categoryId", categoryOf(store, c).get("id"));
		JsonObject property = store.find("cardProperty", "code", Store.text(c, "categoryPropertyCode"));
		out.addProperty("categoryPropertyName", property == null ? "" : Store.text(property, "objName"));
		out.addProperty("courCodeType", Store.text(c, "courseCardType"));
		out.add("courseCardImgList", c.get("courseCardImgs"));
		out.addProperty("enabled", "IN_DELIVERING".equals(cardStatus(c)) || "NORMAL".equals(cardStatus(c)));
		if ("XIANSHIYOUHUI".equals(Store.text(c, "courseCardType"))) {
			int sold = 0;
			for (JsonObject d : store.where("dealLog", "xsyhCode", Store.text(c, "code"))) {
				sold += d.has("quantity") ? d.get("quantity").getAsInt() : 1;
			}
			out.addProperty("collectNumber", sold);
			out.addProperty("remainCount", Math.max(0, (int) millis(c, "totalCount") - sold));
		}
		return out;
	}

	// ---- retail products ----

	private void goods(StubServer s) {
		s.on("/goods/add", call -> {
			call.need("objName", "请输入产品名称");
			call.store.need("brand", "code", call.need("goodsTypeCode", "请选择品牌"), "品牌不存在");
			return add(call, "goods");
		});
		s.on("/goods/update", call -> Store.copy(call.body, call.store.need("goods", "code", call.str("code"), "产品不存在"), false));
		// Products grouped by brand ({goodsTypeCode, goodsTypeName, subjects}).
		s.on("/goods/goodsType/listCombineGoods", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : mine(call, "goods", g -> !"DELETED".equals(Store.text(g, "status"))
					&& call.in("status", Store.text(brandOf(call.store, g), "status")))) {
				out.add(goodsOut(call.store, g));
			}
			return grouped(out, "goodsTypeCode", "goodsTypeName");
		});
		s.on("/goods/goods/listByGoodsTypeProperty", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : mine(call, "goods", g -> Store.text(g, "goodsTypeCode").equals(call.str("goodsTypeCode"))
					&& call.in("status", Store.text(g, "status")) && (!call.has("categoryPropertyCode") || Store.text(g, "categoryPropertyCode").equals(call.str("categoryPropertyCode"))))) {
				out.add(goodsOut(call.store, g));
			}
			return grouped(out, "goodsTypeCode", "goodsTypeName");
		});
		// The products of a brand (and series), one page at a time.
		s.on("/newapi/inventory/getProductListByBrandProptCode.jhtml", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : Store.newestFirst(mine(call, "goods", g -> !"DELETED".equals(Store.text(g, "status")) && (!call.has("productBrandCode") || Store.text(g, "goodsTypeCode").equals(call.str("productBrandCode")))
					&& (!call.has("protCode") || Store.text(g, "categoryPropertyCode").equals(call.str("protCode")))), "id")) {
				out.add(goodsOut(call.store, g));
			}
			JsonObject pageList = new JsonObject();
			pageList.add("content", StubServer.GSON.toJsonTree(call.page(out, "page", 20)));
			pageList.addProperty("totalElements", out.size());
			JsonObject body = new JsonObject();
			body.add("pageList", pageList);
			return body;
		});
		s.on("/goods/goodsCommonTag/listOfCompany", call -> mine(call, "goodsTag", t -> call.in("status", Store.text(t, "status"))
				&& (!call.has("type") || Store.text(t, "type").equals(call.str("type")))));
	}

	private static JsonObject brandOf(Store store, JsonObject g) {
		JsonObject b = store.find("brand", "code", Store.text(g, "goodsTypeCode"));
		return b == null ? new JsonObject() : b;
	}

	private static JsonObject goodsOut(Store store, JsonObject g) {
		JsonObject out = forEveryone(g.deepCopy());
		out.addProperty("goodsTypeName", Store.text(brandOf(store, g), "goodsTypeName"));
		JsonObject property = store.find("goodsProperty", "code", Store.text(g, "categoryPropertyCode"));
		out.addProperty("categoryPropertyName", property == null ? "" : Store.text(property, "objName"));
		out.add("goodsImgList", g.get("goodsImgs"));
		out.addProperty("enabled", "NORMAL".equals(Store.text(g, "status")));
		// Its 功效 tags, posted as {code, objName}, as the app reads them.
		JsonArray tags = new JsonArray();
		for (JsonElement e : g.has("goodsTagRelList") && g.get("goodsTagRelList").isJsonArray() ? g.getAsJsonArray("goodsTagRelList") : new JsonArray()) {
			JsonObject tag = new JsonObject();
			tag.add("goodsCommonTagCode", e.getAsJsonObject().get("code"));
			tag.add("goodsCommonTagName", e.getAsJsonObject().get("objName"));
			tags.add(tag);
		}
		out.add("goodsTagRelList", tags);
		return out;
	}

	// ---- recharge cards ----

	/** A recharge card's three discount rules: [metaType the range screens send, rule key]. */
	private static final String[][] RULES = {{"SERVICE_SINGLE", "single"}, {"METATYPE_SERVICE_COURSE_CARD", "coursecard"}, {"PRODUCT", "product"}};

	private void rechargeCards(StubServer s) {
		s.on("/card/recharge/add", call -> {
			call.need("objName", "请填写充值卡名称");
			if (call.number("rechargeAmount") <= 0) {
				throw new StubServer.Fail("1005", "请输入充值金额");
			}
			return saveRules(call, add(call, "recharge"));
		});
		s.on("/card/recharge/updateOrDelete", call -> saveRules(call, Store.copy(call.body,
				call.store.need("recharge", "code", call.str("code"), "充值卡不存在"), false)));
		// Each card wrapped as {memberCard (text), singleDiscount, singleRuleValue, ...}: the
		// discount (8.5 sent as 85, -1 without that rule) and the names of the series it covers.
		s.on("/card/recharge/list", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject r : Store.newestFirst(mine(call, "recharge", r -> call.in("status", Store.text(r, "status"))), "id")) {
				JsonObject card = forEveryone(r.deepCopy());
				card.add("rechargeCount", r.get("rechargeAmount"));
				card.add("memberCardImgList", r.get("memberCardImgs"));
				JsonObject item = new JsonObject();
				item.addProperty("memberCard", card.toString());
				for (String[] rule : RULES) {
					List<String> names = new ArrayList<>();
					String discount = null;
					for (JsonElement e : rules(r, rule[1])) {
						String key = Store.text(e.getAsJsonObject(), "key");
						if ("DISCOUNT_KEY".equals(key)) {
							discount = Store.text(e.getAsJsonObject(), "value");
						} else {
							JsonObject p = call.store.find("PRODUCT".equals(rule[0]) ? "goodsProperty" : "cardProperty", "code", key);
							names.add(p == null ? key : Store.text(p, "objName"));
						}
					}
					item.addProperty(rule[1] + "Discount", discount == null ? "-1" : discount);
					item.addProperty(rule[1] + "RuleValue", String.join(",", names));
				}
				out.add(item);
			}
			return call.page(out, "page", 20);
		});
		s.on("/card/recharge/rechargeRule", call -> rangeOptions(call, false));
		s.on("/card/recharge/rechargeRuleForUpdate", call -> rangeOptions(call, false));
		s.on("/card/recharge/rechargeRuleForInformation", call -> rangeOptions(call, true));
	}

	private static JsonArray rules(JsonObject card, String rule) {
		JsonElement e = card.get(rule + "Rule");
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Keeps each rule sent ({key: series code, value: category code} and {DISCOUNT_KEY, discount}); RULE_DELETE_KEY drops it. */
	private static JsonObject saveRules(Call call, JsonObject card) {
		for (String[] rule : RULES) {
			JsonArray sent = call.array(rule[1] + "Rule");
			if (sent.toString().contains("RULE_DELETE_KEY")) {
				card.remove(rule[1] + "Rule");
			}
		}
		return card;
	}

	/**
	 * The categories (or brands for PRODUCT) with their series that a recharge card's rule can
	 * cover; a series the card's rule covers is checked. onlyCovered keeps just those.
	 */
	private static List<JsonObject> rangeOptions(Call call, boolean onlyCovered) {
		boolean product = "PRODUCT".equals(call.str("metaType"));
		String rule = null;
		for (String[] r : RULES) {
			rule = r[0].equals(call.str("metaType")) ? r[1] : rule;
		}
		JsonObject card = call.has("memberCardCode") ? call.store.find("recharge", "code", call.str("memberCardCode")) : null;
		String covered = card == null || rule == null ? "" : rules(card, rule).toString();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : mine(call, product ? "brand" : "category", c -> "NORMAL".equals(Store.text(c, "status")))) {
			JsonObject o = category(call.store, c, product ? "goodsTypeName" : "categoryName", product ? "goodsProperty" : "cardProperty");
			JsonArray properties = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("properties")) {
				JsonObject p = e.getAsJsonObject().deepCopy();
				boolean check = covered.contains("\"key\":\"" + Store.text(p, "code") + "\"");
				p.addProperty("isCheck", check);
				if (check || !onlyCovered) {
					properties.add(p);
				}
			}
			o.add("properties", properties);
			if (properties.size() > 0 || !onlyCovered) {
				out.add(o);
			}
		}
		return out;
	}

	// ---- red packets, forward-for-gift coupons, recharge promotions ----

	private void coupons(StubServer s) {
		s.on("/cardBrand/coupon/add", call -> {
			checkCoupon(call);
			JsonObject rec = add(call, "coupon");
			rec.addProperty("cardMetaType", 3);
			rec.add("public", call.body.get("isPublic"));
			return rec;
		});
		s.on("/cardBrand/coupon/update", call -> {
			JsonObject rec = call.store.need("coupon", "code", call.str("code"), "活动不存在");
			if (!"DELIVER_END".equals(call.str("status"))) {
				checkCoupon(call);
			}
			Store.copy(call.body, rec, false);
			if (call.body.has("isPublic")) {
				rec.add("public", call.body.get("isPublic"));
			}
			return rec;
		});
		s.on("/cardBrand/coupon/list", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : Store.newestFirst(mine(call, "coupon", c -> Store.text(c, "parentType").equals(call.str("parentType"))
					&& call.in("couponType", Store.text(c, "couponType")) && call.in("status", campaignStatus(c))), "id")) {
				out.add(coupon(call.store, c));
			}
			return call.page(out, "page", 20);
		});
		// The templates a red packet can be shown with (kept per company).
		s.on("/cardBrand/coupon/viewMode/list", call -> mine(call, "couponMould", m -> true));
		// The coupons customers hold: those of one campaign (cardBrandCode, optionally found by
		// mobile) or those of one customer (belongToPartyCode).
		s.on("/card/objCoupon/list", call -> held(call.page(Store.newestFirst(call.store.where("objCoupon",
				c -> (!call.has("companyCode") || Store.text(c, "companyCode").equals(call.str("companyCode")))
						&& (!call.has("cardBrandCode") || Store.text(c, "cardBrandCode").equals(call.str("cardBrandCode")))
						&& (!call.has("belongToPartyCode") || Store.text(c, "belongToPartyCode").equals(call.str("belongToPartyCode")))
						&& (Store.text(c, "customerMobileR") + Store.text(c, "customerMobile")).contains(call.str("customerMobileR"))
						&& call.in("status", Store.text(c, "status")) && call.in("parentType", Store.text(c, "parentType"))
						&& call.in("couponType", Store.text(c, "couponType"))), "id"), "page", 20)));
		// Marks a gift as handed over (relatedCustomerStatus) by the clerk. A red packet's receiver
		// posted with a profile (转入档案) gets a customer file made from it, which then holds the coupon.
		s.on("/card/objCoupon/update", call -> {
			JsonObject c = call.store.need("objCoupon", "code", call.str("code"), "卡券不存在");
			if (call.has("customerName")) {
				JsonObject profile = call.body.deepCopy();
				profile.remove("code");
				profile.remove("relatedCustomerStatus");
				JsonObject customer = CustomerRoutes.addCustomer(call.store, call.user(), profile);
				c.addProperty("customerNameR", Store.text(customer, "customerName"));
				c.addProperty("belongToPartyType", "CUSTOMER_PROFILE");
				c.addProperty("belongToPartyCode", Store.text(customer, "code"));
			}
			c.addProperty("relatedCustomerStatus", call.str("relatedCustomerStatus"));
			c.addProperty("clerkCode", call.str("clerkCode"));
			return c;
		});
		// The page a campaign is shared with, as a QR code.
		s.on("/newapi/redbao/erweimashares.jhtml", call -> {
			JsonObject c = call.store.need("coupon", "code", call.str("couponCode"), "活动不存在");
			JsonObject company = call.store.find("company", "code", call.str("companyCode"));
			JsonObject out = new JsonObject();
			out.addProperty("shareUrl", "/share/coupon?code=" + Store.text(c, "code") + "&clerkCode=" + call.str("clerkCode"));
			out.addProperty("companyName", company == null ? "" : Store.text(company, "name"));
			out.addProperty("companyPhone", company == null ? "" : Store.text(company, "phone"));
			out.addProperty("couponName", Store.text(c, "objName"));
			return out;
		});
	}

	/** Coupons held by customers, with the customer under both names the app's lists read (customerName, customerNameR). */
	private static List<JsonObject> held(List<JsonObject> coupons) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : coupons) {
			JsonObject o = c.deepCopy();
			for (String key : new String[]{"customerName", "customerMobile"}) {
				if (!o.has(key)) {
					o.add(key, c.get(key + "R"));
				}
				if (!o.has(key + "R")) {
					o.add(key + "R", c.get(key));
				}
			}
			out.add(o);
		}
		return out;
	}

	private static void checkCoupon(Call call) {
		if (call.has("totalCount") && call.integer("totalCount", 0) <= 0) {
			throw new StubServer.Fail("1005", "数量不能为0");
		}
		if (millis(call.body, "startDate") > 0 && millis(call.body, "endDate") > 0 && millis(call.body, "startDate") > millis(call.body, "endDate")) {
			throw new StubServer.Fail("1005", "开始日期不能晚于结束日期");
		}
	}

	/** A campaign as listed: its status of today and, counted from what customers hold, how many are left and used. */
	private static JsonObject coupon(Store store, JsonObject c) {
		JsonObject out = forEveryone(c.deepCopy());
		out.addProperty("status", campaignStatus(c));
		List<JsonObject> held = store.where("objCoupon", "cardBrandCode", Store.text(c, "code"));
		int used = 0;
		for (JsonObject h : held) {
			used += "USED".equals(Store.text(h, "status")) ? 1 : 0;
		}
		out.addProperty("usedTimes", used);
		out.addProperty("availableCounts", held.size());
		out.addProperty("remainCount", Math.max(0, (int) millis(c, "totalCount") - held.size()));
		return out;
	}

	/**
	 * A campaign (coupon, offer) closed or paused by hand, deleted or audited keeps that status;
	 * otherwise it waits before its start day, runs until its end day and then ends.
	 */
	private static String campaignStatus(JsonObject c) {
		String status = Store.text(c, "status");
		if (!c.has("startDate") || !c.has("endDate") || "DELIVER_END".equals(status) || "DELIVER_PAUSE".equals(status)
				|| "DELETED".equals(status) || "AUDITED".equals(status)) {
			return status.isEmpty() || "NORMAL".equals(status) ? "IN_DELIVERING" : status;
		}
		long now = System.currentTimeMillis();
		return now < millis(c, "startDate") ? "WAIT_DELIVER" : now > millis(c, "endDate") ? "DELIVER_END" : "IN_DELIVERING";
	}

	/** Items not limited to women or men are for everyone (GenderType 4). */
	private static JsonObject forEveryone(JsonObject out) {
		if (!out.has("gender") || out.get("gender").isJsonNull()) {
			out.addProperty("gender", 4);
		}
		return out;
	}

	// ---- group buys ----

	private void groupBuys(StubServer s) {
		// A new group buy, or (with its code) a change to one that has not started yet.
		s.on("/newapi/activity/fightGroups/add.jhtml", call -> {
			if (call.has("code")) {
				JsonObject rec = call.store.need("groupBuy", "code", call.str("code"), "拼团不存在");
				if (!"INIT".equals(groupStatus(rec))) {
					throw new StubServer.Fail("拼团已开始，不能修改");
				}
				return Store.copy(call.body, rec, false);
			}
			JsonObject rec = add(call, "groupBuy");
			rec.addProperty("status", "INIT");
			return rec;
		});
		s.on("/newapi/activity/fightGroups/list.jhtml", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : Store.newestFirst(mine(call, "groupBuy", g -> call.in("status", groupStatus(g))), "id")) {
				out.add(withSummary(call.store, g));
			}
			return call.page(out, "pageIndex", 20);
		});
		s.on("/newapi/activity/fightGroups/get.jhtml", call -> withSummary(call.store,
				call.store.need("groupBuy", "code", call.str("code"), "拼团不存在")));
		s.on("/newapi/activity/fightGroups/update.jhtml", call -> {
			JsonObject g = call.store.need("groupBuy", "code", call.need("code", "请选择拼团"), "拼团不存在");
			g.addProperty("status", call.need("status", "请选择状态"));
			return null;
		});
		// The groups formed in one group buy, each with its members.
		s.on("/newapi/activity/fightGroupsRecord/list.jhtml", call -> {
			JsonObject g = call.store.need("groupBuy", "code", call.str("code"), "拼团不存在");
			Map<String, JsonObject> groups = new LinkedHashMap<>();
			for (JsonObject r : call.store.where("groupRecord", "activityCode", Store.text(g, "code"))) {
				JsonObject group = groups.computeIfAbsent(Store.text(r, "groupCode"), k -> {
					JsonObject o = new JsonObject();
					o.addProperty("code", k);
					o.add("groupSize", r.get("groupSize"));
					o.add("activityType", g.get("activityType"));
					o.add("createdAt", r.get("createdAt"));
					o.add("recordList", new JsonArray());
					return o;
				});
				group.getAsJsonArray("recordList").add(r);
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject group : groups.values()) {
				int members = group.getAsJsonArray("recordList").size();
				boolean used = false;
				for (JsonElement r : group.getAsJsonArray("recordList")) {
					used |= "USED".equals(Store.text(r.getAsJsonObject(), "status"));
				}
				group.addProperty("peopleNumber", members);
				group.addProperty("isConsume", used ? 1 : 0);
				group.addProperty("status", members >= group.get("groupSize").getAsInt() ? "IN_DELIVERING" : groupStatus(g));
				out.add(group);
			}
			return call.page(out, "page", 20);
		});
		// The customers of the company who joined a group buy, found by (part of) their mobile.
		s.on("/newapi/activity/fightGroupsRecord/pastList.jhtml", call -> call.page(Store.newestFirst(call.store.where("groupRecord",
				r -> Store.text(r, "companyCode").equals(call.str("companyCode"))
						&& Store.text(r, "customerMobile").contains(call.str("customerMobileR"))), "id"), "page", 20));
		// Verifies the ticket a customer shows at the shop.
		s.on("/newapi/activity/expend/get.jhtml", call -> {
			JsonObject clerk = call.user();
			JsonObject r = call.store.need("groupRecord", "code", call.str("recordCode"), "拼团记录不存在");
			if (!Store.text(r, "ticketNumber").equals(call.str("couponCode"))) {
				throw new StubServer.Fail("团券号错误，请核对后重新输入");
			}
			if (!"INIT".equals(Store.text(r, "status"))) {
				throw new StubServer.Fail("该团券已验证过");
			}
			r.addProperty("status", "USED");
			r.addProperty("shopCode", call.has("shopCode") ? call.str("shopCode") : Store.text(clerk, "shopCode"));
			r.addProperty("clerkCode", Store.text(clerk, "code"));
			return r;
		});
		s.on("/newapi/activity/valicode/resend.jhtml", call -> {
			JsonObject r = call.store.need("groupRecord", "code", call.str("recordNo"), "拼团记录不存在");
			JsonObject sms = new JsonObject();
			sms.addProperty("mobile", Store.text(r, "customerMobile"));
			sms.addProperty("content", "您的拼团团券号：" + Store.text(r, "ticketNumber"));
			return call.store.add("sms", sms);
		});
	}

	/** A group buy waits (INIT) until its start day, runs (WAIT_DELVER) until its end, then lapses (DELIVER_END). */
	private static String groupStatus(JsonObject g) {
		String status = Store.text(g, "status");
		long now = System.currentTimeMillis();
		if ("INIT".equals(status) && millis(g, "activityStartTime") <= now) {
			status = "WAIT_DELVER";
		}
		if ("WAIT_DELVER".equals(status) && millis(g, "activityEndTime") < now) {
			status = "DELIVER_END";
		}
		return status;
	}

	/** The group buy as listed: its status of today and what it has sold. */
	private static JsonObject withSummary(Store store, JsonObject g) {
		JsonObject out = g.deepCopy();
		out.addProperty("status", groupStatus(g));
		Map<String, int[]> groups = new LinkedHashMap<>();
		BigDecimal income = BigDecimal.ZERO;
		List<JsonObject> records = store.where("groupRecord", "activityCode", Store.text(g, "code"));
		for (JsonObject r : records) {
			groups.computeIfAbsent(Store.text(r, "groupCode"), k -> new int[]{0, r.get("groupSize").getAsInt()})[0]++;
			income = income.add(money(r, "amount"));
		}
		int formed = 0;
		for (int[] group : groups.values()) {
			formed += group[0] >= group[1] ? 1 : 0;
		}
		JsonObject summary = new JsonObject();
		summary.addProperty("peopleNumber", records.size());
		summary.addProperty("groupSum", formed);
		summary.addProperty("income", income);
		out.add("summarys", summary);
		return out;
	}

	// ---- customer points, points mall, handwork fee ----

	private void points(StubServer s) {
		s.on("/company/score/getscore", call -> {
			JsonObject setting = call.store.find("scoreSetting", "companyCode", call.company());
			return setting == null ? new JsonObject() : setting;
		});
		// Sets how much money one point is worth; each change is logged and turns points on.
		s.on("/company/score/savescore", call -> {
			JsonObject user = call.user();
			String value = call.need("settingValue", "兑换金额不能为空");
			if (call.number("settingValue") <= 0) {
				throw new StubServer.Fail("1005", "兑换金额不能为0");
			}
			JsonObject setting = call.store.find("scoreSetting", "companyCode", call.company());
			if (setting == null) {
				setting = new JsonObject();
				setting.addProperty("companyCode", call.company());
				call.store.add("scoreSetting", setting);
			}
			JsonObject log = new JsonObject();
			log.addProperty("companyCode", call.company());
			log.addProperty("createName", Store.text(user, "clerkName"));
			log.addProperty("createBy", Store.text(user, "code"));
			log.add("scoreBefore", setting.has("settingValue") ? setting.get("settingValue") : null);
			log.addProperty("score", value);
			log.addProperty("updatedAt", System.currentTimeMillis());
			call.store.add("scoreLog", log);
			setting.addProperty("settingValue", value);
			for (JsonObject a : call.store.where("account", "companyCode", call.company())) {
				a.addProperty("scoreSwitch", true);
			}
			return setting;
		});
		s.on("/company/score/getlogs", call -> Store.newestFirst(call.store.where("scoreLog", "companyCode", call.str("companyCode")), "id"));
		s.on("/goods/scoremall/addscore", call -> {
			call.need("objName", "请输入名称");
			JsonObject rec = add(call, "scoreGoods");
			rec.add("descriptions", call.body.get("description"));
			rec.add("scoreImgList", call.body.get("goodsImgs"));
			return rec;
		});
		s.on("/goods/scoremall/updatescore", call -> {
			JsonObject rec = Store.copy(call.body, call.store.need("scoreGoods", "code", call.str("code"), "积分商品不存在"), false);
			if (call.has("description")) {
				rec.add("descriptions", call.body.get("description"));
			}
			if (call.body.has("goodsImgs")) {
				rec.add("scoreImgList", call.body.get("goodsImgs"));
			}
			return rec;
		});
		s.on("/goods/scoremall/list", call -> call.page(Store.newestFirst(call.store.where("scoreGoods",
				g -> Store.text(g, "belongToPartyCode").equals(call.str("belongToPartyCode")) && !"DELETED".equals(Store.text(g, "status"))
						&& Store.text(g, "objName").contains(call.str("objName"))), "id"), "page", 20));
		// The handwork fee (SHOUGONGFEIKAIQI) and points (JIFENKAIQI) switches of a company; a setting not stored yet is off.
		s.on("/card/cardSetting/list", call -> {
			JsonObject setting = cardSetting(call);
			if (setting == null) {
				setting = new JsonObject();
				setting.addProperty("type", call.str("type"));
				setting.addProperty("onOff", 0);
			}
			return setting;
		});
		s.on("/card/cardSetting/setCardSetting", call -> {
			JsonObject setting = cardSetting(call);
			if (setting == null) {
				setting = new JsonObject();
				setting.addProperty("belongToPartyCode", call.company());
				setting.addProperty("type", call.str("type"));
				call.store.add("cardSetting", setting);
			}
			return Store.copy(call.body, setting, false);
		});
		// Sets the handwork fee or points (value, giftValue) of some cards, or of all cards of a category.
		s.on("/card/cardSetting/updateCardsgoodsList", call -> {
			for (JsonElement e : call.array("subView")) {
				JsonObject sent = e.getAsJsonObject();
				JsonObject c = call.store.need("card", "code", Store.text(sent, "code"), "项目不存在");
				cardValue(c, call.str("type"), sent.get("value"), sent.get("giftValue"));
			}
			return null;
		});
		s.on("/card/cardSetting/updateCardsgoodsListByCatagory", call -> {
			for (JsonObject c : mine(call, "card", c -> Store.text(c, "categoryCode").equals(call.str("categoryCode")))) {
				cardValue(c, call.str("type"), call.body.get("value"), call.body.get("giftValue"));
			}
			return null;
		});
	}

	private static JsonObject cardSetting(Call call) {
		String company = call.company();
		List<JsonObject> found = call.store.where("cardSetting", c -> Store.text(c, "belongToPartyCode").equals(company)
				&& Store.text(c, "type").equals(call.str("type")));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Handwork fee (type SHOUGONGFEI...) goes to sgfValue / sgfGiftValue, points to jfValue / jfGiftValue. */
	private static void cardValue(JsonObject c, String type, JsonElement value, JsonElement giftValue) {
		String prefix = type.startsWith("SHOUGONGFEI") ? "sgf" : "jf";
		if (value != null && !value.isJsonNull()) {
			c.add(prefix + "Value", value);
		}
		if (giftValue != null && !giftValue.isJsonNull()) {
			c.add(prefix + "GiftValue", giftValue);
		}
	}

	// ---- POS fee rates ----

	private void rates(StubServer s) {
		s.on("/company/shop/pos/add", call -> {
			call.store.need("shop", "code", call.need("shopCode", "请选择门店"), "门店不存在");
			call.need("posName", "请输入POS机名称");
			if (!mine(call, "pos", p -> Store.text(p, "shopCode").equals(call.str("shopCode")) && Store.text(p, "posName").equals(call.str("posName"))
					&& "NORMAL".equals(Store.text(p, "status"))).isEmpty()) {
				throw new StubServer.Fail("该门店已有同名POS机");
			}
			return add(call, "pos");
		});
		s.on("/company/shop/pos/update", call -> Store.copy(call.body, call.store.need("pos", "code", call.str("code"), "费率不存在"), false));
		s.on("/company/shop/pos/list", call -> call.store.where("pos", p -> Store.text(p, "shopCode").equals(call.str("shopCode"))
				&& call.in("status", Store.text(p, "status"))));
	}

	// ---- shared helpers ----

	/** Stores what the call sends as a new record of the signed-in company (status NORMAL unless sent). */
	private static JsonObject add(Call call, String table) {
		JsonObject rec = Store.copy(call.body, new JsonObject(), false);
		rec.remove("code");
		rec.addProperty("companyCode", call.company());
		if (!rec.has("belongToPartyCode")) {
			rec.addProperty("belongToPartyType", "COMPANY");
			rec.addProperty("belongToPartyCode", call.company());
		}
		if (!rec.has("status")) {
			rec.addProperty("status", "NORMAL");
		}
		return call.store.add(table, rec);
	}

	/** The records of the signed-in company that pass the test. */
	private static List<JsonObject> mine(Call call, String table, Predicate<JsonObject> test) {
		String company = call.company();
		return call.store.where(table, r -> company.equals(Store.text(r, "companyCode")) && test.test(r));
	}

	/** Records grouped as the price lists read them: [{codeKey, nameKey, subjects: [...]}]. */
	private static List<JsonObject> grouped(List<JsonObject> records, String codeKey, String nameKey) {
		Map<String, JsonObject> groups = new LinkedHashMap<>();
		for (JsonObject r : records) {
			groups.computeIfAbsent(Store.text(r, codeKey), k -> {
				JsonObject g = new JsonObject();
				g.addProperty(codeKey, k);
				g.addProperty(nameKey, Store.text(r, nameKey));
				g.add("subjects", new JsonArray());
				return g;
			}).getAsJsonArray("subjects").add(r);
		}
		return new ArrayList<>(groups.values());
	}

	private static long millis(JsonObject rec, String key) {
		try {
			return rec.get(key).getAsLong();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static BigDecimal money(JsonObject rec, String key) {
		try {
			return rec.get(key).getAsBigDecimal();
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}
}

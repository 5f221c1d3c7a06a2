// Part of the stand-in backend: the routes of the area "analysis reports and evaluations".
//
// Every figure is computed, for the shops and the day or month asked for, from records that the
// server holds; over no records a report shows zeros. Tables read:
//   "bill"     cashier bills: code, shopCode, clerkCode (staff credited), customerCode, customerName,
//              subjectType (CHARGE, CHARGE_CARD, QK_CHARGE, ZK_CHARGE, CHARGE_FUND, PURCHASE,
//              QK_PURCHASE, PURCHASE_FUND, PAY_DEBTS, REFUND_xxx), money (paid, yuan), payWay (CASH,
//              BANK, WX, ALIPAY; CARD = paid from the stored-value balance) or pays [{payWay, money}],
//              oweMoney (left unpaid), fee (card fee), score (points), metaType,
//              items [{name, type COURSE|PRODUCT, num, money, gift}], createdAt (millis)
//   "cardLog"  course-card uses: code, shopCode, clerkCode, customerCode, customerName, cardName,
//              money (value used), status NORMAL|CANCEL, gift, handFee, createdAt
//   "customer" customer files (CustomerRoutes): code, customerName, avatar, channelCode ("channel": objName),
//              tags [{name}];  "account" (accountType, clerkName, clerkAvatar, roleNames), "shop": StartRoutes
// Held here, as nobody else stores them (customers write them from the mini program):
//   "comment"  shopCode, clerkCode, customerCode, customerName, customerAvatar, commentRank 1-5,
//              comment, tags [..], anonymous, cardName, status NORMAL, createdAt
//   "gratuity" shopCode, clerkCode, customerCode, amount (fen), createdAt
//   "statisticMail" the statistics exports sent: email, shopCode, shopName, clerkCode
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Every report runs the same steps: in() builds a filter on shop, period and optionally clerk;
 * entries() turns the matching bills and card uses into signed Entry amounts; figures() or
 * numbers() sums them and writes money text. Each handler registered below builds its rows from
 * Store tables on every call and keeps no state between calls.
 */
public class AnalysisRoutes implements Routes {
	/**
	 * Days and months are cut at midnight in the server's default zone, so period bounds, visit
	 * days and detail dates all move if that zone changes.
	 */
	private static final ZoneId ZONE = ZoneId.systemDefault();
	/**
	 * Code-to-label pairs read by label(); a code missing here is shown as the code itself.
	 */
	private static final String[][] LABELS = {{"CHONGZHI", "充值"}, {"XIAOFEI", "消费"}, {"HUANQIANKUAN", "还欠款"},
			{"TUIKUAN", "退款"}, {"HUAKA", "划卡"}, {"CANCELHUAKA", "划卡作废"}, {"DANCIXIAOFEI", "消费单次耗卡"},
			{"TUIDANCIXIAOFEI", "退单次消费耗卡"}, {"CASH", "现金"}, {"BANK", "银行卡"}, {"WX", "微信"}, {"ALIPAY", "支付宝"}};
	/**
	 * WAYS and INCOME_KEYS are parallel: income[i] sums payWay WAYS[i] and is written under
	 * INCOME_KEYS[i], so both arrays must keep the same length and order. CARD is absent, so
	 * stored-value payments never count as income.
	 */
	private static final String[] WAYS = {"CASH", "BANK", "WX", "ALIPAY"};
	private static final String[] INCOME_KEYS = {"totalIncomeCash", "totalIncomeBank", "totalIncomeWx", "totalIncomeAlipay"};

	/** One amount a record adds to a report: kind YEJI/KAHAO/HAOKA, subject as the detail filter names it. */
	static class Entry {
		final String kind, subject;
		/**
		 * Signed: refunds and voided card uses are negative, so summing entries nets them out.
		 */
		final double amount;
		/**
		 * figures() moves gifted HAOKA amounts to haokaZs instead of the haoka total; numbers()
		 * drops them altogether.
		 */
		final boolean gift;
		/**
		 * The bill or cardLog record the amount came from; handlers read its clerkCode,
		 * customerCode and dates when grouping and listing.
		 */
		final JsonObject rec;
		/**
		 * 1 for amounts taken from a bill, 2 for amounts taken from a card use; list.jhtml sends
		 * it and uses it to choose the subjectType it reports.
		 */
		final int link;

		Entry(String kind, String subject, double amount, boolean gift, JsonObject rec, int link) {
			this.kind = kind;
			this.subject = subject;
			this.amount = amount;
			this.gift = gift;
			this.rec = rec;
			this.link = link;
		}
	}

	@Override
	public void register(StubServer s) {
		// The head totals cover shops(c), which is a single shop when shopCode is sent, while the
		// list always has one row for every shop of the company. Neither is narrowed to a clerk.
		s.on("/newapi/saas/analyse/yindex.jhtml", c -> {
			c.user();
			long[] p = period(c);
			JsonObject out = figures(entries(c.store, in(shops(c), p, null)));
			out.addProperty("title", c.str("searchDate"));
			JsonArray list = new JsonArray();
			for (JsonObject shop : c.store.where("shop", "companyCode", companyOf(c))) {
				JsonObject row = figures(entries(c.store, in(Set.of(Store.text(shop, "code")), p, null)));
				row.addProperty("shopCode", Store.text(shop, "code"));
				row.addProperty("shopName", Store.text(shop, "name"));
				list.add(row);
			}
			out.add("list", list);
			return out;
		});
		s.on("/newapi/saas/analyse/index.jhtml", c -> {
			c.user();
			// Same figures for one shop; clerk(c) narrows them to one clerk's records or returns
			// null for the whole shop.
			JsonObject out = figures(entries(c.store, in(Set.of(c.str("shopCode")), period(c), clerk(c))));
			out.addProperty("title", c.str("searchDate"));
			out.addProperty("isFamily", false);
			return out;
		});
		s.on("/newapi/saas/analyse/list.jhtml", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<>();
			for (Entry e : entries(c.store, in(Set.of(c.str("shopCode")), period(c), clerk(c)))) {
				// Keeps entries of the requested kind (YEJI, KAHAO or HAOKA) and, only when
				// subjectCode is sent, of that subject. Non-negative amounts get an explicit "+";
				// money() already writes the "-" of negative ones, so a refund of 50 shows as
				// "-50.00".
				if (e.kind.equals(c.str("type")) && (!c.has("subjectCode") || e.subject.equals(c.str("subjectCode")))) {
					JsonObject row = detail(e.rec, label(e.subject), (e.amount >= 0 ? "+" : "") + money(e.amount));
					row.addProperty("gift", e.gift);
					row.addProperty("link", e.link);
					// Card uses have no subjectType of their own, so their rows report the entry
					// subject (HUAKA or CANCELHUAKA); bill rows keep the bill's subjectType.
					row.addProperty("subjectType", e.link == 2 ? e.subject : Store.text(e.rec, "subjectType"));
					rows.add(row);
				}
			}
			return c.page(Store.newestFirst(rows, "createdAt"), "pageIndex", 10);
		});
		s.on("/newapi/saas/analyse/flist.jhtml", c -> {
			c.user();
			String shop = c.str("shopCode");
			List<Entry> es = entries(c.store, in(Set.of(shop), period(c), null));
			List<JsonObject> rows = new ArrayList<>();
			// staff() lists every clerk of the shop, including those without entries (they get
			// zero figures), plus any other clerkCode credited in the period's entries.
			for (JsonObject staff : staff(c.store, Set.of(shop), es)) {
				String code = Store.text(staff, "clerkCode");
				JsonObject row = figures(es.stream().filter(e -> code.equals(Store.text(e.rec, "clerkCode"))).collect(Collectors.toList()));
				row.addProperty("code", code);
				row.addProperty("name", staffName(staff));
				row.addProperty("roleName", roleName(Store.text(staff, "roleNames")));
				row.addProperty("avatar", staffAvatar(staff));
				rows.add(row);
			}
			return c.page(rows, "pageIndex", 10);
		});
		s.on("/newapi/saas/analyse/clerks.jhtml", c -> {
			c.user();
			Set<String> shops = Set.of(c.str("shopCode"));
			long[] p = period(c);
			List<Entry> es = entries(c.store, in(shops, p, null));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject staff : staff(c.store, shops, es)) {
				String code = Store.text(staff, "clerkCode");
				Predicate<JsonObject> mine = in(shops, p, code);
				JsonObject row = numbers(es.stream().filter(e -> code.equals(Store.text(e.rec, "clerkCode"))).collect(Collectors.toList()));
				row.addProperty("code", code);
				row.addProperty("name", staffName(staff));
				// renci is the number of customer-days for this clerk: a customer served on 2 days
				// and another on 1 day give 3.
				row.addProperty("renci", visitDays(c.store, mine).values().stream().mapToInt(Set::size).sum());
				int services = 0;
				double handFee = 0, score = 0, products = 0;
				for (JsonObject log : c.store.where("cardLog", mine)) {
					// A voided card use counts as no service, but its handFee is still added on
					// the next line.
					services += "CANCEL".equals(Store.text(log, "status")) ? 0 : 1;
					handFee += Store.num(log, "handFee");
				}
				for (JsonObject bill : c.store.where("bill", mine)) {
					score += Store.num(bill, "score");
					// Only purchase bills count here; their course items add their num to fuwu and
					// product items add their money to chanpinhao.
					for (JsonObject item : "XIAOFEI".equals(family(bill)) ? items(bill, null) : new ArrayList<JsonObject>()) {
						services += "COURSE".equals(Store.text(item, "type")) ? (int) Store.num(item, "num") : 0;
						products += "PRODUCT".equals(Store.text(item, "type")) ? Store.num(item, "money") : 0;
					}
				}
				row.addProperty("fuwu", services);
				row.addProperty("shougongfei", money(handFee));
				// Points are cast to long, so a fractional total such as 12.7 shows as "12".
				row.addProperty("jifen", String.valueOf((long) score));
				row.addProperty("chanpinhao", money(products));
				rows.add(row);
			}
			return c.page(sorted(rows, c), "pageIndex", 10);
		});
		s.on("/newapi/saas/analyse/customers.jhtml", c -> {
			c.user();
			Set<String> shops = Set.of(c.str("shopCode"));
			long[] p = period(c);
			Map<String, List<Entry>> byCustomer = new LinkedHashMap<>();
			for (Entry e : entries(c.store, in(shops, p, null))) {
				// Customers keep the order they first appear in, bills before card uses because
				// entries() reads bills first; records without a customerCode all group under the
				// empty code.
				byCustomer.computeIfAbsent(Store.text(e.rec, "customerCode"), k -> new ArrayList<>()).add(e);
			}
			Map<String, TreeSet<Long>> days = visitDays(c.store, in(shops, p, null));
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<String, List<Entry>> one : byCustomer.entrySet()) {
				JsonObject row = numbers(one.getValue());
				row.addProperty("code", one.getKey());
				row.addProperty("name", customerName(c.store, one.getValue().get(0).rec));
				// daodian is the number of distinct days the customer had a bill or card use in
				// the shop in the period.
				row.addProperty("daodian", days.getOrDefault(one.getKey(), new TreeSet<>()).size());
				rows.add(row);
			}
			return c.page(sorted(rows, c), "pageIndex", 10);
		});
		s.on("/newapi/saas/analyse/items.jhtml", c -> {
			c.user();
			Map<String, JsonObject> byName = new LinkedHashMap<>();
			for (JsonObject bill : c.store.where("bill", in(Set.of(c.str("shopCode")), period(c), null))) {
				// PRODUCT picks product items; any other or missing type falls back to course
				// items.
				String type = "PRODUCT".equals(c.str("type")) ? "PRODUCT" : "COURSE";
				for (JsonObject item : "XIAOFEI".equals(family(bill)) ? items(bill, type) : new ArrayList<JsonObject>()) {
					// Rows are merged by item name across bills and start at zero so that add()
					// can read back numbers while summing.
					JsonObject row = byName.computeIfAbsent(Store.text(item, "name"), n -> Store.obj("name", n, "yeji", 0, "saleNum", 0, "giftNum", 0));
					boolean gift = bool(item, "gift");
					// Gifted units go to giftNum and add nothing to yeji; sold units go to saleNum
					// and add their money.
					add(row, gift ? "giftNum" : "saleNum", Store.num(item, "num"));
					add(row, "yeji", gift ? 0 : Store.num(item, "money"));
				}
			}
			// yeji becomes money text only after every bill is summed, because add() above reads
			// the running total as a number.
			byName.values().forEach(r -> r.addProperty("yeji", money(Store.num(r, "yeji"))));
			return c.page(sorted(new ArrayList<>(byName.values()), c), "pageIndex", 10);
		});
		// isLink and isShop come out true only when a shopCode is sent; otherwise the totals cover
		// every shop of the company.
		s.on("/newapi/saas/analyse/paymentsindex.jhtml", c -> inAndOut(c.store, shops(c), period(c), c.has("shopCode")));
		s.on("/newapi/saas/analyse/shopcashlist.jhtml", c -> {
			c.user();
			JsonArray list = new JsonArray();
			for (JsonObject shop : c.store.where("shop", "companyCode", companyOf(c))) {
				// Each shop of the company gets its own totals, and the handler returns a bare
				// array rather than an object.
				JsonObject row = inAndOut(c.store, Set.of(Store.text(shop, "code")), period(c), true);
				row.addProperty("shopCode", Store.text(shop, "code"));
				row.addProperty("shopName", Store.text(shop, "name"));
				list.add(row);
			}
			return list;
		});
		s.on("/newapi/saas/analyse/paymentslist.jhtml", c -> {
			c.user();
			boolean income = "INCOMING".equals(c.str("type"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject bill : c.store.where("bill", in(Set.of(c.str("shopCode")), period(c), null))) {
				String fam = family(bill);
				// Bills paid from the stored-value balance or with an unknown subject are skipped
				// completely, their card-fee rows included.
				if (fam == null || "CARD".equals(Store.text(bill, "payWay"))) {
					continue;
				}
				if (income && !"TUIKUAN".equals(fam)) {
					JsonObject row = detail(bill, label(fam), "+" + money(Store.num(bill, "money")));
					JsonArray ways = new JsonArray();
					List<JsonObject> pays = pays(bill);
					// A breakdown by payment way is sent only for bills split over two or more
					// payments; a single-payment bill gets an empty list.
					for (JsonObject pay : pays.size() > 1 ? pays : new ArrayList<JsonObject>()) {
						ways.add(Store.obj("name", label(Store.text(pay, "payWay")), "amount", money(Store.num(pay, "money"))));
					}
					row.add("list", ways);
					rows.add(row);
				} else if (!income && "TUIKUAN".equals(fam)) {
					rows.add(detail(bill, label(fam), "-" + money(Store.num(bill, "money"))));
				}
				// The OUTGOING list has refund rows plus a separate fee row for every bill with a
				// card fee, refunds included.
				if (!income && Store.num(bill, "fee") > 0) {
					rows.add(detail(bill, "刷卡手续费", "-" + money(Store.num(bill, "fee"))));
				}
			}
			return c.page(Store.newestFirst(rows, "createdAt"), "pageIndex", 10);
		});
		s.on("/newapi/saas/analyse/patronage.jhtml", c -> {
			c.user();
			long[] p = period(c);
			// The head counts all shops in scope together, so a customer who visits two shops is
			// one rentou there but appears in both shop rows.
			JsonObject out = visits(c.store, shops(c), p, null);
			JsonArray list = new JsonArray();
			for (JsonObject shop : c.store.where("shop", "companyCode", companyOf(c))) {
				JsonObject row = visits(c.store, Set.of(Store.text(shop, "code")), p, null);
				row.addProperty("code", Store.text(shop, "code"));
				row.addProperty("name", Store.text(shop, "name"));
				list.add(row);
			}
			out.add("list", list);
			return out;
		});
		s.on("/newapi/saas/analyse/shoppatronage.jhtml", c -> {
			c.user();
			List<JsonObject> rows = new ArrayList<>();
			// visits() fills rows with one row per customer, which the handler pages into list.
			JsonObject out = visits(c.store, Set.of(c.str("shopCode")), period(c), rows);
			out.add("list", StubServer.GSON.toJsonTree(c.page(rows, "pageIndex", 10)));
			return out;
		});
		// What the shop owes each customer to date (debt = stored-value balance + value left on course
		// cards) and what the customer still owes (arrears), largest debt first.
		s.on("/newapi/saas/analyse/debts.jhtml", c -> {
			c.user();
			Map<String, double[]> byCustomer = new LinkedHashMap<>(); // balance, unused card value, arrears
			Map<String, JsonObject> first = new LinkedHashMap<>();
			// No period filter: the ledger runs over every record of the shop, whatever its date.
			Predicate<JsonObject> shop = r -> Store.text(r, "shopCode").equals(c.str("shopCode"));
			for (JsonObject bill : c.store.where("bill", shop)) {
				double[] d = byCustomer.computeIfAbsent(Store.text(bill, "customerCode"), k -> new double[3]);
				first.putIfAbsent(Store.text(bill, "customerCode"), bill);
				String subject = Store.text(bill, "subjectType"), fam = family(bill);
				double m = Store.num(bill, "money"), owe = Store.num(bill, "oweMoney");
				boolean card = "CARD".equals(Store.text(bill, "payWay"));
				// Recharges credit their full value even if part is still owed: 800 paid with 200
				// owed adds 1000. Course-card purchases go to d[1] instead.
				d[0] += "CHONGZHI".equals(fam) && !"CHARGE_CARD".equals(subject) ? m + owe : 0;
				// Purchases paid from the balance lower it and refunds paid back to it raise it;
				// other ways of paying leave the balance alone.
				d[0] += card ? "TUIKUAN".equals(fam) ? m : "XIAOFEI".equals(fam) ? -m : 0 : 0;
				d[0] -= "REFUND_CZK_RECHARGE".equals(subject) ? m : 0;
				// A course-card purchase adds its full value (paid plus owed), a course-card
				// refund removes what is paid back, and card uses below wear it down.
				d[1] += "CHARGE_CARD".equals(subject) ? m + owe : "REFUND_COURSE_CARD".equals(subject) ? -m : 0;
				// Every bill's oweMoney adds to arrears and a debt repayment subtracts its money:
				// 200 owed then 150 repaid leaves 50.
				d[2] += owe - ("HUANQIANKUAN".equals(fam) ? m : 0);
			}
			for (JsonObject log : c.store.where("cardLog", shop)) {
				double[] d = byCustomer.computeIfAbsent(Store.text(log, "customerCode"), k -> new double[3]);
				first.putIfAbsent(Store.text(log, "customerCode"), log);
				// Only real card uses spend unused value; gifted or voided ones change nothing.
				d[1] -= bool(log, "gift") || "CANCEL".equals(Store.text(log, "status")) ? 0 : Store.num(log, "money");
			}
			double[] total = new double[3];
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<String, double[]> one : byCustomer.entrySet()) {
				double[] d = one.getValue();
				// Customers whose three figures are all exactly zero get no row and add nothing to
				// the totals.
				if (d[0] == 0 && d[1] == 0 && d[2] == 0) {
					continue;
				}
				for (int i = 0; i < 3; i++) {
					total[i] += d[i];
				}
				rows.add(Store.obj("code", one.getKey(), "name", customerName(c.store, first.get(one.getKey())), "balance", money(d[0]),
						"unusedcard", money(d[1]), "arrears", money(d[2]), "debt", money(d[0] + d[1])));
			}
			// Largest debt first; List.sort is stable, so customers with equal debt keep the order
			// they first appeared in.
			rows.sort(Comparator.comparingDouble((JsonObject r) -> -Store.num(r, "debt")));
			return Store.obj("title", "截止今日负债台账", "date", LocalDate.now(ZONE).toString(), "totalBalance", money(total[0]),
					"totalUnusedcard", money(total[1]), "totalArrears", money(total[2]), "totalCustomerDebt", money(total[0] + total[1]),
					"debtsList", c.page(rows, "pageIndex", 10));
		});
		s.on("/statistics/generate_shop_statistic_pdf_via_email.json", c -> {
			JsonObject user = c.user();
			String email = c.need("email", "邮箱不能为空");
			// The password sent must equal the signed-in account's stored one, or the call fails
			// with 1009.
			if (!Store.text(user, "password").equals(c.str("password"))) {
				throw new StubServer.Fail("1009", "登录密码错误");
			}
			// shop_id, when sent, selects the shop by id; otherwise the account's own shop is
			// used; either way a missing shop fails.
			JsonObject shop = c.has("shop_id") ? c.store.need("shop", "id", c.str("shop_id"), "门店不存在")
					: c.store.need("shop", "code", Store.text(user, "shopCode"), "门店不存在");
			// The export is only recorded as a statisticMail row; the handler returns what
			// Store.add returns.
			return c.store.add("statisticMail", Store.obj("email", email, "shopCode", Store.text(shop, "code"),
					"shopName", Store.text(shop, "name"), "clerkCode", Store.text(user, "clerkCode")));
		});
		evaluations(s);
	}

	/** Comments and tips that customers leave for the staff. */
	private static void evaluations(StubServer s) {
		s.on("/clerk/list/comment", c -> {
			c.user();
			Set<String> shops = shops(c);
			// Only comments whose status is empty or NORMAL are counted.
			List<JsonObject> comments = c.store.where("comment", r -> shops.contains(Store.text(r, "shopCode")) && normal(r));
			List<JsonObject> rows = new ArrayList<>();
			// With no entries passed, staff() gives only accounts of accountType 1 in these shops.
			for (JsonObject staff : staff(c.store, shops, new ArrayList<>())) {
				String code = Store.text(staff, "clerkCode");
				List<JsonObject> mine = comments.stream().filter(r -> code.equals(Store.text(r, "clerkCode"))).collect(Collectors.toList());
				// serviceSum counts the clerk's non-voided card uses in every shop and over all
				// time; the list has no period.
				long served = c.store.where("cardLog", r -> code.equals(Store.text(r, "clerkCode")) && !"CANCEL".equals(Store.text(r, "status"))).size();
				Map<String, Integer> tagSums = new LinkedHashMap<>();
				// Each tag counts once per comment it appears in, in first-seen order; tags must
				// be plain values for getAsString.
				mine.forEach(r -> tags(r).forEach(t -> tagSums.merge(t.getAsString(), 1, Integer::sum)));
				JsonArray tagRows = new JsonArray();
				tagSums.forEach((tag, sum) -> tagRows.add(Store.obj("tag", tag, "sum", sum)));
				// avgRank has one decimal and is "0.0" for a clerk with no comments; ownComments
				// is always empty in this list.
				rows.add(Store.obj("code", code, "name", staffName(staff), "avatar", staffAvatar(staff),
						"shopName", c.store.shopName(Store.text(staff, "shopCode")), "avgRank", String.format(Locale.ROOT, "%.1f", avgRank(mine)),
						"serviceSum", served, "commentSum", mine.size(), "tags", tagRows, "ownComments", new JsonArray()));
			}
			return c.page(rows, "page", 10);
		});
		s.on("/clerk/customerComment/list", c -> {
			c.user();
			String clerk = c.str("commentedPartyCode");
			List<JsonObject> mine = c.store.where("comment", r -> clerk.equals(Store.text(r, "clerkCode")) && normal(r));
			// Rank counts cover all of the clerk's comments, while the rows below are limited to
			// the requested rank.
			JsonObject out = rankCounts(mine);
			List<JsonObject> rows = new ArrayList<>();
			// commentRank defaults to 999, which is outside 1 to 5, so ofRank keeps every comment.
			for (JsonObject r : Store.newestFirst(ofRank(mine, c.integer("commentRank", 999)), "createdAt")) {
				// content is sent as a JSON string, with text always empty.
				JsonObject content = Store.obj("text", "", "comment", Store.text(r, "comment"), "isAnonymous", bool(r, "anonymous"));
				content.add("tags", tags(r));
				rows.add(Store.obj("code", Store.text(r, "code"), "commentatorName", Store.text(r, "customerName"),
						"commentatorAvatar", Store.text(r, "customerAvatar"), "commentatorPartyCode", Store.text(r, "customerCode"),
						"commentatorPartyType", "CUSTOMER_PROFILE", "commentedPartyType", "CLERK", "commentedPartyCode", clerk,
						"commentRank", (int) Store.num(r, "commentRank"), "content", content.toString(), "courseCardName", Store.text(r, "cardName"),
						"shopName", c.store.shopName(Store.text(r, "shopCode")), "clerkName", clerkName(c.store, clerk),
						"status", Store.text(r, "status"), "createdAt", r.get("createdAt"), "anonymous", bool(r, "anonymous")));
			}
			out.add("ownComments", StubServer.GSON.toJsonTree(c.page(rows, "page", 10)));
			// The app reads the clerk's own figures beside head and body (CustomerComment.getCustomerComment).
			JsonObject staff = c.store.find("account", "clerkCode", clerk);
			// The head repeats the list route's tag, service and rank figures for this one clerk;
			// a clerkCode with no account gets an empty name and avatar.
			Map<String, Integer> tagSums = new LinkedHashMap<>();
			mine.forEach(r -> tags(r).forEach(t -> tagSums.merge(t.getAsString(), 1, Integer::sum)));
			JsonArray tagRows = new JsonArray();
			tagSums.forEach((tag, sum) -> tagRows.add(Store.obj("tag", tag, "sum", sum)));
			long served = c.store.where("cardLog", r -> clerk.equals(Store.text(r, "clerkCode")) && !"CANCEL".equals(Store.text(r, "status"))).size();
			JsonObject top = Store.obj("code", clerk, "name", staff == null ? "" : staffName(staff), "avatar", staff == null ? "" : staffAvatar(staff),
					"avgRank", String.format(Locale.ROOT, "%.1f", avgRank(mine)), "serviceSum", served, "commentSum", mine.size(), "tags", tagRows);
			return new StubServer.Top(top, out);
		});
		s.on("/clerk/shopcomment/list", c -> {
			c.user();
			Set<String> shops = shops(c);
			// With clerk(c) null, comments of every clerk in the shops are listed.
			String clerk = clerk(c);
			List<JsonObject> seen = c.store.where("comment", r -> shops.contains(Store.text(r, "shopCode"))
					&& (clerk == null || clerk.equals(Store.text(r, "clerkCode"))) && normal(r));
			JsonObject out = rankCounts(seen);
			List<JsonObject> rows = new ArrayList<>();
			// The default rank 0 is out of range, so every comment is listed unless a rank from 1
			// to 5 is sent.
			for (JsonObject r : Store.newestFirst(ofRank(seen, c.integer("commentRank", 0)), "createdAt")) {
				boolean anonymous = bool(r, "anonymous");
				// Anonymous comments hide the customer's name and avatar; tags go out as JSON
				// text.
				rows.add(Store.obj("customerName", anonymous ? "匿名" : Store.text(r, "customerName"), "avatar", anonymous ? "" : Store.text(r, "customerAvatar"),
						"clerkName", clerkName(c.store, Store.text(r, "clerkCode")), "shopName", c.store.shopName(Store.text(r, "shopCode")),
						"avgRank", (int) Store.num(r, "commentRank"), "cardName", Store.text(r, "cardName"), "date", day(time(r)).toString(),
						"comments", Store.text(r, "comment"), "tags", tags(r).toString()));
			}
			out.add("ownComments", StubServer.GSON.toJsonTree(c.page(rows, "page", 10)));
			return out;
		});
		s.on("/clerk/shopGratuity/list", c -> {
			c.user();
			Set<String> shops = shops(c);
			// month must be "yyyy-MM"; any other form, or none, makes LocalDate.parse throw.
			LocalDate month = LocalDate.parse(c.str("month") + "-01");
			// The period runs from midnight of the month's first day up to, but not including,
			// midnight of the next month's first day.
			Predicate<JsonObject> in = in(shops, new long[] {ms(month), ms(month.plusMonths(1))}, null);
			Map<String, List<JsonObject>> byClerk = new LinkedHashMap<>();
			for (JsonObject tip : c.store.where("gratuity", in)) {
				byClerk.computeIfAbsent(Store.text(tip, "clerkCode"), k -> new ArrayList<>()).add(tip);
			}
			List<JsonObject> rows = new ArrayList<>();
			for (Map.Entry<String, List<JsonObject>> one : byClerk.entrySet()) {
				JsonObject staff = c.store.find("account", "clerkCode", one.getKey());
				// Rank and comment count use all of the clerk's comments, from any shop and any
				// date, not just this month's.
				List<JsonObject> comments = c.store.where("comment", r -> one.getKey().equals(Store.text(r, "clerkCode")) && normal(r));
				rows.add(Store.obj("clerkCode", one.getKey(), "code", one.getKey(), "objName", staffName(staff),
						"avatar", staffAvatar(staff), "times", String.valueOf(one.getValue().size()),
						"amount", String.valueOf((long) one.getValue().stream().mapToDouble(t -> Store.num(t, "amount")).sum()),
						"averageRank", String.format(Locale.ROOT, "%.1f", avgRank(comments)), "commentTmes", String.valueOf(comments.size())));
			}
			// Clerks with the most tips first; only clerks who got a tip in the month are listed.
			rows.sort(Comparator.comparingDouble((JsonObject r) -> -Store.num(r, "amount")));
			return c.page(rows, "page", 10);
		});
	}

	/* ---------------- what the records add up to ---------------- */

	/**
	 * The amounts the records in scope add: 业绩 (YEJI) = money taken in for recharges, purchases and
	 * debts repaid, less refunds; 卡耗 (KAHAO) = purchases paid from the stored-value balance, less their
	 * refunds; 耗卡 (HAOKA) = course-card uses (less those voided) and single services bought, less
	 * refunded services. Gifts count apart (赠送耗卡).
	 */
	static List<Entry> entries(Store st, Predicate<JsonObject> in) {
		List<Entry> out = new ArrayList<>();
		for (JsonObject bill : st.where("bill", in)) {
			String fam = family(bill);
			double m = Store.num(bill, "money");
			// Refund bills enter negative, so summing a family nets refunds against takings.
			double signed = "TUIKUAN".equals(fam) ? -m : m;
			// Bills paid from the balance count only as KAHAO, and only purchases and refunds; a
			// balance-paid recharge or debt payment adds nothing.
			if ("CARD".equals(Store.text(bill, "payWay"))) {
				if ("XIAOFEI".equals(fam) || "TUIKUAN".equals(fam)) {
					out.add(new Entry("KAHAO", fam, signed, false, bill, 1));
				}
			} else if (fam != null) {
				out.add(new Entry("YEJI", fam, signed, false, bill, 1));
			}
			// Course items of a purchase count as HAOKA whatever the payment way, so a
			// balance-paid course purchase of 300 adds 300 to KAHAO/XIAOFEI and 300 to
			// HAOKA/DANCIXIAOFEI.
			for (JsonObject item : "XIAOFEI".equals(fam) ? items(bill, "COURSE") : new ArrayList<JsonObject>()) {
				out.add(new Entry("HAOKA", "DANCIXIAOFEI", Store.num(item, "money"), bool(item, "gift"), bill, 1));
			}
			// A service refund is also TUIKUAN, so it lowers YEJI or KAHAO above and HAOKA here.
			if ("REFUND_SERVICE".equals(Store.text(bill, "subjectType"))) {
				out.add(new Entry("HAOKA", "TUIDANCIXIAOFEI", -m, false, bill, 1));
			}
		}
		for (JsonObject log : st.where("cardLog", in)) {
			double m = Store.num(log, "money");
			// Every card use counts first; a voided one then adds the negative, so a voided use of
			// 80 shows 80 as HUAKA and 80 as CANCELHUAKA but nets 0 in haoka.
			out.add(new Entry("HAOKA", "HUAKA", m, bool(log, "gift"), log, 2));
			if ("CANCEL".equals(Store.text(log, "status"))) {
				out.add(new Entry("HAOKA", "CANCELHUAKA", -m, bool(log, "gift"), log, 2));
			}
		}
		return out;
	}

	/** The report figures (money as text, parts as positive amounts) that ManagerAnalyzeModel and BossAnalyzeModel read. */
	static JsonObject figures(List<Entry> es) {
		Map<String, Double> sum = new LinkedHashMap<>();
		for (Entry e : es) {
			// Each entry is added twice: once to its kind's total (gifts of HAOKA to haokaZs
			// instead) and once to its kind/subject part, so gifted uses still appear in their
			// part.
			String total = e.kind.equals("HAOKA") && e.gift ? "haokaZs" : e.kind.toLowerCase(Locale.ROOT);
			sum.merge(total, e.amount, Double::sum);
			sum.merge(e.kind + "/" + e.subject, e.amount, Double::sum);
		}
		String[][] keys = {{"yeji", "yeji"}, {"yejiCz", "YEJI/CHONGZHI"}, {"yejiXf", "YEJI/XIAOFEI"}, {"yejiHqk", "YEJI/HUANQIANKUAN"},
				{"yejiTk", "YEJI/TUIKUAN"}, {"kahao", "kahao"}, {"kahaoXf", "KAHAO/XIAOFEI"}, {"kahaoTk", "KAHAO/TUIKUAN"},
				{"haoka", "haoka"}, {"haokaHk", "HAOKA/HUAKA"}, {"haokaHkzf", "HAOKA/CANCELHUAKA"}, {"haokaDcxf", "HAOKA/DANCIXIAOFEI"},
				{"haokaTdcxf", "HAOKA/TUIDANCIXIAOFEI"}, {"haokaZs", "haokaZs"}};
		JsonObject out = new JsonObject();
		for (String[] k : keys) {
			double v = sum.getOrDefault(k[1], 0d);
			// Totals keep their sign; parts are shown without one, so a YEJI/TUIKUAN sum of -50
			// shows as yejiTk "50.00".
			out.addProperty(k[0], money(k[0].equals(k[1]) ? v : Math.abs(v)));
		}
		return out;
	}

	/** yeji, kahao and haoka of a clerk's or a customer's entries (money text, read as BigDecimal). */
	static JsonObject numbers(List<Entry> es) {
		double[] sum = new double[3];
		for (Entry e : es) {
			// Index 0 sums YEJI, 1 KAHAO and 2 everything else, which is HAOKA; gifted HAOKA adds
			// 0.
			sum[e.kind.equals("YEJI") ? 0 : e.kind.equals("KAHAO") ? 1 : 2] += e.kind.equals("HAOKA") && e.gift ? 0 : e.amount;
		}
		return Store.obj("yeji", money(sum[0]), "kahao", money(sum[1]), "haoka", money(sum[2]));
	}

	/** Income by way of payment and money paid out (refunds, card fees) of the shops in the period. */
	static JsonObject inAndOut(Store st, Set<String> shops, long[] p, boolean oneShop) {
		double[] income = new double[WAYS.length];
		double refund = 0, fee = 0;
		for (JsonObject bill : st.where("bill", in(shops, p, null))) {
			String fam = family(bill);
			// Card fees are counted for every bill in scope, before the skip below, so
			// balance-paid bills' fees count too.
			fee += Store.num(bill, "fee");
			if (fam == null || "CARD".equals(Store.text(bill, "payWay"))) {
				continue;
			}
			if ("TUIKUAN".equals(fam)) {
				refund += Store.num(bill, "money");
				continue;
			}
			// A split bill adds each part to its own way; parts whose payWay is not in WAYS (CARD,
			// for one) are dropped.
			for (JsonObject pay : pays(bill)) {
				for (int i = 0; i < WAYS.length; i++) {
					income[i] += WAYS[i].equals(Store.text(pay, "payWay")) ? Store.num(pay, "money") : 0;
				}
			}
		}
		double in = 0;
		JsonObject out = new JsonObject();
		for (int i = 0; i < WAYS.length; i++) {
			out.addProperty(INCOME_KEYS[i], money(income[i]));
			in += income[i];
		}
		out.addProperty("totalIncome", money(in));
		out.addProperty("totalPayTk", money(refund));
		out.addProperty("totalPayFee", money(fee));
		out.addProperty("totalPay", money(refund + fee));
		// Net cash is income less refunds and fees: 1000 in, 100 refunded and 6 in fees give
		// "894.00".
		out.addProperty("totalCash", money(in - refund - fee));
		out.addProperty("isLink", oneShop);
		out.addProperty("isShop", oneShop);
		return out;
	}

	/**
	 * Visits of customers to the shops in the period: a customer visits on a day with a bill or a card
	 * use. rentou = customers, renci = customer-days, xinke = customers whose first visit falls in the
	 * period. With rows, one row per customer is added (latest visit first).
	 */
	static JsonObject visits(Store st, Set<String> shops, long[] p, List<JsonObject> rows) {
		// All visits to these shops are read, whatever their date, so that a customer's first
		// visit ever can be found.
		Map<String, TreeSet<Long>> all = visitDays(st, in(shops, new long[] {0, Long.MAX_VALUE}, null));
		// p[1] is midnight after the period, so its day is the first one outside it, and the
		// half-open subSet below covers exactly the period's days.
		long from = day(p[0]).toEpochDay(), to = day(p[1]).toEpochDay();
		int rentou = 0, renci = 0, xinke = 0;
		List<Object[]> found = new ArrayList<>();
		for (Map.Entry<String, TreeSet<Long>> one : all.entrySet()) {
			NavigableSet<Long> inPeriod = one.getValue().subSet(from, true, to, false);
			if (inPeriod.isEmpty()) {
				continue;
			}
			// A customer is new when the earliest visit on record in these shops falls on or after
			// the period's first day.
			boolean isNew = one.getValue().first() >= from;
			rentou++;
			renci += inPeriod.size();
			xinke += isNew ? 1 : 0;
			// Holds code, visit days in the period, last visit day and whether new, in that order,
			// for the rows below.
			found.add(new Object[] {one.getKey(), inPeriod.size(), inPeriod.last(), isNew});
		}
		if (rows != null) {
			// Latest last visit first.
			found.sort(Comparator.comparingLong(f -> -(Long) f[2]));
			for (Object[] f : found) {
				JsonObject customer = st.find("customer", "code", (String) f[0]);
				// A customer without a file is named from the first bill, or else the first card
				// use, that carries the code.
				JsonObject any = customer != null ? customer : firstRecord(st, (String) f[0]);
				JsonObject channel = customer == null ? null : st.find("channel", "code", Store.text(customer, "channelCode"));
				// The first tag's name is shown, and only when tags is an array whose first
				// element is an object.
				JsonArray tags = customer != null && customer.has("tags") && customer.get("tags").isJsonArray() ? customer.getAsJsonArray("tags") : new JsonArray();
				rows.add(Store.obj("name", customerName(st, any), "times", f[1], "date", LocalDate.ofEpochDay((Long) f[2]).toString(), "isNew", f[3],
						"from", channel == null ? "" : Store.text(channel, "objName"),
						"tag", tags.size() > 0 && tags.get(0).isJsonObject() ? Store.text(tags.get(0).getAsJsonObject(), "name") : "",
						"avater", customer == null ? "" : Store.text(customer, "avatar")));
			}
		}
		return Store.obj("rentou", String.valueOf(rentou), "renci", String.valueOf(renci), "xinke", String.valueOf(xinke));
	}

	/** customerCode -> the days (epoch days) on which the customer had a bill or a card use. */
	static Map<String, TreeSet<Long>> visitDays(Store st, Predicate<JsonObject> in) {
		Map<String, TreeSet<Long>> days = new LinkedHashMap<>();
		for (String table : new String[] {"bill", "cardLog"}) {
			for (JsonObject r : st.where(table, in)) {
				// Records without a customerCode are not counted as visits.
				if (!Store.text(r, "customerCode").isEmpty()) {
					// Each record adds its local day as an epoch day; the TreeSet keeps days
					// unique and sorted, so first() is the earliest visit.
					days.computeIfAbsent(Store.text(r, "customerCode"), k -> new TreeSet<>()).add(day(time(r)).toEpochDay());
				}
			}
		}
		return days;
	}

	/* ---------------- what the call asks for ---------------- */

	/** [from, to) in millis: the day of searchDate, or its month for DATA_MONTH ("yyyy-MM-dd", "yyyy-MM" or millis). */
	static long[] period(Call c) {
		String d = c.str("searchDate");
		// "yyyy-MM" gives the first day of that month, text starting "yyyy-MM-dd" gives that day
		// (anything after it is ignored), digits are read as millis, and anything else, including
		// no date, gives today.
		LocalDate day = d.matches("\\d{4}-\\d{2}") ? LocalDate.parse(d + "-01")
				: d.matches("\\d{4}-\\d{2}-\\d{2}.*") ? LocalDate.parse(d.substring(0, 10))
				: d.matches("\\d+") ? day(Long.parseLong(d)) : LocalDate.now(ZONE);
		// A 7-character date asks for a month even without DATA_MONTH; DATA_MONTH with a full date
		// widens it to that date's whole month.
		boolean month = "DATA_MONTH".equals(c.str("searchType")) || d.length() == 7;
		LocalDate from = month ? day.withDayOfMonth(1) : day;
		return new long[] {ms(from), ms(month ? from.plusMonths(1) : from.plusDays(1))};
	}

	/** The shop asked for, or every shop of the company asked for (or of the signed-in account's). */
	static Set<String> shops(Call c) {
		// A shopCode narrows to that one shop; otherwise every shop of companyOf(c).
		return c.has("shopCode") ? Set.of(c.str("shopCode")) : c.store.shops(companyOf(c));
	}

	static String companyOf(Call c) {
		// The company sent as companyCode, or else the one from c.company().
		return c.has("companyCode") ? c.str("companyCode") : c.company();
	}

	/**
	 * The clerk whose own figures are asked for, or null for the whole shop: a boss or a manager sees
	 * the shop unless roleCode MEIRONGSHI asks for the clerk as a beautician.
	 */
	static String clerk(Call c) {
		String code = c.str("clerkCode");
		JsonObject staff = code.isEmpty() ? null : c.store.find("account", "clerkCode", code);
		// The code is dropped (null, whole shop) when empty, or when its account is a boss
		// (accountType 4) or has DIANZHANG among its roles and roleCode is not MEIRONGSHI. A code
		// with no account is kept.
		if (code.isEmpty() || staff != null && !"MEIRONGSHI".equals(c.str("roleCode"))
				&& ("4".equals(accountType(staff)) || Store.text(staff, "roleNames").contains("DIANZHANG"))) {
			return null;
		}
		return code;
	}

	static Predicate<JsonObject> in(Set<String> shops, long[] p, String clerk) {
		// The period is half-open: a record at p[1] exactly belongs to the next day or month.
		return r -> shops.contains(Store.text(r, "shopCode")) && time(r) >= p[0] && time(r) < p[1]
				&& (clerk == null || clerk.equals(Store.text(r, "clerkCode")));
	}

	/** The clerks (accountType 1) of the shops, then anyone else credited in the entries. */
	static List<JsonObject> staff(Store st, Set<String> shops, List<Entry> es) {
		List<JsonObject> out = st.where("account", r -> shops.contains(Store.text(r, "shopCode")) && "1".equals(accountType(r)));
		Set<String> known = out.stream().map(r -> Store.text(r, "clerkCode")).collect(Collectors.toCollection(HashSet::new));
		for (Entry e : es) {
			String code = Store.text(e.rec, "clerkCode");
			// known.add returns false for codes already listed, so each credited clerk is added
			// once.
			if (!code.isEmpty() && known.add(code)) {
				JsonObject account = st.find("account", "clerkCode", code);
				out.add(account != null ? account : Store.obj("clerkCode", code, "clerkName", code));
			}
		}
		return out;
	}

	/** Sorted by sortType (YEJI, KAHAO, SALENUM, ...: the row key of that name) in sortBy order (DESC by default). */
	static List<JsonObject> sorted(List<JsonObject> rows, Call c) {
		String key = c.str("sortType").toLowerCase(Locale.ROOT);
		// sortType is lowercased to find the row key; SALENUM and GIFTNUM are mapped back to the
		// camel-case keys items.jhtml writes.
		String by = key.equals("salenum") ? "saleNum" : key.equals("giftnum") ? "giftNum" : key;
		Comparator<JsonObject> order = Comparator.comparingDouble(r -> Store.num(r, by));
		// Descending unless sortBy is exactly ASC.
		rows.sort("ASC".equals(c.str("sortBy")) ? order : order.reversed());
		return rows;
	}

	/* ---------------- records ---------------- */

	/** The detail filter's subject of a bill: CHONGZHI, XIAOFEI, HUANQIANKUAN, TUIKUAN, or null. */
	static String family(JsonObject bill) {
		String s = Store.text(bill, "subjectType");
		// The checks run in this order: "REFUND_" is tested first, so a refund of a recharge is
		// TUIKUAN, not CHONGZHI; CHARGE is then tested as a substring, so QK_CHARGE and
		// CHARGE_FUND are CHONGZHI; QK_PURCHASE and PURCHASE_FUND are XIAOFEI.
		return s.startsWith("REFUND_") ? "TUIKUAN" : s.contains("CHARGE") ? "CHONGZHI" : s.contains("PURCHASE") ? "XIAOFEI"
				: s.equals("PAY_DEBTS") ? "HUANQIANKUAN" : null;
	}

	/** The bill's items of the given type (null: every item). */
	static List<JsonObject> items(JsonObject bill, String type) {
		List<JsonObject> out = new ArrayList<>();
		// A bill without an items array has no items; elements that are not objects are skipped.
		if (bill.has("items") && bill.get("items").isJsonArray()) {
			for (JsonElement e : bill.getAsJsonArray("items")) {
				if (e.isJsonObject() && (type == null || type.equals(Store.text(e.getAsJsonObject(), "type")))) {
					out.add(e.getAsJsonObject());
				}
			}
		}
		return out;
	}

	static List<JsonObject> pays(JsonObject bill) {
		List<JsonObject> out = new ArrayList<>();
		if (bill.has("pays") && bill.get("pays").isJsonArray()) {
			// When pays is an array it is used as sent, and each element must be an object.
			bill.getAsJsonArray("pays").forEach(e -> out.add(e.getAsJsonObject()));
		} else {
			// Otherwise the bill counts as one payment of its whole money by its payWay.
			out.add(Store.obj("payWay", Store.text(bill, "payWay"), "money", Store.num(bill, "money")));
		}
		return out;
	}

	static JsonObject detail(JsonObject rec, String what, String amount) {
		String customer = Store.text(rec, "customerName");
		// The customer's name, when known, goes in front of the label; the date is shown to the
		// minute in ZONE.
		return Store.obj("code", Store.text(rec, "code"), "name", customer.isEmpty() ? what : customer + " " + what,
				"date", Instant.ofEpochMilli(time(rec)).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
				"amount", amount, "metaType", Store.text(rec, "metaType"), "subjectType", Store.text(rec, "subjectType"), "createdAt", time(rec));
	}

	static JsonObject firstRecord(Store st, String customerCode) {
		// Bills are searched before card uses; null when the customer has neither.
		JsonObject r = st.find("bill", "customerCode", customerCode);
		return r != null ? r : st.find("cardLog", "customerCode", customerCode);
	}

	static String customerName(Store st, JsonObject rec) {
		if (rec == null) {
			return "";
		}
		JsonObject customer = st.find("customer", "code", Store.text(rec, "customerCode"));
		// The record's own customerName wins, then the customer file's, then the record's name
		// field.
		return !Store.text(rec, "customerName").isEmpty() ? Store.text(rec, "customerName")
				: customer != null ? Store.text(customer, "customerName") : Store.text(rec, "name");
	}

	static String clerkName(Store st, String code) {
		return staffName(st.find("account", "clerkCode", code));
	}

	/* Accounts carry UserDetail's keys (accountType, clerkName, clerkAvatar); userType, name and avatar
	 * are read where an account has no such key. */
	static String accountType(JsonObject staff) {
		// Reads accountType, or userType for accounts that have no accountType key.
		return Store.text(staff, staff.has("accountType") ? "accountType" : "userType");
	}

	static String staffName(JsonObject staff) {
		return staff == null ? "" : Store.text(staff, staff.has("clerkName") ? "clerkName" : "name");
	}

	static String staffAvatar(JsonObject staff) {
		return staff == null ? "" : Store.text(staff, staff.has("clerkAvatar") ? "clerkAvatar" : "avatar");
	}

	static String roleName(String roleNames) {
		// The first role found in this order wins, matched as a substring: roles DIANZHANG and
		// MEIRONGSHI give 店长.
		return roleNames.contains("DIANZHANG") ? "店长" : roleNames.contains("MEIRONGSHI") ? "美容师"
				: roleNames.contains("QIANTAI") ? "前台" : roleNames.contains("GUWEN") ? "顾问" : "员工";
	}

	static boolean normal(JsonObject comment) {
		// A comment without a status counts as NORMAL.
		return Store.text(comment, "status").isEmpty() || Store.text(comment, "status").equals("NORMAL");
	}

	static List<JsonObject> ofRank(List<JsonObject> comments, int rank) {
		// A rank outside 1 to 5 leaves the list as it is; ranks are compared after casting to int.
		return rank < 1 || rank > 5 ? comments : comments.stream().filter(r -> (int) Store.num(r, "commentRank") == rank).collect(Collectors.toList());
	}

	static JsonObject rankCounts(List<JsonObject> comments) {
		String[] keys = {"commentRankOne", "commentRankTwo", "commentRankThr", "commentRankFou", "commentRankFiv"};
		JsonObject out = new JsonObject();
		for (int i = 0; i < keys.length; i++) {
			// Key i counts comments of rank i + 1.
			out.addProperty(keys[i], ofRank(comments, i + 1).size());
		}
		return out;
	}

	static double avgRank(List<JsonObject> comments) {
		// 0 when there are no comments.
		return comments.stream().mapToDouble(r -> Store.num(r, "commentRank")).average().orElse(0);
	}

	static JsonArray tags(JsonObject comment) {
		return comment.has("tags") && comment.get("tags").isJsonArray() ? comment.getAsJsonArray("tags") : new JsonArray();
	}

	static String label(String code) {
		for (String[] l : LABELS) {
			if (l[0].equals(code)) {
				return l[1];
			}
		}
		// Unknown codes, payment ways included, are shown as they are.
		return code;
	}

	/* ---------------- values ---------------- */

	static boolean bool(JsonObject r, String key) {
		// True only for a value whose text is "true" or "1".
		return "true".equals(Store.text(r, key)) || "1".equals(Store.text(r, key));
	}

	static void add(JsonObject row, String key, double v) {
		// Reads the current number under key (a fresh row starts at 0) and writes back the sum.
		row.addProperty(key, Store.num(row, key) + v);
	}

	static long time(JsonObject r) {
		// createdAt in millis, cast to long.
		return (long) Store.num(r, "createdAt");
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
	}

	static long ms(LocalDate day) {
		return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
	}

	static String money(double v) {
		// Two decimals with a dot in any locale; an exact zero, negative zero included, is written
		// as "0.00".
		return String.format(Locale.ROOT, "%.2f", v == 0 ? 0d : v);
	}
}

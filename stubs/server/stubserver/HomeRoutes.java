// Part of the stand-in backend: the routes of the area "home figures, team to-dos, bookings,
// attendance, leave, schedules".
//
// Held here: "booking" (code, shopCode, companyCode, clerkCode, customerProfileCode, customerName,
// customerMobile, customerAvatar, customerTag, startDate/endDate as ISO text, duration in minutes,
// status INIT..CANCELED, comments, projectNames, cards/products [{type, name, code, duration}],
// operatedTime, operatorName), "attendSign" (clerkCode, shopCode, day, enterSign/quitSign millis,
// enterStatus, quitStatus, prevLasting/lattLasting minutes), "businessTime" (shopCode,
// openingTime, closingTime "HH:mm"), "rest" (leave requests), "duty" (shop shift types), "shopDuty"
// (shopCode, shopDutyStatus), "weekDuty" (shopCode, clerkCode, month, monday..sunday),
// "clerkDuty" (clerkCode, date, dutyCode, dutyType, dutyName), "holiday" (shopCode, date),
// "homeFunction" (clerkCode, function [..]), "miniApply", "upgradeIntention", "feedReply"
// (likes and comments on feeds), "todoDone" (to-dos marked done without a record), "mybMessage"
// (the platform's messages to a clerk: clerkCode, title, content).
// Read from other areas (by table name): "account", "shop", "company" (StartRoutes), "customer",
// "bill", "cardLog", "courseCard", "comment", "gratuity" (as AnalysisRoutes and CustomerRoutes read
// them), the feeds written by the customers area ("share", "revisit", "workSummary", "nursingDiary":
// FEEDS below), "notice", the price list's "card" and "goods" (MarketingRoutes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Registers request handlers on the StubServer for bookings, attendance, leave, shift planning,
 * team to-dos, feeds and the home page, each of which reads and changes JSON records that the
 * shared Store holds by table name. Most handlers begin with c.user() and then rebuild their
 * answer from the stored records on every call, so figures such as late minutes, due days, open
 * to-dos and message lists are derived rather than kept. A clerk's shift on a day is looked up in
 * a fixed order: the shop's day off, then the clerk's own entry for that date, then the month's
 * week pattern. Whether a clerk is due at work builds on that shift together with approved leave
 * and the date the account was created, and the attendance, to-do and home figures build in turn
 * on whether the clerk is due. Times are turned into milliseconds and back through the ms, day and
 * date helpers, which use the system default time zone.
 */
public class HomeRoutes implements Routes {
	static final ZoneId Z = ZoneId.systemDefault();
	/** Feed tables by FeedListType type: 1 share, 2 revisit, 3 summary, 4 nursing log. */
	static final String[] FEEDS = {"", "share", "revisit", "workSummary", "nursingDiary"};
	static final String[] WEEK = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
	static final String[][] ROLES = {{"YUANZHANG", "院长"}, {"DIANZHANG", "店长"}, {"MEIRONGSHI", "美容师"},
			{"QIANTAI", "前台"}, {"KUGUAN", "库管"}, {"GUWEN", "顾问"}};
	/** The function catalogue: group (1 today's work, 2 administration, 3 marketing), code, name, paid at P0/PF. */
	static final Object[][] FUNCTIONS = {{1, "GZ00KQ0000", "考勤", 0}, {1, "GZ00WDYY00", "预约", 0}, {1, "GZ00HLRZ00", "护理日志", 0},
			{1, "GZ00HF0000", "回访", 0}, {1, "GZ00GZZJ00", "工作总结", 0}, {1, "GZ00PJDS00", "评价打赏", 1},
			{2, "XZ00MRY00", "美容院", 0}, {2, "XZ00JR0000", "家人", 0}, {2, "XZ00PB0000", "排班", 0}, {2, "XZ00JMB00", "价目表", 0},
			{2, "XZ00SP0000", "审批", 0}, {2, "XZ00FX0000", "分享", 0}, {2, "XZ00KC0000", "库存", 1},
			{3, "YX00HBTK00", "红包拓客", 1}, {3, "YX00XSYH00", "限时优惠", 1}, {3, "YX00ZFYL00", "转发有礼", 1},
			{3, "YX00CZYX00", "充值营销", 1}, {3, "YX00PT0000", "拼团", 1}, {3, "YX00KB0000", "开通口碑", 1},
			{3, "QBGN00DPYM0000", "点评验码", 1}, {3, "QBGN00MTYM0000", "美团验码", 1}};

	@Override
	public void register(StubServer s) {
		bookings(s);
		attendance(s);
		leave(s);
		schedule(s);
		todos(s);
		feeds(s);
		home(s);
	}

	// ---- bookings ----

	private void bookings(StubServer s) {
		s.on("/clerk/booking/list", c -> {
			c.user();
			Set<String> status = strings(c.array("status"));
			LocalDate from = date(c.str("startDate"));
			LocalDate to = from.plusDays(Math.max(1, c.integer("days", 1)));
			List<JsonObject> rows = c.store.where("booking", b -> (!c.has("clerkCode") || c.str("clerkCode").equals(s(b, "clerkCode")))
					&& (!c.has("shopCode") || c.str("shopCode").equals(s(b, "shopCode")))
					&& (status.isEmpty() || status.contains(s(b, "status")))
					&& !bookingDay(b).isBefore(from) && bookingDay(b).isBefore(to));
			rows.sort(Comparator.comparing(b -> s(b, "startDate")));
			return c.page(rows, "page", 10);
		});
		s.on("/clerk/booking/get", c -> detail(c.store, c.store.need("booking", "code", c.str("code"), "预约不存在")));
		s.on("/newapi/clerk/booking/update.jhtml", c -> act(c, c.str("bookingCode"), c.str("actType")));
		s.on("/clerk/booking/update", c -> act(c, c.str("code"), c.str("act")));
		s.on("/card/useObjCourseCard", c -> {
			JsonObject user = c.user();
			JsonObject b = c.store.need("booking", "code", c.str("bookingCode"), "预约不存在");
			for (JsonElement e : c.array("useCourseCardViewList")) {
				JsonObject use = e.getAsJsonObject();
				// The customer's course card (customers area): its uses are counted from "cardLog".
				JsonObject card = c.store.find("courseCard", "code", s(use, "objCourseCardCode"));
				String name = card != null ? s(card, "productName") : "";
				for (JsonElement p : arr(b, "cards")) {
					if (name.isEmpty() && s(p.getAsJsonObject(), "code").equals(s(use, "objCourseCardCode"))) {
						name = s(p.getAsJsonObject(), "name");
					}
				}
				int times = Math.max(1, (int) Store.num(use, "useCount"));
				if (card != null && CustomerRoutes.cardView(c.store, card).get("remainCount").getAsInt() < times) {
					throw new StubServer.Fail("1009", name + "剩余次数不足");
				}
				double unit = card == null || Store.num(card, "count") == 0 ? 0 : Store.num(card, "money") / Store.num(card, "count");
				c.store.add("cardLog", Store.obj("shopCode", s(b, "shopCode"), "clerkCode", s(use, "relatedClerks").isEmpty() ? s(b, "clerkCode") : s(use, "relatedClerks"),
						"customerCode", s(b, "customerProfileCode"), "customerName", s(b, "customerName"), "cardCode", s(use, "objCourseCardCode"),
						"cardName", name, "useTimes", times, "operateType", "CONSUME_CARD", "money", unit * times, "status", "NORMAL",
						"bookingCode", s(b, "code"), "operatorCode", s(user, "code")));
			}
			b.addProperty("status", "END_SERVICE");
			return Store.obj();
		});
		s.on("/newapi/company/shopBookingDetails/list.jhtml", c -> {
			c.user();
			LocalDate day = date(c.str("date"));
			JsonArray out = new JsonArray();
			for (JsonObject shop : c.store.where("shop", "companyCode", c.str("companyCode"))) {
				JsonArray clerks = new JsonArray();
				for (JsonObject clerk : clerks(c.store, s(shop, "code"))) {
					clerks.add(clerkRow(c.store, clerk, Store.obj("bookingCount", bookings(c.store, null, s(clerk, "code"), day).size())));
				}
				out.add(Store.obj("shopCode", s(shop, "code"), "shopName", s(shop, "name"), "bookingCount", bookings(c.store, s(shop, "code"), null, day).size(),
						"clerkDayWorkInfoList", clerks));
			}
			return out;
		});
		s.on("/newapi/company/shopBookingCount/list.jhtml", c -> {
			c.user();
			LocalDate day = date(c.str("date"));
			return shops(c.store, c.str("companyCode"), shop -> Store.obj("bookingCount", bookings(c.store, s(shop, "code"), null, day).size(),
					"isOff", holiday(c.store, s(shop, "code"), day)));
		});
		s.on("/newapi/clerk/bookingCount/list.jhtml", c -> {
			c.user();
			LocalDate day = date(c.str("date"));
			JsonArray out = new JsonArray();
			for (JsonObject clerk : clerks(c.store, c.str("shopCode"))) {
				out.add(clerkRow(c.store, clerk, Store.obj("bookingCount", bookings(c.store, null, s(clerk, "code"), day).size())));
			}
			return out;
		});
		s.on("/newapi/clerk/dayDuty/get.jhtml", c -> {
			JsonObject user = c.user();
			String clerk = c.has("clerkCode") ? c.str("clerkCode") : s(user, "code");
			LocalDate day = date(c.str("date"));
			JsonObject rest = leaveOn(c.store, clerk, day);
			if (rest != null) {
				return Store.obj("dutyName", "请假", "dutyType", "QINGJIA", "restCode", s(rest, "code"));
			}
			JsonObject duty = dutyOn(c.store, account(c.store, clerk), day);
			return duty == null ? Store.obj() : Store.obj("dutyName", s(duty, "dutyName"), "dutyType", s(duty, "dutyType"));
		});
		s.on("/shop/wheelorder/set", c -> {
			c.user();
			JsonObject shop = c.store.need("shop", "code", c.str("shopCode"), "门店不存在");
			shop.addProperty("wheelOrder", c.integer("wheelOrder", 0) == 1);
			for (JsonObject a : c.store.where("account", "shopCode", s(shop, "code"))) {
				a.addProperty("wheelOrder", c.integer("wheelOrder", 0) == 1);
			}
			return Store.obj();
		});
	}

	/** One status change; "CONFIRM", "COMPLETE" or "CANCEL" (a comma list applies each in turn). */
	private static Object act(Call c, String code, String acts) {
		JsonObject user = c.user();
		JsonObject b = c.store.need("booking", "code", code, "预约不存在");
		for (String act : acts.split(",")) {
			String st = s(b, "status");
			if (st.equals("CANCELED") || st.equals("END_SERVICE") || st.equals("LOG_COMPLETED")) {
				throw new StubServer.Fail("1009", "该预约已" + (st.equals("CANCELED") ? "取消" : "完成") + "，不能再修改");
			}
			switch (act.trim()) {
				case "CONFIRM":
					b.addProperty("status", "CONFIRMED");
					break;
				case "COMPLETE":
					b.addProperty("status", "END_SERVICE");
					break;
				case "CANCEL":
					b.addProperty("status", "CANCELED");
					b.addProperty("operatedTime", iso(System.currentTimeMillis()));
					b.addProperty("operatorName", name(user));
					break;
				default:
					throw new StubServer.Fail("1005", "未知的操作");
			}
		}
		return Store.obj();
	}

	private static JsonObject detail(Store st, JsonObject b) {
		JsonObject out = b.deepCopy();
		JsonObject clerk = account(st, s(b, "clerkCode"));
		out.addProperty("info", Store.obj("clerkName", clerk == null ? "" : name(clerk)).toString());
		if (!out.has("cards")) {
			out.add("cards", new JsonArray());
		}
		if (!out.has("products")) {
			out.add("products", new JsonArray());
		}
		if (!out.has("instrumentSchedules")) {
			out.add("instrumentSchedules", new JsonArray());
		}
		return out;
	}

	static LocalDate bookingDay(JsonObject b) {
		return day(ms(b, "startDate"));
	}

	/** The bookings (not cancelled) of a shop or a clerk on a day. */
	static List<JsonObject> bookings(Store st, String shop, String clerk, LocalDate day) {
		return st.where("booking", b -> (shop == null || shop.equals(s(b, "shopCode"))) && (clerk == null || clerk.equals(s(b, "clerkCode")))
				&& !"CANCELED".equals(s(b, "status")) && bookingDay(b).equals(day));
	}

	// ---- attendance ----

	private void attendance(StubServer s) {
		s.on("/newapi/attend/getSignet.jhtml", c -> {
			c.user();
			return attendance(c.store, account(c.store, c.str("clerkCode")), date(c.str("date")));
		});
		s.on("/newapi/attend/sign.jhtml", c -> {
			JsonObject user = c.user();
			JsonObject clerk = c.has("clerkCode") ? c.store.need("account", "code", c.str("clerkCode"), "家人不存在") : user;
			JsonObject shop = c.store.find("shop", "code", c.str("shopCode"));
			if (shop == null || !s(shop, "companyCode").equals(s(clerk, "companyCode"))) {
				throw new StubServer.Fail("1009", "请扫描本美容院门店的考勤二维码");
			}
			long now = System.currentTimeMillis();
			LocalDate today = day(now);
			JsonObject sign = sign(c.store, s(clerk, "code"), today);
			long[] hours = hours(c.store, s(clerk, "shopCode"), today);
			boolean enter = sign == null || (c.bool("isResign") && s(sign, "quitStatus").isEmpty());
			if (sign == null) {
				sign = c.store.add("attendSign", Store.obj("clerkCode", s(clerk, "code"), "day", today.toString(), "quitStatus", ""));
			} else if (!enter && !s(sign, "quitStatus").isEmpty() && !c.bool("isResign")) {
				throw new StubServer.Fail("1009", "今日已签退");
			}
			if (enter) {
				long late = Math.max(0, (now - hours[0]) / 60000);
				sign.addProperty("enterSign", now);
				sign.addProperty("enterStatus", late > 0 ? "BE_LATE" : "NORMAL");
				sign.addProperty("prevLasting", late);
				sign.addProperty("enterShopName", s(shop, "name"));
			} else {
				long early = Math.max(0, (hours[1] - now) / 60000);
				sign.addProperty("quitSign", now);
				sign.addProperty("quitStatus", early > 0 ? "EARLY_LEFT" : "NORMAL");
				sign.addProperty("lattLasting", early);
				sign.addProperty("quitShopName", s(shop, "name"));
			}
			sign.addProperty("shopCode", s(shop, "code"));
			return attendance(c.store, clerk, today);
		});
		s.on("/newapi/attend/getBusinessStatement.jhtml", c -> {
			c.user();
			long[] h = hours(c.store, c.str("shopCode"), LocalDate.now(Z));
			return Store.obj("openingTime", h[0], "closingTime", h[1]);
		});
		s.on("/newapi/attend/setRunningTimes.jhtml", c -> {
			c.user();
			c.store.need("shop", "code", c.str("shopCode"), "门店不存在");
			JsonObject t = c.store.find("businessTime", "shopCode", c.str("shopCode"));
			if (t == null) {
				t = c.store.add("businessTime", Store.obj("shopCode", c.str("shopCode")));
			}
			t.addProperty("openingTime", LocalTime.parse(c.need("openingTime", "请设置上班时间")).toString());
			t.addProperty("closingTime", LocalTime.parse(c.need("closingTime", "请设置下班时间")).toString());
			return Store.obj();
		});
		s.on("/newapi/attend/countByCompanyInDay.jhtml", c -> {
			c.user();
			LocalDate today = LocalDate.now(Z);
			return shops(c.store, c.str("companyCode"), shop -> shopAttendance(c.store, s(shop, "code"), today));
		});
		s.on("/newapi/attend/countStatByShopInDay.jhtml", c -> {
			c.user();
			return shopAttendance(c.store, c.str("shopCode"), date(c.str("date")));
		});
		s.on("/newapi/attend/countByShopInDay.jhtml", c -> {
			c.user();
			JsonArray out = new JsonArray();
			for (JsonObject clerk : clerks(c.store, c.str("shopCode"))) {
				out.add(clerkRow(c.store, clerk, dayAttendance(c.store, clerk, LocalDate.now(Z))));
			}
			return out;
		});
		s.on("/newapi/attend/countByShopInMonth.jhtml", c -> {
			c.user();
			YearMonth month = YearMonth.parse(c.need("date", "请选择月份").substring(0, 7));
			JsonArray out = new JsonArray();
			for (JsonObject clerk : clerks(c.store, c.str("shopCode"))) {
				JsonObject m = month(c.store, clerk, month);
				out.add(clerkRow(c.store, clerk, Store.obj("attends", m.get("attends").getAsString(), "abnormalAttends", m.get("abnormalAttends").getAsString())));
			}
			return out;
		});
		s.on("/newapi/attend/countThroughClerkInMonth.jhtml", c -> {
			c.user();
			YearMonth month = YearMonth.parse(c.need("date", "请选择月份").substring(0, 7));
			return month(c.store, c.store.need("account", "code", c.str("clerkCode"), "家人不存在"), month);
		});
	}

	static JsonObject sign(Store st, String clerk, LocalDate day) {
		List<JsonObject> l = st.where("attendSign", r -> clerk.equals(s(r, "clerkCode")) && day.toString().equals(s(r, "day")));
		return l.isEmpty() ? null : l.get(0);
	}

	/** The shop's opening and closing time on the day, as millis (09:00-18:00 until set). */
	static long[] hours(Store st, String shop, LocalDate day) {
		JsonObject t = st.find("businessTime", "shopCode", shop);
		LocalTime open = LocalTime.parse(t == null ? "09:00" : s(t, "openingTime"));
		LocalTime close = LocalTime.parse(t == null ? "18:00" : s(t, "closingTime"));
		return new long[] {day.atTime(open).atZone(Z).toInstant().toEpochMilli(), day.atTime(close).atZone(Z).toInstant().toEpochMilli()};
	}

	/** Whether the clerk is due at work on the day: on the staff by then, no day off, no rest shift, no approved leave. */
	static boolean due(Store st, JsonObject clerk, LocalDate day) {
		JsonObject duty = dutyOn(st, clerk, day);
		return !day.isBefore(day(ms(clerk, "createdAt"))) && !holiday(st, s(clerk, "shopCode"), day) && leaveOn(st, s(clerk, "code"), day) == null
				&& (duty == null || !"QUANXIU".equals(s(duty, "dutyType")));
	}

	/** The day's sign-in of a clerk as Attendance reads it. */
	static JsonObject attendance(Store st, JsonObject clerk, LocalDate day) {
		if (clerk == null) {
			throw new StubServer.Fail("1008", "家人不存在");
		}
		JsonObject sign = sign(st, s(clerk, "code"), day);
		long[] h = hours(st, s(clerk, "shopCode"), day);
		boolean past = day.isBefore(LocalDate.now(Z)) && due(st, clerk, day);
		JsonObject out = Store.obj("openingTime", h[0], "closingTime", h[1], "enterStatus", past ? "VACANT" : "", "quitStatus", past ? "VACANT" : "",
				"condition", due(st, clerk, day) || leaveOn(st, s(clerk, "code"), day) != null ? "" : "QUANXIU");
		if (sign != null) {
			out.addProperty("enterStatus", s(sign, "enterStatus"));
			out.addProperty("quitStatus", s(sign, "quitStatus").isEmpty() && past ? "VACANT" : s(sign, "quitStatus"));
			out.addProperty("enterSign", s(sign, "enterSign"));
			out.addProperty("quitSign", s(sign, "quitSign"));
			out.addProperty("prevSignShopName", s(sign, "enterShopName"));
			out.addProperty("lattSignShopName", s(sign, "quitShopName"));
			if (!s(sign, "quitSign").isEmpty()) {
				out.addProperty("workLasting", (ms(sign, "quitSign") - ms(sign, "enterSign")) / 60000);
			}
		}
		JsonArray leaves = new JsonArray();
		JsonObject rest = leaveOn(st, s(clerk, "code"), day);
		if (rest != null) {
			leaves.add(leave(rest));
		}
		out.add("absenceInfo", leaves);
		return out;
	}

	/** A clerk's day as the to-do lists show it: late or early minutes and the two statuses. */
	static JsonObject dayAttendance(Store st, JsonObject clerk, LocalDate day) {
		JsonObject a = attendance(st, clerk, day);
		JsonObject sign = sign(st, s(clerk, "code"), day);
		return Store.obj("attendDescPrev", s(a, "enterStatus"), "attendDescLatt", s(a, "quitStatus"),
				"prevLasting", sign == null ? 0 : Store.num(sign, "prevLasting"), "lattLasting", sign == null ? 0 : Store.num(sign, "lattLasting"));
	}

	static JsonObject shopAttendance(Store st, String shop, LocalDate day) {
		int due = 0, came = 0, odd = 0;
		for (JsonObject clerk : clerks(st, shop)) {
			JsonObject sign = sign(st, s(clerk, "code"), day);
			if (due(st, clerk, day)) {
				due++;
			}
			if (sign != null) {
				came++;
			}
			if (sign != null ? !"NORMAL".equals(s(sign, "enterStatus")) || "EARLY_LEFT".equals(s(sign, "quitStatus"))
					: due(st, clerk, day) && day.isBefore(LocalDate.now(Z))) {
				odd++;
			}
		}
		return Store.obj("shopCode", shop, "originalAttends", due, "attends", came, "abnormalAttends", odd);
	}

	/** A clerk's month: days due and attended, and the late, early, missed and leave days. */
	static JsonObject month(Store st, JsonObject clerk, YearMonth month) {
		JsonArray late = new JsonArray(), early = new JsonArray(), vacant = new JsonArray(), rests = new JsonArray();
		int due = 0, came = 0;
		LocalDate today = LocalDate.now(Z);
		for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(today); d = d.plusDays(1)) {
			JsonObject sign = sign(st, s(clerk, "code"), d);
			if (due(st, clerk, d)) {
				due++;
			}
			if (sign != null) {
				came++;
				JsonObject row = sign.deepCopy();
				row.addProperty("date", d.toString());
				row.addProperty("signShopName", s(sign, "enterShopName"));
				if ("BE_LATE".equals(s(sign, "enterStatus"))) {
					late.add(row);
				}
				if ("EARLY_LEFT".equals(s(sign, "quitStatus"))) {
					early.add(row);
				}
			} else if (due(st, clerk, d) && d.isBefore(today)) {
				vacant.add(Store.obj("clerkCode", s(clerk, "code"), "date", d.toString(), "updatedAt", ms(d), "isAbsent", 6));
			}
		}
		for (JsonObject r : st.where("rest", r -> s(r, "clerkCode").equals(s(clerk, "code")) && "SUCC".equals(s(r, "approvalState"))
				&& YearMonth.from(day(Store.num(r, "startDate"))).equals(month))) {
			rests.add(Store.obj("code", s(r, "code"), "clerkCode", s(clerk, "code"), "startTime", Store.num(r, "startDate"), "endTime", Store.num(r, "endDate"), "isAbsent", 1));
		}
		return Store.obj("attends", came, "originalAttends", due, "mandatoryAttends", due, "abnormalAttends", late.size() + early.size() + vacant.size(),
				"laterlyList", late, "tardyList", early, "vacantList", vacant, "absenceList", rests);
	}

	// ---- leave ----

	private void leave(StubServer s) {
		s.on("/newapi/clerk/rest/add.jhtml", c -> {
			JsonObject user = c.user();
			JsonObject clerk = c.store.need("account", "code", c.str("clerkCode"), "家人不存在");
			long start = ms(c.need("startTime", "请选择请假起始时间")), end = ms(c.need("endTime", "请选择请假结束时间"));
			if (end <= start) {
				throw new StubServer.Fail("1005", "结束时间不能早于开始时间");
			}
			JsonArray logs = new JsonArray();
			logs.add(Store.obj("approverCode", s(clerk, "code"), "approverName", name(clerk), "approverAvatar", avatar(clerk),
					"status", "REST_INIT", "date", System.currentTimeMillis()));
			JsonArray approvers = new JsonArray();
			for (String code : strings(c.array("clerksRestApproversList"))) {
				JsonObject a = c.store.need("account", "code", code, "审批人不存在");
				approvers.add(code);
				logs.add(Store.obj("approverCode", code, "approverName", name(a), "approverAvatar", avatar(a), "status", "INIT"));
			}
			if (approvers.size() == 0) {
				throw new StubServer.Fail("1005", "审批人不能为空");
			}
			c.store.add("rest", Store.obj("clerkCode", s(clerk, "code"), "clerkName", name(clerk), "clerkAvatar", avatar(clerk),
					"shopCode", s(clerk, "shopCode"), "shopName", s(clerk, "shopName"), "companyCode", s(clerk, "companyCode"),
					"startDate", start, "endDate", end, "reason", c.str("reason"), "houseCount", c.integer("houseCount", 0),
					"dayCount", c.integer("dayCount", 0), "type", c.str("leaveType"), "approvalState", "INIT", "approverCodes", approvers,
					"logs", logs, "operatorCode", s(user, "code")));
			return Store.obj();
		});
		s.on("/newapi/clerk/rest/list.jhtml", c -> {
			c.user();
			String me = c.str("clerkCode");
			Set<String> status = strings(c.array("status"));
			boolean approval = "APPROVAL".equals(c.str("type"));
			List<JsonObject> rows = c.store.where("rest", r -> approval
					? strings(arr(r, "approverCodes")).contains(me) && (status.contains("INIT")
							? "INIT".equals(s(r, "approvalState")) && "INIT".equals(myLog(r, me))
							: !"INIT".equals(myLog(r, me)) || !"INIT".equals(s(r, "approvalState")))
					: me.equals(s(r, "clerkCode")) && (status.isEmpty() || status.contains(s(r, "approvalState"))));
			rows.sort(Comparator.comparingLong(r -> -ms(r, "createdAt")));
			JsonArray out = new JsonArray();
			for (JsonObject r : c.page(rows, "page", 20)) {
				out.add(leave(r));
			}
			return out;
		});
		s.on("/newapi/clerk/rest/info.jhtml", c -> {
			c.user();
			return leave(c.store.need("rest", "code", c.str("restCode"), "请假不存在"));
		});
		s.on("/newapi/clerk/rest/approval.jhtml", c -> {
			c.user();
			JsonObject r = c.store.need("rest", "code", c.str("restCode"), "请假不存在");
			String me = c.str("clerkCode");
			if (!"INIT".equals(s(r, "approvalState")) || !"INIT".equals(myLog(r, me))) {
				throw new StubServer.Fail("1009", "该请假已处理");
			}
			boolean agree = "SUCC".equals(c.str("type"));
			boolean all = true;
			for (JsonElement e : arr(r, "logs")) {
				JsonObject log = e.getAsJsonObject();
				if (me.equals(s(log, "approverCode")) && "INIT".equals(s(log, "status"))) {
					log.addProperty("status", agree ? "APPROVER_SUCC" : "APPROVER_FAIL");
					log.addProperty("date", System.currentTimeMillis());
				}
				all &= !"INIT".equals(s(log, "status"));
			}
			if (!agree || all) {
				r.addProperty("approvalState", agree ? "SUCC" : "FAIL");
			}
			return Store.obj();
		});
		s.on("/newapi/clerk/rest/cancel.jhtml", c -> {
			c.user();
			JsonObject r = c.store.need("rest", "code", c.str("restCode"), "请假不存在");
			if (!c.str("clerkCode").equals(s(r, "clerkCode"))) {
				throw new StubServer.Fail("1009", "只能撤回自己的请假");
			}
			if ("CANCLE".equals(s(r, "approvalState")) || "FAIL".equals(s(r, "approvalState"))) {
				throw new StubServer.Fail("1009", "该请假不能撤回");
			}
			r.addProperty("approvalState", "CANCLE");
			arr(r, "logs").add(Store.obj("approverCode", s(r, "clerkCode"), "approverName", s(r, "clerkName"), "status", "REST_CANCLE",
					"date", System.currentTimeMillis()));
			return Store.obj();
		});
		s.on("/newapi/clerk/rest/clerks.jhtml", c -> {
			JsonObject user = c.user();
			String me = c.has("clerkCode") ? c.str("clerkCode") : s(user, "code");
			JsonArray out = new JsonArray();
			for (JsonObject a : c.store.where("account", a -> s(a, "companyCode").equals(s(user, "companyCode")) && !me.equals(s(a, "code"))
					&& (s(a, "shopCode").equals(c.str("shopCode")) || "4".equals(s(a, "accountType"))) && !"INIT".equals(s(a, "clerkStatus")))) {
				out.add(Store.obj("clerkCode", s(a, "code"), "code", s(a, "code"), "objName", name(a), "avatar", avatar(a),
						"clerkRole", "4".equals(s(a, "accountType")) ? "院长" : roleName(s(a, "roleNames")), "shopCode", s(a, "shopCode")));
			}
			return out;
		});
	}

	static String myLog(JsonObject rest, String me) {
		for (JsonElement e : arr(rest, "logs")) {
			if (me.equals(s(e.getAsJsonObject(), "approverCode")) && !s(e.getAsJsonObject(), "status").startsWith("REST_")) {
				return s(e.getAsJsonObject(), "status");
			}
		}
		return "";
	}

	/** A leave request as Leave reads it. */
	static JsonObject leave(JsonObject r) {
		JsonArray names = new JsonArray();
		for (JsonElement e : arr(r, "logs")) {
			if (!s(e.getAsJsonObject(), "status").startsWith("REST_")) {
				names.add(s(e.getAsJsonObject(), "approverName"));
			}
		}
		int days = (int) Store.num(r, "dayCount"), hours = (int) Store.num(r, "houseCount");
		return Store.obj("code", s(r, "code"), "restCode", s(r, "code"), "type", s(r, "type"), "clerkName", s(r, "clerkName"),
				"clerkObjName", s(r, "clerkName"), "clerkAvatar", s(r, "clerkAvatar"), "shopName", s(r, "shopName"),
				"startDate", Store.num(r, "startDate"), "endDate", Store.num(r, "endDate"), "reason", s(r, "reason"), "approvalState", s(r, "approvalState"),
				"duration", (days > 0 ? days + "天" : "") + (hours > 0 ? hours + "小时" : ""), "approvers", names,
				"clerksRestApproverLogViewList", arr(r, "logs"));
	}

	/** The approved leave of a clerk that covers a day. */
	static JsonObject leaveOn(Store st, String clerk, LocalDate day) {
		long from = ms(day), to = ms(day.plusDays(1));
		List<JsonObject> l = st.where("rest", r -> clerk.equals(s(r, "clerkCode")) && "SUCC".equals(s(r, "approvalState"))
				&& Store.num(r, "startDate") < to && Store.num(r, "endDate") > from);
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- shifts, week patterns, days off ----

	private void schedule(StubServer s) {
		s.on("/shop/dayduty/list", c -> {
			c.user();
			JsonObject st = c.store.find("shopDuty", "shopCode", c.str("shopCode"));
			JsonArray list = new JsonArray();
			c.store.where("duty", "shopCode", c.str("shopCode")).forEach(list::add);
			return Store.obj("shopDutyStatus", st == null ? "" : s(st, "shopDutyStatus"), "dutyList", list);
		});
		s.on("/shop/dayduty/save", c -> {
			c.user();
			String shop = c.str("shopCode");
			c.store.need("shop", "code", shop, "门店不存在");
			JsonObject st = c.store.find("shopDuty", "shopCode", shop);
			if (st == null) {
				st = c.store.add("shopDuty", Store.obj("shopCode", shop));
			}
			st.addProperty("shopDutyStatus", c.str("shopDutyStatus"));
			boolean rest = false;
			for (JsonElement e : c.array("dutyList")) {
				JsonObject d = e.getAsJsonObject();
				JsonObject old = s(d, "code").isEmpty() ? null : c.store.find("duty", "code", s(d, "code"));
				if (old == null) {
					d.remove("code");
					old = c.store.add("duty", Store.obj("shopCode", shop));
				}
				for (String k : new String[] {"name", "dutyType", "startTime", "endTime", "status"}) {
					old.addProperty(k, s(d, k));
				}
				rest |= "QUANXIU".equals(s(d, "dutyType"));
			}
			if (!rest && c.store.where("duty", d -> shop.equals(s(d, "shopCode")) && "QUANXIU".equals(s(d, "dutyType"))).isEmpty()) {
				c.store.add("duty", Store.obj("shopCode", shop, "name", "全休", "dutyType", "QUANXIU", "startTime", "", "endTime", "", "status", "NORMAL"));
			}
			for (JsonObject a : c.store.where("account", "shopCode", shop)) {
				a.addProperty("dutyStatus", c.str("shopDutyStatus"));
			}
			return Store.obj();
		});
		s.on("/clerk/weekduty/list", c -> {
			c.user();
			String shop = c.str("shopCode"), month = date(c.str("month")).withDayOfMonth(1).toString();
			JsonArray clerks = new JsonArray();
			for (JsonObject clerk : clerks(c.store, shop)) {
				JsonObject row = Store.obj("clerkCode", s(clerk, "code"), "clerkName", name(clerk));
				JsonObject week = weekOf(c.store, s(clerk, "code"), month);
				for (String d : WEEK) {
					// A day without a shift comes as an empty one (the screen shows 休 and edits it in place).
					row.add(d, week != null && week.has(d) && week.get(d).isJsonObject() ? week.get(d)
							: Store.obj("code", "", "name", "", "dutyType", "", "startTime", "", "endTime", "", "status", ""));
				}
				clerks.add(row);
			}
			return Store.obj("clerkList", clerks, "dutyList", duties(c.store, shop));
		});
		s.on("/clerk/weekduty/save", c -> {
			c.user();
			String shop = c.str("shopCode"), month = date(c.str("month")).withDayOfMonth(1).toString();
			for (JsonElement e : c.array("clerkList")) {
				JsonObject row = e.getAsJsonObject();
				JsonObject week = weekOf(c.store, s(row, "clerkCode"), month);
				if (week == null) {
					week = c.store.add("weekDuty", Store.obj("shopCode", shop, "clerkCode", s(row, "clerkCode"), "month", month));
				}
				for (String d : WEEK) {
					if (row.has(d) && row.get(d).isJsonObject()) {
						week.add(d, row.get(d));
					}
				}
			}
			return Store.obj();
		});
		s.on("/shop/holiday/list", c -> {
			c.user();
			YearMonth month = YearMonth.from(date(c.str("month")));
			JsonArray out = new JsonArray();
			for (JsonObject h : c.store.where("holiday", h -> s(h, "shopCode").equals(c.str("shopCode")) && YearMonth.from(LocalDate.parse(s(h, "date"))).equals(month))) {
				out.add(Store.obj("date", LocalDate.parse(s(h, "date")).atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
			}
			return out;
		});
		s.on("/shop/holiday/save", c -> {
			c.user();
			String shop = c.str("shopCode");
			YearMonth month = YearMonth.from(date(c.str("month")));
			c.store.all("holiday").removeIf(h -> s(h, "shopCode").equals(shop) && YearMonth.from(LocalDate.parse(s(h, "date"))).equals(month));
			for (JsonElement e : c.array("holidayDate")) {
				if (Store.num(e.getAsJsonObject(), "isholiday") == 1) {
					c.store.add("holiday", Store.obj("shopCode", shop, "date", date(s(e.getAsJsonObject(), "date")).toString()));
				}
			}
			return Store.obj();
		});
		s.on("/clerk/duty/list", c -> {
			c.user();
			String shop = c.str("shopCode");
			YearMonth month = YearMonth.from(date(c.str("month")));
			boolean planned = !c.store.where("weekDuty", w -> shop.equals(s(w, "shopCode")) && s(w, "month").equals(month.atDay(1).toString())).isEmpty()
					|| !c.store.where("clerkDuty", d -> shop.equals(s(d, "shopCode")) && YearMonth.from(LocalDate.parse(s(d, "date"))).equals(month)).isEmpty();
			JsonArray list = new JsonArray();
			for (JsonObject clerk : clerks(c.store, shop)) {
				if (c.has("clerkCode") && !c.str("clerkCode").equals(s(clerk, "code"))) {
					continue;
				}
				JsonArray days = new JsonArray();
				for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
					JsonObject duty = dutyOn(c.store, clerk, d);
					JsonObject row = duty == null ? Store.obj("dutyName", "", "dutyCode", "", "dutyType", "", "code", "") : duty.deepCopy();
					row.addProperty("date", d.toString());
					row.addProperty("isBooking", !bookings(c.store, null, s(clerk, "code"), d).isEmpty());
					days.add(row);
				}
				list.add(Store.obj("clerkCode", s(clerk, "code"), "clerkName", name(clerk), "dutyList", days));
			}
			return Store.obj("scheduleStatus", !planned, "list", list);
		});
		s.on("/clerk/duty/save", c -> {
			c.user();
			JsonObject clerk = c.store.need("account", "code", c.str("clerkCode"), "家人不存在");
			for (JsonElement e : c.array("dutyList")) {
				JsonObject d = e.getAsJsonObject();
				String day = date(s(d, "date")).toString();
				c.store.all("clerkDuty").removeIf(r -> s(r, "clerkCode").equals(s(clerk, "code")) && s(r, "date").equals(day));
				// The day's shift name is that of the shift the posted dutyCode names (the posted dutyName is the day's old one).
				JsonObject shift = s(d, "dutyCode").isEmpty() ? null : c.store.find("duty", "code", s(d, "dutyCode"));
				c.store.add("clerkDuty", Store.obj("clerkCode", s(clerk, "code"), "shopCode", s(clerk, "shopCode"), "date", day,
						"dutyCode", s(d, "dutyCode"), "dutyType", s(d, "dutyType"), "dutyName", shift == null ? "" : s(shift, "name")));
			}
			return Store.obj();
		});
	}

	static JsonObject weekOf(Store st, String clerk, String month) {
		List<JsonObject> l = st.where("weekDuty", w -> clerk.equals(s(w, "clerkCode")) && month.equals(s(w, "month")));
		return l.isEmpty() ? null : l.get(0);
	}

	static JsonArray duties(Store st, String shop) {
		JsonArray out = new JsonArray();
		st.where("duty", d -> shop.equals(s(d, "shopCode")) && !"LOCKED".equals(s(d, "status"))).forEach(out::add);
		return out;
	}

	/** A clerk's shift on a day: a day off of the shop, the day's own shift, else the month's week pattern. */
	static JsonObject dutyOn(Store st, JsonObject clerk, LocalDate day) {
		if (clerk == null) {
			return null;
		}
		if (holiday(st, s(clerk, "shopCode"), day)) {
			return Store.obj("dutyName", "全休", "dutyType", "QUANXIU", "dutyCode", "", "code", "");
		}
		List<JsonObject> own = st.where("clerkDuty", d -> s(d, "clerkCode").equals(s(clerk, "code")) && s(d, "date").equals(day.toString()));
		if (!own.isEmpty() && !s(own.get(0), "dutyType").isEmpty()) {
			JsonObject d = own.get(0);
			return Store.obj("dutyName", s(d, "dutyName"), "dutyType", s(d, "dutyType"), "dutyCode", s(d, "dutyCode"), "code", s(d, "code"));
		}
		JsonObject week = weekOf(st, s(clerk, "code"), day.withDayOfMonth(1).toString());
		String key = WEEK[day.getDayOfWeek().getValue() - 1];
		if (week != null && week.has(key) && week.get(key).isJsonObject()) {
			JsonObject d = week.getAsJsonObject(key);
			return Store.obj("dutyName", s(d, "name"), "dutyType", s(d, "dutyType"), "dutyCode", s(d, "code"), "code", "");
		}
		return null;
	}

	static boolean holiday(Store st, String shop, LocalDate day) {
		return !st.where("holiday", h -> shop.equals(s(h, "shopCode")) && day.toString().equals(s(h, "date"))).isEmpty();
	}

	// ---- team to-dos: counts per shop, per clerk, per customer ----

	private void todos(StubServer s) {
		String[][] shopLists = {{"/newapi/company/shopNursingCount.jhtml", "4"}, {"/newapi/company/shopRevisitedCount.jhtml", "2"},
				{"/newapi/company/shopSummaryCount.jhtml", "3"}};
		for (String[] l : shopLists) {
			s.on(l[0], c -> {
				JsonObject user = c.user();
				LocalDate today = LocalDate.now(Z);
				JsonArray shops = shops(c.store, c.str("companyCode"), shop -> shopFigures(c.store, s(shop, "code"), today));
				return Store.obj("shopList", shops, "feedVisitCount", newFeeds(c.store, Integer.parseInt(l[1]), c.store.shops(c.str("companyCode")),
						s(user, "code"), c.str("date")));
			});
		}
		String[][] clerkLists = {{"/newapi/clerk/nursingStatistics/list.jhtml", "4"}, {"/newapi/clerk/revisitedCount/list.jhtml", "2"},
				{"/newapi/clerk/workSummaryCount/list.jhtml", "3"}};
		for (String[] l : clerkLists) {
			s.on(l[0], c -> {
				JsonObject user = c.user();
				LocalDate today = LocalDate.now(Z);
				JsonArray clerks = new JsonArray();
				for (JsonObject clerk : clerks(c.store, c.str("shopCode"))) {
					clerks.add(clerkRow(c.store, clerk, clerkFigures(c.store, clerk, today)));
				}
				return Store.obj("clerkList", clerks, "feedVisitCount", newFeeds(c.store, Integer.parseInt(l[1]), Set.of(c.str("shopCode")), s(user, "code"), c.str("date")));
			});
		}
		s.on("/newapi/saas/analyse/companySummaryTotalNum.jhtml", c -> {
			c.user();
			LocalDate day = date(c.str("date"));
			return shops(c.store, c.str("companyCode"), shop -> shopFigures(c.store, s(shop, "code"), day));
		});
		s.on("/newapi/saas/analyse/shopSummaryTotalNum.jhtml", c -> {
			c.user();
			LocalDate day = date(c.str("date"));
			JsonArray out = new JsonArray();
			for (JsonObject clerk : clerks(c.store, c.str("shopCode"))) {
				out.add(clerkRow(c.store, clerk, clerkFigures(c.store, clerk, day)));
			}
			return out;
		});
		// A beautician's customers still needing a nursing log (102) or a revisit (103): grouped by
		// customer, or one customer's open services.
		String[][] customerLists = {{"/newapi/clerk/waitWritenursingDiary/customerlist.jhtml", "4", "group"},
				{"/newapi/clerk/waitWritenursingDiary/list.jhtml", "4", ""}, {"/newapi/clerk/revisiting/customerlist.jhtml", "2", "group"},
				{"/newapi/clerk/revisiting/list.jhtml", "2", ""}};
		for (String[] l : customerLists) {
			s.on(l[0], c -> {
				JsonObject user = c.user();
				String clerk = c.has("clerkCode") ? c.str("clerkCode") : s(user, "code");
				int type = Integer.parseInt(l[1]);
				List<JsonObject> open = open(c.store, clerk, type).stream()
						.filter(t -> !c.has("customerCode") || c.str("customerCode").equals(s(t, "customerCode"))).collect(Collectors.toList());
				List<JsonObject> rows = open;
				if (!l[2].isEmpty()) {
					Map<String, JsonObject> byCustomer = new LinkedHashMap<>();
					for (JsonObject t : open) {
						byCustomer.putIfAbsent(s(t, "customerCode"), t);
					}
					rows = c.page(new ArrayList<>(byCustomer.values()), "pageIndex", 10);
				}
				JsonArray out = new JsonArray();
				rows.forEach(out::add);
				return Store.obj("customerList", out, "feedVisitCount", newFeeds(c.store, type, Set.of(s(user, "shopCode")), s(user, "code"), c.str("date")));
			});
		}
		s.on("/newapi/feed/revisiting/delete.jhtml", c -> done(c, "IGNORED"));
		s.on("/newapi/clerk/updateNurseVisit.jhtml", c -> done(c, "DONE"));
		s.on("/newapi/clerk/checkNurseVisit.jhtml", c -> {
			JsonObject user = c.user();
			JsonObject t = null;
			for (JsonObject one : open(c.store, s(user, "code"), 4)) {
				if (s(one, "code").equals(c.str("code"))) {
					t = one;
				}
			}
			if (t == null) {
				throw new StubServer.Fail("1008", "该任务已处理");
			}
			JsonObject task = t;
			LocalDate today = LocalDate.now(Z);
			boolean written = !c.store.where("nursingDiary", f -> s(f, "customerCode").equals(s(task, "customerCode")) && day(ms(f, "createdAt")).equals(today)).isEmpty();
			return Store.obj("code", s(t, "code"), "isPrompt", written ? 1 : 0,
					"customerMsg", written ? s(t, "customerName") + "今天已有护理日志，是否继续填写？" : "");
		});
	}

	private static Object done(Call c, String how) {
		JsonObject user = c.user();
		if (c.store.find("todoDone", "source", c.str("code")) == null) {
			c.store.add("todoDone", Store.obj("source", c.need("code", "请选择任务"), "status", how, "clerkCode", s(user, "code")));
		}
		return Store.obj();
	}

	/**
	 * The services (card uses, consumption bills, completed bookings) a clerk gave that still lack
	 * a nursing log (type 4) or a revisit (type 2) written for the customer after them.
	 */
	static List<JsonObject> open(Store st, String clerk, int type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject sv : services(st, r -> clerk.equals(s(r, "clerkCode")))) {
			long at = ms(sv, "projectTime");
			boolean written = !st.where(FEEDS[type], f -> s(f, "customerCode").equals(s(sv, "customerCode")) && clerk.equals(s(f, "clerkCode"))
					&& ms(f, "createdAt") >= at).isEmpty();
			if (!written && st.find("todoDone", "source", s(sv, "code")) == null) {
				out.add(sv);
			}
		}
		out.sort(Comparator.comparingLong(t -> -ms(t, "projectTime")));
		return out;
	}

	/** Every service record as CustomerTodo reads it (code = the record's code). */
	static List<JsonObject> services(Store st, Predicate<JsonObject> in) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : st.where("cardLog", r -> in.test(r) && !"CANCEL".equals(s(r, "status")))) {
			out.add(todo(st, r, s(r, "cardName"), 1));
		}
		for (JsonObject r : st.where("bill", r -> in.test(r) && "XIAOFEI".equals(AnalysisRoutes.family(r)))) {
			List<JsonObject> items = AnalysisRoutes.items(r, "COURSE");
			out.add(todo(st, r, items.isEmpty() ? "" : s(items.get(0), "name"), 2));
		}
		for (JsonObject b : st.where("booking", b -> in.test(b) && "END_SERVICE".equals(s(b, "status")))) {
			if (st.find("cardLog", "bookingCode", s(b, "code")) == null) {
				JsonObject t = todo(st, b, s(b, "projectNames"), 3);
				t.addProperty("customerCode", s(b, "customerProfileCode"));
				t.addProperty("projectTime", ms(b, "startDate"));
				out.add(t);
			}
		}
		return out;
	}

	static JsonObject todo(Store st, JsonObject r, String project, int sourceType) {
		JsonObject customer = st.find("customer", "code", s(r, "customerCode"));
		return Store.obj("code", s(r, "code"), "sourceCode", s(r, "code"), "sourceType", sourceType, "customerCode", s(r, "customerCode"),
				"customerName", customer != null ? s(customer, "customerName") : s(r, "customerName"), "customerAvatar", customer == null ? "" : s(customer, "avatar"),
				"customerTypeName", customer == null ? "" : s(customer, "customerTag"), "projectName", project, "projectTime", ms(r, "createdAt"),
				"clerkCode", s(r, "clerkCode"), "shopCode", s(r, "shopCode"));
	}

	/** Feeds of a kind written in the shops after the given read time, not by oneself. */
	static int newFeeds(Store st, int type, Set<String> shops, String me, String since) {
		long from = since.isEmpty() ? 0 : ms(since);
		return st.where(FEEDS[type], f -> shops.contains(feedShop(st, f)) && !me.equals(s(f, "clerkCode")) && ms(f, "createdAt") > from).size();
	}

	static String feedShop(Store st, JsonObject f) {
		if (!s(f, "clerkShopCode").isEmpty()) {
			return s(f, "clerkShopCode");
		}
		if (!s(f, "shopCode").isEmpty()) {
			return s(f, "shopCode");
		}
		JsonObject a = account(st, s(f, "clerkCode"));
		return a == null ? "" : s(a, "shopCode");
	}

	static int feedsOn(Store st, int type, Predicate<JsonObject> who, LocalDate day) {
		return st.where(FEEDS[type], f -> who.test(f) && day(ms(f, "createdAt")).equals(day)).size();
	}

	static JsonObject shopFigures(Store st, String shop, LocalDate day) {
		JsonObject out = shopAttendance(st, shop, day);
		Predicate<JsonObject> in = f -> shop.equals(feedShop(st, f));
		out.addProperty("bookingCount", bookings(st, shop, null, day).size());
		out.addProperty("isOff", holiday(st, shop, day));
		out.addProperty("serviceTimes", services(st, r -> shop.equals(s(r, "shopCode")) && day(ms(r, "createdAt")).equals(day)).size());
		out.addProperty("nursingDiaryCount", feedsOn(st, 4, in, day));
		out.addProperty("revisitedCount", feedsOn(st, 2, in, day));
		out.addProperty("summaryCount", feedsOn(st, 3, in, day));
		out.addProperty("clerksCount", clerks(st, shop).size());
		return out;
	}

	static JsonObject clerkFigures(Store st, JsonObject clerk, LocalDate day) {
		String code = s(clerk, "code");
		Predicate<JsonObject> mine = f -> code.equals(s(f, "clerkCode"));
		JsonObject out = dayAttendance(st, clerk, day);
		out.addProperty("bookingCount", bookings(st, null, code, day).size());
		out.addProperty("serviceTimes", String.valueOf(services(st, r -> mine.test(r) && day(ms(r, "createdAt")).equals(day)).size()));
		out.addProperty("nursingDiaryCount", String.valueOf(feedsOn(st, 4, mine, day)));
		out.addProperty("revisitedCount", String.valueOf(feedsOn(st, 2, mine, day)));
		out.addProperty("summaryCount", String.valueOf(feedsOn(st, 3, mine, day)));
		return out;
	}

	// ---- feeds: lists, one feed, likes and comments ----

	private void feeds(StubServer s) {
		String[][] lists = {{"/newapi/feed/share/list.jhtml", "1"}, {"/newapi/feed/revisiting/list.jhtml", "2"},
				{"/newapi/clerk/workSummary/list.jhtml", "3"}, {"/newapi/clerk/nursingDiary/list.jhtml", "4"},
				{"/newapi/feed/share/get.jhtml", "1"}, {"/newapi/feed/revisiting/get.jhtml", "2"},
				{"/newapi/clerk/workSummary/get.jhtml", "3"}, {"/newapi/clerk/nursingDiary/get.jhtml", "4"}};
		for (String[] l : lists) {
			s.on(l[0], c -> {
				JsonObject user = c.user();
				int type = Integer.parseInt(l[1]);
				String company = c.has("companyCode") ? c.str("companyCode") : s(user, "companyCode");
				Set<String> shops = c.has("shopCode") ? Set.of(c.str("shopCode")) : c.store.shops(company);
				String clerk = c.has("activeClerkCode") ? c.str("activeClerkCode") : c.str("clerkCode");
				List<JsonObject> rows = c.store.where(FEEDS[type], f -> (!c.has("code") || c.str("code").equals(s(f, "code")))
						&& (!c.has("customerCode") || c.str("customerCode").equals(s(f, "customerCode")))
						&& (clerk.isEmpty() || clerk.equals(s(f, "clerkCode")))
						&& (!c.has("topicCode") || s(f, "subjects").contains(c.str("topicCode")))
						&& (c.has("customerCode") || shops.contains(feedShop(c.store, f))));
				rows.sort(Comparator.comparingLong(f -> -ms(f, "createdAt")));
				JsonArray out = new JsonArray();
				for (JsonObject f : c.page(rows, "pageIndex", 10)) {
					out.add(feed(c.store, f, type));
				}
				return Store.obj("content", out, "uncompletedNursingDiaryCount", open(c.store, s(user, "code"), 4).size());
			});
		}
		s.on("/newapi/feed/reply/add.jhtml", c -> {
			JsonObject user = c.user();
			int type = c.integer("sourceType", 0);
			if (type < 1 || type > 4) {
				throw new StubServer.Fail("1005", "未知的动态类型");
			}
			JsonObject f = c.store.need(FEEDS[type], "code", c.str("sourceCode"), "动态不存在");
			boolean like = "1".equals(c.str("type"));
			List<JsonObject> mine = c.store.where("feedReply", r -> s(r, "sourceCode").equals(s(f, "code")) && "1".equals(s(r, "type"))
					&& s(r, "commentCode").equals(s(user, "code")));
			if (like && !mine.isEmpty()) {
				c.store.remove("feedReply", "code", s(mine.get(0), "code"));
			} else {
				// ats: the @-ed people (name -> code) as the app reads them; none when nobody is @-ed.
				JsonElement ats = c.body.get("ats");
				c.store.add("feedReply", Store.obj("sourceCode", s(f, "code"), "sourceType", type, "type", like ? 1 : 2, "content", c.str("content"),
						"ats", ats != null && ats.isJsonObject() ? ats : null, "commentCode", s(user, "code"), "commentName", name(user),
						"commentAvatar", avatar(user), "status", "NORMAL"));
			}
			return feed(c.store, f, type);
		});
		String[][] replies = {{"/newapi/feed/getReplyList.jhtml", "2"}, {"/newapi/feed/getThumbList.jhtml", "1"}};
		for (String[] l : replies) {
			s.on(l[0], c -> {
				c.user();
				List<JsonObject> rows = c.store.where("feedReply", r -> s(r, "sourceCode").equals(c.str("sourceCode")) && l[1].equals(s(r, "type")));
				return Store.obj("content", c.page(rows, "pageIndex", 20));
			});
		}
		// Whom a feed is shared with, by its shareRange as posted: the whole company (allCode), else the head
		// (yuanZhangCode) and of each shop all its clerks (allCode) or those chosen (clerkList).
		s.on("/newapi/feed/share/clerkList.jhtml", c -> {
			JsonObject user = c.user();
			int type = c.integer("sourceType", 0);
			JsonObject f = c.store.need(type < 1 || type > 4 ? "" : FEEDS[type], "code", c.str("sourceCode"), "动态不存在");
			JsonObject range = f.has("shareRange") && f.get("shareRange").isJsonObject() ? f.getAsJsonObject("shareRange").deepCopy() : new JsonObject();
			Set<String> chosen = new HashSet<>(Set.of(s(range, "yuanZhangCode")));
			for (JsonElement shop : arr(range, "shopList")) {
				JsonObject sh = shop.getAsJsonObject();
				if (Boolean.parseBoolean(s(sh, "isAllCode"))) {
					chosen.add(s(sh, "shopCode"));
				}
				arr(sh, "clerkList").forEach(k -> chosen.add(s(k.getAsJsonObject(), "clerkCode")));
			}
			chosen.remove("");
			String company = s(f, "companyCode").isEmpty() ? s(user, "companyCode") : s(f, "companyCode");
			JsonArray out = new JsonArray();
			for (JsonObject a : c.store.where("account", a -> company.equals(s(a, "companyCode")) && "NORMAL".equals(s(a, "clerkStatus"))
					&& (!s(range, "allCode").isEmpty() || chosen.contains(s(a, "code")) || chosen.contains(s(a, "shopCode"))))) {
				out.add(Store.obj("clerkCode", s(a, "code"), "clerkName", name(a), "avatar", avatar(a),
						"clerkRole", "4".equals(s(a, "accountType")) ? "院长" : roleName(s(a, "roleNames"))));
			}
			return out;
		});
	}

	/** A feed record as FeedNew reads it, with its likes and comments. */
	static JsonObject feed(Store st, JsonObject f, int type) {
		JsonObject clerk = account(st, s(f, "clerkCode"));
		JsonObject shop = st.find("shop", "code", feedShop(st, f));
		List<JsonObject> rs = st.where("feedReply", r -> s(r, "sourceCode").equals(s(f, "code")));
		JsonArray thumbs = new JsonArray(), comments = new JsonArray();
		rs.stream().filter(r -> "1".equals(s(r, "type"))).forEach(thumbs::add);
		rs.stream().filter(r -> "2".equals(s(r, "type"))).forEach(comments::add);
		JsonObject out = Store.obj("code", s(f, "code"), "clerkCode", s(f, "clerkCode"), "clerkName", clerk == null ? s(f, "clerkName") : name(clerk),
				"clerkAvatar", clerk == null ? "" : avatar(clerk), "clerkRoles", clerk == null ? "" : roleName(s(clerk, "roleNames")),
				"clerkShopCode", feedShop(st, f), "clerkShopName", shop == null ? "" : s(shop, "name"), "customerCode", s(f, "customerCode"),
				"customerName", s(f, "customerName"), "content", s(f, "content"), "summaryToday", s(f, "summaryToday"),
				"tomorrowPlan", s(f, "tomorrowPlan"), "experienceToday", s(f, "experienceToday"), "workType", (int) Store.num(f, "workType"),
				"projectName", s(f, "projectName"), "address", s(f, "locationAddress"), "sendType", s(f, "sendType"),
				"createdAt", ms(f, "createdAt"), "replyNum", comments.size(), "thumbNum", thumbs.size(), "replies", comments, "thumbs", thumbs,
				"projects", new JsonArray());
		if (!s(f, "projectName").isEmpty()) {
			arr(out, "projects").add(Store.obj("projectName", s(f, "projectName"), "projectTime", ms(f, "projectTime")));
		}
		return out;
	}

	// ---- home: figures, red points, reminders, functions, mini program, rankings ----

	private void home(StubServer s) {
		s.on("/newapi/clerk/statistics/get.jhtml", c -> {
			JsonObject user = c.user();
			Set<String> shops = scope(c, user);
			String clerk = "CLERK".equals(c.str("operatorType")) || !c.has("operatorType") ? c.str("clerkCode") : null;
			LocalDate today = LocalDate.now(Z);
			long[] p = {ms(today), ms(today.plusDays(1))};
			Predicate<JsonObject> in = AnalysisRoutes.in(shops, p, clerk);
			JsonObject n = AnalysisRoutes.numbers(AnalysisRoutes.entries(c.store, in));
			List<JsonObject> served = services(c.store, in);
			Set<String> people = served.stream().map(t -> s(t, "customerCode")).collect(Collectors.toSet());
			int guests = c.store.where("customer", r -> shops.contains(s(r, "shopCode")) && day(ms(r, "createdAt")).equals(today)
					&& (clerk == null || clerk.equals(s(r, "clerkCode")))).size();
			// Money in fen, as the home page shows it (textMoneyByYuan).
			return Store.obj("achievement", Math.round(n.get("yeji").getAsDouble() * 100), "haoka", Math.round(n.get("haoka").getAsDouble() * 100), "personNum", people.size(),
					"personTimes", served.size(), "serviceNum", c.store.where("cardLog", r -> in.test(r) && !"CANCEL".equals(s(r, "status"))).size(),
					"guestNum", guests);
		});
		s.on("/newapi/clerk/workMessage/get.jhtml", c -> {
			JsonObject user = c.user();
			Set<String> shops = scope(c, user);
			String me = s(user, "code");
			LocalDate today = LocalDate.now(Z);
			boolean clerkOnly = "CLERK".equals(c.str("operatorType"));
			Predicate<JsonObject> mine = r -> !clerkOnly || me.equals(s(r, "clerkCode"));
			List<JsonObject> nursing = new ArrayList<>(), revisit = new ArrayList<>();
			for (JsonObject clerk : clerkOnly ? List.of(user) : shops.stream().flatMap(sh -> clerks(c.store, sh).stream()).collect(Collectors.toList())) {
				nursing.addAll(open(c.store, s(clerk, "code"), 4));
				revisit.addAll(open(c.store, s(clerk, "code"), 2));
			}
			Predicate<JsonObject> in = f -> shops.contains(feedShop(c.store, f)) && mine.test(f);
			int alarms = messages(c.store, user, shops, Set.of(42, 43), -1, ms(c.str("alarmDate"))).size();
			return Store.obj("nursingDiary", Store.obj("todoNum", nursing.size(), "doneNum", feedsOn(c.store, 4, in, today),
							"newNum", newFeeds(c.store, 4, shops, me, c.str("nursingDiaryDate"))),
					"revisitting", Store.obj("todoNum", revisit.size(), "doneNum", feedsOn(c.store, 2, in, today),
							"newNum", newFeeds(c.store, 2, shops, me, c.str("revisittingDate"))),
					"summaries", Store.obj("todoNum", 0, "doneNum", feedsOn(c.store, 3, in, today), "newNum", newFeeds(c.store, 3, shops, me, c.str("summariesDate"))),
					"attendances", Store.obj("todoNum", 0, "doneNum", sign(c.store, me, today) == null ? 0 : 1, "newNum", 0),
					"shareNum", newFeeds(c.store, 1, shops, me, c.str("shareDate")),
					"booking", c.store.where("booking", b -> shops.contains(s(b, "shopCode")) && mine.test(b) && "INIT".equals(s(b, "status"))).size(),
					"remindNum", alarms, "alarmNum", alarms,
					"newShopkeepingNum", messages(c.store, user, shops, Set.of(), 3, ms(c.str("shopkeepingDate"))).size(),
					"systemNum", messages(c.store, user, shops, Set.of(1204, 1205, 1206, 1207), 12, ms(c.str("dongtaiDate"))).size(),
					"gonggaoNum", messages(c.store, user, shops, Set.of(), 13, ms(c.str("gonggaoDate"))).size(),
					"huodongNum", 0, "mybNum", myb(c.store, user, ms(c.str("mybDate"))).size(),
					"inventoryNum", StockRoutes.messages(c.store, s(user, "companyCode"), c.str("clerkType"), c.str("clerkCode"), "").stream()
							.filter(m -> Store.num(m, "at") > ms(c.str("inventoryDate"))).count());
		});
		s.on("/newapi/feed/feedsofworkmessage.jhtml", c -> {
			JsonObject user = c.user();
			Set<String> shops = c.has("shopCode") ? Set.of(c.str("shopCode")) : c.store.shops(s(user, "companyCode"));
			Set<Integer> types = new HashSet<>();
			JsonElement ft = c.body.get("feedType");
			if (ft != null && ft.isJsonArray()) {
				ft.getAsJsonArray().forEach(e -> {
					if (e.getAsInt() != 0) {
						types.add(e.getAsInt());
					}
				});
			} else if (ft != null && !ft.isJsonNull() && ft.getAsInt() != 0) {
				types.add(ft.getAsInt());
			}
			return Store.page(messages(c.store, user, shops, types, c.integer("parentType", -1), 0), c.integer("page", 1), 10);
		});
		s.on("/newapi/feed/feedofmyb.jhtml", c -> Store.page(myb(c.store, c.user(), 0), c.integer("page", 1), 10));
		s.on("/newapi/mini/b/getAllFunctionList.jhtml", c -> {
			JsonObject user = c.user();
			JsonArray groups = new JsonArray();
			JsonObject saved = c.store.find("homeFunction", "clerkCode", c.has("clerkCode") ? c.str("clerkCode") : s(user, "code"));
			JsonArray common = new JsonArray();
			for (Object[] f : FUNCTIONS) {
				if (saved == null ? (int) f[0] == 1 && common.size() < 7 : strings(arr(saved, "codes")).contains((String) f[1])) {
					common.add(function(f));
				}
			}
			if (saved != null) {
				List<String> order = new ArrayList<>();
				arr(saved, "codes").forEach(e -> order.add(e.getAsString()));
				List<JsonElement> sorted = new ArrayList<>(common.asList());
				sorted.sort(Comparator.comparingInt(e -> order.indexOf(s(e.getAsJsonObject(), "code"))));
				common = new JsonArray();
				sorted.forEach(common::add);
			}
			groups.add(Store.obj("childList", common));
			for (int g = 1; g <= 3; g++) {
				JsonArray group = new JsonArray();
				for (Object[] f : FUNCTIONS) {
					if ((int) f[0] == g) {
						group.add(function(f));
					}
				}
				groups.add(Store.obj("childList", group));
			}
			return Store.obj("function", groups);
		});
		s.on("/newapi/mini/b/updateCompanyDefualtFunctionList.jhtml", c -> {
			JsonObject user = c.user();
			JsonArray codes = new JsonArray();
			for (JsonElement e : JsonParser.parseString(c.need("function", "请选择常用功能")).getAsJsonArray()) {
				codes.add(s(e.getAsJsonObject(), "code"));
			}
			String clerk = c.has("clerkCode") ? c.str("clerkCode") : s(user, "code");
			c.store.remove("homeFunction", "clerkCode", clerk);
			c.store.add("homeFunction", Store.obj("clerkCode", clerk, "companyCode", c.str("companyCode"), "codes", codes));
			return Store.obj();
		});
		s.on("/newapi/mini/b/getMiniOpenProcessStatus.jhtml", c -> {
			c.user();
			JsonObject a = c.store.find("miniApply", "companyCode", c.str("companyCode"));
			return a == null ? Store.obj("isOpen", "0", "openStatus", 0) : Store.obj("isOpen", s(a, "isOpen"), "openStatus", (int) Store.num(a, "openStatus"));
		});
		s.on("/newapi/mini/b/addMiniOpenSource.jhtml", c -> {
			c.user();
			c.need("openerMobile", "请填写院长手机号");
			c.store.remove("miniApply", "companyCode", c.str("companyCode"));
			JsonObject a = Store.copy(c.body, new JsonObject());
			a.addProperty("isOpen", "0");
			a.addProperty("openStatus", 2);
			c.store.add("miniApply", a);
			return Store.obj("code", s(a, "code"));
		});
		s.on("/newapi/mini/b/closeMiniOpenProgressBar.jhtml", c -> {
			c.user();
			c.store.need("miniApply", "companyCode", c.str("companyCode"), "还没有开通申请").addProperty("isOpen", "1");
			return Store.obj();
		});
		s.on("/PFVersion/remind/getRemindProcess", c -> {
			JsonObject user = c.user();
			JsonObject company = c.store.find("company", "code", s(user, "companyCode"));
			String shop = c.str("shopCode");
			int step = company == null || s(company, "name").isEmpty() || s(company, "address").isEmpty() || s(company, "phone").isEmpty() ? 1
					: c.store.where("account", a -> shop.equals(s(a, "shopCode")) && s(a, "roleNames").contains("MEIRONGSHI")).isEmpty() ? 2
					: c.store.where("card", p -> s(p, "companyCode").equals(s(user, "companyCode"))).isEmpty()
							&& c.store.where("goods", p -> s(p, "companyCode").equals(s(user, "companyCode"))).isEmpty() ? 3 : 0;
			return Store.obj("code", step);
		});
		s.on("/newapi/mini/b/saveUpgradeIntention.jhtml", c -> {
			JsonObject user = c.user();
			c.store.add("upgradeIntention", Store.obj("companyCode", c.need("companyCode", "美容院不存在"), "version", c.has("version") ? c.str("version") : "PRO",
					"clerkCode", s(user, "code"), "mobile", s(user, "mobile")));
			return Store.obj();
		});
		s.on("/newapi/mini/b/getCommentsAndRewards.jhtml", c -> {
			c.user();
			Set<String> shops = c.store.shops(c.str("companyCode"));
			List<JsonObject> rows = c.store.where("comment", r -> shops.contains(s(r, "shopCode")) && AnalysisRoutes.normal(r));
			rows.sort(Comparator.comparingLong(r -> -ms(r, "createdAt")));
			JsonArray out = new JsonArray();
			for (JsonObject r : rows) {
				double tip = c.store.where("gratuity", g -> s(g, "clerkCode").equals(s(r, "clerkCode")) && s(g, "customerCode").equals(s(r, "customerCode")))
						.stream().mapToDouble(g -> Store.num(g, "amount")).sum() / 100;
				JsonObject shop = c.store.find("shop", "code", s(r, "shopCode"));
				out.add(Store.obj("code", s(r, "code"), "avatar", s(r, "customerAvatar"), "commentRank", String.valueOf((int) Store.num(r, "commentRank")),
						"clerkName", AnalysisRoutes.clerkName(c.store, s(r, "clerkCode")), "reward", tip > 0 ? AnalysisRoutes.money(tip) : "",
						"shopName", shop == null ? "" : s(shop, "name"), "commentTime", day(ms(r, "createdAt")).toString(),
						"commentatorName", s(r, "customerName"), "commentSum", rows.stream().filter(x -> s(x, "clerkCode").equals(s(r, "clerkCode"))).count(),
						"serviceSum", services(c.store, x -> s(x, "clerkCode").equals(s(r, "clerkCode"))).size(),
						"tags", new JsonArray(), "ownComments", new JsonArray(),
						"content", Store.obj("comment", s(r, "comment"), "tags", r.has("tags") && r.get("tags").isJsonArray() ? r.get("tags") : new JsonArray()).toString()));
			}
			return out;
		});
		s.on("/company/getTop10", c -> {
			c.user();
			boolean people = c.integer("code", 1) == 1;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject company : c.store.all("company")) {
				Set<String> shops = c.store.shops(s(company, "code"));
				int count = c.store.where("customer", r -> shops.contains(s(r, "shopCode"))).size();
				double fen = c.store.where("bill", b -> shops.contains(s(b, "shopCode"))).stream().mapToDouble(b -> Store.num(b, "money")).sum() * 100;
				if (people ? count > 0 : fen > 0) {
					rows.add(Store.obj("code", s(company, "code"), "obj_name", s(company, "name"), "count", count, "money", Math.round(fen)));
				}
			}
			rows.sort(Comparator.comparingDouble(r -> -Store.num(r, people ? "count" : "money")));
			JsonArray out = new JsonArray();
			rows.stream().limit(10).forEach(out::add);
			return out;
		});
	}

	static JsonObject function(Object[] f) {
		return Store.obj("code", f[1], "name", f[2], "isPro", f[3], "s0Pro", f[3], "s1Pro", 0);
	}

	/** The shops a home call covers: the company for a boss, else the shop sent or the user's own. */
	static Set<String> scope(Call c, JsonObject user) {
		if ("COMPANY".equals(c.str("operatorType")) || "4".equals(s(user, "accountType"))) {
			return c.store.shops(s(user, "companyCode"));
		}
		return Set.of(c.has("shopCode") ? c.str("shopCode") : s(user, "shopCode"));
	}

	/**
	 * The work messages of a user, newest first: new bookings (42), revisits due (43), the
	 * leave requests he made or must approve (1204 asked, 1205 agreed, 1206 refused, 1207 withdrawn),
	 * the shop affairs (parentType 3) and the notices (13).
	 */
	static List<JsonObject> messages(Store st, JsonObject user, Set<String> shops, Set<Integer> types, int parentType, long since) {
		String me = s(user, "code");
		boolean boss = "4".equals(s(user, "accountType"));
		boolean manager = boss || s(user, "roleNames").contains("DIANZHANG");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : st.where("booking", b -> shops.contains(s(b, "shopCode")) && "INIT".equals(s(b, "status"))
				&& (manager || me.equals(s(b, "clerkCode"))))) {
			out.add(Store.obj("feedType", "42", "feedTypeName", "新预约", "parentType", "4", "date", text(ms(b, "createdAt")), "customerName", s(b, "customerName"),
					"customerCode", s(b, "customerProfileCode"), "customerMobile", s(b, "customerMobile"), "shopName", st.shopName(s(b, "shopCode")),
					"profiles", s(b, "customerName") + "预约了" + bookingDay(b) + " " + s(b, "projectNames"), "sourceCode", s(b, "code"), "at", ms(b, "createdAt")));
		}
		for (JsonObject clerk : manager ? shops.stream().flatMap(sh -> clerks(st, sh).stream()).collect(Collectors.toList()) : List.of(user)) {
			for (JsonObject t : open(st, s(clerk, "code"), 2)) {
				out.add(Store.obj("feedType", "43", "feedTypeName", "回访提醒", "parentType", "4", "date", text(ms(t, "projectTime")), "customerName", s(t, "customerName"),
						"customerCode", s(t, "customerCode"), "shopName", st.shopName(s(t, "shopCode")),
						"profiles", name(clerk) + "服务的顾客" + s(t, "customerName") + "待回访：" + s(t, "projectName"), "sourceCode", s(t, "code"),
						"at", ms(t, "projectTime")));
			}
		}
		for (JsonObject r : st.where("rest", r -> me.equals(s(r, "clerkCode")) || strings(arr(r, "approverCodes")).contains(me))) {
			String state = s(r, "approvalState");
			int type = "SUCC".equals(state) ? 1205 : "FAIL".equals(state) ? 1206 : "CANCLE".equals(state) ? 1207 : 1204;
			out.add(Store.obj("feedType", String.valueOf(type), "feedTypeName", "请假", "parentType", "12", "date", text(ms(r, "createdAt")),
					"profiles", s(r, "clerkName") + "的请假" + (type == 1204 ? "待审批" : type == 1205 ? "已同意" : type == 1206 ? "被驳回" : "已撤回"),
					"sourceCode", s(r, "code"), "restStatus", state, "restType", me.equals(s(r, "clerkCode")) ? "LAUNCH" : "APPROVAL",
					"shopName", s(r, "shopName"), "at", ms(r, "createdAt")));
		}
		// Shop affairs (3): the bills by their kind and the course-card uses (35), with the codes their detail screens open by.
		for (JsonObject b : st.where("bill", b -> shops.contains(s(b, "shopCode")) && AnalysisRoutes.family(b) != null)) {
			int type = Map.of("CHONGZHI", 321, "XIAOFEI", 331, "HUANQIANKUAN", 322, "TUIKUAN", 342).get(AnalysisRoutes.family(b));
			out.add(affair(st, b, type, CustomerRoutes.subjectName(s(b, "subjectType")) + " " + AnalysisRoutes.money(Store.num(b, "money")) + "元",
					type == 342 ? s(b, "code") : s(b, "metaType"), s(b, "code")));
		}
		for (JsonObject u : st.where("cardLog", u -> shops.contains(s(u, "shopCode")))) {
			out.add(affair(st, u, 35, s(u, "cardName") + " " + (int) Math.max(1, Store.num(u, "useTimes")) + "次", s(u, "code"), ""));
		}
		// Notices (13) of the user's shops and company.
		for (JsonObject n : st.where("notice", n -> shops.contains(s(n, "shopCode")) || s(n, "companyCode").equals(s(user, "companyCode")))) {
			out.add(Store.obj("feedType", "1301", "parentType", "13", "date", text(ms(n, "createdAt")), "messageTitle", s(n, "title"),
					"profiles", s(n, "content"), "sourceCode", s(n, "code"), "shopName", st.shopName(s(n, "shopCode")), "at", ms(n, "createdAt")));
		}
		List<JsonObject> hit = out.stream().filter(m -> (types.isEmpty() || types.contains(Integer.parseInt(s(m, "feedType"))))
				&& (parentType < 0 || types.size() > 0 || String.valueOf(parentType).equals(s(m, "parentType"))) && Store.num(m, "at") > since)
				.collect(Collectors.toList());
		hit.sort(Comparator.comparingDouble(m -> -Store.num(m, "at")));
		return hit;
	}

	/** A bill or card use as a shop-affairs message (Feed: the sub-type in feedType, its lists empty). */
	static JsonObject affair(Store st, JsonObject r, int type, String profiles, String additional1, String additional2) {
		JsonObject m = Store.obj("feedType", String.valueOf(type), "parentType", "3", "date", text(ms(r, "createdAt")), "customerName", s(r, "customerName"),
				"customerProfileCode", s(r, "customerCode"), "shopName", st.shopName(s(r, "shopCode")), "at", ms(r, "createdAt"), "profiles", profiles,
				"additional1", additional1, "additional2", additional2);
		for (String k : new String[] {"comments", "praises", "attachments", "tagList"}) {
			m.add(k, new JsonArray());
		}
		return m;
	}

	/** The platform's messages to the clerk ("mybMessage": clerkCode, title, content; none on a fresh start) since the time, newest first. */
	static List<JsonObject> myb(Store st, JsonObject user, long since) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : st.where("mybMessage", m -> s(m, "clerkCode").equals(s(user, "code")) && ms(m, "createdAt") > since)) {
			out.add(Store.obj("messageCode", s(m, "code"), "title", s(m, "title"), "content", s(m, "content"), "date", text(ms(m, "createdAt")), "at", ms(m, "createdAt")));
		}
		return Store.newestFirst(out, "at");
	}

	// ---- helpers ----

	static String s(JsonObject r, String k) {
		return Store.text(r, k);
	}

	static JsonArray arr(JsonObject r, String k) {
		if (!r.has(k) || !r.get(k).isJsonArray()) {
			r.add(k, new JsonArray());
		}
		return r.getAsJsonArray(k);
	}

	static Set<String> strings(JsonArray a) {
		Set<String> out = new HashSet<>();
		a.forEach(e -> out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString()));
		return out;
	}

	/** A time as millis: digits, ISO text ("2024-05-06T10:00:00.000+0800") or "yyyy-MM-dd[ HH:mm[:ss]]". */
	static long ms(String t) {
		t = t == null ? "" : t.trim();
		if (t.isEmpty()) {
			return 0;
		}
		if (t.matches("-?\\d+(\\.\\d+)?")) {
			return (long) Double.parseDouble(t);
		}
		if (t.length() > 19 && t.charAt(10) == 'T') {
			return ZonedDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toInstant().toEpochMilli();
		}
		String full = t.length() <= 10 ? t + "T00:00:00" : t.substring(0, Math.min(19, t.length())).replace(' ', 'T') + (t.length() == 16 ? ":00" : "");
		return LocalDateTime.parse(full).atZone(Z).toInstant().toEpochMilli();
	}

	static long ms(JsonObject r, String k) {
		return ms(s(r, k));
	}

	static long ms(LocalDate d) {
		return d.atStartOfDay(Z).toInstant().toEpochMilli();
	}

	static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(Z).toLocalDate();
	}

	static LocalDate day(double millis) {
		return day((long) millis);
	}

	/** The day a request names (text or millis); today when it names none. */
	static LocalDate date(String t) {
		return t == null || t.trim().isEmpty() ? LocalDate.now(Z) : day(ms(t));
	}

	static String iso(long millis) {
		return Instant.ofEpochMilli(millis).atZone(Z).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
	}

	static String text(long millis) {
		return Instant.ofEpochMilli(millis).atZone(Z).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static JsonObject account(Store st, String code) {
		return code == null || code.isEmpty() ? null : st.find("account", "code", code);
	}

	/** The staff (clerks, not join requests) of a shop. */
	static List<JsonObject> clerks(Store st, String shop) {
		return st.where("account", a -> shop != null && shop.equals(s(a, "shopCode")) && "1".equals(s(a, "accountType"))
				&& !"INIT".equals(s(a, "clerkStatus")) && !"YOULI".equals(s(a, "clerkStatus")));
	}

	/** An account's own name and avatar (StartRoutes keeps the shop's name under "name"). */
	static String name(JsonObject account) {
		return s(account, "clerkName");
	}

	static String avatar(JsonObject account) {
		return s(account, "avatar");
	}

	/** One row per shop of the company: its code and name plus the given figures. */
	static JsonArray shops(Store st, String company, java.util.function.Function<JsonObject, JsonObject> figures) {
		JsonArray out = new JsonArray();
		for (JsonObject shop : st.where("shop", "companyCode", company)) {
			JsonObject row = figures.apply(shop);
			row.addProperty("shopCode", s(shop, "code"));
			row.addProperty("code", s(shop, "code"));
			row.addProperty("shopName", s(shop, "name"));
			out.add(row);
		}
		return out;
	}

	/** A clerk's name, role and avatar plus the given figures (ClerkTodo). */
	static JsonObject clerkRow(Store st, JsonObject clerk, JsonObject figures) {
		JsonObject row = figures.deepCopy();
		row.addProperty("clerkCode", s(clerk, "code"));
		row.addProperty("clerkName", name(clerk));
		row.addProperty("clerkAvatar", avatar(clerk));
		row.addProperty("clerkRoleName", roleName(s(clerk, "roleNames")));
		return row;
	}

	static String roleName(String roleNames) {
		List<String> out = new ArrayList<>();
		for (String[] r : ROLES) {
			if (roleNames.contains(r[0])) {
				out.add(r[1]);
			}
		}
		return String.join(",", out);
	}
}

// Part of the stand-in backend: the routes of the area "start, sign-in, registration, me".
// Accounts live in table "account" with UserDetail's keys (accountType 1 clerk / 4 boss, clerkName,
// clerkAvatar, name = shop name, clerkStatus NORMAL / INIT (join request) / YOULI (no salon),
// securedAuth 1 off / 2 device binding on, "devices" the authorised device codes); companies in
// "company", shops in "shop". "sms": the codes the stand-in SMS gateway sent (also in the log);
// "appVersion": published versions (versionCode, forceScale, updateUrl, description); "advert":
// adverts (type, linkUrl); "addressLog": where the app was used; "pushDevice": push client ids;
// "live": the platform's live courses (LiveItemEntity's keys; liveTime, liveTimeEnd in ms), "liveOrder":
// a clerk's orders for one (subscribeType ONCE / YEAR; amount the price or the annual fare; relatedItemCode
// the live's code for ONCE, the teacher's for YEAR; status WAIT until a payment, which the stand-in pay never
// makes); "liveComment": what viewers wrote in a live (liveInfoCode, name, content).
// The calls the app reads as a UserDetail (login, sign-up) refuse with an HTTP 422 and the
// message, as the app reads them.
// The demonstration address (Config.DEMONSTRATION_ADDRESS, "/demo" + path) is served by the same
// routes (StubServer falls back to them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class StartRoutes implements Routes {
	private static final Random RANDOM = new Random();

	/** The functions of the standard edition that a shop's accounts get (shopFuncs: MainWorkFragment, UserCenterFragment). */
	static final String[][] SHOP_FUNCTIONS = {{"GZ00KQ0000", "考勤"}, {"GZ00WDYY00", "预约"}, {"GZ00HLRZ00", "护理日志"},
			{"GZ00HF0000", "回访"}, {"GZ00GZZJ00", "工作总结"}, {"GZ00FX0000", "分享"}, {"GZ00PB0000", "排班"}, {"GZ00QJ0000", "审批"},
			{"WD00KC0000", "库存"}, {"YY00HBTK00", "红包拓客"}, {"YY00XSYH00", "限时优惠"}, {"YY00PT0000", "拼团"},
			{"YY00GKCZ00", "顾客产值"}, {"YY00GKDD00", "顾客到店"}, {"YY00GKFZ00", "顾客负债"}, {"YY00GKPJ00", "评价打赏"},
			{"YY00PXFX00", "品项分析"}, {"YY00SZFX00", "收支分析"}, {"YY00YGFX00", "员工分析"}, {"YY00ZGFX00", "综合分析"},
			{"WD00QB0000", "钱包"}, {"WD00JR0000", "家人"}, {"WD00MRY000", "我的门店"},
			{"DA01YE0000", "余额"}, {"DA01QK0000", "欠款"}, {"DA01YHQ000", "优惠券"}, {"DA01JK0000", "健康"},
			{"DA01LCK000", "疗程卡"}, {"DAO1TK0000", "套卡"}, {"DAO1DC0000", "单次"}, {"DAO1CP0000", "产品"},
			{"DA01ZHJL00", "账户记录"}, {"DA01DAFX00", "档案分析"}, {"DA01HLRZ00", "护理日志"}, {"DA01GKHF00", "顾客回访"},
			{"JFJL000000", "积分记录"}};
	/** What every account has, in a salon or not. */
	static final String[][] OWN_FUNCTIONS = {{"WD00KF0000", "美丁儿客服"}, {"WD02", "设置"}};

	/** Creates a company with one shop and an account in it (what sign-up and set-up leave behind). */
	public static JsonObject account(Store store, String mobile, String password, int userType, String roleNames, String versionType) {
		JsonObject company = new JsonObject();
		company.addProperty("name", "测试美容院");
		store.add("company", company);
		JsonObject shop = new JsonObject();
		shop.addProperty("name", "一号店");
		shop.addProperty("companyCode", Store.text(company, "code"));
		shop.addProperty("status", "NORMAL");
		store.add("shop", shop);
		JsonObject account = newAccount(store, mobile, password, userType, "用户" + mobile.substring(mobile.length() - 4));
		account.addProperty("roleNames", roleNames);
		account.addProperty("versionType", versionType);
		account.addProperty("companyCode", Store.text(company, "code"));
		account.addProperty("companyName", Store.text(company, "name"));
		account.addProperty("shopCode", Store.text(shop, "code"));
		account.addProperty("name", Store.text(shop, "name"));
		account.addProperty("clerkStatus", "NORMAL");
		return account;
	}

	/** An account in no salon yet (clerkStatus YOULI), as sign-up leaves it. */
	public static JsonObject newAccount(Store store, String mobile, String password, int accountType, String name) {
		JsonObject account = new JsonObject();
		account.addProperty("mobile", mobile);
		account.addProperty("password", password);
		account.addProperty("accountType", accountType);
		account.addProperty("clerkName", name);
		account.addProperty("clerkStatus", "YOULI");
		account.addProperty("dutyStatus", "DUTY");
		account.addProperty("securedAuth", 1);
		store.add("account", account);
		account.addProperty("clerkCode", Store.text(account, "code"));
		return account;
	}

	/** Sends a code by the stand-in SMS gateway: kept in "sms" (one per mobile) and written to the log. */
	static void sendSms(Call call, String mobile, String operType) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		call.store.remove("sms", "mobile", mobile);
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("smsCode", code);
		sms.addProperty("operType", operType);
		call.store.add("sms", sms);
		call.server.log("SMS to " + mobile + " (" + operType + "): " + code);
	}

	/** The code sent to the mobile must be the one posted under the given key. */
	static void checkSms(Call call, String mobile, String key) {
		checkSms(call, mobile, key, 0);
	}

	/** With an HTTP status: for the calls read as a UserDetail, which take refusals as HTTP errors. */
	static void checkSms(Call call, String mobile, String key, int status) {
		JsonObject sms = call.store.find("sms", "mobile", mobile);
		if (sms == null || !Store.text(sms, "smsCode").equals(call.str(key))) {
			throw status == 0 ? new StubServer.Fail("1002", "验证码输入错误") : new StubServer.Fail(status, "验证码输入错误");
		}
	}

	static JsonArray devices(JsonObject account) {
		if (!account.has("devices")) {
			account.add("devices", new JsonArray());
		}
		return account.getAsJsonArray("devices");
	}

	static String device(Call call) {
		return call.head.has("deviceCode") ? call.head.get("deviceCode").getAsString() : "";
	}

	static JsonObject byMobile(Call call) {
		return call.store.find("account", "mobile", call.str("mobile"));
	}

	/** The login reply: the account, with a boss's companies and shops. */
	static JsonObject signedIn(Call call, JsonObject account) {
		account.addProperty("token", UUID.randomUUID().toString());
		JsonObject body = account.deepCopy();
		body.remove("devices");
		body.addProperty("clerkAvatar", Store.text(account, "avatar"));
		for (String key : new String[]{"serviceType", "releaseLevel"}) {
			if (!body.has(key)) {
				body.addProperty(key, 0);
			}
		}
		body.addProperty("needBindDevice", "2".equals(Store.text(account, "securedAuth"))
				&& !devices(account).contains(new JsonPrimitive(device(call))));
		boolean inShop = !Store.text(account, "shopCode").isEmpty() && "NORMAL".equals(Store.text(account, "clerkStatus"));
		if ("4".equals(Store.text(account, "accountType"))) {
			String company = Store.text(account, "companyCode");
			JsonArray companies = new JsonArray();
			call.store.where("company", "code", company).forEach(companies::add);
			JsonArray shops = new JsonArray();
			call.store.where("shop", sh -> Store.text(sh, "companyCode").equals(company) && !"DELETED".equals(Store.text(sh, "status"))).forEach(shops::add);
			body.add("companies", companies);
			body.add("shops", shops);
			inShop = shops.size() > 0;
		}
		JsonArray funcs = new JsonArray();
		for (String[][] group : new String[][][]{inShop ? SHOP_FUNCTIONS : new String[0][], OWN_FUNCTIONS}) {
			for (String[] f : group) {
				JsonObject func = new JsonObject();
				func.addProperty("id", funcs.size() + 1);
				func.addProperty("code", f[0]);
				func.addProperty("name", f[1]);
				funcs.add(func);
			}
		}
		body.add("shopFuncs", funcs);
		JsonObject company = call.store.find("company", "code", Store.text(account, "companyCode"));
		if (company != null) {
			body.add("companyOptionsList", StubServer.GSON.toJsonTree(CustomerRoutes.roleOptions(company)));
		}
		// The home page follows the company's mini-program application (HomeRoutes' "miniApply") until
		// its progress bar is closed (isOpen "1").
		JsonObject mini = company == null ? null : call.store.find("miniApply", "companyCode", Store.text(company, "code"));
		body.addProperty("progressIsOpen", company != null && (mini == null || !"1".equals(Store.text(mini, "isOpen"))));
		return body;
	}

	@Override
	public void register(StubServer s) {
		s.on("/clerk/loginAccount/login", call -> {
			JsonObject account = byMobile(call);
			if (account == null) {
				throw new StubServer.Fail(422, "用户不存在");
			}
			if (call.has("smsCode")) {
				checkSms(call, call.str("mobile"), "smsCode", 422);
			} else if (!Store.text(account, "password").equals(call.str("password"))) {
				throw new StubServer.Fail(422, "密码错误");
			}
			return signedIn(call, account);
		});
		s.on("/clerk/loginAccount/logout", call -> {
			JsonObject account = call.store.find("account", "code", call.str("loginAccountCode"));
			if (account != null) {
				account.remove("token");
			}
			return null;
		});
		s.on("/newapi/clerk/sendSMSForLogin.jhtml", call -> {
			sendSms(call, call.need("mobile", "请填写手机号"), "ClerkLogin");
			return null;
		});
		// ClerkReg: a mobile not registered yet; ClerkReset and BindDevice: a registered one.
		s.on("/sms/sendSms", call -> {
			String mobile = call.need("mobile", "请填写手机号");
			boolean known = byMobile(call) != null;
			if ("ClerkReg".equals(call.str("operType")) && known) {
				throw new StubServer.Fail("该手机号已注册");
			} else if (!"ClerkReg".equals(call.str("operType")) && !known) {
				throw new StubServer.Fail("该手机号未注册");
			}
			sendSms(call, mobile, call.str("operType"));
			return null;
		});
		s.on("/clerk/mobile/check", call -> {
			checkSms(call, call.str("mobile"), "smsCode");
			if ("ClerkReg".equals(call.str("operType")) && byMobile(call) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			return null;
		});
		s.on("/clerk/loginAccount/regist", call -> {
			checkSms(call, call.str("mobile"), "smsCode", 422);
			if (byMobile(call) != null) {
				throw new StubServer.Fail(422, "该手机号已注册");
			}
			call.store.remove("sms", "mobile", call.str("mobile"));
			return signedIn(call, newAccount(call.store, call.str("mobile"), call.need("password", "请输入密码"),
					call.integer("accountType", 1), call.str("objName")));
		});
		s.on("/clerk/loginAccount/resetPassword", call -> {
			checkSms(call, call.str("mobile"), "smsCode");
			JsonObject account = call.store.need("account", "mobile", call.str("mobile"), "该手机号未注册");
			account.addProperty("password", call.need("password", "请输入密码"));
			call.store.remove("sms", "mobile", call.str("mobile"));
			return null;
		});
		s.on("/clerk/loginAccount/changePassword", call -> {
			JsonObject account = call.user();
			if (!Store.text(account, "password").equals(call.str("oldPassword"))) {
				throw new StubServer.Fail("原密码错误");
			}
			account.addProperty("password", call.need("newPassword", "请输入新密码"));
			return null;
		});
		s.on("/clerk/loginDevice/bind", call -> {
			JsonObject account = call.store.need("account", "code", call.str("code"), "用户不存在");
			checkSms(call, Store.text(account, "mobile"), "SmsCode");
			devices(account).add(device(call));
			return null;
		});
		s.on("/clerk/loginAccount/update", call -> {
			call.user();
			JsonObject account = call.store.need("account", "code", call.str("code"), "用户不存在");
			account.addProperty("securedAuth", call.integer("securedAuth", 1));
			return null;
		});
		// The profile (UserService.update): the person's own fields, objName being the name.
		s.on("/clerk/update", call -> {
			call.user();
			JsonObject account = call.store.need("account", "code", call.str("code"), "用户不存在");
			for (String key : new String[]{"age", "address", "qq", "weixin", "seniority", "dreams", "speciality", "gender", "avatar"}) {
				if (call.body.has(key)) {
					account.add(key, call.body.get(key));
				}
			}
			account.addProperty("clerkName", call.need("objName", "请输入姓名"));
			return null;
		});
		// The boss creates the salon; the account becomes its boss.
		s.on("/company/add", call -> {
			JsonObject account = call.user();
			JsonObject company = Store.copy(call.body, new JsonObject());
			company.addProperty("name", call.need("name", "请输入美容院名称"));
			call.store.add("company", company);
			account.addProperty("companyCode", Store.text(company, "code"));
			account.addProperty("companyName", Store.text(company, "name"));
			return company;
		});
		// A demonstration account becomes a boss (of no salon yet: the salon form comes next).
		s.on("/clerk/addBossForCompany", call -> {
			call.user();
			JsonObject account = call.store.need("account", "clerkCode", call.str("clerkCode"), "用户不存在");
			account.addProperty("accountType", 4);
			account.addProperty("clerkStatus", "NORMAL");
			return null;
		});
		// The shops of the salon whose boss has this mobile (to ask to join one).
		s.on("/company/shop/listByMobile", call -> {
			call.user();
			JsonObject boss = byMobile(call);
			if (boss == null || !"4".equals(Store.text(boss, "accountType"))) {
				throw new StubServer.Fail("1008", "没有找到该手机号的美容院");
			}
			return call.store.where("shop", sh -> Store.text(sh, "companyCode").equals(Store.text(boss, "companyCode"))
					&& call.str("status").equals(Store.text(sh, "status")));
		});
		// The latest published version; forceScale 0 (no prompt) when the app has it already.
		s.on("/app/update", call -> {
			JsonObject latest = null;
			for (JsonObject v : call.store.all("appVersion")) {
				if (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
					latest = v;
				}
			}
			if (latest == null) {
				return new JsonObject();
			}
			JsonObject reply = latest.deepCopy();
			if (latest.get("versionCode").getAsInt() <= (call.head.has("appVersionCode") ? call.head.get("appVersionCode").getAsInt() : 0)) {
				reply.addProperty("forceScale", 0);
			}
			return reply;
		});
		s.on("/platform/adsLocation/get", call -> {
			JsonObject reply = new JsonObject();
			JsonArray ads = new JsonArray();
			call.store.where("advert", "type", call.str("type")).forEach(ads::add);
			reply.addProperty("isShowAD", ads.size() > 0);
			reply.add("ads", ads);
			return reply;
		});
		// The push client id of the device (GetuiReceiver), to push to the account signed in on it.
		s.on("/platform/bindDevice", call -> {
			call.store.remove("pushDevice", "deviceCode", call.str("deviceCode"));
			call.store.add("pushDevice", Store.copy(call.body, new JsonObject()));
			return null;
		});
		s.on("/address/log/add", call -> {
			call.store.add("addressLog", Store.copy(call.body, new JsonObject()));
			return null;
		});
		live(s);
	}

	// ---- my live courses (LiveListActivity, LiveDetailActivity, LivePayActivity) ----

	private static void live(StubServer s) {
		// Lives to come or going on (soonest first), and those performed (latest first).
		s.on("/liveClient/recommendList.jhtml", call -> {
			List<JsonObject> lives = lives(call, false);
			lives.sort(Comparator.comparingDouble(l -> Store.num(l, "liveTime")));
			return call.page(lives, "pageIndex", 20);
		});
		s.on("/liveClient/performedList.jhtml", call -> call.page(Store.newestFirst(lives(call, true), "liveTime"), "pageIndex", 20));
		s.on("/liveClient/loadDetail.jhtml", call -> {
			JsonObject live = live(call.store.need("live", "code", call.str("code"), "直播不存在"));
			String clerk = Store.text(call.user(), "clerkCode");
			live.addProperty("isPaid", !call.store.where("liveOrder", o -> Store.text(o, "liveInfoCode").equals(call.str("code"))
					&& Store.text(o, "clerkCode").equals(clerk) && "PAID".equals(Store.text(o, "status"))).isEmpty());
			return live;
		});
		s.on("/liveClient/order.jhtml", call -> {
			JsonObject live = call.store.need("live", "code", call.str("code"), "直播不存在");
			boolean year = "YEAR".equals(call.str("subscribeType"));
			long now = System.currentTimeMillis();
			JsonObject order = Store.obj("liveInfoCode", call.str("code"), "clerkCode", Store.text(call.user(), "clerkCode"),
					"subscribeType", call.str("subscribeType"), "paymentType", call.str("paymentType"), "status", "WAIT", "updatedAt", now,
					"amount", live.get(year ? "annualFare" : "price"), "relatedItemCode", Store.text(live, year ? "teacherCode" : "code"));
			if (year) {
				order.addProperty("expireDate", now + 365L * 24 * 3600 * 1000);
			}
			return call.store.add("liveOrder", order);
		});
		// The chat app's pay parameters of an order (its stand-in pays nothing: the order stays unpaid).
		s.on("/liveClient/fetchPayInfo.jhtml", call -> {
			JsonObject order = call.store.need("liveOrder", "code", call.str("orderCode"), "订单不存在");
			return Store.obj("prepayid", Store.text(order, "code"), "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		});
		// The clerk's orders as LiveLogItem reads them (with the live's name, teacher and times), newest first:
		// those of one subscribeType (记录) or all (账单).
		StubServer.Route orders = call -> {
			call.user();
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : Store.newestFirst(call.store.where("liveOrder", "clerkCode", call.str("clerkCode")), "id")) {
				JsonObject live = call.store.find("live", "code", Store.text(o, "liveInfoCode"));
				if (live != null && call.in("subscribeType", Store.text(o, "subscribeType"))) {
					out.add(Store.copy(o, Store.obj("nameWhichOrderCorrespondentFor", Store.text(live, "title"), "teacherName", Store.text(live, "teacherName"),
							"liveTime", live.get("liveTime"), "liveTimeEnd", live.get("liveTimeEnd"))));
				}
			}
			return call.page(out, "pageIndex", 20);
		};
		s.on("/liveClient/querySubscriptions.jhtml", orders);
		s.on("/liveClient/listBills.jhtml", orders);
		s.on("/liveClient/queryLiveItemsByTeacher.jhtml", call -> {
			List<JsonObject> lives = new ArrayList<>();
			for (JsonObject l : call.store.where("live", "teacherCode", call.need("teacherCode", "讲师不存在"))) {
				lives.add(live(l));
			}
			return call.page(Store.newestFirst(lives, "liveTime"), "pageIndex", 20);
		});
		// The live room (PlayerActivity): entering counts a viewer (audiNum), a like is counted in favourNum;
		// comments are listed oldest first, the last pageSize of them, under the name of who wrote them.
		for (String[] counted : new String[][]{{"/liveClient/enter.jhtml", "audiNum"}, {"/liveClient/favour.jhtml", "favourNum"}}) {
			s.on(counted[0], call -> {
				call.user();
				JsonObject live = call.store.need("live", "code", call.str("code"), "直播不存在");
				live.addProperty(counted[1], (long) Store.num(live, counted[1]) + 1);
				return null;
			});
		}
		s.on("/liveClient/comment.jhtml", call -> {
			JsonObject live = call.store.need("live", "code", call.str("code"), "直播不存在");
			return call.store.add("liveComment", Store.obj("liveInfoCode", Store.text(live, "code"), "clerkCode", Store.text(call.user(), "clerkCode"),
					"name", Store.text(call.user(), "clerkName"), "content", call.need("content", "请输入评论内容")));
		});
		s.on("/liveClient/queryComments.jhtml", call -> {
			call.user();
			List<JsonObject> comments = call.store.where("liveComment", "liveInfoCode", call.str("liveInfoCode"));
			return comments.subList(Math.max(0, comments.size() - Math.max(0, call.integer("pageSize", 50))), comments.size());
		});
	}

	/** The lives performed (ended) or not, as the app reads them. */
	private static List<JsonObject> lives(Call call, boolean performed) {
		call.user();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : call.store.all("live")) {
			if (Store.num(l, "liveTimeEnd") < System.currentTimeMillis() == performed) {
				out.add(live(l));
			}
		}
		return out;
	}

	/** A live with its state from its times: UNPERFORMED, ONGOING or FINISHED. */
	private static JsonObject live(JsonObject l) {
		JsonObject out = l.deepCopy();
		long now = System.currentTimeMillis();
		out.addProperty("status", now < Store.num(l, "liveTime") ? "UNPERFORMED" : now < Store.num(l, "liveTimeEnd") ? "ONGOING" : "FINISHED");
		return out;
	}
}

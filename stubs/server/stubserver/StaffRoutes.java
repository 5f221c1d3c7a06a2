// Part of the stand-in backend: the routes of the area "staff, salon and shops, settings, wallet, discover".
// Staff members are the accounts of a company (StartRoutes' table "account", UserDetail's keys:
// clerkName, accountType, name = shop name); clerkStatus INIT is a join request, NORMAL a member,
// YOULI a free account. Tables: "shop", "company" (shared), "room", "instrument" (bound to the service cards
// that list it in their cardsInstruments), "faceDevice", "remindRule" (the rule choices per remind type; type = the
// settings page), "remind" (the chosen rules per shop or company), "wallet", "walletFund" (income,
// fen; status FROZEN or NORMAL), "walletWithdraw" (fen; status 1 applied, 2 paid, 3 failed), "bank"
// (the banks cards can be bound to), "sms", "discover" (sections 5 banner, 6 guide, 7 common, 9 article).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers this area's handlers on a StubServer in five groups: staff, salon, reminders, wallet
 * and discover. Each handler is a lambda that reads and edits records in the Store reached through
 * its Call, then returns the reply or throws StubServer.Fail with a message. Account records are
 * shared state: bind moves an account into a shop and its company, and shop and company updates
 * copy the new names onto the accounts that point at them. Instrument bonding is worked out from
 * the card table each time it is asked for. Wallet balances are summed from fund and withdrawal
 * records on each look, never stored on the wallet.
 */
public class StaffRoutes implements Routes {

	private static final String DEFAULT_THEME = "#e53770";
	private static final String FACE_NOT_OPENED = "201810000001";

	@Override
	public void register(StubServer s) {
		staff(s);
		salon(s);
		reminders(s);
		wallet(s);
		discover(s);
	}

	// ---- staff ----

	private void staff(StubServer s) {
		// The clerks of the shop, else of the company (by default the caller's).
		s.on("/clerk/list", call -> {
			String company = call.has("companyCode") ? call.str("companyCode") : Store.text(call.user(), "companyCode");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : call.store.where("account", a -> (call.has("shopCode") ? match(a, call, "shopCode") : Store.text(a, "companyCode").equals(company))
					&& call.in("status", Store.text(a, "clerkStatus")) && !(call.integer("isFilter", 0) == 1 && "4".equals(Store.text(a, "accountType"))))) {
				out.add(clerk(a));
			}
			return out;
		});
		s.on("/clerk/get", call -> clerk(call.store.need("account", "code", call.str("code"), "家人不存在")));
		s.on("/clerk/family", call -> {
			call.user();
			List<JsonObject> shops = call.has("shopCode") ? call.store.where("shop", "code", call.str("shopCode"))
					: call.store.where("shop", sh -> Store.text(sh, "companyCode").equals(call.str("companyCode")) && isNormal(sh));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject shop : shops) {
				JsonObject family = new JsonObject();
				family.addProperty("shopCode", Store.text(shop, "code"));
				family.addProperty("shopName", Store.text(shop, "name"));
				family.add("versionType", shop.get("versionType"));
				JsonArray clerks = new JsonArray();
				for (JsonObject a : call.store.where("account", a -> Store.text(a, "shopCode").equals(Store.text(shop, "code"))
						&& call.in("status", Store.text(a, "clerkStatus")))) {
					clerks.add(clerk(a));
				}
				family.add("clerkList", clerks);
				out.add(family);
			}
			return out;
		});
		// Adds clerks; the reply lists the mobiles that could not be added (already in a salon).
		s.on("/clerk/add", call -> {
			call.user();
			JsonArray refused = new JsonArray();
			for (JsonElement e : call.array("clerkInfos")) {
				JsonObject info = e.getAsJsonObject();
				String mobile = Store.text(info, "mobile");
				JsonObject account = call.store.find("account", "mobile", mobile);
				if (account != null && !Store.text(account, "companyCode").isEmpty()) {
					refused.add(mobile);
					continue;
				}
				if (account == null) {
					account = new JsonObject();
					account.addProperty("mobile", mobile);
					account.addProperty("accountType", 1);
					call.store.add("account", account);
					account.addProperty("clerkCode", Store.text(account, "code"));
				}
				account.addProperty("clerkName", Store.text(info, "objName"));
				account.addProperty("roleNames", StubServer.GSON.toJson(info.get("roleNames")));
				bind(call.store, account, Store.text(info, "shopCode"), "NORMAL");
			}
			return refused;
		});
		// A clerk asks to join a shop, cancels, or the boss agrees, refuses or unbinds.
		s.on("/clerk/approve", call -> {
			call.user();
			JsonObject account = call.store.need("account", "code", call.need("code", "请选择家人"), "家人不存在");
			String oper = call.str("operType");
			if ("YUANGONGSHENQING".equals(oper)) {
				bind(call.store, account, call.need("shopCode", "请选择门店"), "INIT");
			} else if ("LAOBANTONGYI".equals(oper)) {
				if (!"INIT".equals(Store.text(account, "clerkStatus"))) {
					throw new StubServer.Fail("该家人没有待审核的入院申请");
				}
				account.addProperty("clerkStatus", "NORMAL");
			} else {
				for (String key : new String[]{"companyCode", "companyName", "shopCode", "name"}) {
					account.remove(key);
				}
				account.addProperty("clerkStatus", "YOULI");
			}
			return null;
		});
		s.on("/clerk/privilege/updateWithRoleName", call -> {
			call.user();
			for (JsonElement e : call.array("loginAccountCodeRoles")) {
				JsonObject role = e.getAsJsonObject();
				JsonObject account = call.store.need("account", "code", Store.text(role, "loginAccountCode"), "家人不存在");
				if (!role.has("roleNames") || role.getAsJsonArray("roleNames").size() == 0) {
					throw new StubServer.Fail("1005", "至少需要设置一个角色");
				}
				account.addProperty("roleNames", StubServer.GSON.toJson(role.get("roleNames")));
			}
			return null;
		});
	}

	private static void bind(Store store, JsonObject account, String shopCode, String status) {
		JsonObject shop = store.need("shop", "code", shopCode, "门店不存在");
		JsonObject company = store.find("company", "code", Store.text(shop, "companyCode"));
		account.addProperty("shopCode", shopCode);
		account.addProperty("name", Store.text(shop, "name"));
		account.addProperty("companyCode", Store.text(shop, "companyCode"));
		account.addProperty("companyName", company == null ? "" : Store.text(company, "name"));
		account.addProperty("clerkStatus", status);
	}

	/** An account (UserDetail's keys: clerkName, name = shop name) as a clerk record (model.User: objName). */
	private static JsonObject clerk(JsonObject account) {
		JsonObject c = account.deepCopy();
		c.remove("password");
		c.remove("token");
		c.addProperty("objName", Store.text(account, "clerkName"));
		c.addProperty("shopName", Store.text(account, "name"));
		c.addProperty("status", Store.text(account, "clerkStatus"));
		c.addProperty("defaultLoginAccountCode", Store.text(account, "code"));
		if (!c.has("gender")) {
			c.addProperty("gender", 0);
		}
		return c;
	}

	// ---- salon: company, shops, rooms, instruments, face devices, mini-program settings ----

	private void salon(StubServer s) {
		s.on("/company/get", call -> {
			JsonObject company = call.store.need("company", "code", call.str("code"), "美容院不存在").deepCopy();
			if (!company.has("addressObj") || company.get("addressObj").isJsonNull()) {
				company.add("addressObj", new JsonObject());
			}
			return company;
		});
		s.on("/company/update", call -> {
			call.user();
			JsonObject company = call.store.need("company", "code", call.str("code"), "美容院不存在");
			call.need("name", "请输入公司名称");
			Store.copy(call.body, company);
			for (JsonObject a : call.store.where("account", "companyCode", Store.text(company, "code"))) {
				a.addProperty("companyName", Store.text(company, "name"));
			}
			return null;
		});
		// With cardsCode (a service card being edited), each shop tells whether it has an instrument bound to the card.
		s.on("/company/shop/list", call -> {
			String company = call.has("companyCode") ? call.str("companyCode") : Store.text(call.user(), "companyCode");
			List<JsonObject> shops = call.store.where("shop", sh -> Store.text(sh, "companyCode").equals(company) && call.in("status", status(sh)));
			if (!call.has("cardsCode")) {
				return shops;
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject shop : shops) {
				JsonObject row = shop.deepCopy();
				row.addProperty("isBonded", call.store.where("instrument", i -> Store.text(i, "belongToPartyCode").equals(Store.text(shop, "code"))
						&& isNormal(i) && bonded(call.store, i, call.str("cardsCode"))).isEmpty() ? 0 : 1);
				out.add(row);
			}
			return out;
		});
		s.on("/company/shop/get", call -> call.store.need("shop", "code", call.str("code"), "门店不存在"));
		// A boss without a shop yet (salon set-up) works in the first shop added.
		s.on("/company/shop/add", call -> {
			JsonObject user = call.user();
			call.need("name", "请输入店名");
			call.store.need("company", "code", call.need("companyCode", "请先创建美容院"), "美容院不存在");
			JsonObject shop = add(call, "shop");
			if (Store.text(user, "shopCode").isEmpty() && Store.text(user, "companyCode").equals(call.str("companyCode"))) {
				bind(call.store, user, Store.text(shop, "code"), "NORMAL");
			}
			return shop;
		});
		s.on("/company/shop/update", call -> {
			call.user();
			JsonObject shop = update(call, "shop");
			for (JsonObject a : call.store.where("account", "shopCode", Store.text(shop, "code"))) {
				a.addProperty("name", Store.text(shop, "name"));
			}
			return null;
		});
		// The opening-data switch of every shop sent.
		s.on("/shop/setting/initializationSwitch", call -> {
			call.user();
			for (JsonElement e : call.array("settings")) {
				JsonObject setting = e.getAsJsonObject();
				JsonObject shop = call.store.need("shop", "code", Store.text(setting, "code"), "门店不存在");
				shop.add("contained", setting.get("contained"));
				shop.add("initialActive", setting.get("initialActive"));
			}
			return null;
		});
		s.on("/shop/switchTheme", call -> {
			call.user();
			call.store.need("shop", "code", call.str("shopCode"), "门店不存在").addProperty("themeCode", call.need("themeCode", "请选择颜色"));
			return null;
		});
		s.on("/shop/balanceSetAsPrivate", call -> {
			call.user();
			call.store.need("company", "code", call.str("companyCode"), "美容院不存在").addProperty("balanceVisible", call.str("isShow"));
			return null;
		});
		s.on("/company/root/update", call -> {
			call.user();
			JsonObject company = call.store.need("company", "code", call.str("companyCode"), "美容院不存在");
			JsonObject options = call.body.deepCopy();
			options.remove("companyCode");
			Store.copy(options, company);
			return null;
		});
		s.on("/minipro/viewSettings", call -> {
			JsonObject user = call.user();
			JsonObject company = call.store.need("company", "code", call.str("companyCode"), "美容院不存在");
			JsonObject shop = call.store.find("shop", "code", Store.text(user, "shopCode"));
			JsonObject out = new JsonObject();
			out.addProperty("COMPANY_OPTIONS_TYPE_ACCOUNT", Store.text(company, "isCompanyOpen"));
			out.addProperty("MAINPAGE_BALANCE_VISIBLE", Store.text(company, "balanceVisible"));
			out.addProperty("SHOP_BG_THEME", shop == null || Store.text(shop, "themeCode").isEmpty() ? DEFAULT_THEME : Store.text(shop, "themeCode"));
			return out;
		});

		s.on("/company/room/add", call -> {
			call.user();
			call.need("name", "请填写房间名");
			return add(call, "room");
		});
		s.on("/company/room/update", call -> {
			call.user();
			return update(call, "room");
		});
		s.on("/company/room/list", call -> call.store.where("room", r -> Store.text(r, "shopCode").equals(call.str("shopCode")) && call.in("status", status(r))));

		s.on("/company/instrument/add", call -> {
			call.user();
			call.need("instrumentName", "请输入仪器名称");
			return add(call, "instrument");
		});
		s.on("/company/instrument/update", call -> {
			call.user();
			return update(call, "instrument");
		});
		// isBonded: bound to the service card asked about (cardsCode), else to any card.
		StubServer.Route instruments = call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject i : call.store.where("instrument", i -> Store.text(i, "belongToPartyCode").equals(call.str("belongToPartyCode"))
					&& match(i, call, "belongToPartyType") && isNormal(i))) {
				JsonObject row = i.deepCopy();
				row.addProperty("isBonded", bonded(call.store, i, call.str("cardsCode")) ? 1 : 0);
				out.add(row);
			}
			return out;
		};
		s.on("/company/instrument/listbypartycode", instruments);
		s.on("/company/instrument/list", instruments);
		s.on("/company/instrument/findInstCount", call -> {
			int count = 0;
			for (Object i : (List<?>) instruments.handle(call)) {
				count += ((JsonObject) i).has("instrumentNum") ? ((JsonObject) i).get("instrumentNum").getAsInt() : 0;
			}
			JsonObject out = new JsonObject();
			out.addProperty("count", count);
			return out;
		});

		// Face-recognition devices: one row per shop of the company with its device and switch.
		s.on("/newapi/zkface/serviceObser.jhtml", call -> {
			JsonObject company = call.store.need("company", "code", call.str("companyCode"), "美容院不存在");
			JsonObject out = new JsonObject();
			out.addProperty("status", company.has("faceService") ? Store.text(company, "faceService") : FACE_NOT_OPENED);
			return out;
		});
		s.on("/newapi/zkface/deviceList.jhtml", call -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject shop : call.store.where("shop", sh -> Store.text(sh, "companyCode").equals(call.str("companyCode")) && isNormal(sh))) {
				JsonObject device = call.store.find("faceDevice", "shopCode", Store.text(shop, "code"));
				JsonObject row = new JsonObject();
				row.addProperty("deviceId", device == null ? 0 : device.get("id").getAsInt());
				row.addProperty("deviceSn", device == null ? "" : Store.text(device, "deviceSn"));
				row.addProperty("isOpen", shop.has("faceOpen") ? shop.get("faceOpen").getAsInt() : 2);
				row.addProperty("shopCode", Store.text(shop, "code"));
				row.addProperty("shopName", Store.text(shop, "name"));
				out.add(row);
			}
			return out;
		});
		s.on("/newapi/zkface/registerDevice.jhtml", call -> {
			call.user();
			JsonObject out = new JsonObject();
			String sn = call.need("deviceSn", "机器识别码不能为空!");
			if (call.store.find("faceDevice", "deviceSn", sn) != null) {
				out.addProperty("errMsg", "该识别码已被注册");
				return out;
			}
			call.store.remove("faceDevice", "shopCode", call.str("shopCode"));
			JsonObject device = new JsonObject();
			device.addProperty("deviceSn", sn);
			device.addProperty("shopCode", call.str("shopCode"));
			device.addProperty("companyCode", call.str("companyCode"));
			call.store.add("faceDevice", device);
			out.addProperty("deviceId", device.get("id").getAsInt());
			out.addProperty("deviceSn", sn);
			out.addProperty("shopCode", call.str("shopCode"));
			return out;
		});
		s.on("/newapi/zkface/deviceDisable.jhtml", call -> {
			call.user();
			if (!call.store.remove("faceDevice", "id", call.str("id"))) {
				throw new StubServer.Fail("1008", "设备不存在");
			}
			return new JsonObject();
		});
		s.on("/newapi/zkface/deviceSwitch.jhtml", call -> {
			call.user();
			for (JsonElement e : call.array("paras")) {
				JsonObject para = e.getAsJsonObject();
				call.store.need("shop", "code", Store.text(para, "shopCode"), "门店不存在").add("faceOpen", para.get("status"));
			}
			return new JsonObject();
		});
	}

	/** Whether the service card asked about (else any card not deleted) keeps the instrument in its cardsInstruments (MarketingRoutes). */
	private static boolean bonded(Store store, JsonObject instrument, String cardsCode) {
		for (JsonObject card : store.where("card", c -> cardsCode.isEmpty() ? !"DELETED".equals(Store.text(c, "status")) : Store.text(c, "code").equals(cardsCode))) {
			JsonElement held = card.get("cardsInstruments");
			for (JsonElement e : held != null && held.isJsonArray() ? held.getAsJsonArray() : new JsonArray()) {
				if (Store.text(e.getAsJsonObject(), "code").equals(Store.text(instrument, "code"))) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- reminders: the rule choices per remind type and the chosen rules of a shop (or company) ----

	private void reminders(StubServer s) {
		StubServer.Route rules = call -> {
			String owner = owner(call);
			List<JsonObject> chosen = call.store.where("remind", r -> Store.text(r, "owner").equals(owner)
					&& Store.text(r, "remindType").equals(call.str("remindType")));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject rule : ruleChoices(call.store, call.str("remindType"))) {
				JsonObject row = rule.deepCopy();
				for (String key : new String[]{"rank", "value1", "value2"}) {
					if (!row.has(key)) {
						row.addProperty(key, 0);
					}
				}
				JsonObject mine = null;
				for (JsonObject r : chosen) {
					mine = Store.text(r, "ruleCode").equals(Store.text(rule, "code")) ? r : mine;
				}
				if (!chosen.isEmpty()) {
					row.addProperty("isDefault", mine != null);
				}
				row.addProperty("isNodisturb", mine != null && mine.get("isNodisturb").getAsBoolean());
				if (mine != null) {
					row.add("value1", mine.get("value1"));
					row.add("value2", mine.get("value2"));
					if ("1".equals(Store.text(mine, "isCustom"))) {
						row.add("ruleNameR", mine.get("customRuleName"));
					}
				}
				out.add(row);
			}
			return out;
		};
		s.on("/remind/rules/list", rules);
		s.on("/miniBRemind/rules/list", rules);
		// The chosen rule of each remind type of the group (the default choice while none is saved).
		s.on("/remind/list", call -> {
			String owner = owner(call);
			List<String> types = new ArrayList<>();
			for (JsonObject rule : call.store.all("remindRule")) {
				if (Store.text(rule, "type").equals(call.str("type")) && !types.contains(Store.text(rule, "remindType"))) {
					types.add(Store.text(rule, "remindType"));
				}
			}
			List<JsonObject> out = new ArrayList<>();
			for (String type : types) {
				List<JsonObject> chosen = call.store.where("remind", r -> Store.text(r, "owner").equals(owner) && Store.text(r, "remindType").equals(type));
				if (chosen.isEmpty()) {
					for (JsonObject rule : ruleChoices(call.store, type)) {
						if (rule.has("isDefault") && rule.get("isDefault").getAsBoolean()) {
							out.add(setting(rule, rule, null));
						}
					}
				}
				for (JsonObject r : chosen) {
					out.add(setting(r, call.store.find("remindRule", "code", Store.text(r, "ruleCode")), r));
				}
			}
			return out;
		});
		StubServer.Route save = call -> {
			call.user();
			String owner = owner(call);
			JsonArray chosen = call.array("rules");
			if (chosen.size() == 0) {
				throw new StubServer.Fail("1005", "您还没有修改设置！");
			}
			List<JsonObject> records = new ArrayList<>();
			for (JsonElement e : chosen) {
				JsonObject r = e.getAsJsonObject();
				JsonObject rule = call.store.need("remindRule", "code", Store.text(r, "ruleCodes"), "提醒规则不存在");
				JsonObject rec = new JsonObject();
				rec.addProperty("owner", owner);
				rec.addProperty("remindType", Store.text(rule, "remindType"));
				rec.addProperty("type", call.has("type") ? call.str("type") : Store.text(rule, "type"));
				rec.addProperty("ruleCode", Store.text(rule, "code"));
				rec.addProperty("isNodisturb", "1".equals(Store.text(r, "isNodisturb")));
				rec.addProperty("isCustom", Store.text(r, "isCustom"));
				rec.addProperty("customRuleName", Store.text(r, "customRuleName"));
				rec.addProperty("value1", r.has("value1") && !r.get("value1").isJsonNull() ? r.get("value1").getAsLong() : 0);
				rec.addProperty("value2", r.has("value2") && !r.get("value2").isJsonNull() ? r.get("value2").getAsLong() : 0);
				records.add(rec);
			}
			for (JsonObject rec : records) {
				call.store.all("remind").removeIf(r -> Store.text(r, "owner").equals(owner) && Store.text(r, "remindType").equals(Store.text(rec, "remindType")));
			}
			for (JsonObject rec : records) {
				call.store.add("remind", rec);
			}
			return null;
		};
		s.on("/remind/saveOrUpdate", save);
		s.on("/miniBRemind/saveOrUpdate", save);
	}

	/** The shop (or, for the mini program, the company) the reminders belong to. */
	private static String owner(Call call) {
		for (String key : new String[]{"belongToPartyCode", "companyCode"}) {
			if (call.has(key)) {
				return call.str(key);
			}
		}
		throw new StubServer.Fail("1005", "店面没有找到~");
	}

	private static List<JsonObject> ruleChoices(Store store, String remindType) {
		List<JsonObject> out = store.where("remindRule", "remindType", remindType);
		out.sort(Comparator.comparingInt(r -> r.has("rank") ? r.get("rank").getAsInt() : 0));
		return out;
	}

	/** A chosen rule as /remind/list gives it (keys ruleCode, ruleNameR, remindTypeR). */
	private static JsonObject setting(JsonObject rec, JsonObject rule, JsonObject chosen) {
		JsonObject out = new JsonObject();
		out.add("id", rec.get("id"));
		out.addProperty("ruleCode", Store.text(rule, "code"));
		out.addProperty("remindTypeR", Store.text(rule, "remindType"));
		out.addProperty("ruleNameR", chosen != null && "1".equals(Store.text(chosen, "isCustom"))
				? Store.text(chosen, "customRuleName") : Store.text(rule, "ruleName"));
		out.addProperty("isNodisturb", chosen != null && chosen.get("isNodisturb").getAsBoolean());
		return out;
	}

	// ---- wallet: the balance is the income minus what was withdrawn (fen) ----

	private void wallet(StubServer s) {
		s.on("/newapi/dealAccount/wallet/info.jhtml", call -> {
			call.user();
			// A clerk without a wallet gets an empty one at the first look: no card, no records, and the
			// platform's fee rate (factorage, percent; reference table "walletRate").
			JsonObject wallet = call.store.find("wallet", "clerkCode", call.str("clerkCode"));
			wallet = (wallet != null ? wallet : call.store.add("wallet", Store.obj("clerkCode", call.str("clerkCode"),
					"factorage", Store.text(call.store.all("walletRate").get(0), "factorage")))).deepCopy();
			long[] sums = sums(call.store, Store.text(wallet, "code"));
			wallet.addProperty("balance", sums[0]);
			wallet.addProperty("freezeMoney", sums[1]);
			wallet.addProperty("withdrawIn", sums[2]);
			return wallet;
		});
		s.on("/newapi/dealAccount/wallet/bond/list.jhtml", call -> {
			JsonArray names = new JsonArray();
			for (JsonObject bank : call.store.all("bank")) {
				names.add(Store.text(bank, "name"));
			}
			return names;
		});
		StubServer.Route sendSms = call -> {
			call.user();
			StartRoutes.sendSms(call, call.need("mobile", "请输入银行预留手机号"), "Wallet");
			return null;
		};
		s.on("/newapi/dealAccount/wallet/cardBond/sendSMS.jhtml", sendSms);
		s.on("/newapi/dealAccount/wallet/withdraw/sendSMS.jhtml", sendSms);
		s.on("/newapi/dealAccount/wallet/bond/add.jhtml", call -> {
			call.user();
			JsonObject wallet = call.store.need("wallet", "code", call.str("belongToAccountCode"), "钱包不存在");
			StartRoutes.checkSms(call, call.str("phone"), "smsCode");
			for (String key : new String[]{"acId", "bankName", "name", "idNo", "phone"}) {
				wallet.addProperty(key, call.str(key));
			}
			return null;
		});
		s.on("/newapi/dealAccount/wallet/bond/delte.jhtml", call -> {
			call.user();
			JsonObject wallet = call.store.need("wallet", "code", call.str("belongToAccountCode"), "钱包不存在");
			if (!Store.text(wallet, "acId").equals(call.str("acId"))) {
				throw new StubServer.Fail("1008", "银行卡未绑定");
			}
			wallet.remove("acId");
			wallet.remove("bankName");
			return null;
		});
		s.on("/newapi/dealAccount/wallet/withdraw/apply.jhtml", call -> {
			call.user();
			JsonObject wallet = call.store.need("wallet", "code", call.str("accountCode"), "钱包不存在");
			StartRoutes.checkSms(call, call.str("mobile"), "smsCode");
			if (Store.text(wallet, "acId").isEmpty()) {
				throw new StubServer.Fail("请先绑定银行卡");
			}
			long amount = (long) call.number("amount");
			if (amount <= 0 || amount > sums(call.store, Store.text(wallet, "code"))[0]) {
				throw new StubServer.Fail("提现金额超出可用余额");
			}
			JsonObject w = new JsonObject();
			w.addProperty("accountCode", Store.text(wallet, "code"));
			w.addProperty("amount", amount);
			w.addProperty("factorage", Math.round(amount * Double.parseDouble("0" + Store.text(wallet, "factorage")) / 100));
			w.addProperty("withdrawTiem", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			w.addProperty("status", "1");
			call.store.add("walletWithdraw", w);
			return null;
		});
		s.on("/newapi/dealAccount/wallet/withdraw/list.jhtml", call -> call.page(Store.newestFirst(call.store.where("walletWithdraw", "accountCode", call.str("accountCode")), "id"), "page", 20));
		s.on("/newapi/dealAccount/wallet/fund/list.jhtml", call -> call.page(Store.newestFirst(call.store.where("walletFund", "accountCode", call.str("accountCode")), "id"), "page", 20));
	}

	/** Balance (income less withdrawals that did not fail), frozen income and money being withdrawn. */
	private static long[] sums(Store store, String code) {
		long[] sums = new long[3];
		for (JsonObject f : store.where("walletFund", "accountCode", code)) {
			sums["FROZEN".equals(Store.text(f, "status")) ? 1 : 0] += f.get("balance").getAsLong();
		}
		for (JsonObject w : store.where("walletWithdraw", "accountCode", code)) {
			if (!"3".equals(Store.text(w, "status"))) {
				sums[0] -= w.get("amount").getAsLong();
			}
			if ("1".equals(Store.text(w, "status"))) {
				sums[2] += w.get("amount").getAsLong();
			}
		}
		return sums;
	}

	// ---- discover ----

	private void discover(StubServer s) {
		s.on("/newapi/discover/index.jhtml", call -> {
			JsonObject out = new JsonObject();
			for (String section : new String[]{"5", "6", "7"}) {
				JsonArray items = new JsonArray();
				for (JsonObject d : call.store.where("discover", "section", section)) {
					items.add(d);
				}
				out.add("_" + section, items);
			}
			List<JsonObject> articles = call.store.where("discover", "section", "9");
			articles.sort(Comparator.comparingLong((JsonObject a) -> a.has("publishDate") ? a.get("publishDate").getAsLong() : 0).reversed());
			out.add("_9", call.pageList(articles));
			return out;
		});
		s.on("/newapi/discover/guideUrl.jhtml", call -> url(call.store.need("discover", "name", call.str("name"), "暂无内容")));
		s.on("/newapi/discover/outerUrl.jhtml", call -> url(call.store.need("discover", "code", call.str("code"), "暂无内容")));
	}

	private static JsonObject url(JsonObject item) {
		JsonObject out = new JsonObject();
		out.addProperty("resourceTypeName", Store.text(item, "resourceTypeName"));
		out.addProperty("url", Store.text(item, "outerUrl"));
		return out;
	}

	// ---- shared helpers ----

	private static JsonObject add(Call call, String table) {
		JsonObject rec = Store.copy(call.body, new JsonObject());
		if (!rec.has("status") || rec.get("status").isJsonNull()) {
			rec.addProperty("status", "NORMAL");
		}
		return call.store.add(table, rec);
	}

	private static JsonObject update(Call call, String table) {
		JsonObject rec = call.store.need(table, "code", call.str("code"), "记录不存在");
		Store.copy(call.body, rec);
		return rec;
	}

	private static String status(JsonObject rec) {
		return rec.has("status") && !rec.get("status").isJsonNull() ? Store.text(rec, "status") : "NORMAL";
	}

	private static boolean isNormal(JsonObject rec) {
		return "NORMAL".equals(status(rec));
	}

	/** True when every given key that the call sends equals the record's value. */
	private static boolean match(JsonObject rec, Call call, String... keys) {
		for (String key : keys) {
			if (call.has(key) && !call.str(key).equals(Store.text(rec, key))) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Drives the customer profile and the screens it opens, seeding records straight into the stub
 * store. The profile is opened with the Customer that CustomerService returns for the file's code.
 * The tests cover the balance, debt and coupon figures, mobile masking for a beautician and saving
 * base info. They also cover membership data, binding a customer app account by a typed QR code,
 * the health report and a body-fat test on a shop scale. Several assertions read fields off the
 * JsonObject returned when the file was added, after the app has saved.
 */
package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.customer.CustomerBaseInfoActivity;
import com.raltavan.raltavan.activity.customer.CustomerDetailActivity;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;

import org.junit.Test;

/** A customer's profile, membership, health and body-fat tests. */
public class CustomerDetailTest extends CustomerTestBase {

	/** The profile as a list row opens it: with the file the list read. */
	static Activity profile(JsonObject file) {
		Customer c = CustomerService.getInstance().get(file.get("code").getAsString());
		return start(CustomerDetailActivity.class, with("customer", c));
	}

	@Test
	public void profileShowsBalanceDebtAndCouponsFromTheRecords() {
		boss();
		JsonObject file = customer("张三", "13900000001", "customerTag", 1);
		String code = file.get("code").getAsString();
		add("bill", "customerCode", code, "subjectType", "CHARGE", "money", 1000, "payWay", "CASH");
		add("bill", "customerCode", code, "subjectType", "PURCHASE", "money", 300, "payWay", "CARD");
		add("bill", "customerCode", code, "subjectType", "QK_PURCHASE", "money", 80, "oweMoney", 120, "payWay", "CASH");
		add("objCoupon", "belongToPartyCode", code, "status", "NORMAL", "amount", 5000);
		add("objCoupon", "belongToPartyCode", code, "status", "USED", "amount", 5000);
		Activity cda = profile(file);
		// 700.00 is the 1000 charge less the 300 card purchase, the debt is the 120 owed on the
		// QK_PURCHASE bill, and only the NORMAL coupon is counted.
		waitFor("the member card", () -> text(cda, R.id.balance_text).contains("700.00"));
		assertEquals("120.00", text(cda, R.id.debt_text));
		assertEquals("1张", text(cda, R.id.coupon_text));
		assertEquals("张三", text(cda, R.id.customer_name));
	}

	@Test
	public void aBeauticianSeesAShortNumberMasked() {
		beautician();
		Activity cda = profile(customer("王五", "88886666"));
		waitFor("the profile", () -> "王五".equals(text(cda, R.id.customer_name)));
		// To a beautician, the 8-digit number shows as five asterisks.
		assertEquals("*****", text(cda, R.id.customer_mobile));
	}

	@Test
	public void baseInfoEditedFromTheProfileIsSaved() {
		boss();
		JsonObject file = customer("张三", "13900000001");
		Activity cda = profile(file);
		waitFor("the profile", () -> "张三".equals(text(cda, R.id.customer_name)));
		click(cda, R.id.basic_rel);
		Activity info = next(cda);
		assertTrue(info instanceof CustomerBaseInfoActivity);
		type(info, "请输入职业", "教师");
		type(info, "请输入身高", "165");
		type(info, "请输入邮箱", "zs@example.com");
		clickRight(info);
		waitForToast("保存成功");
		waitClosed(info);
		returnResult(cda, info);
		// These fields are read from the file object added earlier, after the save has closed the
		// info screen.
		assertEquals("教师", file.get("profession").getAsString());
		assertEquals(165, file.get("height").getAsInt());
		assertEquals("zs@example.com", file.get("email").getAsString());
	}

	/** Scans a code on the QR screen the profile opened (the camera is a device: the code is typed). */
	static void scan(Activity cda, String code) {
		// Each scan opens a fresh QR screen from the profile, so the helper can run more than once
		// on the same profile.
		click(cda, R.id.bind_vip_rel);
		Activity qr = next(cda);
		type(qr, R.id.views_qr_input, code);
		click(qr, R.id.views_qr_ok);
		// The result is handed back only once the QR screen has closed.
		waitClosed(qr);
		returnResult(cda, qr);
	}

	@Test
	public void managerEditsTheMembershipAndBindsAndUnbindsTheCustomersAppAccount() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		Activity form = newFileForm(customerTab());
		type(form, "请输入顾客名称", "张三");
		type(form, "请输入顾客手机", "13900000001");
		// This company channel is the one the membership screen's 来源渠道 list is expected to offer.
		JsonObject channel = add("channel", "objName", "老客转介绍", "belongToPartyCode", user.getCompanyCode(), "status", "NORMAL");
		click(form, "会员信息");
		Activity membership = next(form);
		click(membership, "来源渠道");
		Activity channels = next(membership);
		waitForText(channels, "老客转介绍");
		click(channels, "老客转介绍");
		returnResult(membership, channels);
		clickRight(membership);
		returnResult(form, membership);
		// The form shows the picked channel in a text ending with 来源渠道：老客转介绍; on failure, the
		// message lists every text shown.
		assertTrue(texts(form).toString(), texts(form).stream().anyMatch(t -> t.endsWith("来源渠道：老客转介绍")));
		clickRight(form);
		waitForToast("添加档案成功");
		JsonObject file = record("customer", "mobile", "13900000001");
		// The saved file keeps the channel by its code, not by its name.
		assertEquals(channel.get("code").getAsString(), file.get("channelCode").getAsString());
		JsonObject account = add("customerAccount", "mobile", "13700000001", "name", "张三");
		Activity cda = profile(file);
		// A non-empty balance is taken as the sign that the profile has loaded.
		waitFor("the member card", () -> !text(cda, R.id.balance_text).isEmpty());
		click(cda, R.id.record_detail_vip_rel);
		Activity vip = next(cda);
		type(vip, "请输入介绍人", "李老师");
		clickRight(vip);
		returnResult(cda, vip);
		waitFor("the sponsor saved", () -> file.has("sponsor") && "李老师".equals(file.get("sponsor").getAsString()));
		click(cda, R.id.record_detail_vip_rel);
		// Reopening the membership screen shows the sponsor that was just saved.
		assertEquals("李老师", field(next(cda), "请输入介绍人").getText().toString());
		scan(cda, "not a member code");
		// A plain string is refused with this toast.
		assertEquals("扫描信息有误", toast());
		// The accepted form is a JSON object whose LoginAccountCode is the account's code.
		scan(cda, "{\"LoginAccountCode\":\"" + account.get("code").getAsString() + "\"}");
		waitForToast("绑定成功");
		assertEquals(account.get("code").getAsString(), file.get("loginAccountCode").getAsString());
		// The bound row shows the account's mobile 13700000001, not the file's 13900000001.
		waitFor("the bound mobile", () -> "13700000001".equals(text(cda, R.id.item_mobile_text_view)));
		click(cda, R.id.item_unbind_text_view);
		waitForToast("解绑成功");
		// Unbinding removes the key from the file rather than leaving it blank.
		assertTrue(!file.has("loginAccountCode"));
	}

	@Test
	public void healthReportShowsWhatTheCustomersAppMeasured() {
		user = signIn(1, "[\"DIANZHANG\"]", "");
		JsonObject health = new JsonObject();
		health.addProperty("age", 28);
		health.addProperty("height", 165);
		health.addProperty("weight", 55.5);
		// The health figures are stored on the app account, which the file points to through
		// loginAccountCode.
		JsonObject account = add("customerAccount", "mobile", "13700000001", "name", "张三", "health", health);
		JsonObject file = customer("张三", "13900000001", "loginAccountCode", account.get("code").getAsString());
		Activity cda = profile(file);
		waitFor("the member card", () -> !text(cda, R.id.balance_text).isEmpty());
		click(cda, R.id.health_rel);
		Activity report = next(cda);
		waitForText(report, "28岁");
		assertTrue(texts(report).toString(), texts(report).containsAll(java.util.Arrays.asList("165cm", "55.5kg")));
	}

	@Test
	public void bodyFatTestRunsOnTheShopsScaleAndOpensItsReport() {
		boss();
		long now = System.currentTimeMillis();
		// The long suffixes keep the arithmetic in long: 30 × 365 × 86,400,000 ms is
		// 946,080,000,000, far past int's 2,147,483,647.
		JsonObject file = customer("张三", "13900000001", "height", 165, "birthday", now - 30L * 365 * 86400000L, "birthdayType", 1);
		String code = file.get("code").getAsString();
		// An earlier measurement dated a day back, shown as 25.3% on the info screen.
		add("bodyfat", "customerCode", code, "weight", 56, "fat", 25.3, "bmi", 20.6, "createdAt", now - 86400000L);
		Activity cda = profile(file);
		waitFor("the profile", () -> "张三".equals(text(cda, R.id.customer_name)));
		click(cda, R.id.tzc_rel);
		Activity fit = next(cda);
		click(fit, R.id.btn_data);
		Activity info = next(fit);
		waitForText(info, "25.3%");
		click(info, R.id.iv_righticon1);
		// With no scale record for the shop, starting a test stops at this toast.
		waitForToast("门店还没有绑定体脂秤");
		JsonObject scale = add("scale", "hardwareCode", "TZC001", "name", "体脂秤1号", "shopCode", user.getShopCode());
		click(info, R.id.iv_righticon1);
		Activity progress = next(info);
		waitForText(progress, "请让顾客站上体脂秤，正在检测…");
		assertTrue(texts(progress).contains("体脂秤1号"));
		// Starting the test writes the customer's code onto the shop's scale record.
		assertEquals(code, scale.get("customerCode").getAsString());
		JsonArray alerts = new JsonArray();
		JsonObject visceral = new JsonObject();
		visceral.addProperty("dataName", "内脏脂肪");
		visceral.addProperty("data", 11);
		alerts.add(visceral);
		// Adding a new measurement for the customer is expected to bring up the result screen,
		// with its alert shown as name：value.
		add("bodyfat", "customerCode", code, "weight", 55, "fat", 24.1, "bmi", 20.2, "alertList", alerts);
		Activity result = next(progress);
		waitForText(result, "24.1%");
		assertTrue(texts(result).contains("内脏脂肪：11"));
	}
}

package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;

import org.junit.Test;

import java.util.List;

/** Jobs 44-48: a customer's cards, bills, points, coupons, stored value and debts, opened from the profile. */
public class RecordsTest extends CustomerTestBase {
	private JsonObject file;
	private String code;

	private Activity profile() {
		file = customer("张三", "13900000001");
		code = file.get("code").getAsString();
		return null;
	}

	private Activity fromProfile(int row) {
		Activity cda = CustomerDetailTest.profile(file);
		waitFor("the member card", () -> !text(cda, R.id.balance_text).isEmpty());
		click(cda, row);
		return next(cda);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void job44_courseCardsShowWhatIsLeftAfterEachUse() {
		boss();
		profile();
		JsonObject card = add("courseCard", "belongToPartyCode", code, "productName", "面部护理", "count", 10, "status", "NORMAL",
				"twoLevType", "CIKA", "courseCardType", "LIAOCHENGKA");
		add("courseCard", "belongToPartyCode", code, "productName", "已退的卡", "count", 5, "status", "RETURNED", "twoLevType", "CIKA", "courseCardType", "LIAOCHENGKA");
		String cardCode = card.get("code").getAsString();
		add("cardLog", "cardCode", cardCode, "customerCode", code, "cardName", "面部护理", "useTimes", 2, "status", "NORMAL", "clerkCode", user.getClerkCode());
		add("cardLog", "cardCode", cardCode, "customerCode", code, "cardName", "面部护理", "useTimes", 1, "status", "NORMAL", "clerkCode", user.getClerkCode());
		add("cardLog", "cardCode", cardCode, "customerCode", code, "cardName", "面部护理", "useTimes", 4, "status", "CANCEL", "clerkCode", user.getClerkCode());
		Activity cards = fromProfile(R.id.card_rel);
		waitForText(cards, "面部护理");
		assertTrue(texts(cards).toString(), texts(cards).containsAll(java.util.Arrays.asList("剩余：7", "/10")) && !texts(cards).contains("已退的卡"));
		click(cards, "面部护理");
		Activity uses = next(cards);
		waitFor("the uses", () -> texts(uses).stream().filter(t -> t.contains("面部护理")).count() >= 2);
		click(uses, "2次");
		Activity use = next(uses);
		waitForText(use, "面部护理");
		assertEquals("划卡次数:2\n\n员工:" + user.getName(), textStarting(use, "划卡次数"));
	}

	/** The bill's detail rows use the app's tall shared cell: the screen is made long enough to show them all. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void job45_and48_billsListAndOpenTheirDetail() {
		boss();
		profile();
		long day = 86400000L;
		JsonArray items = new JsonArray();
		JsonObject item = new JsonObject();
		item.addProperty("name", "玫瑰精油");
		item.addProperty("type", "PRODUCT");
		item.addProperty("num", 1);
		item.addProperty("money", 300);
		items.add(item);
		add("bill", "customerCode", code, "subjectType", "CHARGE", "money", 1000, "payWay", "CASH", "createdAt", System.currentTimeMillis() - day);
		JsonObject purchase = add("bill", "customerCode", code, "subjectType", "PURCHASE", "money", 300, "payWay", "CARD", "items", items, "metaType", "1");
		Activity category = fromProfile(R.id.account_rel);
		click(category, "收银记录");
		Activity bills = next(category);
		waitForText(bills, "1000.00");
		assertTrue(texts(bills).containsAll(java.util.Arrays.asList("300.00", "充值", "消费")));
		click(bills, "300.00");
		Activity detail = next(bills);
		waitForText(detail, "玫瑰精油");
		assertEquals(purchase.get("code").getAsString(), detail.getIntent().getStringExtra("code"));
	}

	@Test
	public void job46_couponsInUseAndGivingOne() {
		boss();
		profile();
		add("objCoupon", "belongToPartyCode", code, "status", "NORMAL", "parentType", 5, "couponType", 51, "productName", "代金券", "money", 2000);
		add("objCoupon", "belongToPartyCode", code, "status", "USED", "parentType", 5, "couponType", 51, "productName", "用过的券", "money", 1000);
		Activity coupons = fromProfile(R.id.coupon_ly);
		waitForText(coupons, "20.00");
		assertTrue(!texts(coupons).contains("用过的券"));
		click(coupons, R.id.common_xlistview_text_view);
		Activity give = next(coupons);
		type(give, "输入优惠券金额", "50");
		click(give, "有效期至*");
		clickPopup("确定");
		clickRight(give);
		waitFor("the coupon", () -> server.store.where("objCoupon", "belongToPartyCode", code).size() == 3);
		List<JsonObject> given = server.store.where("objCoupon", c -> code.equals(c.get("belongToPartyCode").getAsString()) && c.has("comments"));
		assertEquals(5000, given.get(0).get("money").getAsInt());
		assertEquals(52, given.get(0).get("couponType").getAsInt());
		assertTrue(given.get(0).get("expiredDate").getAsLong() > System.currentTimeMillis());
	}

	@Test
	public void job47_storedValueCardsAndDebtsFollowTheBills() {
		boss();
		profile();
		JsonObject card = add("objRecharge", "belongToPartyCode", code, "objName", "金卡", "originAmount", 0, "status", "NORMAL");
		add("bill", "customerCode", code, "subjectType", "CHARGE", "money", 800, "payWay", "CASH", "rechargeCode", card.get("code").getAsString());
		add("bill", "customerCode", code, "subjectType", "PURCHASE", "money", 200, "payWay", "CARD", "rechargeCode", card.get("code").getAsString());
		add("bill", "customerCode", code, "subjectType", "QK_PURCHASE", "money", 0, "oweMoney", 150, "payWay", "CASH");
		Activity cards = fromProfile(R.id.balance_ly);
		waitForText(cards, "金卡");
		assertTrue(texts(cards).toString(), texts(cards).contains("600") && texts(cards).contains("总余额 600.00"));
		Activity debts = fromProfile(R.id.debt_ly);
		waitForText(debts, "欠款账户");
		click(debts, "欠款账户");
		Activity moves = next(debts);
		waitFor("the debt's bills", () -> texts(moves).stream().anyMatch(t -> t.contains("150.00")));
	}
}

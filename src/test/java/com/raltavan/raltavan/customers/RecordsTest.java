/*
 * Robolectric tests that seed one customer's records on the fake server, open the matching row of
 * that customer's profile and check what the list and detail screens show. Each test signs in with
 * boss() and calls profile(), which creates 张三 and keeps the file and its code in fields. The
 * seeding calls and fromProfile read those fields, so profile() must run before either.
 * fromProfile reopens the profile for each row, so one test can visit several sections in turn.
 * The last test instead starts the repay form directly, with no customer chosen.
 */
package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.account.AcRepayAccount;
import com.raltavan.raltavan.activity.customer.AcSelCustomer;
import com.raltavan.raltavan.activity.integral.IntegralModifyActivity;
import com.raltavan.raltavan.util.Strings;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** A customer's cards, bills, points, coupons, stored value and debts, opened from the profile. */
public class RecordsTest extends CustomerTestBase {
	/**
	 * The customer made by profile(). fromProfile hands it to the profile screen, so it stays null
	 * until profile() has run.
	 */
	private JsonObject file;
	/**
	 * The customer's code, used as the owner or customer field of every seeded record.
	 */
	private String code;

	/**
	 * Creates 张三 with mobile 13900000001 and fills file and code. It opens no screen, so callers
	 * use it only for what it leaves in the fields.
	 */
	private Activity profile() {
		file = customer("张三", "13900000001");
		code = file.get("code").getAsString();
		return null;
	}

	/**
	 * Opens the customer's profile afresh and waits until the balance text is filled, so the
	 * profile has loaded before the tap. It then taps the given row and returns the screen that
	 * tap starts.
	 */
	private Activity fromProfile(int row) {
		Activity cda = CustomerDetailTest.profile(file);
		waitFor("the member card", () -> !text(cda, R.id.balance_text).isEmpty());
		click(cda, row);
		return next(cda);
	}

	/**
	 * Seeds a 10-use course card, a returned card that must not be listed, and three uses: 2 and 1
	 * that stand and 4 that was cancelled. The list must read 剩余：7 against /10, because 10 − 2 − 1
	 * = 7 and the cancelled 4 is not counted.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void courseCardsShowWhatIsLeftAfterEachUse() {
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
		assertTrue(texts(cards).toString(), texts(cards).containsAll(Arrays.asList("剩余：7", "/10")) && !texts(cards).contains("已退的卡"));
		click(cards, "面部护理");
		Activity uses = next(cards);
		// Waits until at least two rows name the card, one for each standing use, before it taps
		// the use of 2.
		waitFor("the uses", () -> texts(uses).stream().filter(t -> t.contains("面部护理")).count() >= 2);
		click(uses, "2次");
		Activity use = next(uses);
		waitForText(use, "面部护理");
		// The use's detail puts the count and the signed-in clerk's name in one text block.
		assertEquals("划卡次数:2\n\n员工:" + user.getName(), textStarting(use, "划卡次数"));
		// The cancelled use of 4 still appears in the account's 划卡记录 list, and exactly one row
		// there starts with 作废时间.
		Activity category = fromProfile(R.id.account_rel);
		click(category, "划卡记录");
		Activity swipes = next(category);
		waitForText(swipes, "4次");
		assertEquals(1, texts(swipes).stream().filter(t -> t.startsWith("作废时间")).count());
	}

	/** The bill's detail rows use the app's tall shared cell: the screen is made long enough to show them all. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void and48_billsListAndOpenTheirDetail() {
		boss();
		profile();
		// One day in milliseconds, 24 × 60 × 60 × 1000. The charge bill is dated that far back.
		long day = 86400000L;
		JsonArray items = new JsonArray();
		items.add(item("玫瑰精油", "PRODUCT", 1, 300));
		add("bill", "customerCode", code, "subjectType", "CHARGE", "money", 1000, "payWay", "CASH", "createdAt", System.currentTimeMillis() - day);
		// The purchase bill's code is kept so the test can check which bill the detail screen was
		// opened for.
		JsonObject purchase = add("bill", "customerCode", code, "subjectType", "PURCHASE", "money", 300, "payWay", "CARD", "items", items, "metaType", "1");
		Activity category = fromProfile(R.id.account_rel);
		click(category, "收银记录");
		Activity bills = next(category);
		waitForText(bills, "1000.00");
		// Both bills are listed with their types: 1000 as 充值 and 300 as 消费.
		assertTrue(texts(bills).containsAll(Arrays.asList("300.00", "充值", "消费")));
		click(bills, "300.00");
		Activity detail = next(bills);
		waitForText(detail, "玫瑰精油");
		// The detail screen receives the tapped bill's code as its code extra, which ties the
		// 300.00 row to the purchase bill.
		assertEquals(purchase.get("code").getAsString(), detail.getIntent().getStringExtra("code"));
	}

	/** A bill's item as the cashier leaves it (money in yuan). */
	private static JsonObject item(String name, String type, int num, double money) {
		JsonObject item = new JsonObject();
		item.addProperty("name", name);
		item.addProperty("type", type);
		item.addProperty("num", num);
		item.addProperty("money", money);
		return item;
	}

	/**
	 * 张三 bought a single service and a product; one service is refunded, of the product two are taken
	 * home and one given back (item logs name an item by its bill's code and place). The details, as the
	 * coupon's and the points', are lists of the app's tall shared cell: the screen is made long enough.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h100000dp")
	public void and48_singleServicesAndProductsListAndOpenTheirRefundsAndReceives() {
		boss();
		profile();
		JsonArray items = new JsonArray();
		items.add(item("小气泡清洁", "COURSE", 2, 200));
		items.add(item("玫瑰精油", "PRODUCT", 3, 300));
		// A 500 bill of two items, 2 services for 200 and 3 products for 300, dated a day back.
		// Only its code is kept, to build the item log keys.
		String bill = add("bill", "customerCode", code, "customerName", "张三", "subjectType", "PURCHASE", "money", 500, "payWay", "CASH",
				"items", items, "shopCode", user.getShopCode(), "clerkCode", user.getClerkCode(), "createdAt", System.currentTimeMillis() - 86400000L)
				.get("code").getAsString();
		// Refunds one of the two services, at 100.
		add("itemLog", "billItemCode", bill + "-0", "status", "REFUND", "num", 1, "money", 100);
		// Two of the three products are taken home. The log's createdAt is kept because the
		// receive detail shows that time to the second.
		long taken = add("itemLog", "billItemCode", bill + "-1", "status", "RECEIVE", "num", 2).get("createdAt").getAsLong();
		// One product is given back at 100; it shows under the other tab of the product's history
		// below.
		add("itemLog", "billItemCode", bill + "-1", "status", "REFUND", "num", 1, "money", 100);
		Activity singles = fromProfile(R.id.prodct_rel);
		waitForText(singles, "小气泡清洁");
		// The services list shows the bill's service under the 单次消费 label, with its count 2 and
		// money 200.00.
		assertTrue(texts(singles).toString(), texts(singles).containsAll(Arrays.asList("单次消费", "2", "200.00")));
		click(singles, "小气泡清洁");
		Activity refund = next(singles);
		waitForText(refund, "退还次数");
		// The refund detail names the customer and the shop 一号店. It shows the refunded count 1 at
		// ¥ 100.00 next to the service's own ¥ 200.00.
		assertTrue(texts(refund).toString(), texts(refund).containsAll(Arrays.asList("张三", "一号店", "退款", "1", "¥ 100.00", "小气泡清洁", "¥ 200.00")));
		Activity products = fromProfile(R.id.prodct);
		waitForText(products, "玫瑰精油");
		// The products list shows what was bought, 3 for 300.00, not what is left after the take
		// and the give-back.
		assertTrue(texts(products).toString(), texts(products).containsAll(Arrays.asList("购买数量：3", "金额：300.00元")));
		click(products, "玫瑰精油");
		Activity moves = next(products);
		waitForText(moves, "领取数量：2");
		click(moves, "领取数量：2");
		Activity receive = next(moves);
		// Waits for the log's time formatted to the second, which shows the detail is reading that
		// log.
		waitForText(receive, Strings.textDateTimeSecond(new Date(taken)));
		assertTrue(texts(receive).toString(), texts(receive).containsAll(Arrays.asList("张三", "一号店", "玫瑰精油", "领取数量", "2")));
		// The tab switch shows the give-backs instead of the takes. The row of 1 must appear
		// before 玫瑰精油 is tapped again.
		click(moves, R.id.stock_tab_compound);
		waitForText(moves, "退还数量：1");
		click(moves, "玫瑰精油");
		Activity refunded = next(moves);
		waitForText(refunded, "退还数量");
		assertTrue(texts(refunded).toString(), texts(refunded).containsAll(Arrays.asList("张三", "退款", "¥ 100.00", "玫瑰精油")));
	}

	/**
	 * Sets the points rate to 10 through its own screen, then seeds a gain of 500 and a use of
	 * −200 at a purchase. The list is expected to show +5.00 and −2.00, so each stored score
	 * appears divided by 100. Each row also carries its sign and a label: 积分增加 for the gain, 消费
	 * for the purchase.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h100000dp")
	public void and48_pointsGainedAndUsedShowTheirSignLabelAndDetail() {
		boss();
		profile();
		IntegralModifyActivity rate = start(IntegralModifyActivity.class, null);
		type(rate, R.id.et_integral_modify, "10");
		clickRight(rate);
		// Waits for the rate screen to close, so the rate is in place before the points screen
		// opens.
		waitClosed(rate);
		add("customerScore", "customerCode", code, "score", 500, "subjectType", "SCORE", "shopCode", user.getShopCode(), "clerkCode", user.getClerkCode());
		add("customerScore", "customerCode", code, "score", -200, "subjectType", "PURCHASE", "createdAt", System.currentTimeMillis() - 86400000L);
		Activity points = fromProfile(R.id.integral_rel);
		waitForText(points, "+5.00");
		assertTrue(texts(points).toString(), texts(points).containsAll(Arrays.asList("积分增加", "-2.00", "消费")));
		click(points, "+5.00");
		Activity detail = next(points);
		waitForText(detail, "张三");
		// The clerk's display name is read from the stored account rather than written out in the
		// test.
		String clerk = record("account", "code", user.getClerkCode()).get("clerkName").getAsString();
		// The gain's detail shows the shop and clerk it was seeded with, together with 5.00.
		assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("一号店", clerk, "总积分", "5.00")));
	}

	/**
	 * Seeds a coupon in use, worth 2000 with an amount of 3000, and a used coupon that must not be
	 * listed. Also seeds a purchase that spent 10 of the first coupon. Stored 2000 shows as 20.00
	 * and 3000 as 30.00, and the bill's couponMoney of 10 shows as 10.00 in the use history.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h100000dp")
	public void couponsInUseShowTheirUsesAndOneIsGiven() {
		boss();
		profile();
		JsonObject coupon = add("objCoupon", "belongToPartyCode", code, "status", "NORMAL", "parentType", 5, "couponType", 52, "productName", "项目券",
				"money", 2000, "amount", 3000);
		add("objCoupon", "belongToPartyCode", code, "status", "USED", "parentType", 5, "couponType", 51, "productName", "用过的券", "money", 1000);
		JsonArray items = new JsonArray();
		items.add(item("玫瑰精油", "PRODUCT", 1, 300));
		add("bill", "customerCode", code, "subjectType", "PURCHASE", "money", 290, "payWay", "CASH", "items", items,
				"couponCode", coupon.get("code").getAsString(), "couponMoney", 10);
		Activity coupons = fromProfile(R.id.coupon_ly);
		waitForText(coupons, "20.00");
		assertTrue(!texts(coupons).contains("用过的券"));
		click(coupons, "20.00");
		Activity detail = next(coupons);
		waitForText(detail, "使用记录");
		assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("30.00", "20.00", "10.00", "玫瑰精油")));
		// The list's bottom text on the coupons screen opens the give form, not anything on the
		// detail just opened.
		click(coupons, R.id.common_xlistview_text_view);
		Activity give = next(coupons);
		// 50 typed here is expected to be stored as 5000, in the same units as the coupons seeded
		// above.
		type(give, "输入优惠券金额", "50");
		// Tapping the expiry field opens a picker, and its 确定 keeps the default date, which must
		// lie in the future.
		click(give, "有效期至*");
		clickPopup("确定");
		clickRight(give);
		// Two coupons were seeded, so three under this owner means the given one has been saved.
		waitFor("the coupon", () -> server.store.where("objCoupon", "belongToPartyCode", code).size() == 3);
		// The two coupons seeded above were added without comments, so this filter is meant to
		// find only the one the form saved.
		List<JsonObject> given = server.store.where("objCoupon", c -> code.equals(c.get("belongToPartyCode").getAsString()) && c.has("comments"));
		assertEquals(5000, given.get(0).get("money").getAsInt());
		assertEquals(52, given.get(0).get("couponType").getAsInt());
		assertTrue(given.get(0).get("expiredDate").getAsLong() > System.currentTimeMillis());
	}

	/**
	 * Seeds a 金卡 starting at 0, an 800 charge onto it and a 200 card purchase from it. The card's
	 * balance and the total are therefore 0 + 800 − 200 = 600. A separate debt purchase owes 150
	 * and must show among the debt account's bills.
	 */
	@Test
	public void storedValueCardsAndDebtsFollowTheBills() {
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

	/** The front desk's 结欠款 opens the repay form with no customer: saving asks for one in the customer picker. */
	@Test
	public void aDebtRepaidAtTheFrontDeskAsksForTheCustomer() {
		boss();
		// The form is started with only the groupType extra, so no customer is set when save is
		// tapped.
		Activity form = start(AcRepayAccount.class, new Intent().putExtra("groupType", 1));
		assertTrue(texts(form).toString(), shows(form, "还欠款"));
		clickRight(form);
		assertTrue(next(form) instanceof AcSelCustomer);
	}
}

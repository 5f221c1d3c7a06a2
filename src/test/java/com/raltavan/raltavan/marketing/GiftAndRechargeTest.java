/*
 * Tests two promotions the boss runs: forward-for-gift coupons and recharge offers. Each is
 * created through its list and form, and its "coupon" record is then checked in fen. A receipt is
 * seeded next (an "objCoupon" holder or a "rechargeLog" entry linked by the promotion's code), and
 * the list of who received or paid is opened. The other two tests check that the forms' refusals
 * leave the coupon store empty.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponFormActivity;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeFormActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeLogListActivity;
import com.raltavan.raltavan.activity.dealorder.DealOrderListActivity;

import org.junit.Test;

/** Forward-for-gift coupons and recharge promotions. */
public class GiftAndRechargeTest extends MarketingTestBase {

	@Test
	public void bossRunsAForwardForGiftCouponAndSeesWhoGotIt() {
		signIn(4, "[]", "P1");
		CardCouponListActivity list = start(CardCouponListActivity.class, new Intent().putExtra("isUpdate", true));
		clickRight(list);
		CardCouponFormActivity form = (CardCouponFormActivity) next(list);
		// typeAt fills the field labelled by the given text.
		typeAt(form, "券金额*", "30");
		typeAt(form, "券数量*", "100");
		pickDate(form, "活动时间*");
		// Two fields share the label "至*", so the trailing index picks the first or second of
		// them: the end of the activity time, then the end of the coupon validity.
		pickDate(form, "至*", 0);
		pickDate(form, "券有效期*");
		pickDate(form, "至*", 1);
		clickRight(form);
		waitClosed(form);
		assertEquals("添加成功", toast());

		// No name is typed, yet the record is found under "代金券", the name the form saves.
		JsonObject gift = record("coupon", "objName", "代金券");
		assertEquals(4, gift.get("parentType").getAsInt());
		// 30 yuan is stored as 3000 fen.
		assertEquals(3000, gift.get("amount").getAsInt());
		// The holder links to the coupon through cardBrandCode.
		addHeldByCompany("objCoupon", "parentType", 4, "cardBrandCode", code(gift), "customerName", "王丽", "customerMobile", "13912345678", "status", "NORMAL");
		list = start(CardCouponListActivity.class, new Intent().putExtra("isUpdate", true));
		waitForText(list, "代金券");
		assertTrue(texts(list).contains("30.00"));
		// The list shows the amount as "30.00" and offers "终止活动" for a running coupon.
		assertTrue(texts(list).contains("终止活动"));

		clickIn(list, "代金券", R.id.card_list_order_linear_layout);
		DealOrderListActivity receivers = (DealOrderListActivity) next(list);
		waitForText(receivers, "王丽");
	}

	@Test
	public void theGiftFormWantsAnAmountAndACount() {
		signIn(4, "[]", "P1");
		CardCouponFormActivity form = start(CardCouponFormActivity.class, null);
		clickRight(form);
		// The amount is checked first, so with nothing typed the prompt asks for it; a count of 0
		// is then refused with its own prompt.
		assertEquals("请输入金额!", prompt());
		typeAt(form, "券金额*", "30");
		typeAt(form, "券数量*", "0");
		clickRight(form);
		assertEquals("数量不能为0!", prompt());
		assertTrue(server.store.all("coupon").isEmpty());
	}

	@Test
	public void bossRunsARechargePromotionAndSeesItsRecharges() {
		signIn(4, "[]", "P1");
		RechargeListActivity list = start(RechargeListActivity.class, new Intent().putExtra("isUpdate", true));
		clickRight(list);
		RechargeFormActivity form = (RechargeFormActivity) next(list);
		typeAt(form, "充值金额*", "1000");
		typeAt(form, "赠送金额*", "200");
		typeAt(form, "充值份数*", "50");
		pickDate(form, "活动开始时间*");
		pickDate(form, "活动结束时间*");
		clickRight(form);
		waitClosed(form);
		assertEquals("新建充值项成功", toast());

		// Recharge promotions are also "coupon" records, selected here by parentType given as the
		// string "3".
		JsonObject promotion = server.store.where("coupon", "parentType", "3").get(0);
		// 1000 and 200 yuan are stored as 100000 and 20000 fen.
		assertEquals(100000, promotion.get("amount").getAsInt());
		assertEquals(20000, promotion.get("gift").getAsInt());
		JsonObject recharge = new JsonObject();
		// The recharge links to the promotion through czyxCode.
		recharge.addProperty("czyxCode", code(promotion));
		recharge.addProperty("payerName", "李娜");
		recharge.addProperty("payerMobile", "13800001111");
		recharge.addProperty("amount", 100000);
		recharge.addProperty("payDate", System.currentTimeMillis());
		server.store.add("rechargeLog", recharge);
		list = start(RechargeListActivity.class, new Intent().putExtra("isUpdate", true));
		// 100000 fen is shown as "1000.00", which is also the row text clicked below.
		waitForText(list, "1000.00");

		clickIn(list, "1000.00", R.id.card_list_order_linear_layout);
		RechargeLogListActivity log = (RechargeLogListActivity) next(list);
		waitForText(log, "李娜");
	}

	@Test
	public void aRechargeNeedsAnAmount() {
		signIn(4, "[]", "P1");
		RechargeFormActivity form = start(RechargeFormActivity.class, null);
		typeAt(form, "充值金额*", "0");
		clickRight(form);
		// A zero recharge amount is refused with a toast rather than a prompt dialog, and nothing
		// is stored.
		assertEquals("充值金额不能为0", toast());
		assertTrue(server.store.all("coupon").isEmpty());
	}
}

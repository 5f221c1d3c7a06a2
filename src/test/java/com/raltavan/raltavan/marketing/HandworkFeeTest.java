/*
 * Drives the boss's handwork-fee and points screens against the test server and checks what ends
 * up on a course card. Both tests reach HeadWorkeIntegralActivity, from two different settings
 * rows, and go on through its category list. The fee test sets a price per card on the series
 * screen, while the points test sets a value for a whole category on the batch screen. Money typed
 * in yuan is stored ×100; points are stored as typed.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.headintegral.HeadWorkIntegralPriceActivity;
import com.raltavan.raltavan.activity.headintegral.HeadWorkIntegralSettingActivity;
import com.raltavan.raltavan.activity.headintegral.HeadWorkeIntegralActivity;
import com.raltavan.raltavan.activity.headintegral.HeadWorkeIntegralBatchActivity;
import com.raltavan.raltavan.activity.usercenter.DataSettingActivity;

import org.junit.Test;

/** From the settings of a new salon, turn on the handwork fee, set it per card, and points for a whole category. */
public class HandworkFeeTest extends MarketingTestBase {

	@Test
	public void bossTurnsTheFeeOnAndSetsItPerCard() {
		signIn(4, "[]", "P1");
		JsonObject card = GroupBuyTest.card("面部护理", "补水疗程", 19800);
		DataSettingActivity settings = start(DataSettingActivity.class, null);
		click(settings, "手工费设置");
		HeadWorkeIntegralActivity fee = (HeadWorkeIntegralActivity) next(settings);
		click(fee, R.id.enable);
		// Turning the switch on writes one cardSetting record; the wait lets the asynchronous save
		// land before onOff is read.
		waitFor("the fee to be on", () -> server.store.all("cardSetting").size() == 1);
		assertEquals(1, server.store.all("cardSetting").get(0).get("onOff").getAsInt());

		click(fee, R.id.open_rate_setting);
		HeadWorkIntegralSettingActivity categories = (HeadWorkIntegralSettingActivity) next(fee);
		waitForText(categories, "面部护理");
		click(categories, "默认系列");
		HeadWorkIntegralPriceActivity prices = (HeadWorkIntegralPriceActivity) next(categories);
		waitForText(prices, "补水疗程");
		type(prices, R.id.ed_price1, "20");
		clickRight(prices);
		waitClosed(prices);
		// The 20 typed in yuan is stored as 2000 in sgfValue.
		assertEquals(2000, record("card", "code", code(card)).get("sgfValue").getAsInt());
	}

	@Test
	public void bossGivesPointsToACategoryAtOnce() {
		signIn(4, "[]", "P1");
		JsonObject card = GroupBuyTest.card("面部护理", "补水疗程", 19800);
		DataSettingActivity settings = start(DataSettingActivity.class, null);
		click(settings, "积分设置");
		HeadWorkeIntegralActivity points = (HeadWorkeIntegralActivity) next(settings);
		click(points, R.id.open_rate_setting);
		HeadWorkIntegralSettingActivity categories = (HeadWorkIntegralSettingActivity) next(points);
		waitForText(categories, "面部护理");
		click(categories, "面部护理");
		HeadWorkeIntegralBatchActivity batch = (HeadWorkeIntegralBatchActivity) next(categories);
		clickRight(batch);
		// Saving with both the actual and the gift field empty is refused, and the screen stays
		// open for the next try.
		assertEquals("实际或赠送不能同时为空", toast());
		type(batch, R.id.ed_price1, "50");
		clickRight(batch);
		waitClosed(batch);
		// The 50 points land unscaled in jfValue, and jfGiftValue stays absent because the gift
		// field was left empty.
		assertEquals(50, record("card", "code", code(card)).get("jfValue").getAsInt());
		assertTrue(!record("card", "code", code(card)).has("jfGiftValue"));
	}
}

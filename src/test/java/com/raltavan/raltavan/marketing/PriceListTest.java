/*
 * Seeds one of each priced thing straight into the store, all held by the company, and browses the
 * price list's four tabs as staff. The radio buttons switch tabs on the same PriceListActivity, so
 * each detail screen is reached through next(prices). rule builds the key/value entries that a
 * recharge card's singleRule array holds.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.product.OverCardDetailActivity;
import com.raltavan.raltavan.activity.product.PriceListActivity;
import com.raltavan.raltavan.activity.product.ProductDetailNewActivity;
import com.raltavan.raltavan.activity.rechargecard.RangeInformationDetailActivity;
import com.raltavan.raltavan.activity.rechargecard.RechargeDetailActivity;

import org.junit.Test;

/** View the price list (course cards, products, package cards, recharge cards) and their details. */
public class PriceListTest extends MarketingTestBase {

	@Test
	public void staffBrowseThePriceList() {
		signIn(1, "[\"DIANZHANG\"]", "P1");
		JsonObject card = GroupBuyTest.card("面部护理", "补水疗程", 19800);
		JsonObject series = addHeldByCompany("cardProperty", "parentCode", card.get("categoryCode").getAsString(), "objName", "补水系列", "status", "NORMAL");
		JsonObject brand = addHeldByCompany("brand", "goodsTypeName", "雅诗", "status", "NORMAL");
		addHeldByCompany("goods", "objName", "修护精华液", "goodsTypeCode", code(brand), "price", 58000, "originPrice", 68000, "status", "NORMAL");
		// A package card whose taoSubList, set just below on the returned record, includes the
		// course card 12 times.
		JsonObject pack = addHeldByCompany("card", "objName", "年卡套餐", "courseCardType", "TAOKA", "twoLevType", "TAOPARENT", "status", "IN_DELIVERING",
				"categoryCode", card.get("categoryCode").getAsString(), "price", 300000, "amount", 200000, "unlimited", true);
		JsonArray sub = new JsonArray();
		JsonObject held = new JsonObject();
		held.addProperty("code", code(card));
		held.addProperty("times", 12);
		held.addProperty("objName", "补水疗程");
		sub.add(held);
		pack.add("taoSubList", sub);
		JsonObject gold = addHeldByCompany("recharge", "objName", "金卡", "rechargeAmount", 500000, "status", "NORMAL");
		JsonArray rule = new JsonArray();
		// The first entry pairs the series code with its category code; the second sets a discount
		// of 85, shown below as 8.5折.
		rule.add(rule(code(series), card.get("categoryCode").getAsString()));
		rule.add(rule("DISCOUNT_KEY", "85"));
		gold.add("singleRule", rule);

		PriceListActivity prices = start(PriceListActivity.class, null);
		waitForText(prices, "补水疗程");
		// The card's 19800 in cents shows as ¥ 198.00.
		assertTrue(texts(prices).contains("¥ 198.00"));
		click(prices, "补水疗程");
		ProductDetailNewActivity detail = (ProductDetailNewActivity) next(prices);
		waitForText(detail, "补水疗程");

		click(prices, R.id.product_item_radio);
		waitForText(prices, "修护精华液");
		// The product row shows originPrice 68000 as ¥ 680.00, not price 58000.
		assertTrue(texts(prices).contains("¥ 680.00"));

		click(prices, R.id.product_over_card_radio);
		waitForText(prices, "年卡套餐");
		click(prices, "年卡套餐");
		OverCardDetailActivity packDetail = (OverCardDetailActivity) next(prices);
		waitForText(packDetail, "年卡套餐");

		click(prices, R.id.product_voucher_card_radio);
		waitForText(prices, "金卡");
		assertTrue(texts(prices).contains("折扣：单次8.5折"));
		click(prices, "金卡");
		RechargeDetailActivity goldDetail = (RechargeDetailActivity) next(prices);
		waitForText(goldDetail, "8.5折");
		click(goldDetail, R.id.single_discount_linear_layout);
		RangeInformationDetailActivity range = (RangeInformationDetailActivity) next(goldDetail);
		waitForText(range, "补水系列");
		// The range screen names both the series and its category, taken from the first singleRule
		// entry.
		assertTrue(texts(range).contains("面部护理"));
	}

	/**
	 * Builds one {key, value} entry of a singleRule array.
	 */
	static JsonObject rule(String key, String value) {
		JsonObject r = new JsonObject();
		r.addProperty("key", key);
		r.addProperty("value", value);
		return r;
	}
}

/*
 * Exercises limited-time offers on a course card. The boss picks a card through the product
 * selector, fills the offer form, sets start and end dates, publishes, and then sees the offer and
 * its buyers. Prices typed in yuan are checked in the stored record in fen, so "999" becomes
 * 99900. The deal helper stores a purchase linked to an offer by its code, and the buyer list
 * reads it.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.deal.DealFormActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.dealorder.DealFormListActivity;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.component.WheelView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;

/** Limited-time offers on a course card, and what customers bought. */
public class DealTest extends MarketingTestBase {

	@Test
	public void bossPublishesAnOfferAndSeesWhoBoughtIt() {
		signIn(4, "[]", "P1");
		// GroupBuyTest.card seeds the course card the selector will list.
		GroupBuyTest.card("面部护理", "补水疗程", 19800);
		DealListActivity list = start(DealListActivity.class, new Intent().putExtra("isUpdate", true));
		clickRight(list);
		DealFormActivity form = (DealFormActivity) next(list);
		click(form, "选择项目*");
		AcProductSelector selector = (AcProductSelector) next(form);
		waitForText(selector, "补水疗程");
		click(selector, "补水疗程");
		returnResult(form, selector);
		waitForText(form, "补水疗程");

		type(form, "如:特价面部护理项目", "双十二补水");
		type(form, "请填写项目的限时优惠价格", "999");
		type(form, "请填写本次购买数量", "20");
		// One tap on the add button of 每人限购 is what the stored quotaPolicy of 1 is checked
		// against.
		clickIn(form, "每人限购*", R.id.deal_form_iv_add_count);
		pickDate(form, "活动有效期*");
		pickDate(form, "至*");
		// The end turned to 1月31日 of next year and then to 2月 ends on February's last day.
		click(form, "至*");
		android.view.View picker = popup().getContentView();
		// The year wheel's index is the year minus 1901. Day index 30 (the 31st) is set while
		// January is shown, and then the month moves to February, so the day must fall back to
		// February's last day. atEndOfMonth gives that day in both leap and common years.
		LocalDate end = YearMonth.of(LocalDate.now().getYear() + 1, 2).atEndOfMonth();
		((WheelView) picker.findViewById(R.id.year_yangli)).setCurrentItem(end.getYear() - 1901);
		((WheelView) picker.findViewById(R.id.month_yangli)).setCurrentItem(0);
		((WheelView) picker.findViewById(R.id.day_yangli)).setCurrentItem(30);
		((WheelView) picker.findViewById(R.id.month_yangli)).setCurrentItem(1);
		click(picker.findViewById(R.id.btn_ok));
		waitForText(form, end.toString());
		clickRight(form);
		waitClosed(form);
		assertEquals("发布成功", toast());

		JsonObject offer = record("card", "objName", "双十二补水");
		assertEquals("XIANSHIYOUHUI", offer.get("courseCardType").getAsString());
		// 999 yuan times 100 gives 99900 fen.
		assertEquals(99900, offer.get("amount").getAsInt());
		assertEquals(1, offer.get("quotaPolicy").getAsInt());
		// The purchase links to the offer through xsyhCode.
		server.store.add("dealLog", deal(code(offer), "王丽", "13912345678"));
		list = start(DealListActivity.class, new Intent().putExtra("isUpdate", true));
		waitForText(list, "双十二补水");
		// 99900 fen is shown as "999.00".
		assertTrue(texts(list).contains("999.00"));

		clickIn(list, "双十二补水", R.id.card_list_order_linear_layout);
		DealFormListActivity buyers = (DealFormListActivity) next(list);
		waitForText(buyers, "王丽");
	}

	@Test
	public void anOfferNeedsAProject() {
		signIn(4, "[]", "P1");
		DealFormActivity form = start(DealFormActivity.class, null);
		clickRight(form);
		// With no project chosen, saving gives the prompt and stores no card.
		assertEquals("请选择项目!", prompt());
		assertTrue(server.store.all("card").isEmpty());
	}

	static JsonObject deal(String offerCode, String payer, String mobile) {
		// A purchase of one at 99900 fen, paid now; xsyhCode must equal the offer's code for the
		// purchase to be listed under that offer.
		JsonObject d = new JsonObject();
		d.addProperty("xsyhCode", offerCode);
		d.addProperty("payerName", payer);
		d.addProperty("payerMobile", mobile);
		d.addProperty("quantity", 1);
		d.addProperty("xsyhPrice", 99900);
		d.addProperty("payAmount", 99900);
		d.addProperty("payDate", System.currentTimeMillis());
		return d;
	}
}

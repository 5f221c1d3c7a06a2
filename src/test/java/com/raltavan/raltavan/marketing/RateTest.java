/*
 * Turns on POS fee rates from the settings guide dialog and manages one POS machine of the shop.
 * The list screen and the POS form pass results back through returnResult, after which the list
 * shows the updated rate. A delete is first called off and then confirmed.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.rate.RateListActivity;
import com.raltavan.raltavan.activity.rate.RateSettingActivity;
import com.raltavan.raltavan.activity.usercenter.DataSettingActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

/** Turn on POS fee rates and keep a shop's POS machines. */
public class RateTest extends MarketingTestBase {

	@Test
	public void bossTurnsRatesOnAndAddsAPosMachine() {
		signIn(4, "[]", "P1");
		DataSettingActivity settings = start(DataSettingActivity.class, null);
		click(settings, "费率设置");
		DialogFragment guide = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("");
		click(guide.getView().findViewById(R.id.open_rate_setting));
		// The switch is kept locally under the login name.
		assertTrue(Local.getEnableRate(Local.getLoginName()));
		RateListActivity rates = (RateListActivity) next(settings);
		waitForText(rates, "一号店");
		// Before any machine exists, the list shows the shop and a hint that it is empty.
		waitForText(rates, "还没有添加POS机，点击右上角添加");

		clickRight(rates);
		RateSettingActivity pos = (RateSettingActivity) next(rates);
		type(pos, R.id.item_pos_name_edit, "前台POS");
		type(pos, R.id.item_rate_percent_edit, "20");
		clickRight(pos);
		// 20 falls outside the accepted rate range, so the save is refused and the form stays
		// open.
		assertEquals("请输入0.001--10之间的数字", toast());
		type(pos, R.id.item_rate_percent_edit, "0.6");
		type(pos, R.id.item_top_money_edit, "20");
		clickRight(pos);
		waitClosed(pos);
		JsonObject saved = record("pos", "posName", "前台POS");
		assertEquals(Local.getUser().getShopCode(), saved.get("shopCode").getAsString());
		// The top amount of 20 yuan is stored ×100 as 2000; shopCode comes from the signed-in
		// user.
		assertEquals(2000, saved.get("posMaxMoney").getAsInt());
		returnResult(rates, pos);
		waitForText(rates, "费率0.6%");
		assertTrue(texts(rates).contains("¥20.00"));

		// A delete called off keeps the machine: a later save stores it as it is.
		click(rates, "前台POS");
		RateSettingActivity kept = (RateSettingActivity) next(rates);
		click(kept, R.id.btn_action);
		// Cancel in the delete dialog leaves the form open for further edits.
		click(dialog(R.id.btn_cancel).findViewById(R.id.btn_cancel));
		type(kept, R.id.item_rate_percent_edit, "0.5");
		clickRight(kept);
		waitClosed(kept);
		assertEquals("NORMAL", record("pos", "posName", "前台POS").get("status").getAsString());
		returnResult(rates, kept);
		waitForText(rates, "费率0.5%");

		click(rates, "前台POS");
		RateSettingActivity edit = (RateSettingActivity) next(rates);
		click(edit, R.id.btn_action);
		confirm();
		waitClosed(edit);
		// A confirmed delete keeps the record and only marks it DELETED.
		assertEquals("DELETED", record("pos", "posName", "前台POS").get("status").getAsString());
	}
}

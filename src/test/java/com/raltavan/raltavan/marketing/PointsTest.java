/*
 * Drives the customer points settings and the points mall against the test server. The first test
 * changes the value of a point twice and reads both changes back from the history screen. The
 * second adds a mall item, edits it and deletes it. It then searches among items seeded straight
 * into the store.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.integral.IntegralExchangeActivity;
import com.raltavan.raltavan.activity.integral.IntegralHistoryActivity;
import com.raltavan.raltavan.activity.integral.IntegralModifyActivity;
import com.raltavan.raltavan.activity.integral.IntegralSettingActivity;
import com.raltavan.raltavan.activity.integral.IntegralShopActivity;
import com.raltavan.raltavan.activity.integral.IntegralShopSerchActivity;
import com.raltavan.raltavan.activity.usercenter.DataSettingActivity;
import com.raltavan.raltavan.activity.usercenter.OtherSettingActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

/** Customer points rules and their history, and the points mall. */
public class PointsTest extends MarketingTestBase {

	@Test
	public void bossSetsWhatAPointIsWorthAndSeesTheChanges() {
		signIn(4, "[]", "P1");
		OtherSettingActivity settings = start(OtherSettingActivity.class, null);
		click(settings, "顾客积分设置");
		IntegralSettingActivity intro = (IntegralSettingActivity) next(settings);
		click(intro, R.id.open_rate_setting);
		IntegralModifyActivity modify = (IntegralModifyActivity) next(intro);
		type(modify, R.id.et_integral_modify, "10");
		clickRight(modify);
		waitClosed(modify);
		// Saving a value also turns the points switch on for the signed-in user.
		assertTrue(Local.getUser().isScoreSwitch());
		assertEquals("10", record("scoreSetting", "companyCode", company()).get("settingValue").getAsString());

		modify = start(IntegralModifyActivity.class, null);
		type(modify, R.id.et_integral_modify, "0");
		clickRight(modify);
		// A value of 0 is refused and the screen stays open, so the 5 is typed into the same
		// screen.
		assertEquals("兑换金额不能为0", toast());
		type(modify, R.id.et_integral_modify, "5");
		clickRight(modify);
		waitClosed(modify);
		modify = start(IntegralModifyActivity.class, null);
		click(modify, R.id.tv_integral_modify_history);
		IntegralHistoryActivity history = (IntegralHistoryActivity) next(modify);
		// The history holds both changes: the second shows 10 before and 5 after, and the first
		// shows 10 after.
		waitForText(history, "修改后：1积分=5元");
		assertTrue(texts(history).contains("修改前：1积分=10元"));
		assertTrue(texts(history).contains("修改后：1积分=10元"));
	}

	@Test
	public void bossStocksThePointsMall() {
		signIn(4, "[]", "P1");
		// The basic-data settings list the mall among their rows.
		DataSettingActivity settings = start(DataSettingActivity.class, null);
		click(settings, "积分商城产品");
		IntegralShopActivity mall = (IntegralShopActivity) next(settings);
		clickRight(mall);
		IntegralExchangeActivity item = (IntegralExchangeActivity) next(mall);
		clickRight(item);
		assertEquals("产品名称不能为空", toast());
		type(item, R.id.et_integral_goods_name, "玫瑰精油");
		type(item, R.id.et_integral_enable, "300");
		type(item, R.id.et_integral_exchange, "10ml装");
		clickRight(item);
		waitClosed(item);
		JsonObject saved = record("scoreGoods", "objName", "玫瑰精油");
		// The 300 points typed are stored as they are, not scaled like money.
		assertEquals(300, saved.get("score").getAsInt());

		mall = start(IntegralShopActivity.class, null);
		waitForText(mall, "积分：300");
		click(mall, "玫瑰精油");
		IntegralExchangeActivity edit = (IntegralExchangeActivity) next(mall);
		assertEquals("10ml装", ((android.widget.EditText) edit.findViewById(R.id.et_integral_exchange)).getText().toString());
		click(edit, R.id.btn_delete_goods);
		confirm();
		waitClosed(edit);
		// Deleting keeps the record and only sets its status to DELETED.
		assertEquals("DELETED", record("scoreGoods", "objName", "玫瑰精油").get("status").getAsString());

		// Seeded the way the mall's own screens would leave it, so the search can find it without
		// going through the form.
		addHeldByCompany("scoreGoods", "objName", "艾草足浴包", "score", 50, "type", "SCORE", "isScore", "1");
		IntegralShopSerchActivity search = start(IntegralShopSerchActivity.class, null);
		type(search, R.id.filter_edit, "足浴");
		// The search runs on tapping search_cancle; the result shows the matching item and lacks
		// 玫瑰精油.
		click(search, R.id.search_cancle);
		waitForText(search, "艾草足浴包");
		assertTrue(!texts(search).contains("玫瑰精油"));
	}
}

/*
 * Adds, edits and deletes a recharge card whose single-visit discount covers one series. The form
 * checks for a discount first, then for its range. The range screen's result is fed back with
 * returnResult before saving. The list then reopens the card in the same form for editing.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.rechargecard.RechargeCardListActivity;
import com.raltavan.raltavan.activity.rechargecard.RechargeCardSettingActivity;
import com.raltavan.raltavan.activity.rechargecard.SetRangeActivity;

import org.junit.Test;

/** Recharge cards with a discount on the series they cover. */
public class RechargeCardTest extends MarketingTestBase {

	@Test
	public void bossAddsARechargeCardWithASingleVisitDiscount() {
		signIn(4, "[]", "P1");
		JsonObject category = addHeldByCompany("category", "categoryName", "面部护理", "status", "NORMAL");
		JsonObject series = addHeldByCompany("cardProperty", "parentCode", code(category), "objName", "补水系列", "status", "NORMAL");
		RechargeCardSettingActivity form = start(RechargeCardSettingActivity.class, null);
		typeAt(form, "充值卡名称*", "金卡");
		// 5000 yuan is stored ×100 as 500000.
		typeAt(form, "充值面额(元)*", "5000");
		clickRight(form);
		assertEquals("至少选择一个折扣", toast());

		click(form, "单次");
		type(form, R.id.discount_content, "8.5");
		clickRight(form);
		// With a discount but no range, the next check asks for the single-visit range.
		assertEquals("请选择单次适用范围", toast());
		click(form, R.id.single_range_container);
		SetRangeActivity range = (SetRangeActivity) next(form);
		waitForText(range, "补水系列");
		// Saving the range screen as it opens returns the seeded series, which the saved rule then
		// holds.
		clickRight(range);
		returnResult(form, range);
		clickRight(form);
		waitClosed(form);
		assertEquals("成功", toast());

		JsonObject saved = record("recharge", "objName", "金卡");
		assertEquals(500000, saved.get("rechargeAmount").getAsInt());
		String rule = saved.get("singleRule").toString();
		// The typed 8.5 is stored as the string "85", next to the series code.
		assertTrue(rule, rule.contains(code(series)) && rule.contains("\"85\""));

		RechargeCardListActivity list = start(RechargeCardListActivity.class, null);
		waitForText(list, "金卡");
		assertTrue(texts(list).contains("折扣：单次8.5折"));
		click(list, "金卡");
		RechargeCardSettingActivity edit = (RechargeCardSettingActivity) next(list);
		// Reopened, the form shows the amount back in yuan as 5000.00, with the range and the
		// discount filled in.
		assertTrue(texts(edit).toString(), texts(edit).containsAll(java.util.Arrays.asList("金卡", "5000.00")));
		assertEquals("补水系列", ((android.widget.TextView) edit.findViewById(R.id.range_content)).getText().toString());
		assertEquals("8.5", ((EditText) edit.findViewById(R.id.discount_content)).getText().toString());
		clickRight(edit);
		waitClosed(edit);
		assertEquals("成功", toast());
		// Saving without changes keeps 500000, so the shown 5000.00 is not scaled a second time.
		assertEquals(500000, record("recharge", "code", code(saved)).get("rechargeAmount").getAsInt());

		click(list, "金卡");
		edit = (RechargeCardSettingActivity) next(list);
		// The delete button closes the form with no confirm step and marks the card DELETED.
		click(edit, R.id.btn_action);
		waitClosed(edit);
		assertEquals("DELETED", record("recharge", "code", code(saved)).get("status").getAsString());
	}
}

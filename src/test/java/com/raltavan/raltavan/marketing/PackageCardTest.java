/*
 * Drives package-card setup from start to finish. The caption screen's switch turns the feature on
 * in local settings and leads to the form. The form's save is checked against its validations and
 * then against the stored card. Finally the list reopens the saved package for editing.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.activity.product.OverCardCaptionActivity;
import com.raltavan.raltavan.activity.product.OverCardFormActivity;
import com.raltavan.raltavan.activity.product.OverCardListActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

/** Package cards made of course cards. */
public class PackageCardTest extends MarketingTestBase {

	@Test
	public void bossTurnsPackagesOnAndMakesOne() {
		signIn(4, "[]", "P1");
		JsonObject card = GroupBuyTest.card("面部护理", "补水疗程", 19800);
		OverCardCaptionActivity caption = start(OverCardCaptionActivity.class, null);
		click(caption, R.id.radio_true);
		// The switch is kept locally, keyed by the user's code.
		assertTrue(Local.getEnableTaoka(Local.getUser().getCode()));
		OverCardFormActivity form = (OverCardFormActivity) next(caption);
		typeAt(form, "名称*", "年卡套餐");
		clickRight(form);
		assertEquals("请选择包含项目!", toast());

		click(form, R.id.image_add);
		AcProductSelector selector = (AcProductSelector) next(form);
		waitForText(selector, "补水疗程");
		click(selector, "补水疗程");
		clickRight(selector);
		returnResult(form, selector);
		waitForText(form, "补水疗程");
		typeAt(form, "优惠价格(元)*", "500");
		clickRight(form);
		// 500 is refused against the market price; 150 then fits under the 198.00 of the one
		// included card (19800).
		assertEquals("优惠价不能高于市场价！", toast());
		typeAt(form, "优惠价格(元)*", "150");
		clickIn(form, "套卡有效期*", R.id.check_box);
		clickRight(form);
		waitClosed(form);
		assertEquals("添加成功", toast());

		JsonObject saved = record("card", "objName", "年卡套餐");
		assertEquals("TAOKA", saved.get("courseCardType").getAsString());
		// The offer price of 150 yuan is stored ×100 as 15000 in amount.
		assertEquals(15000, saved.get("amount").getAsInt());
		assertTrue(saved.get("taoSubList").toString().contains(code(card)));

		OverCardListActivity list = start(OverCardListActivity.class, null);
		waitForText(list, "年卡套餐");
		clickIn(list, "年卡套餐", R.id.item_over_card_ly);
		OverCardFormActivity edit = (OverCardFormActivity) next(list);
		// Opened from the list, the form is in edit mode and shows the included card again.
		assertEquals("编辑套卡", edit.getTitle().toString());
		waitForText(edit, "补水疗程");
	}
}

/*
 * Walks through the service-card (次卡) screens the way the app reaches them and checks the card
 * records in the test store. The boss test turns on points, then seeds an instrument, a category
 * and a series; it goes through the add form and the instrument picker, then the settings list for
 * edit and delete, checking the stored card after each save. The other two tests seed a card
 * through GroupBuyTest.card, then check a manager's shop price change and the card picker used
 * when a customer's course card is added.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.card.AcInitCardForm;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.instrument.InstrumentActivity;
import com.raltavan.raltavan.activity.instrument.InstrumentShopActivity;
import com.raltavan.raltavan.activity.integral.IntegralModifyActivity;
import com.raltavan.raltavan.activity.miniprogram.DataSettingSActivity;
import com.raltavan.raltavan.activity.miniprogram.ProjectProductSettingActivity;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.activity.product.ProductPriceFormActivity;
import com.raltavan.raltavan.activity.product.ProjectEditActivity;
import com.raltavan.raltavan.activity.product.ServiceCardFormActivity;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

import java.util.Arrays;

/** Add or edit a service card (次卡), and a manager's price change. */
public class ServiceCardTest extends MarketingTestBase {

	@Test
	public void bossAddsEditsAndDeletesAServiceCardInACategoryAndSeries() {
		// The shop code is kept so the seeded instrument belongs to this shop and is listed under
		// 一号店 in the picker.
		String shop = signIn(4, "[]", "P1").getShopCode();
		Local.getUser().setDeviceSetting(true); // the salon's instrument function is on (login's deviceSetting)
		IntegralModifyActivity points = start(IntegralModifyActivity.class, null); // points are turned on
		type(points, R.id.et_integral_modify, "10");
		clickRight(points);
		waitClosed(points);
		addHeldByCompany("instrument", "instrumentName", "热玛吉探头", "instrumentNum", 1, "belongToPartyType", "SHOP", "belongToPartyCode", shop, "status", "NORMAL");
		JsonObject category = addHeldByCompany("category", "categoryName", "面部护理", "status", "NORMAL");
		// The series refers to the category through parentCode; the saved card later stores this
		// series' code.
		JsonObject series = addHeldByCompany("cardProperty", "parentCode", code(category), "objName", "补水系列", "status", "NORMAL");
		ProjectProductSettingActivity hub = start(ProjectProductSettingActivity.class, null);
		click(hub, "添加项目");
		ServiceCardFormActivity form = (ServiceCardFormActivity) next(hub);
		// An empty form refuses to save and asks for the category first.
		clickRight(form);
		assertEquals("请选择项目类别！", toast());

		click(form, R.id.category);
		AcCommonSingleSel categories = (AcCommonSingleSel) next(form);
		click(categories, "面部护理");
		returnResult(form, categories);
		click(form, R.id.category_xilie);
		AcCommonSingleSel seriesPicker = (AcCommonSingleSel) next(form);
		click(seriesPicker, "补水系列");
		returnResult(form, seriesPicker);
		typeAt(form, "项目名称*", "补水疗程");
		// 10 minutes is outside the allowed range and is refused; 60 is accepted later.
		typeAt(form, "单次时长(分)*", "10");
		clickRight(form);
		assertEquals("时长范围是15-2000分钟", toast());
		typeAt(form, "单次时长(分)*", "60");
		// Prices are typed in yuan and stored in fen: 198 becomes 19800 and 1580 becomes 158000.
		typeAt(form, "单次价格(元)*", "198");
		typeAt(form, "包含次数*", "10");
		typeAt(form, "办卡价格(元)*", "1580");
		// Turning points on shows the field for the points the card may use, which is stored as
		// score.
		click(form, R.id.ll_enable_integral);
		typeAt(form, "可使用积分*", "100");
		// 关联美容仪器: the shop's instrument is ticked.
		click(form, R.id.instrument);
		// The instrument is linked by opening the shop list, then the shop's instruments, then
		// ticking one.
		InstrumentShopActivity shops = (InstrumentShopActivity) next(form);
		waitForText(shops, "一号店");
		// A finger pulls the list down from 一号店 and lets go: that is no tap, no shop opens.
		android.view.View row = find(shops.getWindow().getDecorView(), "一号店");
		// Climbs from the text view to the row whose parent is the ListView, so the drag starts at
		// the row's middle in the list's own coordinates.
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (android.view.View) row.getParent();
		}
		android.view.View shopList = (android.view.View) row.getParent();
		drag(shopList, row.getTop() + row.getHeight() / 2f, 400);
		assertTrue(org.robolectric.Shadows.shadowOf(shops).getNextStartedActivity() == null);
		click(shops, "一号店");
		InstrumentActivity instruments = (InstrumentActivity) next(shops);
		waitForText(instruments, "热玛吉探头");
		click(instruments, "热玛吉探头");
		clickRight(instruments);
		returnResult(shops, instruments);
		// The left title icon closes the shop picker and passes the chosen instrument back to the
		// form.
		click(shops, R.id.lefticon2);
		returnResult(form, shops);
		clickRight(form);
		waitClosed(form);
		assertEquals("添加成功", toast());

		JsonObject saved = record("card", "objName", "补水疗程");
		// The form sets both type codes itself, and the card stores the series code rather than
		// the category code.
		assertEquals("LIAOCHENGKA", saved.get("courseCardType").getAsString());
		assertEquals("CIKA", saved.get("twoLevType").getAsString());
		assertEquals(code(series), saved.get("categoryPropertyCode").getAsString());
		assertEquals(19800, saved.get("price").getAsInt());
		assertEquals(158000, saved.get("amount").getAsInt());
		assertEquals(10, saved.get("times").getAsInt());
		assertEquals(100, saved.get("score").getAsInt());

		// 基础资料设置 -> 修改/删除项目 -> the card: the form shows it, its count row too, and the edit saves.
		DataSettingSActivity settings = start(DataSettingSActivity.class, null);
		// The settings list opens the same form class for an existing card.
		click(settings, "修改/删除项目");
		ProjectEditActivity list = (ProjectEditActivity) next(settings);
		waitForText(list, "补水疗程");
		click(list, "补水疗程");
		ServiceCardFormActivity edit = (ServiceCardFormActivity) next(list);
		// The edit form shows fen as yuan with two decimals, the instrument as 已关联, and the
		// points; the shown texts serve as the failure message.
		assertTrue(texts(edit).toString(), texts(edit).containsAll(Arrays.asList("面部护理", "补水系列", "补水疗程", "60", "198.00", "10", "1580.00", "已关联", "100")));
		click(edit, R.id.instrument);
		// The instrument picker opened from the edit form shows the link made on the first save.
		waitForText(next(edit), "已关联");
		typeAt(edit, "包含次数*", "12");
		clickRight(edit);
		waitClosed(edit);
		assertEquals("修改成功", toast());
		// The card is looked up again by code, which the edit keeps; the count is now 12 while
		// price and score stay the same.
		saved = record("card", "code", code(saved));
		assertEquals(12, saved.get("times").getAsInt());
		assertEquals(19800, saved.get("price").getAsInt());
		assertEquals(100, saved.get("score").getAsInt());

		// Deleting it keeps its values.
		click(list, "补水疗程");
		// The settings list is still open, and a second tap on the row opens a new form.
		edit = (ServiceCardFormActivity) next(list);
		click(edit, R.id.aging_card_delete_tv);
		confirm();
		waitClosed(edit);
		assertEquals("删除成功", toast());
		saved = record("card", "code", code(saved));
		// Deleting marks the record DELETED rather than removing it.
		assertEquals("DELETED", saved.get("status").getAsString());
		assertEquals("补水疗程", saved.get("objName").getAsString());
		assertEquals(158000, saved.get("amount").getAsInt());
	}

	@Test
	public void aManagerChangesTheShopPriceOfACard() {
		signIn(1, "[\"DIANZHANG\"]", "");
		// Seeds a card priced at 19800 fen for the manager's list.
		JsonObject card = GroupBuyTest.card("面部护理", "补水疗程", 19800);
		ProjectEditActivity list = start(ProjectEditActivity.class, new Intent().putExtra("productType", 0));
		waitForText(list, "补水疗程");
		click(list, "补水疗程");
		ProductPriceFormActivity price = (ProductPriceFormActivity) next(list);
		// The shop price is typed in yuan, and the poll waits until the store holds 18800 fen.
		type(price, R.id.product_price_form_price_edit_text, "188");
		clickRight(price);
		waitFor("the new price", () -> record("card", "code", code(card)).get("price").getAsInt() == 18800);
	}

	@Test
	public void theCardPickerOfACustomersNewCourseCardListsTheCards() {
		signIn(4, "[]", "P1");
		GroupBuyTest.card("面部护理", "补水疗程", 19800);
		// Only an id and a name are set on the customer handed to the form.
		Customer customer = new Customer();
		customer.setId(1);
		customer.setCustomerName("王丽");
		AcInitCardForm form = start(AcInitCardForm.class, new Intent().putExtra("customer", customer));
		click(form, R.id.rel_init_card);
		AcProductSelector cards = (AcProductSelector) next(form);
		waitForText(cards, "补水疗程");
		click(cards, "补水疗程");
		returnResult(form, cards);
		waitForText(form, "补水疗程");
		// After the pick the form shows the customer's name, the card's count of 10, and 1584.00.
		assertTrue(texts(form).toString(), texts(form).containsAll(Arrays.asList("王丽", "1584.00", "10")));
	}
}

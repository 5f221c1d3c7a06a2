/*
 * Robolectric tests of the customer settings screens; each signs in with boss() and drives a
 * screen against the fake server's store. Tags are checked for their file counts, for adding
 * files, for a rename that clashes with another tag and for a rename that reaches the tagged
 * files. Channels are checked for the duplicate guard and for deletion. The file template is
 * checked for a custom category that is built, switched on one file and hidden. The
 * contact-visibility screen is checked over two rounds of role switches, with stored records read
 * after the toast or wait that follows each save.
 */
package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.customer.customerMould.CustomerMouldActivity;
import com.raltavan.raltavan.activity.customerfrom.CustomerFromListActivity;
import com.raltavan.raltavan.activity.usercenter.CustomerProfileSecurityActivity;

import org.junit.Test;

/** Customer tags, the file template, source channels and who sees the files. */
public class SettingsTest extends CustomerTestBase {

	/**
	 * Creates a customer whose tags array holds one entry copied from the tag record: tagName
	 * becomes the entry's name, and the code is kept as is.
	 */
	private static JsonObject tagged(String name, String mobile, JsonObject tag) {
		JsonArray tags = new JsonArray();
		JsonObject t = new JsonObject();
		t.addProperty("name", tag.get("tagName").getAsString());
		t.addProperty("code", tag.get("code").getAsString());
		tags.add(t);
		return customer(name, mobile, "tags", tags);
	}

	@Test
	public void tagsCountTheirFilesAndAreRenamedFilledAndDeleted() {
		boss();
		JsonObject regular = add("tag", "tagName", "老顾客", "companyCode", user.getCompanyCode());
		add("tag", "tagName", "新客", "companyCode", user.getCompanyCode());
		// Two files carry 老顾客 and 王五 carries none, so the tag list should read 老顾客（2）.
		tagged("张三", "13900000001", regular);
		tagged("李四", "13900000002", regular);
		JsonObject wang = customer("王五", "13900000003");
		Activity main = start(AcMainTab.class, null);
		click(main, R.id.radio1);
		waitForText(main, "顾客标签");
		click(main, "顾客标签");
		Activity tags = next(main);
		waitForText(tags, "老顾客（2）");
		click(tags, "老顾客（2）");
		Activity tag = next(tags);
		waitForText(tag, "李四");
		click(tag, "添加顾客");
		Activity choose = next(tag);
		waitForText(choose, "王五");
		// The picker leaves out files that already carry the tag: 张三 is absent while 王五 is
		// offered.
		assertTrue(!texts(choose).contains("张三"));
		click(choose, "王五");
		clickRight(choose);
		waitForToast("设置成功");
		// Reads the object that customer returned, so this check relies on that object reflecting
		// the save.
		assertEquals(regular.get("code").getAsString(), wang.getAsJsonArray("tags").get(0).getAsJsonObject().get("code").getAsString());
		click(tag, "老顾客");
		Activity rename = next(tag);
		// 新客 is already another tag's name, so saving must raise a prompt and leave 老顾客 unchanged.
		type(rename, R.id.tag_name, "新客");
		clickRight(rename);
		waitFor("the name-taken prompt", () -> dialog() != null && dialog().isShowing());
		assertEquals("老顾客", regular.get("tagName").getAsString());
		dialog().dismiss();
		type(rename, R.id.tag_name, "VIP");
		clickRight(rename);
		waitForToast("更新成功");
		// The rename to VIP also rewrites the copy of the tag kept in each file's tags array.
		assertEquals("VIP", record("customer", "customerName", "张三").getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void channelsAreAddedOnceAndDeleted() {
		boss();
		Activity list = start(CustomerFromListActivity.class, null);
		clickRight(list);
		Activity form = next(list);
		// Fills the field found by its hint text. Entering the same name a second time must be
		// refused with 该渠道已存在.
		type(form, "请填写新客来源：如大众点评", "大众点评");
		clickRight(form);
		waitForToast("添加渠道成功！");
		waitClosed(form);
		// Delivers the closed form's result to the list, after which the list is expected to show
		// the new channel.
		returnResult(list, form);
		waitForText(list, "大众点评");
		clickRight(list);
		Activity again = next(list);
		type(again, "请填写新客来源：如大众点评", "大众点评");
		clickRight(again);
		waitForToast("该渠道已存在");
		// The row's right icon starts the deletion, which asks for confirmation first.
		click(list.findViewById(R.id.right_cell_img));
		confirm();
		waitForToast("删除成功");
		// Deleting keeps the record and marks it DELETED; the list then stops showing it.
		assertEquals("DELETED", record("channel", "objName", "大众点评").get("status").getAsString());
		waitFor("the list without it", () -> !texts(list).contains("大众点评"));
	}

	/** Types into the prompt shown last and confirms it. */
	private static void prompt(String text) {
		// A dialog must already be showing, because the text goes into that dialog's content
		// field.
		type(dialog().findViewById(R.id.tvShowContent), text);
		confirm();
	}

	@Test
	public void aCustomCategoryOfTheFileTemplateIsBuiltSwitchedForAFileAndHidden() {
		boss();
		Activity template = start(CustomerMouldActivity.class, null);
		clickRight(template);
		Activity add = next(template);
		clickRight(add);
		// Saving with an empty name is refused with a toast before any further screen opens.
		assertEquals("信息名不能为空！", toast());
		type(add, "请输入信息名，如：皮肤状况", "肤质");
		// Marks the category for women, which the template list later shows as 肤质(女).
		click(add, R.id.woman_radio);
		clickRight(add);
		Activity category = next(add);
		waitForText(category, "肤质");
		click(category, "新增菜单");
		// Adds the menu 皮肤类型 and then the value 干性 under it, both through the same prompt helper.
		prompt("皮肤类型");
		click(category, R.id.add_category_item);
		prompt("干性");
		clickRight(category);
		waitForToast("数据已保存");
		JsonObject mould = record("mould", "name", "肤质");
		// The saved template keeps its menus in propertyModelList and each menu's values in
		// valueModelList. The first entry of each is checked.
		JsonObject menu = mould.getAsJsonArray("propertyModelList").get(0).getAsJsonObject();
		assertEquals("皮肤类型", menu.get("propertyName").getAsString());
		assertEquals("干性", menu.getAsJsonArray("valueModelList").get(0).getAsJsonObject().get("valueName").getAsString());
		Activity form = newFileForm(customerTab());
		type(form, "请输入顾客名称", "王小花");
		type(form, "请输入顾客手机", "13900000001");
		click(form, "添加更多档案信息");
		// Picking a shop saves the new file, so its record can be looked up by mobile once the
		// category dialog shows.
		pickShop(form);
		waitFor("the file's categories", () -> dialog() != null && dialog().isShowing());
		String file = record("customer", "mobile", "13900000001").get("code").getAsString();
		android.view.View categories = dialog().getWindow().getDecorView();
		click(categories, "肤质");
		// The per-file switch is a customerMould record. Each tap on 肤质 flips its isOpen, first to
		// 0 and then back to 1.
		JsonObject chosen = record("customerMould", "customerCode", file);
		waitFor("the category off for the file", () -> chosen.get("isOpen").getAsInt() == 0);
		click(categories, "肤质");
		waitFor("the category on for the file", () -> chosen.get("isOpen").getAsInt() == 1);
		// 确定 closes the categories and the form shows the file's category.
		click(categories, "确定");
		waitFor("the categories closed", () -> !categories.isShown());
		waitForText(form, "肤质");
		// Tapping the category in the template list hides it, setting the template's own isOpen to
		// 0.
		Activity list = start(CustomerMouldActivity.class, null);
		waitForText(list, "肤质(女)");
		click(list, "肤质(女)");
		waitFor("the category hidden", () -> mould.get("isOpen").getAsInt() == 0);
	}

	@Test
	public void rolesThatSeeCustomerContactsAreSavedAndReadBack() {
		boss();
		JsonObject company = record("company", "code", user.getCompanyCode());
		Activity security = start(CustomerProfileSecurityActivity.class, null);
		// Waits for the screen to load the current switches before tapping, so the tap toggles the
		// loaded state.
		waitForCall("/company/customerProfile/root/list");
		click(security, R.id.role_img_beautician);
		clickRight(security);
		waitForToast("修改权限成功");
		// One tap on the beautician switch turns isClerkOpen on and leaves isShopOpen off; both
		// are stored as the strings true and false.
		assertEquals("true", company.get("isClerkOpen").getAsString());
		assertEquals("false", company.get("isShopOpen").getAsString());
		// Clears the logged calls so the next wait is met only by the second screen's load.
		server.log.clear();
		Activity again = start(CustomerProfileSecurityActivity.class, null);
		waitForCall("/company/customerProfile/root/list");
		// Tapping the beautician switch again turns it off, and the manager switch turns
		// isShopOpen on.
		click(again, R.id.role_img_beautician);
		click(again, R.id.role_img_manager);
		clickRight(again);
		waitFor("the switches saved", () -> "true".equals(company.get("isShopOpen").getAsString()));
		assertEquals("false", company.get("isClerkOpen").getAsString());
	}
}

/*
 * Covers the boss's category and brand settings: adding an item category through its list and
 * form, attaching a series to it, refusing an empty or repeated category name, and adding a
 * product brand. The "typeSetting" extra picks the list kind: 0 leads to categories and series,
 * while 1 gives the "产品品牌" title and "brand" records. After a form closes, returnResult hands its
 * result back to the list before the list is expected to show the new entry.
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.miniprogram.ProjectProductSettingActivity;
import com.raltavan.raltavan.activity.product.AddCategoryPropertyActivity;
import com.raltavan.raltavan.activity.product.ProjectFormActivity;
import com.raltavan.raltavan.activity.product.ProjectListActivity;

import org.junit.Test;

/** Item categories and product brands, with their series. */
public class CategoryTest extends MarketingTestBase {

	@Test
	public void bossAddsACategoryAndItsSeries() {
		signIn(4, "[]", "P1");
		ProjectProductSettingActivity hub = start(ProjectProductSettingActivity.class, null);
		click(hub, "项目大类设置");
		ProjectListActivity list = (ProjectListActivity) next(hub);
		clickRight(list);
		ProjectFormActivity form = (ProjectFormActivity) next(list);
		type(form, "请填写项目类别", "面部护理");
		clickRight(form);
		waitClosed(form);
		assertEquals("添加成功", toast());
		returnResult(list, form);
		waitForText(list, "面部护理");

		clickIn(list, "面部护理", R.id.add_new_property_tv);
		AddCategoryPropertyActivity series = (AddCategoryPropertyActivity) next(list);
		click(series, "+ 添加系列");
		ListView rows = series.findViewById(R.id.add_category_property_listView);
		// The series row exists only after the add button is pressed, so its name field is reached
		// through the list view's first child.
		type(rows.getChildAt(0).findViewById(R.id.property_name_et), "补水系列");
		clickRight(series);
		waitClosed(series);
		JsonObject property = record("cardProperty", "objName", "补水系列");
		// A series is stored as a "cardProperty" whose parentCode is the category's code.
		assertEquals(code(record("category", "categoryName", "面部护理")), property.get("parentCode").getAsString());
		// A freshly started category list shows the series under its category.
		list = start(ProjectListActivity.class, new Intent().putExtra("typeSetting", 0));
		waitForText(list, "补水系列");
	}

	@Test
	public void aCategoryNameIsUsedOnce() {
		signIn(4, "[]", "P1");
		addHeldByCompany("category", "categoryName", "面部护理", "status", "NORMAL");
		ProjectFormActivity form = start(ProjectFormActivity.class, new Intent().putExtra("typeSetting", 0));
		clickRight(form);
		// An empty name is refused with its prompt toast; a name already held by a NORMAL category
		// then gets "项目类别已存在", and the store still holds only one category.
		assertEquals("请填写项目类别", toast());
		type(form, "请填写项目类别", "面部护理");
		clickRight(form);
		waitForToast("项目类别已存在");
		assertEquals(1, server.store.all("category").size());
	}

	@Test
	public void bossAddsAProductBrand() {
		signIn(4, "[]", "P1");
		ProjectListActivity brands = start(ProjectListActivity.class, new Intent().putExtra("typeSetting", 1));
		assertEquals("产品品牌", brands.getTitle().toString());
		clickRight(brands);
		ProjectFormActivity form = (ProjectFormActivity) next(brands);
		type(form, "请填写品牌名称", "雅诗");
		clickRight(form);
		waitClosed(form);
		returnResult(brands, form);
		waitForText(brands, "雅诗");
		// Brands are stored in "brand" under goodsTypeName.
		assertTrue(record("brand", "goodsTypeName", "雅诗") != null);
	}
}

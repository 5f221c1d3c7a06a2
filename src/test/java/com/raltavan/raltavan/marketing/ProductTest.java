/*
 * Drives the retail-product form in add and edit mode against the test server. The form is reached
 * from the product hub to add a product and from the stock product list to edit one. Brand,
 * series, unit and 功效 tags are picked on separate screens whose results returnResult feeds back.
 * serum seeds a product with its brand and series, openInTheProductList taps it so that next()
 * yields the edit form, and addPicture goes through the album dialog. The other tests check
 * picture grid counts, a retry after a failed save, and state kept across recreate().
 */
package com.raltavan.raltavan.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.common.AcCommonBrandtype;
import com.raltavan.raltavan.activity.common.AcCommonChooseItemText;
import com.raltavan.raltavan.activity.miniprogram.ProjectProductSettingActivity;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.activity.product.TagEditorGXActivity;
import com.raltavan.raltavan.activity.stock.StockProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Add a retail product of a brand and series. */
public class ProductTest extends MarketingTestBase {

	@Test
	public void bossAddsARetailProduct() {
		signIn(4, "[]", "P1");
		// Two tags of type GONGXIAO, for the tag editor to offer later.
		addHeldByCompany("goodsTag", "objName", "保湿", "type", "GONGXIAO", "status", "NORMAL");
		addHeldByCompany("goodsTag", "objName", "抗皱", "type", "GONGXIAO", "status", "NORMAL");
		JsonObject brand = addHeldByCompany("brand", "goodsTypeName", "雅诗", "status", "NORMAL");
		JsonObject series = addHeldByCompany("goodsProperty", "parentCode", code(brand), "objName", "修护系列", "status", "NORMAL");
		ProjectProductSettingActivity hub = start(ProjectProductSettingActivity.class, null);
		click(hub, "添加产品");
		ProductFormActivity form = (ProductFormActivity) next(hub);
		clickRight(form);
		// An empty form is refused first on the brand.
		assertEquals("请选择品牌！", toast());

		click(form, "选择品牌*");
		AcCommonBrandtype brands = (AcCommonBrandtype) next(form);
		waitForText(brands, "雅诗");
		click(brands, "雅诗");
		returnResult(form, brands);
		// The series is picked after the brand; the seeded series hangs under that brand through
		// parentCode.
		click(form, "选择系列*");
		AcCommonBrandtype seriesPicker = (AcCommonBrandtype) next(form);
		waitForText(seriesPicker, "修护系列");
		click(seriesPicker, "修护系列");
		returnResult(form, seriesPicker);
		typeAt(form, "产品名称*", "修护精华液");
		typeAt(form, "市场价格*", "680");
		typeAt(form, "优惠价格*", "580");
		click(form, "单位*");
		AcCommonChooseItemText units = (AcCommonChooseItemText) next(form);
		click(units, "瓶");
		returnResult(form, units);
		clickRight(form);
		// With prices and unit filled in, the next check is the shelf life.
		assertEquals("请输入保质期！", toast());
		typeAt(form, "保质期(月)*", "24");
		typeAt(form, "产品有效期预警(天)*", "30");
		typeAt(form, "库存预警数量*", "5");
		clickRight(form);
		waitClosed(form);
		assertEquals("添加成功", toast());

		JsonObject saved = record("goods", "objName", "修护精华液");
		assertEquals(code(brand), saved.get("goodsTypeCode").getAsString());
		assertEquals(code(series), saved.get("categoryPropertyCode").getAsString());
		// 680 and 580 yuan are stored ×100 as 68000 and 58000.
		assertEquals(68000, saved.get("originPrice").getAsInt());
		assertEquals(58000, saved.get("price").getAsInt());
		assertEquals("瓶", saved.get("goodsUnit").getAsString());
		// Nothing on screen chose goodsCategory; the form sets it on its own.
		assertEquals("KEZHUANG", saved.get("goodsCategory").getAsString());

		// Uses the same extras as openInTheProductList, so the new product is listed and a tap
		// opens it for editing.
		StockProductActivity products = start(StockProductActivity.class,
				new Intent().putExtra("isProductType", true).putExtra("productType", 1).putExtra("isLocked", true));
		waitForText(products, "修护精华液");
		click(products, "修护精华液");
		ProductFormActivity edit = (ProductFormActivity) next(products);
		assertEquals("修改产品", edit.getTitle().toString());
		typeAt(edit, "优惠价格*", "560");
		click(edit, "功效");
		TagEditorGXActivity tags = (TagEditorGXActivity) next(edit);
		waitForText(tags, "抗皱");
		click(tags, "保湿");
		click(tags, "抗皱");
		clickRight(tags);
		returnResult(edit, tags);
		clickRight(edit);
		waitClosed(edit);
		// The edited offer price of 560 is stored as 56000 on the same record, found by code.
		assertEquals(56000, record("goods", "code", code(saved)).get("price").getAsInt());

		// Reopened, the product shows its 功效 tags.
		products = start(StockProductActivity.class,
				new Intent().putExtra("isProductType", true).putExtra("productType", 1).putExtra("isLocked", true));
		waitForText(products, "修护精华液");
		click(products, "修护精华液");
		edit = (ProductFormActivity) next(products);
		// The tags saved through the tag editor come back when the product is reopened.
		assertTrue(texts(edit).toString(), texts(edit).containsAll(Arrays.asList("保湿", "抗皱")));
	}

	@Test
	public void twoPicturesAddedWithTheAddButtonAreBothKept() throws IOException {
		signIn(4, "[]", "P1");
		ProjectProductSettingActivity hub = start(ProjectProductSettingActivity.class, null);
		click(hub, "添加产品");
		ProductFormActivity form = (ProductFormActivity) next(hub);
		addPicture(form);
		addPicture(form);
		// Two pictures and the add tile.
		assertEquals(3, ((GridView) form.findViewById(R.id.item_pic_covers)).getAdapter().getCount());
	}

	@Test
	public void aFailedSaveOfAnEditedProductCanBeTriedAgain() {
		signIn(4, "[]", "P1");
		JsonObject goods = serum("originPrice", 68000, "price", 58000, "goodsUnit", "瓶", "shelfLife", 24, "validRemainingNum", 30, "warningNum", 5);
		StockProductActivity products = openInTheProductList();
		ProductFormActivity edit = (ProductFormActivity) next(products);
		// Removed meanwhile (from another phone): the server answers the save with an error.
		server.store.remove("goods", "code", code(goods));
		clickRight(edit);
		assertEquals("产品不存在", toast());
		// The save button stays clickable after the error, so the user can save again.
		assertTrue(edit.findViewById(R.id.tv_righticon).isClickable());
	}

	@Test
	public void anEditedProductKeepsItsChangesWhenTheScreenTurns() {
		signIn(4, "[]", "P1");
		JsonObject goods = serum("originPrice", 68000, "price", 58000, "goodsUnit", "瓶", "shelfLife", 24, "validRemainingNum", 30, "warningNum", 5);
		StockProductActivity products = openInTheProductList();
		// Built from the intent the list just started, so the controller owns the edit form and
		// can recreate it.
		ActivityController<ProductFormActivity> turning = Robolectric.buildActivity(ProductFormActivity.class,
				org.robolectric.Shadows.shadowOf(products).getNextStartedActivity()).setup();
		settle();
		click(turning.get(), "启用(是否在价目表展示)");
		// recreate() plays the screen turning; the switch tapped before it has to survive.
		ProductFormActivity edit = turning.recreate().get();
		settle();
		clickRight(edit);
		waitClosed(edit);
		// The switch tapped before recreation is what makes the save store LOCKED rather than the
		// seeded NORMAL.
		assertEquals("LOCKED", record("goods", "code", code(goods)).get("status").getAsString());
	}

	@Test
	public void aNewProductKeepsWhatWasEnteredWhenTheScreenTurns() throws IOException {
		signIn(4, "[]", "P1");
		// The intent names the form class and carries productType 1 but no product, so the form
		// opens in add mode.
		ActivityController<ProductFormActivity> turning = Robolectric.buildActivity(ProductFormActivity.class, new Intent()
				.setClassName("com.merchant.raltavan", ProductFormActivity.class.getName()).putExtra("productType", 1)).setup();
		settle();
		typeAt(turning.get(), "产品名称*", "修护精华液");
		addPicture(turning.get());
		ProductFormActivity form = turning.recreate().get();
		settle();
		assertEquals("添加产品", form.getTitle().toString());
		assertTrue(texts(form).toString(), texts(form).contains("修护精华液"));
		addPicture(form);
		// One picture kept through recreation and one added after it give two pictures plus the
		// add tile.
		assertEquals(3, ((GridView) form.findViewById(R.id.item_pic_covers)).getAdapter().getCount());
	}

	@Test
	public void anEditedProductShowsItsPictures() {
		signIn(4, "[]", "P1");
		serum("cover", "/files/a.jpg", "goodsImgs", com.google.gson.JsonParser.parseString(
				"[{\"cover\":\"/files/a.jpg\",\"sort\":1,\"isPrimary\":1},{\"cover\":\"/files/b.jpg\",\"sort\":2,\"isPrimary\":0}]"));
		StockProductActivity products = openInTheProductList();
		ProductFormActivity edit = (ProductFormActivity) next(products);
		GridView grid = (GridView) edit.findViewById(R.id.item_pic_covers);
		// Both stored pictures come first, in the order given, and the trailing null is the add
		// tile.
		assertEquals(Arrays.asList("/files/a.jpg", "/files/b.jpg", null),
				Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
	}

	/** A retail product 修护精华液 of brand 雅诗, series 修护系列, with the given other fields. */
	private JsonObject serum(Object... fields) {
		JsonObject brand = addHeldByCompany("brand", "goodsTypeName", "雅诗", "status", "NORMAL");
		JsonObject series = addHeldByCompany("goodsProperty", "parentCode", code(brand), "objName", "修护系列", "status", "NORMAL");
		// The five fixed key/value pairs fill indices 0 to 9; copyOf pads the array with nulls to
		// 10 + fields.length, and arraycopy then puts the caller's pairs after them.
		Object[] all = Arrays.copyOf(new Object[] {"objName", "修护精华液", "goodsTypeCode", code(brand), "categoryPropertyCode", code(series),
				"goodsCategory", "KEZHUANG", "status", "NORMAL"}, 10 + fields.length);
		System.arraycopy(fields, 0, all, 10, fields.length);
		return addHeldByCompany("goods", all);
	}

	/** Opens the product list and taps 修护精华液 in it. */
	private StockProductActivity openInTheProductList() {
		StockProductActivity products = start(StockProductActivity.class,
				new Intent().putExtra("isProductType", true).putExtra("productType", 1).putExtra("isLocked", true));
		waitForText(products, "修护精华液");
		click(products, "修护精华液");
		return products;
	}

	/** Adds a picture from the album through the form's add button, and waits for the grid to change. */
	private static void addPicture(ProductFormActivity form) throws IOException {
		GridView grid = (GridView) form.findViewById(R.id.item_pic_covers);
		// Turns the grid's items into one string, or an empty one before an adapter exists, so
		// that any change can be spotted.
		Supplier<String> shown = () -> grid.getAdapter() == null ? ""
				: IntStream.range(0, grid.getAdapter().getCount()).mapToObj(grid.getAdapter()::getItem).collect(Collectors.toList()).toString();
		String before = shown.get();
		click(form.findViewById(R.id.all_more_pic));
		// Chooses the album option in the dialog that the add button opens.
		clickInDialog("从相册中选取");
		Intent album = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
		// Answers the album screen the form started with the path of a test picture, as a picker
		// would.
		org.robolectric.Shadows.shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", picture().getPath()));
		// Waits until the grid's items differ from the snapshot, meaning the picture was uploaded
		// and the grid refreshed.
		waitFor("the uploaded picture", () -> !shown.get().equals(before));
	}
}

/*
 * Exercises stock management through its screens: the hub reached from the work tab, stock in by
 * hand and by scanned code, row deletion, stock out and the in-records list. Products and stock
 * are seeded through StockTestBase, and pickProduct walks the hub to the confirm screen for the
 * chosen products. Results are checked through stockOf and through the order screens the confirm
 * leads to. One test moves stock through StockService while a form is open, so the server refuses
 * the form's out.
 */
package com.raltavan.raltavan.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.stock.NewStockInActivity;
import com.raltavan.raltavan.activity.stock.NewStockOutSureActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;

import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.service.StockService;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Stock management from the work tab, stock in (by hand and by scanned codes), stock out, and in records. */
public class StockInOutTest extends StockTestBase {

	@Test
	public void bossChecksProductsIntoTheMainWarehouse() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		Activity main = start(AcMainTab.class, null);
		View tile = find(main.getWindow().getDecorView(), "库存");
		// The text view is climbed up to its group_list_item row, because that row is what gets
		// clicked.
		while (tile.getId() != R.id.group_list_item) {
			tile = (View) tile.getParent();
		}
		click(tile);
		StockManageActivity hub = (StockManageActivity) next(main);
		assertEquals("测试美容院总仓", hub.getTitle().toString());
		assertTrue(texts(hub).containsAll(Arrays.asList("入库", "出库", "库存详情", "盘点", "设置")));
		// The stock-in confirm screen is also a NewStockOutSureActivity.
		NewStockOutSureActivity sure = (NewStockOutSureActivity) pickProduct(hub, "入库", "修护精华");
		type(sure, R.id.stock_in_num_edit, "12");
		type(sure, R.id.stock_in_money_edit, "35.5");
		pickDate(sure.findViewById(R.id.stock_in_date_edit));
		// The order number prefilled on the form is kept, so it can be matched on the order screen
		// after saving.
		String number = text(sure, R.id.et_orderNo);
		click(sure, R.id.btn_bulid_stock_warehouse);
		Activity done = next(sure);
		assertEquals(12, stockOf(serum));
		assertTrue(texts(done).toString(), texts(done).contains("已成功入库"));
		click(done, R.id.btn_stock_look_details);
		Activity order = next(done);
		waitForText(order, "入库数量：12");
		assertEquals("the number the form showed", number, text(order, R.id.line_1_data));
		assertEquals("测试美容院总仓", text(order, R.id.line_3_data));
	}

	@Test
	public void theRowLeftAfterADeleteShowsItsOwnPriceAndDate() {
		signIn(4, "[]", "P1");
		product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		product("雅漾", "面霜", "保湿霜", "KEZHUANG", "6902");
		// Picking two products gives one confirm row each, in the order they were picked.
		Activity sure = pickProduct(openStock(), "入库", "修护精华", "保湿霜");
		android.widget.ListView rows = sure.findViewById(R.id.stock_sure_list_view);
		type(rows.getChildAt(0).findViewById(R.id.stock_in_money_edit), "35.5");
		pickDate(rows.getChildAt(0).findViewById(R.id.stock_in_date_edit));
		type(rows.getChildAt(1).findViewById(R.id.stock_in_money_edit), "40");
		// Once the first row is deleted, the remaining row must show its own 40.00 and an empty
		// date rather than the deleted row's price and date.
		click(rows.getChildAt(0).findViewById(R.id.stock_delete_image_view));
		assertEquals(1, rows.getChildCount());
		assertEquals("40.00", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.stock_in_money_edit)).getText().toString());
		assertEquals("", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.stock_in_date_edit)).getText().toString());
	}

	@Test
	public void bossChecksProductsOutToAClerkAndSeesTheOrder() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 12, 3550);
		StockManageActivity hub = openStock();
		NewStockOutSureActivity sure = (NewStockOutSureActivity) pickProduct(hub, "出库", "修护精华");
		// outTypeAndClerk chooses the out type by its label before the quantity is typed.
		outTypeAndClerk(sure, "报废");
		type(sure, R.id.stock_in_num_edit, "5");
		click(sure, R.id.btn_bulid_stock_warehouse);
		Activity done = next(sure);
		// 12 stocked minus 5 taken out leaves 7.
		assertEquals(7, stockOf(serum));
		assertTrue(texts(done).contains("已成功出库"));
		click(done, R.id.btn_stock_look_details);
		Activity order = next(done);
		waitForText(order, "出库数量：5");
		assertTrue(texts(order).toString(), texts(order).contains("报废"));
	}

	@Test
	public void theInRecordsListTheOrdersOfTheWarehouse() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 12, 3550);
		StockManageActivity hub = openStock();
		click(hub, "入库");
		Activity pick = next(hub);
		click(pick, R.id.tv_righticon);
		Activity records = next(pick);
		waitForText(records, "入库类型：采购入库");
		click(records, "入库类型：采购入库");
		Activity order = next(records);
		waitForText(order, "入库数量：12");
		// 3550 hundredths shows as ¥35.50 on the order.
		assertTrue(texts(order).contains("单价：¥35.50"));
	}

	@Test
	public void anOutIsRefusedWhenTheStockRanOutMeanwhile() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 3, 3550);
		StockManageActivity hub = openStock();
		Activity sure = pickProduct(hub, "出库", "修护精华");
		// Asking for 5 of 3 is refused with the over-stock toast, then 3 is refused until an out
		// type is chosen.
		type(sure, R.id.stock_in_num_edit, "5");
		click(sure, R.id.btn_bulid_stock_warehouse);
		assertEquals("雅漾修护精华出库数量不能超出库存量", toast());
		type(sure, R.id.stock_in_num_edit, "3");
		click(sure, R.id.btn_bulid_stock_warehouse);
		assertEquals("请选择出库类型", toast());
		outTypeAndClerk(sure, "院用");
		// A separate out of 1 made through the service leaves 2 in stock while the form still asks
		// for 3.
		StockOutRequest other = new StockOutRequest();
		other.setInventoryCode(warehouses().get(0).getInventoryCode());
		other.setOutType("OUT_TYPE_BAOFEI");
		other.setInventoryOutItems(Collections.singletonList(new StockOutRequest.InventoryOutItemsBean(serum.get("code").getAsString(), "1", "", "")));
		StockService.getInstance().stockOut(other);
		click(sure, R.id.btn_bulid_stock_warehouse);
		waitFor("the refusal", () -> "修护精华库存不足".equals(toast()));
		// The refused out changes nothing, so the stock stays at 3 - 1 = 2.
		assertEquals(2, stockOf(serum));
	}

	@Test
	public void productsAreFoundByTheirScannedCodes() {
		signIn(4, "[]", "P1");
		product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		product("兰芝", "面膜", "睡眠面膜", "YUANZHUANG", "6903");
		StockManageActivity hub = openStock();
		click(hub, "入库");
		Activity pick = next(hub);
		click(pick, R.id.stock_way_qr);
		// A code that matches no product gives the not-entered toast, while 6901 adds the serum.
		type(pick, R.id.views_qr_input, "6999");
		click(pick, R.id.views_qr_ok);
		waitFor("the unknown code", () -> "没有录入此产品".equals(toast()));
		type(pick, R.id.views_qr_input, "6901");
		click(pick, R.id.views_qr_ok);
		textStarting(pick, "已添加：修护精华");
		// One product picked shows as 1 of a limit of 30.
		assertEquals("下一步（1/30）", text(pick, R.id.tv_limit_count));
		click(pick, R.id.tv_limit_count);
		Activity sure = next(pick);
		assertTrue(texts(sure).contains("修护精华"));

		click(sure, R.id.btn_stock_scan);
		Activity scan = next(sure);
		// From the confirm screen, the scan screen has its customer radio chosen before 6903 is
		// entered, and it finishes once the product is found.
		click(scan, R.id.in_or_out_stock_customer_radio_button);
		type(scan, R.id.views_qr_input, "6903");
		click(scan, R.id.views_qr_ok);
		waitFor("the scanned product", scan::isFinishing);
		// returnResult hands the scan screen's result to the confirm screen, which then lists both
		// products.
		returnResult(sure, scan);
		assertTrue(texts(sure).toString(), texts(sure).contains("睡眠面膜") && texts(sure).contains("修护精华"));
		// The confirm button counts the two products against the same limit of 30.
		assertEquals("确认入库(2/30)", ((android.widget.TextView) sure.findViewById(R.id.btn_bulid_stock_warehouse)).getText().toString());
	}
}

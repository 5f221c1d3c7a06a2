/*
 * Covers a stock count made on screen, and settling a counted difference. The first test counts 10
 * of 12 and checks that the count alone leaves the stock unchanged. The second submits a count of
 * 9 through StockService, then walks from the count records to the settle form. The stock then
 * drops to 9 and a SHORTAGES record is stored.
 */
package com.raltavan.raltavan.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.service.StockService;

import org.junit.Test;

import java.util.Collections;

/** A stock count, count records, and settling a difference. */
public class StockCountTest extends StockTestBase {

	@Test
	public void bossCountsAProductAndSeesTheDifference() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 12, 3550);
		StockManageActivity hub = openStock();
		Activity sure = pickProduct(hub, "盘点", "修护精华");
		type(sure, R.id.stock_in_num_edit, "10");
		// Counting 10 against the 12 stocked gives one product with a difference, hence one
		// abnormal kind.
		click(sure, R.id.btn_bulid_stock_warehouse);
		Activity result = next(sure);
		waitForText(result, "异常种类：1");
		assertTrue(texts(result).toString(), texts(result).contains("平仓"));
		assertTrue(texts(result).contains("10"));
		assertEquals("the count alone does not change the stock", 12, stockOf(serum));
	}

	@Test
	public void aCountedDifferenceIsSettledIntoTheStock() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 12, 3550);
		// The count is made through the service: a search for the name on page 1 of 20 rows, the
		// first result set to 9, then submitted with a fixed count time.
		ProductSku counted = StockService.getInstance().getProductSerchList(warehouses().get(0).getInventoryCode(), 1, 20, "修护").getPageList().getContent().get(0);
		counted.setQuantity("9");
		StockService.getInstance().doCheckStock(Collections.singletonList(counted), "2026-01-05 10:00:00", warehouses().get(0).getInventoryCode());

		StockManageActivity hub = openStock();
		click(hub, "盘点");
		Activity pick = next(hub);
		click(pick, R.id.tv_righticon);
		Activity log = next(pick);
		// The count log entry is opened by its text starting with the abnormal label, and the
		// settle button comes from the item list.
		click(log, textStarting(log, "异常"));
		Activity items = next(log);
		waitForText(items, "平仓");
		click(items, "平仓");
		Activity settle = next(items);
		waitForText(settle, "盘亏");
		type(settle, R.id.edit_remark_cell_text, "过期报损");
		click(settle, R.id.stock_check_submit_text_view);
		Activity done = next(settle);
		// The settled entry shows the typed remark and the shortage label in the group_list.
		waitFor("the settled difference", () -> texts(done.findViewById(R.id.group_list)).contains("过期报损"));
		assertTrue(texts(done.findViewById(R.id.group_list)).contains("盘亏"));
		// Settling turns the counted 9 into the stock, 12 - 3, and stores a profit-shortage record
		// typed SHORTAGES.
		assertEquals(9, stockOf(serum));
		JsonObject shortage = server.store.all("profitShortage").get(0);
		assertEquals("SHORTAGES", shortage.get("type").getAsString());
	}
}

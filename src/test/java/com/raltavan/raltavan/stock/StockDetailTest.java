/*
 * Checks the stock-detail screens: stock and cost grouped by brand, the search screen, a product's
 * stock and cost, and its paged stock-in history. Products and stock-ins are seeded through the
 * StockTestBase helpers, and openProduct leads from the stock hub to one product's screen. Prices
 * go in as hundredths of a yuan, so 3550 shows as ¥35.50.
 */
package com.raltavan.raltavan.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.stock.StockManageActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Stock by brand, search, and a product's stock and history. */
public class StockDetailTest extends StockTestBase {

	@Test
	public void bossSeesStockByBrandWithItsCost() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		product("雅漾", "面霜", "保湿霜", "KEZHUANG", "6902");
		product("兰芝", "面膜", "睡眠面膜", "YUANZHUANG", "6903");
		stockIn(warehouses().get(0), serum, 12, 3550);
		StockManageActivity hub = openStock();
		click(hub, "库存详情");
		Activity detail = next(hub);
		waitForText(detail, "修护精华");
		assertTrue(texts(detail).toString(), texts(detail).contains("保湿霜"));
		// Only the serum is stocked, so the total cost is 12 × 3550 = 42600 hundredths, shown as
		// ¥426.00; the unstocked products add nothing.
		assertTrue(texts(detail).contains("总成本： ¥426.00"));
		assertTrue(texts(detail).contains("客装产品·雅漾·全部·占用成本：¥426.00"));
		assertTrue(texts(detail).contains("12"));

		click(detail, R.id.edit_search_product);
		Activity search = next(detail);
		type(search, R.id.filter_edit, "面膜");
		click(search, R.id.search_cancle);
		waitForText(search, "睡眠面膜");
		// Searching for the mask text leaves the serum out of the results.
		assertTrue(!texts(search).contains("修护精华"));
	}

	@Test
	public void aProductShowsItsStockPerWarehouseAndItsHistory() {
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		stockIn(warehouses().get(0), serum, 12, 3550);
		stockIn(warehouses().get(0), serum, 8, 4000);
		Activity product = openProduct("修护精华");
		// The two stock-ins add up to 12 + 8 = 20, and the cost to 12 × 35.50 + 8 × 40.00 = 426 +
		// 320 = 746.00.
		assertEquals("20", ((android.widget.TextView) product.findViewById(R.id.productStockCount)).getText().toString());
		assertEquals("746.00", ((android.widget.TextView) product.findViewById(R.id.product_cost)).getText().toString());

		click(product, R.id.tv_righticon);
		Activity history = next(product);
		waitForText(history, "+8");
		assertTrue(texts(history).toString(), texts(history).contains("+12"));
		// The first order-number text is captured before the +8 record is opened, and it must
		// match the number on that order.
		String number = textStarting(history, "单号:");
		click(history, "+8");
		Activity order = next(history);
		waitForText(order, "入库数量：8");
		assertEquals("单号:" + text(order, R.id.line_1_data), number);
		// The +8 stock-in was priced 4000 hundredths, shown as ¥40.00.
		assertTrue(texts(order).toString(), texts(order).contains("单价：¥40.00"));
	}

	/** Eleven stock-ins fill a page of ten and one more: 查看更多 under the history adds the eleventh. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void aLongHistoryShowsItsNextPage() {
		// Stock-ins of 1 to 11 units give eleven records, one more than a first page of ten; the
		// tall screen lets every row lay out.
		signIn(4, "[]", "P1");
		JsonObject serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		List<String> all = new ArrayList<>();
		for (int n = 1; n <= 11; n++) {
			stockIn(warehouses().get(0), serum, n, 3550);
			all.add("+" + n);
		}
		Activity product = openProduct("修护精华");
		click(product, R.id.tv_righticon);
		Activity history = next(product);
		waitForText(history, "+11");
		click(history, "查看更多");
		waitFor("all eleven records", () -> texts(history).containsAll(all));
	}

	/** From the stock hub's 库存详情, opens the product's stock. */
	private static Activity openProduct(String name) {
		// The product screen is returned only once the warehouse name shows on it.
		StockManageActivity hub = openStock();
		click(hub, "库存详情");
		Activity detail = next(hub);
		waitForText(detail, name);
		click(detail, name);
		Activity product = next(detail);
		waitForText(product, "测试美容院总仓");
		return product;
	}
}

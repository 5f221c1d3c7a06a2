/*
 * Tests stock transfers between the main warehouse and the shop warehouse 一号店仓. Every test starts
 * from twoWarehouses, which signs in, adds the serum product, binds the shop warehouse and puts 20
 * of the serum in the main one. Some requests are made through the screens (调库 request, 出库
 * dispatch); others go straight to StockService.addApply, inline or via pendingTransfer, and the
 * screens then approve, receive or display them. Stock is read back from the server store by
 * warehouse code with the local stockOf.
 */
package com.raltavan.raltavan.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.stock.NewStockInActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.activity.stock.StockOutDetailActivity;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.Strings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Requesting a transfer, and the records: approving and receiving transfers. */
public class StockTransferTest extends StockTestBase {

	/**
	 * Set by twoWarehouses and null until it runs, so every test calls it first.
	 */
	private static JsonObject serum;

	/** The main warehouse holds 20 of a product; the shop warehouse "一号店仓" has none. */
	private static List<StockInfo> twoWarehouses() {
		signIn(4, "[]", "P1");
		serum = product("雅漾", "精华", "修护精华", "KEZHUANG", "6901");
		shopWarehouse("一号店仓");
		// The tests take index 0 as the main warehouse and index 1 as the shop one, in the order
		// the server's list gives them.
		List<StockInfo> all = warehouses();
		// 3550 is in fen, per the parameter name, so 35.50 a unit.
		stockIn(all.get(0), serum, 20, 3550);
		return all;
	}

	/**
	 * Only the first stock record with the warehouse's code counts. That is enough while each
	 * warehouse holds stock of the serum alone; with no record it gives 0.
	 */
	private static int stockOf(StockInfo warehouse) {
		for (JsonObject st : server.store.where("stock", "inventoryCode", warehouse.getInventoryCode())) {
			return st.get("stockNumber").getAsInt();
		}
		return 0;
	}

	@Test
	public void theShopWarehouseAsksTheMainOneForStock() {
		twoWarehouses();
		StockManageActivity hub = openStock();
		// The dialog chooses which warehouse the hub acts for, and the hub's title confirms the
		// choice.
		clickInDialog("一号店仓");
		assertEquals("一号店仓", hub.getTitle().toString());
		Activity sure = pickProduct(hub, "调库", "修护精华");
		click(sure, R.id.tv_stock_out_type);
		Activity houses = next(sure);
		waitForText(houses, "测试美容院总仓");
		click(houses, "测试美容院总仓");
		click(houses, R.id.tv_righticon);
		returnResult(sure, houses);
		waitForText(sure, me());
		type(sure, R.id.stock_in_num_edit, "5");
		click(sure, R.id.btn_bulid_stock_warehouse);
		waitFor("the request to be sent", sure::isFinishing);
		JsonObject apply = server.store.all("stockApply").get(0);
		assertEquals("STATUS_DIAOKU_WAIT_PROCESS", apply.get("status").getAsString());
		assertEquals("一号店仓", apply.get("inventoryName").getAsString());
		assertEquals(5, apply.getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
	}

	@Test
	public void theMainWarehouseSendsTheStockAndTheShopReceivesIt() {
		List<StockInfo> all = twoWarehouses();
		StockInfo main = all.get(0), shop = all.get(1);
		ApplyRequestEntity request = new ApplyRequestEntity();
		request.setInventoryCode(shop.getInventoryCode());
		request.setToCode(main.getInventoryCode());
		request.setType("APPLY_PINGDIAO");
		request.setStatus("STATUS_DIAOKU_WAIT_PROCESS");
		// An item is keyed as "<requesting warehouse code>:<product code>", here with a quantity
		// of 5.
		StockService.getInstance().addApply(request, Collections.singletonList(new ApplyItem(shop.getInventoryCode() + ":" + serum.get("code").getAsString(), 5)));

		StockManageActivity hub = openStock();
		// Acting as the main warehouse, the records list shows the shop's pending request.
		clickInDialog("测试美容院总仓");
		click(hub, "调库");
		NewStockInActivity pick = (NewStockInActivity) next(hub);
		click(pick, R.id.tv_righticon);
		Activity records = next(pick);
		waitForText(records, "申请仓：一号店仓");
		click(records, "申请仓：一号店仓");
		Activity approve = next(records);
		waitForText(approve, "修护精华");
		// Only 3 of the 5 requested are sent, so the main warehouse goes from 20 to 17.
		type(approve, R.id.edit_real_stock_in_count, "3");
		click(approve, R.id.btn_commit);
		waitFor("the stock to go out", approve::isFinishing);
		assertEquals(17, stockOf(main));

		hub = openStock();
		// Switching to the shop warehouse, the same request is now received.
		clickInDialog("一号店仓");
		click(hub, "调库");
		pick = (NewStockInActivity) next(hub);
		click(pick, R.id.tv_righticon);
		records = next(pick);
		waitForText(records, "申请仓：一号店仓");
		click(records, "申请仓：一号店仓");
		Activity receive = next(records);
		click(receive, R.id.btn_commit);
		waitFor("the stock to come in", receive::isFinishing);
		// The shop gets the 3 that were sent, not the 5 it asked for, and the request becomes
		// complete.
		assertEquals(3, stockOf(shop));
		assertEquals("STATUS_DIAOKU_COMPLETE", server.store.all("stockApply").get(0).get("status").getAsString());

		// The finished transfer shows what came in, made on the day the main warehouse's stock was.
		click(pick, R.id.tv_righticon);
		records = next(pick);
		click(records, "已完成");
		waitForText(records, "申请仓：一号店仓");
		click(records, "申请仓：一号店仓");
		Activity finished = next(records);
		waitForText(finished, "修护精华");
		assertEquals("3", text(finished, R.id.edit_real_stock_in_count));
		long made = server.store.all("stockIn").get(0).getAsJsonArray("items").get(0).getAsJsonObject().get("productionTime").getAsLong();
		assertEquals(Strings.longToDate(made), text(finished, R.id.tv_stock_produce_date));
	}

	@Test
	public void theMainWarehouseDispatchesStockToAShop() {
		List<StockInfo> all = twoWarehouses();
		StockManageActivity hub = openStock();
		clickInDialog("测试美容院总仓");
		Activity sure = pickProduct(hub, "出库", "修护精华");
		type(sure, R.id.stock_in_num_edit, "5");
		click(sure, R.id.tv_stock_out_type);
		Activity types = next(sure);
		click(types, "下发到店");
		returnResult(sure, types);
		click(sure, R.id.tv_stock_receiptor);
		// The receiver cannot be chosen before the receiving warehouse, and saving without a
		// warehouse is refused; both toasts are checked before one is chosen.
		assertEquals("请先选择领取仓库", toast());
		click(sure, R.id.btn_bulid_stock_warehouse);
		assertEquals("请选择领取仓库", toast());
		click(sure, R.id.tv_stock_stock);
		Activity houses = next(sure);
		waitForText(houses, "一号店仓");
		click(houses, "一号店仓");
		returnResult(sure, houses);
		click(sure, R.id.tv_stock_receiptor);
		Activity clerks = next(sure);
		waitForText(clerks, me());
		click(clerks, me());
		returnResult(sure, clerks);
		click(sure, R.id.btn_bulid_stock_warehouse);
		waitFor("the stock to go out", sure::isFinishing);
		// 20 - 5 = 15 stays in the main warehouse and 5 reaches the shop, with no separate receive
		// step.
		assertEquals(15, stockOf(all.get(0)));
		assertEquals(5, stockOf(all.get(1)));

		// The shop warehouse's in-records show the dispatched stock.
		hub = openStock();
		clickInDialog("一号店仓");
		click(hub, "入库");
		NewStockInActivity in = (NewStockInActivity) next(hub);
		click(in, R.id.tv_righticon);
		Activity records = next(in);
		waitForText(records, "入库类型：下发入库");
		click(records, "入库类型：下发入库");
		Activity order = next(records);
		waitForText(order, "入库数量：5");
	}

	/** The request's detail shows a brand's header on its first line only, also when it comes back scrolled down to a later line. */
	@Test
	@Config(qualifiers = "w400dp-h600dp")
	public void theRequestShowsEachBrandOverItsFirstLine() {
		// The short screen keeps the list from laying out every row, so scrolling and restoring
		// matter here.
		List<StockInfo> all = twoWarehouses();
		JsonObject cream = product("雅漾", "面霜", "保湿霜", "KEZHUANG", "6902");
		JsonObject mask = product("兰芝", "面膜", "睡眠面膜", "YUANZHUANG", "6903");
		String shop = all.get(1).getInventoryCode();
		// Serum and cream share the brand 雅漾 and mask is 兰芝, so only the serum line should carry
		// the 雅漾 header.
		StockApply apply = pendingTransfer(all, new ApplyItem(shop + ":" + serum.get("code").getAsString(), 1),
				new ApplyItem(shop + ":" + cream.get("code").getAsString(), 2), new ApplyItem(shop + ":" + mask.get("code").getAsString(), 3));

		Intent intent = new Intent().putExtra("data", apply);
		intent.setClassName("com.merchant.raltavan", StockOutDetailActivity.class.getName());
		ActivityController<StockOutDetailActivity> screen = Robolectric.buildActivity(StockOutDetailActivity.class, intent).setup();
		((ListView) screen.get().findViewById(R.id.data_list_view)).setSelection(1);
		idle();
		screen.recreate();
		idle();
		Activity detail = screen.get();
		// A null shown view means the header is hidden. The message dumps the screen's texts if
		// the check fails.
		assertTrue(texts(detail).toString(), shown(row(detail, "保湿霜"), R.id.brand_rel) == null);
		((ListView) detail.findViewById(R.id.data_list_view)).setSelection(0);
		idle();
		assertTrue(texts(detail).toString(), shown(row(detail, "修护精华"), R.id.brand_rel) != null);
	}

	/** Approving a request to send it back: a quantity past the int range typed into a line stays in the field instead of closing the app. */
	@Test
	public void aQuantityPastTheIntRangeDoesNotCloseTheSendForm() {
		List<StockInfo> all = twoWarehouses();
		String shop = all.get(1).getInventoryCode();
		StockApply apply = pendingTransfer(all, new ApplyItem(shop + ":" + serum.get("code").getAsString(), 5));

		Activity detail = start(StockOutDetailActivity.class, new Intent().putExtra("data", apply));
		click(detail, R.id.sure_text_view);
		Activity out = next(detail);
		waitForText(out, "修护精华");
		// 99999999999 is above the int maximum of 2147483647. The test passes only if the field
		// keeps the text and nothing throws.
		type(out, R.id.item_nums_text_view, "99999999999");
		assertEquals("99999999999", text(out, R.id.item_nums_text_view));
	}

	/** A transfer request, waiting, from the second warehouse to the first, read back from the first's request list. */
	private static StockApply pendingTransfer(List<StockInfo> all, ApplyItem... items) {
		ApplyRequestEntity request = new ApplyRequestEntity();
		// The second warehouse (the shop) asks and the first (the main one) is asked.
		request.setInventoryCode(all.get(1).getInventoryCode());
		request.setToCode(all.get(0).getInventoryCode());
		request.setType("APPLY_PINGDIAO");
		request.setStatus("STATUS_DIAOKU_WAIT_PROCESS");
		StockService.getInstance().addApply(request, Arrays.asList(items));
		// The request just added is taken as the first entry on page 1 of the main warehouse's
		// list.
		return StockService.getInstance().getApplyList(all.get(0).getInventoryCode(), "", "", "", "", "", 1, 10).getLists().get(0);
	}
}

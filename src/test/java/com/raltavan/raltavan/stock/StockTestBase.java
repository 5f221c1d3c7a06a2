package com.raltavan.raltavan.stock;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** What the stock tests share: products of the price list, the stock hub, warehouses and their stock. A tall screen, so that lists lay out all their rows. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class StockTestBase extends AppTestBase {

	/** A product on the company's price list in a brand and series, as the price-list screens leave them. */
	public static JsonObject product(String brand, String series, String name, String kind, String barcode) {
		JsonObject b = server.store.find("brand", "goodsTypeName", brand);
		b = b != null ? b : addForCompany("brand", "goodsTypeName", brand, "status", "NORMAL");
		JsonObject p = addForCompany("goodsProperty", "objName", series, "parentCode", b.get("code").getAsString());
		return addForCompany("goods", "objName", name, "goodsCategory", kind, "goodsTypeCode", b.get("code").getAsString(),
				"categoryPropertyCode", p.get("code").getAsString(), "goodsNumber", "NO-" + barcode,
				"goodsUnit", "瓶", "goodsStandards", "50", "goodsStandardsUnit", "ml", "barcode", barcode, "status", "NORMAL");
	}

	/** Opens stock management the way the work tab does: with the warehouses the server gives the user. */
	public static StockManageActivity openStock() {
		StockDetail detail = StockService.getInstance().getStockInfo();
		Intent intent = new Intent();
		intent.putExtra("StockInfo", JsonUtil.toJson(detail.getInventory()));
		intent.putExtra("isMultipleShop", detail.isMultipleShop());
		intent.putExtra("isShowDiaoKu", detail.isShowDiaoKu());
		return start(StockManageActivity.class, intent);
	}

	/** From the stock hub, opens the entry (入库, 出库, 盘点, 调库), picks the products and goes on to their form. */
	public static Activity pickProduct(Activity hub, String entry, String... products) {
		click(hub, entry);
		Activity pick = next(hub);
		for (String product : products) {
			waitForText(pick, product);
			click(pick, product);
		}
		click(pick, R.id.tv_limit_count);
		return next(pick);
	}

	/** On the stock-out form, picks the kind of out and the user as the clerk who receives it. */
	protected static void outTypeAndClerk(Activity sure, String type) {
		click(sure, R.id.tv_stock_out_type);
		Activity types = next(sure);
		click(types, type);
		returnResult(sure, types);
		click(sure, R.id.tv_stock_receiptor);
		Activity clerks = next(sure);
		waitForText(clerks, me());
		click(clerks, me());
		returnResult(sure, clerks);
	}

	/** Checks the product into the warehouse through the app's stock-in call, as a stock-in by hand leaves it. */
	protected static void stockIn(StockInfo warehouse, JsonObject product, int quantity, int priceFen) {
		ProductSku sku = new ProductSku();
		sku.setProductCode(product.get("code").getAsString());
		sku.setQuantity(String.valueOf(quantity));
		sku.setSinglePrice(String.valueOf(priceFen));
		sku.setProductionTime(String.valueOf(System.currentTimeMillis() / 1000));
		StockService.getInstance().stockIn(Collections.singletonList(sku), "R" + System.nanoTime(), "", "IN_TYPE_CAIGOURUKU", "", "",
				warehouse.getInventoryCode(), warehouse.getInventoryName(), "SYSTEM", "");
	}

	/** Binds a warehouse to the user's shop with the user as its keeper, and makes the user keeper of the main one too (as setting up warehouses and keepers leaves them). */
	protected static void shopWarehouse(String name) {
		StockInfo.StockKeep keeper = new StockInfo.StockKeep();
		keeper.setClerkCode(Local.getUser().getClerkCode());
		keeper.setClerkName(me());
		StockInfo main = warehouses().get(0);
		StockService.getInstance().editWareHouse(main.getInventory(), Collections.singletonList(keeper));
		StockInfo shop = new StockInfo();
		shop.setInventoryName(name);
		shop.setInventoryShopCode(Local.getUser().getShopCode());
		shop.setCompanyCode(Local.getUser().getCompanyCode());
		StockService.getInstance().editWareHouse(shop, Collections.singletonList(keeper));
	}

	/** The signed-in user's warehouses as the server gives them. */
	protected static List<StockInfo> warehouses() {
		return StockService.getInstance().getStockInfo().getInventory();
	}

	/** The signed-in person's name, as the staff lists show it. */
	protected static String me() {
		return server.store.find("account", "token", Local.getToken()).get("clerkName").getAsString();
	}

	protected static int stockOf(JsonObject product) {
		JsonObject st = server.store.find("stock", "productCode", product.get("code").getAsString());
		return st == null ? 0 : st.get("stockNumber").getAsInt();
	}
}

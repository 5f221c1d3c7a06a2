/*
 * Combines three parts of one response body, a profit and shortage record, a product SKU and a
 * stock check, into one object that also carries the response head.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点详情
 */
public class StockCheckStockDetail extends BaseModel {
	private ProductSku productSku;
	private StockCheckProfitShortages stockCheckProfitShortages;
	private StockCheck stockCheck;

	public ProductSku getProductSku() {
		return productSku;
	}

	public void setProductSku(ProductSku productSku) {
		this.productSku = productSku;
	}

	public StockCheckProfitShortages getStockCheckProfitShortages() {
		return stockCheckProfitShortages;
	}

	public void setStockCheckProfitShortages(StockCheckProfitShortages stockCheckProfitShortages) {
		this.stockCheckProfitShortages = stockCheckProfitShortages;
	}

	public StockCheck getStockCheck() {
		return stockCheck;
	}

	public void setStockCheck(StockCheck stockCheck) {
		this.stockCheck = stockCheck;
	}

	/**
	 * 把json转化为java对象
	 */
	public static StockCheckStockDetail getFromJson(String json) {
		// Stays null when Strings.isNull(json) holds.
		StockCheckStockDetail check = null;
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			// Each of the three keys is optional: a missing key leaves its field null, while a
			// parse failure discards the whole object and returns null.
			check = new StockCheckStockDetail();
			try {
				JSONObject page = new JSONObject(body);
				if (page.has("profitShortages")) {
					String profitShortages = Strings.getString(page, "profitShortages");
					check.setStockCheckProfitShortages(StockCheckProfitShortages.getFromJson(profitShortages));
				}
				if (page.has("inventorySku")) {
					String inventorySku = Strings.getString(page, "inventorySku");
					check.setProductSku(ProductSku.getProductSkuFromJSONObject(inventorySku));
				}
				if (page.has("stockCheckItem")) {
					// The stockCheckItem value is mapped as a StockCheck, not as a StockCheckItem,
					// and stored in the stockCheck field.
					String stockCheckItem = Strings.getString(page, "stockCheckItem");
					check.setStockCheck(StockCheck.getFromJson(stockCheckItem));
				}
				// The head is attached only after all three keys are read, and on a JSONException
				// the method returns null rather than an object with a head.
				check.setHead(head);
			} catch (JSONException e) {
				check = null;
			}
		}
		return check;
	}
}

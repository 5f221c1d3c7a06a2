/*
 * Parses a response holding a SKU and a page of its stock movement records into one model,
 * attaching the response head to both the model and its list.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockInAndOutLogDetail  extends BaseModel{
	
	private ProductSku productSku;
	private BaseListModel<StockInAndOutLog> stockInAndOutLogs;

	public ProductSku getProductSku() {
		return productSku;
	}

	public void setProductSku(ProductSku productSku) {
		this.productSku = productSku;
	}

	public BaseListModel<StockInAndOutLog> getStockInAndOutLogs() {
		return stockInAndOutLogs;
	}

	public void setStockInAndOutLogs(BaseListModel<StockInAndOutLog> stockInAndOutLogs) {
		this.stockInAndOutLogs = stockInAndOutLogs;
	}

	public static StockInAndOutLogDetail getFromJson(String json) {
		// Null or empty input gives null before any parsing.
		if (Strings.isNull(json))
			return null;

		Head head = getHead(json);
		StockInAndOutLogDetail destDetail = new StockInAndOutLogDetail();
		BaseListModel<StockInAndOutLog> lists = new BaseListModel<StockInAndOutLog>();
		JSONObject jsonObject;
		String inventorySku;
		String logPageList;
		try {
			jsonObject = new JSONObject(getBody(json));
			// Both keys are optional: a missing inventorySku leaves productSku null, and a missing
			// pageList leaves the list model with no entries set.
			if(jsonObject.has("inventorySku")){
				inventorySku = Strings.getString(jsonObject, "inventorySku");
				ProductSku productSku = ProductSku.getProductSkuFromJSONObject(inventorySku);
				destDetail.setProductSku(productSku);
			}
			if(jsonObject.has("pageList")){
				// pageList is itself an object; only its content array is turned into records.
				logPageList = Strings.getString(new JSONObject(getBody(json)), "pageList");
				String content = Strings.getString(new JSONObject(logPageList), "content");
				List<StockInAndOutLog> logs= StockInAndOutLog.getListFromJson(content);
				lists.setLists(logs);
			}
			// The head is set even when neither key exists, so a body of {} still yields a detail
			// whose list model carries the head.
			lists.setHead(head);
			destDetail.setStockInAndOutLogs(lists);
			destDetail.setHead(head);
		} catch (JSONException e) {
			// Any malformed part discards the whole result, including a SKU that was already
			// parsed.
			return null;
		}

		return destDetail;
	}
}

/*
 * Parses a stock message response into a type code and label, an inventory name, a date and a SKU,
 * and attaches the response head.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMessageDetail extends BaseModel{
	private String type;	
	private String inventoryName;
	private String date;
	private String typeName;
	private ProductSku productSku;
	/**
	 * getFromJson stores the body's skuModel key in productSku; this skuModel field and stockItem
	 * are not set there and only change through their setters.
	 */
	private ProductSku skuModel;
	public ProductSku getSkuModel() {
		return skuModel;
	}

	public void setSkuModel(ProductSku skuModel) {
		this.skuModel = skuModel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	private StockItem stockItem;
	
	public StockItem getStockItem() {
		return stockItem;
	}

	public void setStockItem(StockItem stockItem) {
		this.stockItem = stockItem;
	}

	public ProductSku getProductSku() {
		return productSku;
	}

	public void setProductSku(ProductSku productSku) {
		this.productSku = productSku;
	}

	public static StockMessageDetail getFromJson(String json) {
		if (Strings.isNull(json))
			return null;

		Head head = getHead(json);
		String body = getBody(json);

		StockMessageDetail stockMessaageDetail = new StockMessageDetail();
		try {
			// Each key re-parses the whole body as a new JSONObject; a body that is not valid JSON
			// fails on the first read and makes the method return null.
			String type = Strings.getString(new JSONObject(body), "type");
			String inventoryName = Strings.getString(new JSONObject(body),"inventoryName");
			String date = Strings.getString(new JSONObject(body), "date");
			String typeName = Strings.getString(new JSONObject(body), "typeName");
			
			// This holds the body's skuModel value, which is parsed as a ProductSku and stored in
			// productSku.
			String stockItemStr = Strings.getString(new JSONObject(body), "skuModel");
			ProductSku productSku = ProductSku.getProductSkuFromJSONObject(stockItemStr);

			stockMessaageDetail.setProductSku(productSku);
			stockMessaageDetail.setType(type);
			stockMessaageDetail.setInventoryName(inventoryName);
			stockMessaageDetail.setDate(date);
			stockMessaageDetail.setTypeName(typeName);
			// The head is attached last, after every body field is read, so an error never returns
			// a partly filled object.
			stockMessaageDetail.setHead(head);
		} catch (JSONException e) {
			return null;
		}

		return stockMessaageDetail;
	}

}

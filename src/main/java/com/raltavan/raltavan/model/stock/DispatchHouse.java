/*
 * Models a stock transfer record (the 调拨 comment) as an inventory code and name plus a list of
 * product lines, and turns a server response into a paged list of such records. getListFromJson
 * reads the head from the whole response with the inherited getHead. It then walks body → pageList
 * → content and maps the content array into DispatchHouse objects through JsonUtil.
 * ProductInDispatchHouse holds each product line's goods, unit, specification, picture and stock
 * fields, all kept as strings.
 */
package com.raltavan.raltavan.model.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调拨
 */
public class DispatchHouse extends BaseModel {

	private String inventoryCode;
	private String inventoryName;
	private List<ProductInDispatchHouse> inventory_sku;

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public List<ProductInDispatchHouse> getInventory_sku() {
		return inventory_sku;
	}

	public void setInventory_sku(List<ProductInDispatchHouse> inventory_sku) {
		this.inventory_sku = inventory_sku;
	}

	/**
	 * from json获取
	 */
	public static BaseListModel<DispatchHouse> getListFromJson(String json){
		// Stays null, and is returned as null, when Strings.isNull reports the input empty or when
		// a JSONException is thrown while reading body, pageList or content, so callers must check
		// for null.
		BaseListModel<DispatchHouse> baseList = null;
		if(!Strings.isNull(json)){
			// The head is read before the try block, so it comes from the whole response and is
			// kept only if the body parses.
			Head head = getHead(json);
			try {
				String body = getBody(json);
				JSONObject obj = new JSONObject(body);
				String pageList = Strings.getString(obj, "pageList");
				// pageList is fetched as a string and parsed again, so it must itself be JSON
				// object text; its content entry holds the record array.
				JSONObject pageListJson = new JSONObject(pageList);
				String content = Strings.getString(pageListJson, "content");
				List<DispatchHouse> list = JsonUtil.getListFromJSON(content, DispatchHouse[].class);
				
				baseList = new BaseListModel<>();
				
				baseList.setHead(head);
				baseList.setLists(list);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return baseList;
	}
	/**
	 * Non-static inner class, so each instance belongs to an enclosing DispatchHouse; stockNum and
	 * goodsNumber are strings, so any arithmetic on them needs parsing first.
	 */
	public class ProductInDispatchHouse{
		private String goodsNumber;
		private String goodsStandardsUnit;
		private String inventoryName;
		private String productCode;
		private String productName;
		private String goodsStardards;
		private String goods_pic;
		private String stockNum;
		private String goodsUnit;

		public String getGoodsNumber() {
			return goodsNumber;
		}
		public void setGoodsNumber(String goodsNumber) {
			this.goodsNumber = goodsNumber;
		}
		public String getGoodsUnit() {
			return goodsUnit;
		}
		public void setGoodsUnit(String goodsUnit) {
			this.goodsUnit = goodsUnit;
		}
		public String getGoodsStandardsUnit() {
			return goodsStandardsUnit;
		}
		public void setGoodsStandardsUnit(String goodsStandardsUnit) {
			this.goodsStandardsUnit = goodsStandardsUnit;
		}
		public String getInventoryName() {
			return inventoryName;
		}
		public void setInventoryName(String inventoryName) {
			this.inventoryName = inventoryName;
		}
		public String getProductCode() {
			return productCode;
		}
		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}
		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		public String getGoodsStardards() {
			return goodsStardards;
		}
		public void setGoodsStardards(String goodsStardards) {
			this.goodsStardards = goodsStardards;
		}
		public String getGoods_pic() {
			return goods_pic;
		}
		public void setGoods_pic(String goods_pic) {
			this.goods_pic = goods_pic;
		}
		public String getStockNum() {
			return stockNum;
		}
		public void setStockNum(String stockNum) {
			this.stockNum = stockNum;
		}
	
	}
}

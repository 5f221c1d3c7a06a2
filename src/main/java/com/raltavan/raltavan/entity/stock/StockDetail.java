/*
 * Holds product stock details and builds them from several kinds of server response. Each of the
 * four factories that read a head and body through BaseModel fills only the fields its response
 * carries. Each returns null when Strings.isNull holds or on a JSONException. getFromJson fills
 * name, cost, total and stockInfoList, the two getList factories fill inventory, and
 * getIsOpenedFromJSONObject fills isOpened. getFromJSONObject instead maps the whole string
 * through JsonUtil, with no head split.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存详情实体类
 *
 */
public class StockDetail extends BaseModel{
	private String productName;
	private BigDecimal productCost;
	private int inventoryCount;//总库存数量
	/**
	 * Filled by getFromJson from the inventoryDetail key; this is separate from inventory, which
	 * the getList factories fill.
	 */
	private List<StockInfo> stockInfoList;
	private String inventoryCode;
	/**
	 * Held as an int, not a boolean; only getIsOpenedFromJSONObject sets it.
	 */
	private int isOpened;

	private boolean isMultipleShop;
	private boolean isShowDiaoKu;

	private List<StockInfo> inventory;
	private String productCode;

	public boolean isShowDiaoKu() {
		return isShowDiaoKu;
	}

	public void setShowDiaoKu(boolean showDiaoKu) {
		isShowDiaoKu = showDiaoKu;
	}

	public int getIsOpened() {
		return isOpened;
	}

	public void setIsOpened(int isOpened) {
		this.isOpened = isOpened;
	}

	public boolean isMultipleShop() {
		return isMultipleShop;
	}

	public void setMultipleShop(boolean multipleShop) {
		isMultipleShop = multipleShop;
	}

	public List<StockInfo> getInventory() {
		return inventory;
	}

	public void setInventory(List<StockInfo> inventory) {
		this.inventory = inventory;
	}

	public List<StockInfo> getStockInfoList() {
		return stockInfoList;
	}

	public void setStockInfoList(List<StockInfo> stockInfoList) {
		this.stockInfoList = stockInfoList;
	}

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public BigDecimal getProductCost() {
		return productCost;
	}

	public void setProductCost(BigDecimal productCost) {
		this.productCost = productCost;
	}

	public int getInventoryCount() {
		return inventoryCount;
	}

	public void setInventoryCount(int inventoryCount) {
		this.inventoryCount = inventoryCount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public static StockDetail getFromJson(String json) {
		StockDetail sd = null;
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);//主体
			try {
				JSONObject jsonObject = new JSONObject(body);
				// org.json getString throws JSONException when productName is absent, so a missing
				// name makes the whole result null; the other fields are read through the Strings
				// helpers instead.
				String productName = jsonObject.getString("productName");
				BigDecimal productCost = Strings.getMoney(jsonObject, "productCost");
				int inventoryCount = Strings.getInt(jsonObject, "inventoryCount");
				String inventoryDetail = Strings.getString(jsonObject, "inventoryDetail");//库存信息
				List<StockInfo> list = JsonUtil.getListFromJSON(inventoryDetail, StockInfo[].class);

				// The object is built only after every read succeeds, so a failure leaves sd null
				// rather than half filled.
				sd = new StockDetail();
				sd.setProductName(productName);
				sd.setProductCost(productCost);
				sd.setInventoryCount(inventoryCount);
				sd.setStockInfoList(list);
				sd.setHead(head);
			} catch (JSONException e) {
				sd = null;
			}
		}
		return sd;
	}

	/**
	 * 把json转化为StockDetail对象
	 */
	public static StockDetail getFromJSONObject(String json) {
		return JsonUtil.fromJson(json, StockDetail.class);
	}


	public static StockDetail getListFromJSONObject(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			try {
				JSONObject jsonObject = new JSONObject(getBody(json));
				// getBoolean throws when either flag is missing or not a boolean (org.json also
				// accepts the strings true and false), which prints the trace and returns null.
				boolean isMultipleShop = jsonObject.getBoolean("isMultipleShop");
				boolean isShowDiaoKu = jsonObject.getBoolean("isShowDiaoKu");
				String inventory = Strings.getString(jsonObject, "inventory");//库存信息
				List<StockInfo> list = JsonUtil.getListFromJSON(inventory, StockInfo[].class);
				StockDetail detail = new StockDetail();
				detail.setMultipleShop(isMultipleShop);
				detail.setShowDiaoKu(isShowDiaoKu);
				detail.setInventory(list);
				detail.setHead(head);
				return detail;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static StockDetail getListFromJSONObjectList(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			try {
				JSONObject jsonObject = new JSONObject(getBody(json));
				// The response key is inventories, plural, yet the list goes into the same
				// inventory field that getListFromJSONObject fills.
				String inventory = Strings.getString(jsonObject, "inventories");//库存信息
				List<StockInfo> list = JsonUtil.getListFromJSON(inventory, StockInfo[].class);
				StockDetail detail = new StockDetail();
				detail.setInventory(list);
				detail.setHead(head);
				return detail;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static StockDetail getIsOpenedFromJSONObject(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			try {
				JSONObject jsonObject = new JSONObject(getBody(json));
				// Only isOpened and the head are set; every other field keeps its default.
				int isOpened  = Strings.getInt(jsonObject, "isOpened");
				StockDetail detail = new StockDetail();
				detail.setIsOpened(isOpened);
				detail.setHead(head);
				return detail;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	
	
}

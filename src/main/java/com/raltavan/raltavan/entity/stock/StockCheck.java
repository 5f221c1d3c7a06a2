/*
 * Models a stock check record and turns server JSON into it. The three factories that read a
 * response first split it with the inherited getHead and getBody. Each then parses the body with
 * org.json to find the key it wants, hands that fragment to JsonUtil for field mapping, and
 * attaches the head to the result. The class shares no state: every call builds a fresh object or
 * list. Those three factories report input for which Strings.isNull holds, or a JSONException, by
 * returning null.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点单
 */
public class StockCheck extends BaseModel implements Serializable {
	private long createTime;
	private String createUserCode;
	private String createUserName;
	private int differenceQuantity;
	private long endTime;
	private int factQuantity;
	private int id;
	private String inventoryCode;// 关联盘点的code
	private String inventorySkuCode;
	/**
	 * Products for this check as ProductSku entries, kept apart from stockCheckItemList, which
	 * groups products by brand through StockCheckItem.
	 */
	private List<ProductSku> inventorySkuList;
	private long startTime;
	private String status;
	private String statusName;
	private String stockCheckCode;
	private String stockCheckItemCode;
	private List<StockCheckItem> stockCheckItemList;
	private int stockQuantity;
	private int unNormalNumber;
	private long updateTime;
	private String updateUserCode;
	private String updateUserName;


	public List<StockCheckItem> getStockCheckItemList() {
		return stockCheckItemList;
	}

	public void setStockCheckItemList(List<StockCheckItem> stockCheckItemList) {
		this.stockCheckItemList = stockCheckItemList;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStockCheckCode() {
		return stockCheckCode;
	}

	public void setStockCheckCode(String stockCheckCode) {
		this.stockCheckCode = stockCheckCode;
	}

	public int getUnNormalNumber() {
		return unNormalNumber;
	}

	public void setUnNormalNumber(int unNormalNumber) {
		this.unNormalNumber = unNormalNumber;
	}

	public List<ProductSku> getInventorySkuList() {
		return inventorySkuList;
	}

	public void setInventorySkuList(List<ProductSku> inventorySkuList) {
		this.inventorySkuList = inventorySkuList;
	}

	public int getDifferenceQuantity() {
		return differenceQuantity;
	}

	public void setDifferenceQuantity(int differenceQuantity) {
		this.differenceQuantity = differenceQuantity;
	}

	public int getFactQuantity() {
		return factQuantity;
	}

	public void setFactQuantity(int factQuantity) {
		this.factQuantity = factQuantity;
	}

	public String getInventorySkuCode() {
		return inventorySkuCode;
	}

	public void setInventorySkuCode(String inventorySkuCode) {
		this.inventorySkuCode = inventorySkuCode;
	}

	public String getStockCheckItemCode() {
		return stockCheckItemCode;
	}

	public void setStockCheckItemCode(String stockCheckItemCode) {
		this.stockCheckItemCode = stockCheckItemCode;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public void setStockQuantity(int stockQuantity) {
		this.stockQuantity = stockQuantity;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUserCode() {
		return updateUserCode;
	}

	public void setUpdateUserCode(String updateUserCode) {
		this.updateUserCode = updateUserCode;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	/**
	 * 盘点列表
	 */
	public static BaseListModel<StockCheck> getStockCheckLogList(String json) {
		// Stays null when Strings.isNull(json) holds or a JSONException is caught, so callers must
		// check for null before reading the head or list.
		BaseListModel<StockCheck> baseListModel = null;
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<StockCheck> lists = new ArrayList<>();
			try {
				// An empty body skips parsing and still yields a model holding the head and an
				// empty list, not null.
				if (!isEmptyBody(body)) {
					// The list sits two levels deep as body.pageList.content: pageList is read
					// back as a string and parsed again, and only content goes to getListFromJson.
					JSONObject page = new JSONObject(body);
					String pageList = Strings.getString(page, "pageList");
					JSONObject jsonObject = new JSONObject(pageList);
					String content = Strings.getString(jsonObject, "content");
					lists = getListFromJson(content);
				}
			} catch (JSONException e) {
				return baseListModel;
			}
			baseListModel = new BaseListModel<StockCheck>();
			baseListModel.setHead(head);
			baseListModel.setLists(lists);
		}
		return baseListModel;
	}

	/**
	 * 品牌下的盘点列表
	 */
	public static StockCheck getStockCheckItems(String json) {
		StockCheck check = null;
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			// A blank StockCheck is made up front so a body without inventoryStockCheck still
			// returns an object that carries only the head.
			check = new StockCheck();
			try {
				// The body is parsed before the isEmptyBody check, so a body that is not a JSON
				// object lands in the catch and the method returns null instead of the blank
				// object.
				JSONObject page = new JSONObject(body);
				if (!isEmptyBody(body)) {
					if (page.has("inventoryStockCheck")) {
						String inventoryStockCheck = Strings.getString(page, "inventoryStockCheck");
						// Replaces the blank object with one mapped from the inventoryStockCheck
						// fragment; the head is attached to whichever object check then holds.
						check = getFromJson(inventoryStockCheck);
					}
				}
				check.setHead(head);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return check;
	}

	/**
	 * 盘点
	 */
	public static StockCheck getStockCheckCode(String json) {
		StockCheck check = null;
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			check = new StockCheck();
			try {
				JSONObject page = new JSONObject(body);
				if (!isEmptyBody(body)) {
					if (page.has("stockCheckCode")) {
						// Unlike getStockCheckItems, the whole body is mapped, not a nested
						// fragment; the stockCheckCode key serves only as the test that the body
						// holds a check.
						check = getFromJson(body);
					}
				}
				check.setHead(head);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return check;
	}

	/**
	 * 把json转化为List
	 */
	public static List<StockCheck> getListFromJson(String json) {
		// Delegates to JsonUtil with the array type StockCheck[] as the target, so the input must
		// be a JSON array string.
		return JsonUtil.getListFromJSON(json, StockCheck[].class);
	}

	/**
	 * 把json转化为StockCheck
	 */
	public static StockCheck getFromJson(String json) {
		return JsonUtil.fromJson(json, StockCheck.class);
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}



}

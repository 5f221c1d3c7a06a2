/*
 * Models one inventory as the server sends it, with its owner, status, keepers, deposited goods
 * and nested inventory objects, plus a few client-side fields. Static factories read a response
 * through the inherited getHead and getBody: getFromJson binds the body's inventory value,
 * getFromKeeperJson keeps only a result string, and getStockDetailListFromJSONObject binds
 * pageList.content into a list. Object binding goes through getFromJSONObject and JsonUtil.
 * fromShops builds rows from shops without any JSON, keeping each source Shop in a transient
 * field.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockInfo extends BaseModel implements Serializable{
	private String childCode; // 子库code
	private String parentCode;
	private String companyCode; // 公司code
	/**
	 * createTime and updateTime are long, like the createTime in StockInAndOutLog.
	 */
	private long createTime;// 创建时间
	private String createUserCode; // 创建人code
	private String createUserName; // 创建人name
	private String customerName; // 所属客户name
	private int id; // 主键id
	private String inventoryCode; // 主库id
	private String inventoryName; // 仓库名称
	private String inventoryType; // 1:顾客 2：公司 3：美业邦  4 待售仓库 5 商家  6 美容师

	/**
	 * Shop code of the inventory; fromShops fills it with the shop's code, so shop rows and
	 * inventory rows expose a code the same way.
	 */
	private String inventoryShopCode;
	/**
	 * Nested inventory object; its type is the inner Inventory class below, not StockInfo.
	 */
	private Inventory inventory;
	private String status; // 1:正常 2:停用 3:其它
	private long updateTime; // 更新时间
	private String updateUserCode; // 更新人code
	private String updateUserName; // 更新人name
	private int version;
	private int stockNumber;
	private BigDecimal inventoryProductCost;
	
	/**
	 * Keepers of this inventory, one StockKeep per clerk, each naming the clerk and a shop.
	 */
	private List<StockKeep> inventoryKeeper;
	
	private int registerNum;
	public int getRegisterNum() {
		return registerNum;
	}

	public void setRegisterNum(int registerNum) {
		this.registerNum = registerNum;
	}

	/**
	 * Per-row flag read through isSelect() and written through setSelect(); no factory in this
	 * class sets it, so it starts false.
	 */
	private boolean isSelect;
	

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<DepositoryList> getDepositoryList() {
		return depositoryList;
	}

	public void setDepositoryList(List<DepositoryList> depositoryList) {
		this.depositoryList = depositoryList;
	}

	/**
	 * Goods deposited in this inventory, one DepositoryList entry per deposit with its quantity,
	 * size, units and customer.
	 */
	private List<DepositoryList> depositoryList;
	/**
	 * Declared static, so instances can be created on their own without an enclosing StockInfo.
	 */
	public static class StockKeep implements Serializable {
		private String clerkCode;
		private String clerkName;
		private String shopCode;
		
		public String getShopCode() {
			return shopCode;
		}

		public void setShopCode(String shopCode) {
			this.shopCode = shopCode;
		}

		public String getClerkName() {
			return clerkName;
		}

		public void setClerkName(String clerkName) {
			this.clerkName = clerkName;
		}

		public String getClerkCode() {
			return clerkCode;
		}

		public void setClerkCode(String clerkCode) {
			this.clerkCode = clerkCode;
		}
		
	}
	
	public static class DepositoryList implements Serializable {
		private int num;//寄存数量
		private float goodsStandards; //规格
		private String goodsStandardsUnit;//规格单位
		private String goodsUnit;
		private String customerName;//客户名称

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getGoodsStandardsUnit() {
			return goodsStandardsUnit;
		}

		public void setGoodsStandardsUnit(String goodsStandardsUnit) {
			this.goodsStandardsUnit = goodsStandardsUnit;
		}

		public String getGoodsUnit() {
			return goodsUnit;
		}

		public void setGoodsUnit(String goodsUnit) {
			this.goodsUnit = goodsUnit;
		}

		public float getGoodsStandards() {
			return goodsStandards;
		}

		public void setGoodsStandards(float goodsStandards) {
			this.goodsStandards = goodsStandards;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

	}

	public List<StockKeep> getInventoryKeeper() {
		return inventoryKeeper;
	}

	public void setInventoryKeeper(List<StockKeep> inventoryKeeper) {
		this.inventoryKeeper = inventoryKeeper;
	}

	public BigDecimal getInventoryProductCost() {
		return inventoryProductCost;
	}

	public void setInventoryProductCost(BigDecimal inventoryProductCost) {
		this.inventoryProductCost = inventoryProductCost;
	}

	public int getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(int stockNumber) {
		this.stockNumber = stockNumber;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getInventoryType() {
		return inventoryType;
	}

	public void setInventoryType(String inventoryType) {
		this.inventoryType = inventoryType;
	}

	public String getChildCode() {
		return childCode;
	}

	public void setChildCode(String childCode) {
		this.childCode = childCode;
	}

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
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

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getInventoryShopCode() {
		return inventoryShopCode;
	}

	public void setInventoryShopCode(String inventoryShopCode) {
		this.inventoryShopCode = inventoryShopCode;
	}
	
	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Declared as a non-static inner class, so creating one with new needs an enclosing StockInfo
	 * instance; it holds the inventory's identity, shop and status fields.
	 */
	public class Inventory implements Serializable {
		private String companyCode;
		private String inventoryCode;
		private String inventoryName;
		private String inventoryType;
		private String inventoryShopCode;
		private String inventoryShopName;
		private String updateUserCode;
		private String updateUserName;
		private String status;
		public void setStatus(String status) {
			this.status = status;
		}
		public String getInventoryType() {
			return inventoryType;
		}
		public void setInventoryType(String inventoryType) {
			this.inventoryType = inventoryType;
		}
		public String getUpdateUserName() {
			return updateUserName;
		}
		public void setUpdateUserName(String updateUserName) {
			this.updateUserName = updateUserName;
		}
		public String getUpdateUserCode() {
			return updateUserCode;
		}
		public void setUpdateUserCode(String updateUserCode) {
			this.updateUserCode = updateUserCode;
		}
		public String getCompanyCode() {
			return companyCode;
		}
		public void setCompanyCode(String companyCode) {
			this.companyCode = companyCode;
		}
		public String getInventoryShopCode() {
			return inventoryShopCode;
		}
		public void setInventoryShopCode(String inventoryShopCode) {
			this.inventoryShopCode = inventoryShopCode;
		}
		public String getInventoryShopName() {
			return inventoryShopName;
		}
		public void setInventoryShopName(String inventoryShopName) {
			this.inventoryShopName = inventoryShopName;
		}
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
		
		
	}
	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Parent of this inventory, using the same Inventory shape as the inventory field.
	 */
	private Inventory parentInventory; // 上级仓库

	public Inventory getParentInventory() {
		return parentInventory;
	}

	/** The shop a shop-picker row stands for (see fromShops); not sent to the server. */
	private transient Shop shop;

	public Shop getShop() {
		return shop;
	}

	/** The shops in the form ListChooseDialog lists them: one row per shop, named after it. */
	public static List<StockInfo> fromShops(List<Shop> shops) {
		// Rows keep the order of the input list; shops must not be null, and an empty list gives
		// an empty result.
		List<StockInfo> list = new ArrayList<StockInfo>();
		for (Shop shop : shops) {
			StockInfo info = new StockInfo();
			// Private fields are set directly because the factory is inside the class; every other
			// field keeps its default, such as id 0 and a null inventoryCode. Two shops give two
			// rows, each with inventoryName and inventoryShopCode taken from its own shop.
			info.shop = shop;
			info.inventoryName = shop.getName();
			info.inventoryShopCode = shop.getCode();
			list.add(info);
		}
		return list;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}
	/**
	 * Result string of a keeper response, filled by getFromKeeperJson.
	 */
	private String result;
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Message field spelled as it stands; no method in this class fills it.
	 */
	private String reusltMsg;
	public String getReusltMsg() {
		return reusltMsg;
	}

	public void setReusltMsg(String reusltMsg) {
		this.reusltMsg = reusltMsg;
	}

	/**
	 * Reads the body's inventory value and binds it into a StockInfo through getFromJSONObject.
	 */
	public static StockInfo getFromJson(String json) {
		// Null or empty input gives null without parsing.
		if (Strings.isNull(json))
			return null;

		JSONObject jsonObject;

		Head head = getHead(json);
		StockInfo detail = null;
		try {
			jsonObject = new JSONObject(getBody(json));

			String inventoryJson = Strings.getString(jsonObject, "inventory");

			detail = StockInfo.getFromJSONObject(inventoryJson);

			// The head is attached only when both it and the bound inventory exist; otherwise the
			// bound value, possibly null, is returned as is.
			if (head == null || detail == null)
				return detail;
			detail.setHead(head);
		} catch (JSONException e) {
			// On a parse error the method returns whatever was bound so far, which is null
			// whenever the error comes before getFromJSONObject runs.
			return detail;
		}

		return detail;
	}

	/**
	 * Reads only the body's result string and wraps it, together with the head, in a new
	 * StockInfo.
	 */
	public static StockInfo getFromKeeperJson(String json) {
		if (Strings.isNull(json))
			return null;

		JSONObject jsonObject;
		Head head = getHead(json);
		StockInfo detail = null;
		try {
			jsonObject = new JSONObject(getBody(json));
			// getString throws if result is missing; because the StockInfo is created after this
			// call, a missing key makes the method return null rather than an object with no
			// result.
			String result = jsonObject.getString("result");
			detail = new StockInfo();
			detail.setResult(result);
			detail.setHead(head);
		} catch (JSONException e) {
			// The error is only printed; callers see a null return.
			e.printStackTrace();
		}
		return detail;
	}
	/**
	 * 用JSON字串生成StockInfo
	 */
	public static StockInfo getFromJSONObject(String json) {
		// Delegates the whole binding to JsonUtil, so handling of null or malformed input is
		// decided there.
		StockInfo detail = JsonUtil.fromJson(json, StockInfo.class);
		return detail;
	}

	/**
	 * 列表
	 */
	public static BaseListModel<StockInfo> getStockDetailListFromJSONObject(String json){
		// Expects the body to hold pageList, an object whose content array is bound into StockInfo
		// rows; empty input or any JSONException gives null, while a successful parse gives a list
		// model carrying the head.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);

			JSONObject jsonObject = null;
			String pageList;
			try {
				jsonObject = new JSONObject(getBody(json));
				pageList = Strings.getString(jsonObject, "pageList");
				String content = Strings.getString(new JSONObject(pageList), "content");
				List<StockInfo> shops = JsonUtil.getListFromJSON(content,
						StockInfo[].class);

				BaseListModel<StockInfo> lists = new BaseListModel<StockInfo>();
				lists.setLists(shops);
				lists.setHead(head);
				return lists;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

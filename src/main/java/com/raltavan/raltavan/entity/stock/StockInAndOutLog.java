/*
 * Carries one stock movement record: which inventory, item and SKU it touched, who made it and
 * when, and the total, available and non-available quantities before and after the change.
 * Instances are plain field holders filled by JSON binding through getListFromJson, which turns a
 * JSON array into a list of records. No method here computes or checks any value, so every number
 * is kept exactly as received.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class StockInAndOutLog  implements Serializable{
	/**
	 * Quantity moved by this record; nothing here checks it against the difference between the old
	 * and new totals, so all three values can disagree if the source sends them that way.
	 */
	private int changeStockNumber;// 变更的库存数量
	/**
	 * Creation moment kept as a raw long rather than a date object, so callers format it
	 * themselves.
	 */
	private long createTime;// 创建时间
	private String createUserCode; // 创建人code
	private String createUserName; // 创建人name
	private int id; // 主键id
	private String inoutCode; // 出入库code
	private String inventoryCode; // 库code
	private String inventoryItemCode; // 库项个身code
	private String inventorySkuCode; // 库明细表个身code
	/**
	 * The old and new fields form three before-and-after pairs (available, non-available, total);
	 * each is set on its own and nothing here ties a new value to its old one or the three totals
	 * to each other.
	 */
	private int newAvailableStockNumber; // 更改之后可用库存
	private int newOccupyStockNumber;// 更改之后非可用库存
	private int newStockNumber;	// 更改之后实际总库存
	private int oldAvailableStockNumber; // 更改之前的可用库存
	private String reason; // 出入库原因
	private int oldOccupyStockNumber;// 更改之前非可用库存
	private int oldStockNumber; // 更改之前的总库存
	/**
	 * Type is a string code, not a number, so comparisons need string equality, for example
	 * "5".equals(getType()), and a null type fails that test instead of throwing.
	 */
	private String type; // 0:入库 1:出库 2:冻结1 3:解冻/4:冻结2 /5:变更(仅在库存盘点下出现。若盘点变量==0，则不会产生出入库盘点记录，且出入库详情记录type为5)
	/**
	 * Display label kept alongside type; this class never derives it from the type code, so both
	 * must come from the same source to stay consistent.
	 */
	private String typeName;
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getNewAvailableStockNumber() {
		return newAvailableStockNumber;
	}
	public void setNewAvailableStockNumber(int newAvailableStockNumber) {
		this.newAvailableStockNumber = newAvailableStockNumber;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getInventorySkuCode() {
		return inventorySkuCode;
	}
	public void setInventorySkuCode(String inventorySkuCode) {
		this.inventorySkuCode = inventorySkuCode;
	}
	public int getOldStockNumber() {
		return oldStockNumber;
	}
	public void setOldStockNumber(int oldStockNumber) {
		this.oldStockNumber = oldStockNumber;
	}
	public String getInventoryCode() {
		return inventoryCode;
	}
	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}
	public String getInoutCode() {
		return inoutCode;
	}
	public void setInoutCode(String inoutCode) {
		this.inoutCode = inoutCode;
	}
	public int getNewStockNumber() {
		return newStockNumber;
	}
	public void setNewStockNumber(int newStockNumber) {
		this.newStockNumber = newStockNumber;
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
	public int getOldAvailableStockNumber() {
		return oldAvailableStockNumber;
	}
	public void setOldAvailableStockNumber(int oldAvailableStockNumber) {
		this.oldAvailableStockNumber = oldAvailableStockNumber;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getOldOccupyStockNumber() {
		return oldOccupyStockNumber;
	}
	public void setOldOccupyStockNumber(int oldOccupyStockNumber) {
		this.oldOccupyStockNumber = oldOccupyStockNumber;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getChangeStockNumber() {
		return changeStockNumber;
	}
	public void setChangeStockNumber(int changeStockNumber) {
		this.changeStockNumber = changeStockNumber;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInventoryItemCode() {
		return inventoryItemCode;
	}
	public void setInventoryItemCode(String inventoryItemCode) {
		this.inventoryItemCode = inventoryItemCode;
	}
	public int getNewOccupyStockNumber() {
		return newOccupyStockNumber;
	}
	public void setNewOccupyStockNumber(int newOccupyStockNumber) {
		this.newOccupyStockNumber = newOccupyStockNumber;
	}
	/**
	 * 用JSON字串生成List
	 *
	 */
	public static List<StockInAndOutLog> getListFromJson(String json){
		// Passing the array class lets the helper bind the whole JSON array in one step and hand
		// it back as a list; what comes back on malformed or empty input is decided by JsonUtil,
		// not here.
		return JsonUtil.getListFromJSON(json,
				StockInAndOutLog[].class);
	}
}

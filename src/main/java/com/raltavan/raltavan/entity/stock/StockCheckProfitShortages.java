/*
 * Models a profit or shortage record of a stock check. Callers fill it through setters before it
 * is sent. getFromJson reads a bare object with no head. getStringCode handles a reply whose body
 * is only a code string and wraps it with the head. createTime has a getter but no setter, so only
 * parsing fills it.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * 盘盈盘亏单。Sent whole to the server when a check item is closed.
 */
public class StockCheckProfitShortages extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String profitShortagesCode;
	private String stockCheckItemCode;
	/**
	 * inventorySkuCode and createUserCode have setters but no getters, so they are filled only for
	 * sending.
	 */
	private String inventorySkuCode;
	private String type; // PROFIT / SHORTAGES
	private String originalDocument;
	private String comment;
	private String createUserCode;
	private String createUserName;
	private long createTime;

	public String getProfitShortagesCode() {
		return profitShortagesCode;
	}

	public void setProfitShortagesCode(String profitShortagesCode) {
		this.profitShortagesCode = profitShortagesCode;
	}

	public String getStockCheckItemCode() {
		return stockCheckItemCode;
	}

	public void setStockCheckItemCode(String stockCheckItemCode) {
		this.stockCheckItemCode = stockCheckItemCode;
	}

	public void setInventorySkuCode(String inventorySkuCode) {
		this.inventorySkuCode = inventorySkuCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOriginalDocument() {
		return originalDocument;
	}

	public void setOriginalDocument(String originalDocument) {
		this.originalDocument = originalDocument;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public long getCreateTime() {
		return createTime;
	}

	/** Reads one bare profit/shortage object. */
	public static StockCheckProfitShortages getFromJson(String json) {
		// Any head must be set by the caller, because a bare object has none.
		return JsonUtil.fromJson(json, StockCheckProfitShortages.class);
	}

	/** Reads the reply of a closed check: {"head":..,"body":"<profitShortagesCode>"}. */
	public static StockCheckProfitShortages getStringCode(String json) {
		// Null input gives null, not an empty record.
		if (Strings.isNull(json)) {
			return null;
		}
		StockCheckProfitShortages model = new StockCheckProfitShortages();
		model.setHead(getHead(json));
		// The body is stored as the code string without being parsed as JSON. Every other field
		// stays unset, and an empty body gives whatever getBody returns for it.
		model.setProfitShortagesCode(getBody(json));
		return model;
	}
}

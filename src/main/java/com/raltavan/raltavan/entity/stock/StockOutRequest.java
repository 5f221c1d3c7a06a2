/*
 * Builds a stock-out request from a document header plus a list of lines, each naming a SKU, a
 * quantity and a version. The header is a settable bean. The lines are fixed at construction and
 * have no getters, so only serialization reads them. Two line constructors differ only in whether
 * productCode is filled.
 */
package com.raltavan.raltavan.entity.stock;

import java.io.Serializable;
import java.util.List;

/**
 * 出库请求：单据信息与出库的商品
 */
public class StockOutRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String receiptCode;
	private String originalDocument;
	private String inventoryCode;
	private String inventoryName;
	/**
	 * Has two destination pairs, to and toInventory, each holding a code and a name, and neither
	 * is derived from the other.
	 */
	private String toCode;
	private String toName;
	private String toInventoryCode;
	private String toInventoryName;
	private String jingshourenCode; // 经手人
	private String jingshourenName;
	private String productType;
	private String outType;
	/**
	 * outType and outPattern are separate fields, and nothing here checks their values.
	 */
	private String outPattern;
	/**
	 * These link the stock-out to an apply form, and both stay null for a stock-out made without
	 * one.
	 */
	private String applyCode;
	private String applyType;
	private String comments;
	/**
	 * The caller sets the whole list; nothing here checks whether it is null or empty.
	 */
	private List<InventoryOutItemsBean> inventoryOutItems;

	public String getReceiptCode() {
		return receiptCode;
	}

	public void setReceiptCode(String receiptCode) {
		this.receiptCode = receiptCode;
	}

	public String getOriginalDocument() {
		return originalDocument;
	}

	public void setOriginalDocument(String originalDocument) {
		this.originalDocument = originalDocument;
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

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToInventoryCode() {
		return toInventoryCode;
	}

	public void setToInventoryCode(String toInventoryCode) {
		this.toInventoryCode = toInventoryCode;
	}

	public String getToInventoryName() {
		return toInventoryName;
	}

	public void setToInventoryName(String toInventoryName) {
		this.toInventoryName = toInventoryName;
	}

	public String getJingshourenCode() {
		return jingshourenCode;
	}

	public void setJingshourenCode(String jingshourenCode) {
		this.jingshourenCode = jingshourenCode;
	}

	public String getJingshourenName() {
		return jingshourenName;
	}

	public void setJingshourenName(String jingshourenName) {
		this.jingshourenName = jingshourenName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public String getOutPattern() {
		return outPattern;
	}

	public void setOutPattern(String outPattern) {
		this.outPattern = outPattern;
	}

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public List<InventoryOutItemsBean> getInventoryOutItems() {
		return inventoryOutItems;
	}

	public void setInventoryOutItems(List<InventoryOutItemsBean> inventoryOutItems) {
		this.inventoryOutItems = inventoryOutItems;
	}

	/** One line to take out of stock; sent to the server as is. */
	public static class InventoryOutItemsBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String productCode;
		/**
		 * quantity and version are text here, so the caller converts any numbers before building a
		 * line.
		 */
		private String quantity;
		private String inventorySkuCode;
		private String version;

		/**
		 * Leaves productCode null, for lines that name the SKU alone.
		 */
		public InventoryOutItemsBean(String quantity, String inventorySkuCode, String version) {
			this.quantity = quantity;
			this.inventorySkuCode = inventorySkuCode;
			this.version = version;
		}

		public InventoryOutItemsBean(String productCode, String quantity, String inventorySkuCode, String version) {
			// Chains to the three-argument form, so both constructors fill the shared fields the
			// same way.
			this(quantity, inventorySkuCode, version);
			this.productCode = productCode;
		}
	}
}

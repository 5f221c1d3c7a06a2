/*
 * Holds the shared header of an apply form: product type, apply type, status, source inventory,
 * destination, creator, source document and remarks. It is a plain settable bean with no parsing,
 * so whatever the caller sets is what gets serialized.
 */
package com.raltavan.raltavan.entity.stock;

import java.io.Serializable;

/**
 * 申请单的公共信息，由 StockService.addApply 发出
 */
public class ApplyRequestEntity implements Serializable {
	/**
	 * Fixed so that instances serialized before a field change can still be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, and nothing here checks that any were set before the object is
	 * sent.
	 */
	private String applyProductType;
	private String type;
	private String status;
	/**
	 * Codes and names come in separate pairs (inventory, to, createUser), and setting one does not
	 * fill the other, so callers set both halves themselves.
	 */
	private String inventoryCode;
	private String inventoryName;
	private String toCode;
	private String toName;
	private String createUserCode;
	private String createUserName;
	private String originalDocument;
	private String comments;

	public String getApplyProductType() {
		return applyProductType;
	}

	public void setApplyProductType(String applyProductType) {
		this.applyProductType = applyProductType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getOriginalDocument() {
		return originalDocument;
	}

	public void setOriginalDocument(String originalDocument) {
		this.originalDocument = originalDocument;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}

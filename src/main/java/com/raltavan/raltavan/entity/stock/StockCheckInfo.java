/*
 * Parses one item of a stock check reply (stock quantity, counted quantity, difference and
 * version) using the inherited fromBody helper.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;

/**
 * 盘点单中的一件商品：库存数量与实际数量
 */
public class StockCheckInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String stockCheckItemCode;
	private String inventorySkuCode;
	private String productName;
	/**
	 * All three counts are primitive ints, so a missing key reads as 0. differenceQuantity is
	 * taken as sent, not worked out from the other two.
	 */
	private int stockQuantity;
	private int factQuantity;
	private int differenceQuantity;
	/**
	 * Read-only here, with no setter. It is the value the server returns for this check item.
	 */
	private int version;

	public String getStockCheckItemCode() {
		return stockCheckItemCode;
	}

	public String getInventorySkuCode() {
		return inventorySkuCode;
	}

	public String getProductName() {
		return productName;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public int getFactQuantity() {
		return factQuantity;
	}

	public int getDifferenceQuantity() {
		return differenceQuantity;
	}

	public int getVersion() {
		return version;
	}

	/** Reads {"head":..,"body":{check item}}. */
	public static StockCheckInfo getStockCheckInfo(String json) {
		return fromBody(json, StockCheckInfo.class);
	}
}

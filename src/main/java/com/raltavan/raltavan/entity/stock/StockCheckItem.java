/*
 * Holds one brand group of a stock check: brand code and name, two int counters and the group's
 * ProductSku list. It also has a helper that maps a JSON array into these objects. Unlike
 * StockCheck it extends no base model, so it carries no response head.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.util.JsonUtil;

import java.util.List;

/**
 * 品牌下的盘点类
 */
public class StockCheckItem {
	private String productBrandCode;
	private String productBrandName;
	private int productTypeNumber;
	private int unNormalProductTypeNumber;
	private List<ProductSku> productList;

	public String getProductBrandCode() {
		return productBrandCode;
	}

	public void setProductBrandCode(String productBrandCode) {
		this.productBrandCode = productBrandCode;
	}

	public String getProductBrandName() {
		return productBrandName;
	}

	public void setProductBrandName(String productBrandName) {
		this.productBrandName = productBrandName;
	}

	public int getProductTypeNumber() {
		return productTypeNumber;
	}

	public void setProductTypeNumber(int productTypeNumber) {
		this.productTypeNumber = productTypeNumber;
	}

	public int getUnNormalProductTypeNumber() {
		return unNormalProductTypeNumber;
	}

	public void setUnNormalProductTypeNumber(int unNormalProductTypeNumber) {
		this.unNormalProductTypeNumber = unNormalProductTypeNumber;
	}

	public List<ProductSku> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductSku> productList) {
		this.productList = productList;
	}

	/**
	 * 把json转化为List
	 */
	public static List<StockCheckItem> getListFromJson(String json) {
		// Takes the array as a string and delegates to JsonUtil with StockCheckItem[] as the
		// target type.
		return JsonUtil.getListFromJSON(json, StockCheckItem[].class);
	}
}

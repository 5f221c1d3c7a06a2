package com.raltavan.raltavan.event;

/**
 * 选中的库存商品有变化。Without a product code the selection was added to; with one, that
 * product was unchecked.
 */
public class NotifyUpdateData {
	private String productCode;

	public NotifyUpdateData() {
	}

	public NotifyUpdateData(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}
}

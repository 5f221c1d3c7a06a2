package com.raltavan.raltavan.entity.stock;

import java.io.Serializable;

/**
 * The stock record a warning message is about.
 */
public class StockItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long createTime; // 生产日期，秒
	private int availableStockNumber;

	public long getCreateTime() {
		return createTime;
	}

	public int getAvailableStockNumber() {
		return availableStockNumber;
	}

}

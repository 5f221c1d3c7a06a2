package com.raltavan.raltavan.entity.stock;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The stock record (batch) an apply line refers to, read by gson as "inventoryItem".
 */
public class InventoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int stockNumber;
	private BigDecimal averagePrice;
	private long createTime; // 生产日期，秒
	private int version;

	public int getStockNumber() {
		return stockNumber;
	}

	public BigDecimal getAveragePrice() {
		return averagePrice;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getVersion() {
		return version;
	}

}

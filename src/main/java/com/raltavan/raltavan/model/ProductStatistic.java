/*
 * Holds one project's statistics as values with getters only: a count, plus three BigDecimal sums
 * for money, commission and handwork pay. BigDecimal keeps the sums exact.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一个项目的统计：次数、金额、提成和手工费（分）
 */
public class ProductStatistic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productName;
	private Integer count;
	private BigDecimal money;
	private BigDecimal commission;
	private BigDecimal handworkMoney;

	public String getProductName() {
		return productName;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public BigDecimal getHandworkMoney() {
		return handworkMoney;
	}

}

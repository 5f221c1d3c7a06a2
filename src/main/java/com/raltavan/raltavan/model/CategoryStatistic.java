/*
 * Holds one category's share of a statistic: its name, a count, and money and commission as
 * BigDecimal. It has only getters, so every value comes from deserialization.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 分类统计: count, money and commission of one category within a statistic.
 */
public class CategoryStatistic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String categoryName;
	private Integer count;
	private BigDecimal money;
	private BigDecimal commission;

	public String getCategoryName() {
		return categoryName;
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
}

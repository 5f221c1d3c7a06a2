/*
 * Value and title are fixed by the constructor and have no setters; PieView reads both for the
 * arcs and the legend.
 */
package com.raltavan.raltavan.entity;

/**
 * 饼图的一块：数值和名称
 */
public class Pie {
	/** 待收入饼图的三块，按此顺序 */
	public static final String[] ACCOUNT_MONEY_TITLE = {"交易剩余挂账", "还款剩余挂账", "开卡剩余挂账"};

	private float value;
	private String title;

	public Pie(float value, String title) {
		this.value = value;
		this.title = title;
	}

	public float getValue() {
		return value;
	}

	public String getTitle() {
		return title;
	}
}

/*
 * Holds one recharge-card rule as a pair of strings, so any amount or discount in it is text that
 * the reader must parse.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 充值卡的一条规则：key 为充值额或 DISCOUNT_KEY，value 为赠送额或折扣
 */
public class RechargeRule implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

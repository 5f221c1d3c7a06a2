/*
 * Holds one int step code, which stays 0 unless something sets it.
 */
package com.raltavan.raltavan.model;

/**
 * 门店设置提醒的进度步骤
 */
public class MiniRemindStatus extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int code;

	public int getCode() {
		return code;
	}

}

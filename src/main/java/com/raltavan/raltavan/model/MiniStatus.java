/*
 * Reports, as a string flag, whether the mini program is open, and, as an int, which numbered step
 * its opening has reached.
 */
package com.raltavan.raltavan.model;

/**
 * 小程序开通进度；isOpen "0" 未开通，openStatus 为进度步骤
 */
public class MiniStatus extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String isOpen;
	private int openStatus;

	public String getIsOpen() {
		return isOpen;
	}

	public int getOpenStatus() {
		return openStatus;
	}

}

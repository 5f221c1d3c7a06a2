package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 班次: one shift (早班, 中班, 晚班, 全班) with its hours, or the shift of one clerk on one day.
 */
public class ArrangeWorkSettingModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrangeWorkSettingModel(String code, String name, String dutyType, String startTime, String endTime,
			String status) {
		this.code = code;
		this.name = name;
		this.dutyType = dutyType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.status = status;
	}

	private String code;
	private String name;
	private String dutyType;
	private String startTime;
	private String endTime;
	private String status;

	public String getCode() {
		return code;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}
}

/*
 * Represents one day of a clerk's month schedule: a date string, a code, the duty's code, name and
 * type, and a booking flag. All fields are plain getters and setters, and booking is false until
 * it is set.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * One day of a clerk's month schedule: the shift and whether the clerk is booked that day.
 */
public class BeautyDayOfMonthModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String code;
	private String dutyCode;
	private String dutyName;
	private String dutyType;
	/**
	 * Kept apart from the duty fields, so a day can carry a shift and a booking independently.
	 */
	private boolean booking;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public boolean isBooking() {
		return booking;
	}

	public void setBooking(boolean booking) {
		this.booking = booking;
	}
}

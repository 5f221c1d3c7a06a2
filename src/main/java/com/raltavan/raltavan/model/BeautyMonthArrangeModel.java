/*
 * Groups one clerk's code and name with that clerk's days. setDutyList stores the caller's
 * ArrayList itself, so later changes to that list show through getDutyList.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One clerk's schedule for a month, one entry per day.
 */
public class BeautyMonthArrangeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clerkCode;
	private String clerkName;
	private ArrayList<BeautyDayOfMonthModel> dutyList;

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public ArrayList<BeautyDayOfMonthModel> getDutyList() {
		return dutyList;
	}

	public void setDutyList(ArrayList<BeautyDayOfMonthModel> dutyList) {
		this.dutyList = dutyList;
	}
}

/*
 * Holds one schedule entry tied to an order, with its content, type, status and time range, and
 * builds instances from JSON through JsonUtil. Times are stored as Date and exposed as Calendar
 * objects that are created on first read and then cached.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserSchedule implements Serializable{
	public static final int TYPE_SCHEDULE = 0;
	public static final int TYPE_OFF = 1;

	private String content;
	private Calendar start;
	private Calendar end;
	private int id;
	private int orderId;
	private int userScheduleType;
	private int status;
	private Date startTime;
	private Date endTime;

	
	public UserSchedule() {
	}


	public UserSchedule(int orderId) {
		this.orderId = orderId;
	}


	public UserSchedule(int id, int userScheduleType, int orderId, Date startTime, Date endTime,
			String content) {
		this.id = id;
		this.userScheduleType = userScheduleType;
		this.orderId = orderId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.content = content;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserScheduleType() {
		return userScheduleType;
	}

	public void setUserScheduleType(int userScheduleType) {
		this.userScheduleType = userScheduleType;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}


	/**
	 * Builds the Calendar from startTime on the first call and reuses it afterwards, so calling
	 * setStartTime after the first read does not change what this returns.
	 */
	public Calendar getStartTime() {
		if(start == null){
			Calendar c = Calendar.getInstance();
			c.setTime(startTime);
			start = c;
		}
		return start;
	}


	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}


	/**
	 * Cached the same way as getStartTime, so setEndTime after the first read has no effect here.
	 */
	public Calendar getEndTime() {
		if(end == null){
			Calendar c = Calendar.getInstance();
			c.setTime(endTime);
			this.end=c;
		}
		return end;
	}


	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	
	/**
	 * Also true for a schedule whose status was never set, because an int field defaults to 0.
	 */
	public boolean isNew() {
		return status == 0;
	}


	public boolean isArrival() {
		return status == 8;
	}

	public boolean isFinished() {
		return status == 10;
	}

	public static UserSchedule getFromJson(String json) {
		return JsonUtil.fromJson(json, UserSchedule.class);
	}

	public static List<UserSchedule> getListFromJson(String json) {
		return JsonUtil.getUserSchedules(json);
	}
	
}

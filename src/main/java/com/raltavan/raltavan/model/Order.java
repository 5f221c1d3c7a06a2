/*
 * Models a booking: who booked it, which clerk, product, card and room are involved, its several
 * timestamps, and a status drawn from the BOOKING_TYPE_ strings, plus a callback status.
 * getFromJson reads one booking through the inherited fromBody. getListFromJson builds a
 * BaseListModel from a reply whose body is an array of bookings, copying the head first.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;

/**
 * 预约单。duration is in minutes.
 */
public class Order extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * These are plain strings, not an enum, so compare status against them with equals rather than
	 * ==.
	 */
	public static final String BOOKING_TYPE_INIT = "INIT"; // 待确认
	public static final String BOOKING_TYPE_CONFIRMED = "CONFIRMED"; // 已确认
	public static final String BOOKING_TYPE_WAIT_SERVICE = "WAIT_SERVICE"; // 待服务
	public static final String BOOKING_TYPE_IN_SERVICE = "IN_SERVICE"; // 服务中
	public static final String BOOKING_TYPE_END_SERVICE = "END_SERVICE"; // 服务完成
	public static final String BOOKING_TYPE_LOG_COMPLETED = "LOG_COMPLETED"; // 已写日志
	public static final String BOOKING_TYPE_CANCELED = "CANCELED"; // 已取消

	/**
	 * A nullable Integer, unlike the int duration fields, so an id that is never set stays null
	 * rather than becoming 0.
	 */
	private Integer id;
	private String code;
	private String status;
	private String callBackStatus; // "2" 已回访
	private Integer companyId;
	private Integer shopId;
	private String shopCode;
	private String customerCode;
	private String customerName;
	private String customerMobile;
	private String customerAvatar;
	private String userCode;
	private String userName;
	private Integer categoryId;
	private String categoryName;
	private String productCode;
	private String productName;
	private String projectNames;
	private String cardCode;
	private String roomName;
	private String remark;
	private Date time;
	private Date startTime;
	private Date endTime;
	private Date checkStartTime;
	private Date serviceResponseTime;
	/**
	 * Both durations are primitive ints. Only duration has a setter, so oriDuration keeps whatever
	 * was parsed. For example, a booking parsed at 60 and then given setDuration(90) still reports
	 * 60 from getOriDuration.
	 */
	private int duration;
	private int oriDuration;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getStatus() {
		return status;
	}

	public String getCallBackStatus() {
		return callBackStatus;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProjectNames() {
		return projectNames;
	}

	public String getCardCode() {
		return cardCode;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public Date getCheckStartTime() {
		return checkStartTime;
	}

	public Date getServiceResponseTime() {
		return serviceResponseTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getOriDuration() {
		return oriDuration;
	}

	/** Reads {"head":..,"body":{order}}. */
	public static Order getFromJson(String json) {
		return fromBody(json, Order.class);
	}

	/** Reads {"head":..,"body":[order,...]}. */
	public static BaseListModel<Order> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Order> model = new BaseListModel<Order>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), Order[].class));
		return model;
	}
}

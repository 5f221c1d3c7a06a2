/*
 * Represents a reminder about a customer, such as a booking, a callback or a birthday, read from
 * replies whose keys are snake_case. getFromJSONObject copies each key by hand through Strings
 * helpers. READER wraps that mapping so the inherited fromBody and listFromBody can read one
 * notification or a list of them with the same rules.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 提醒消息（snake_case keys）。notificationTypeId: 1 预约, 2 回访, 3 生日; status 1 = unread.
 */
public class Notification extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private int notificationTypeId;
	private String notificationTypeName;
	private String content;
	private Integer customerId;
	private String customerName;
	private String mobile;
	private int status;
	private Date time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getNotificationTypeId() {
		return notificationTypeId;
	}

	public void setNotificationTypeId(int notificationTypeId) {
		this.notificationTypeId = notificationTypeId;
	}

	public String getNotificationTypeName() {
		return notificationTypeName;
	}

	public void setNotificationTypeName(String notificationTypeName) {
		this.notificationTypeName = notificationTypeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * id and customer_id use the two-argument Strings.getInt and go into nullable Integer fields.
	 * notification_type_id and status pass 0 as an extra argument because their fields are
	 * primitive ints. time is read through getDateTime.
	 */
	private static Notification getFromJSONObject(JSONObject obj) {
		Notification n = new Notification();
		n.setId(Strings.getInt(obj, "id"));
		n.setNotificationTypeId(Strings.getInt(obj, "notification_type_id", 0));
		n.setNotificationTypeName(Strings.getString(obj, "notification_type_name"));
		n.setContent(Strings.getString(obj, "content"));
		n.setCustomerId(Strings.getInt(obj, "customer_id"));
		n.setCustomerName(Strings.getString(obj, "customer_name"));
		n.setMobile(Strings.getString(obj, "mobile"));
		n.setStatus(Strings.getInt(obj, "status", 0));
		n.setTime(Strings.getDateTime(obj, "time"));
		return n;
	}

	/**
	 * One shared Reader with no state of its own, used by both parsers so a single item and a list
	 * are mapped the same way.
	 */
	private static final Reader<Notification> READER = new Reader<Notification>() {
		@Override
		public Notification read(JSONObject obj) {
			return getFromJSONObject(obj);
		}
	};

	/** Reads {"head":..,"body":{notification}}. */
	public static Notification getFromJson(String json) {
		return fromBody(json, READER, new Notification());
	}

	/** Reads {"head":..,"body":[notification,...]}. */
	public static List<Notification> getListFromJson(String json) {
		return listFromBody(json, READER);
	}
}

/*
 * Describes one customer's entry in a group buy: the activity, the customer's contact and avatar,
 * the ticket to redeem, the pay type and two statuses. It also parses a reply that lists such
 * entries. getListFromJson takes the head from the reply and the records from the body. Only code,
 * customerName and status have setters, so the other fields get their values from parsing alone.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 参团记录: a customer who joined a group buy, with the ticket to redeem in the shop.
 */
public class JoinGroupBuy extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String activityCode;
	private String activityName;
	private String createPartyCode;
	private String customerName;
	private String customerMobile;
	private String wechatAvatar;
	private String ticketNumber;
	/**
	 * A primitive int, so it stays 0 when nothing sets it rather than reading as null.
	 */
	private int groupSize;
	private String payType;
	private String status;
	private String relatedCustomerStatus;
	private Date createdAt;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getCreatePartyCode() {
		return createPartyCode;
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

	public String getWechatAvatar() {
		return wechatAvatar;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public int getGroupSize() {
		return groupSize;
	}

	public String getPayType() {
		return payType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	/**
	 * Returns null for input that Strings.isNull rejects. Otherwise the head is set first, and the
	 * list falls back to an empty ArrayList when the body is absent or does not start with '['
	 * after trimming.
	 */
	public static BaseListModel<JoinGroupBuy> getListFromJson(String json) {
		BaseListModel<JoinGroupBuy> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<JoinGroupBuy>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, JoinGroupBuy[].class) : new ArrayList<JoinGroupBuy>());
		}
		return result;
	}
}

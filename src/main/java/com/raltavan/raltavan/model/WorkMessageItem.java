/*
 * Holds one work-message entry and parses a list of them from a server response. getFromJson
 * splits the response into head and body with the inherited helpers and hands the body to
 * JsonUtil.getListFromJSON with the array class, which fills these fields. This class has no
 * key-by-key parsing of its own. The result is wrapped with the head in a BaseListModel.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * Every value, including the date and the rest status and type, is kept as a String exactly as
 * received; nothing is converted or checked here.
 */
public class WorkMessageItem extends BaseModel {
	private String clerkAvatar;
	private String content;
	private String title;
	private String messageCode;
	private String shopCode;
	private String date;

	private String relationCode;
	private String customerCode;
	private String shopName;

	private String parentType;
	private String customerName;
	private String parentTypeName;
	private String feedType;
	private String feedTypeName;
	
	private String messageTitle;
	private String profiles;
	
	private String customerMobile;
	private String sourceCode;
	
	private String sourceType;

    private String restStatus;

    private String restType;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getRestStatus() {
        return restStatus;
    }

    public void setRestStatus(String restStatus) {
        this.restStatus = restStatus;
    }

    public String getRestType() {
        return restType;
    }

    public void setRestType(String restType) {
        this.restType = restType;
    }

    public String getClerkAvatar() {
		return clerkAvatar;
	}

	public void setClerkAvatar(String clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRelationCode() {
		return relationCode;
	}

	public void setRelationCode(String relationCode) {
		this.relationCode = relationCode;
	}

	public String getProfiles() {
		return profiles;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getParentType() {
		return parentType;
	}

	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getParentTypeName() {
		return parentTypeName;
	}

	public void setParentTypeName(String parentTypeName) {
		this.parentTypeName = parentTypeName;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getFeedTypeName() {
		return feedTypeName;
	}

	public void setFeedTypeName(String feedTypeName) {
		this.feedTypeName = feedTypeName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	/**
	 * Returns null only when Strings.isNull accepts the input. Otherwise a BaseListModel is always
	 * built, holding whatever list JsonUtil returns for the body.
	 */
	public static BaseListModel<WorkMessageItem> getFromJson(String str) {
		// 先验证是否有效
		if (Strings.isNull(str))
			return null;
		Head head = getHead(str);
		String body = getBody(str);
		/** 解析作用体部分 **/

		List<WorkMessageItem> list = JsonUtil.getListFromJSON(body,
				WorkMessageItem[].class);
		BaseListModel<WorkMessageItem> messages = new BaseListModel<WorkMessageItem>();
		messages.setLists(list);
		// The head is set even when the list is empty or null, so callers always receive it
		// alongside the parsed messages.
		messages.setHead(head);
		return messages;
	}
}

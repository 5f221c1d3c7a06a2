/*
 * Plain serializable bean for one customer review of a clerk. Unlike the BaseModel types it has no
 * JSON readers of its own and holds no logic beyond its getters and setters.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 顾客对一位美业人的一条评价
 */
public class SingleBeauticianComments implements Serializable {
	private static final long serialVersionUID = 1L;

	private String customerName;
	private String clerkName;
	private String shopName;
	private String avatar;
	/**
	 * Because this is an Integer, it is null rather than zero when no rank was given.
	 */
	private Integer avgRank; // 平均星级
	private String cardName;
	/**
	 * Kept as text and not parsed to a Date, so its format is whatever the source supplies.
	 */
	private String date;
	private String comments;
	/**
	 * Tag names as plain strings; the list may be null when absent.
	 */
	private List<String> tagList;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getAvgRank() {
		return avgRank;
	}

	public void setAvgRank(Integer avgRank) {
		this.avgRank = avgRank;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}
}

/*
 * Describes a group-buy activity and reads it from server replies. Both readers map body JSON onto
 * the fields by name, so the JSON keys must match the field names, and both attach the reply head.
 * The ladder items, sales summary and sub-cards are filled by the same mapping. Setters let
 * callers build an activity in the app, while status, peopleNumber and summarys have getters only
 * and come from the server.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 拼团活动: the card sold, prices, group size, time window and validity; activityType 2 is a
 * ladder group whose items give the price per group size.
 */
public class GroupBuy extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String objName;
	private String cardCode;
	private String cardName;
	/**
	 * cardNum and the other int fields stay 0 when their key is missing, since they are
	 * primitives.
	 */
	private int cardNum;
	private String imgurl;
	private String rule;
	private String description;
	private BigDecimal marketPrice;
	private BigDecimal activityPrice;
	private int groupSize;
	private Date activityStartTime;
	private Date activityEndTime;
	private Date validityStartDate;
	private Date validityEndDate;
	private String payType;
	private int gender;
	private String status;
	private int activityType;
	private int quantitySale;
	/**
	 * Read from the top level, separately from summarys.peopleNumber; nothing here keeps the two
	 * in step.
	 */
	private int peopleNumber;
	private List<ActivityItems> activityItems;
	private Summarys summarys;
	/**
	 * Sub-cards, mapped from JSON as Product records by field name; null when the key is absent.
	 */
	private List<Product> subCard;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public int getCardNum() {
		return cardNum;
	}

	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(BigDecimal marketPrice) {
		this.marketPrice = marketPrice;
	}

	public BigDecimal getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(BigDecimal activityPrice) {
		this.activityPrice = activityPrice;
	}

	public int getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

	public Date getActivityStartTime() {
		return activityStartTime;
	}

	public void setActivityStartTime(Date activityStartTime) {
		this.activityStartTime = activityStartTime;
	}

	public Date getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(Date activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public Date getValidityStartDate() {
		return validityStartDate;
	}

	public void setValidityStartDate(Date validityStartDate) {
		this.validityStartDate = validityStartDate;
	}

	public Date getValidityEndDate() {
		return validityEndDate;
	}

	public void setValidityEndDate(Date validityEndDate) {
		this.validityEndDate = validityEndDate;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public int getQuantitySale() {
		return quantitySale;
	}

	public void setQuantitySale(int quantitySale) {
		this.quantitySale = quantitySale;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

	public List<ActivityItems> getActivityItems() {
		return activityItems;
	}

	public void setActivityItems(List<ActivityItems> activityItems) {
		this.activityItems = activityItems;
	}

	public Summarys getSummarys() {
		return summarys;
	}

	public List<Product> getSubCard() {
		return subCard;
	}

	public void setSubCard(List<Product> subCard) {
		this.subCard = subCard;
	}

	public static GroupBuy getFromJson(String json) {
		GroupBuy result = null;
		if (!Strings.isNull(json)) {
			// An unmappable body still gives an empty activity carrying the head.
			result = JsonUtil.fromJson(getBody(json), GroupBuy.class);
			if (result == null) {
				result = new GroupBuy();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static BaseListModel<GroupBuy> getListFromJson(String json) {
		BaseListModel<GroupBuy> result = null;
		if (!Strings.isNull(json)) {
			// The body is read once and reused by the check and the mapping below. For "
			// [{...}]", trim drops the spaces and the array is mapped. For an object or null body,
			// the list is empty and never null.
			String body = getBody(json);
			// The result and its head exist before the body is checked, so a failed call still
			// returns the head with an empty list.
			result = new BaseListModel<GroupBuy>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, GroupBuy[].class) : new ArrayList<GroupBuy>());
		}
		return result;
	}

	/** One price step: the group size (limitNum) and the price per member. */
	public static class ActivityItems implements Serializable {
		/**
		 * Kept as a String as sent. Parse it before comparing sizes, since text comparison puts
		 * "10" before "9".
		 */
		private String limitNum;
		private BigDecimal itemPrice;

		public String getLimitNum() {
			return limitNum;
		}

		public void setLimitNum(String limitNum) {
			this.limitNum = limitNum;
		}

		public BigDecimal getItemPrice() {
			return itemPrice;
		}

		public void setItemPrice(BigDecimal itemPrice) {
			this.itemPrice = itemPrice;
		}
	}

	/** What the activity has sold so far. */
	public static class Summarys implements Serializable {
		/**
		 * Counts and income for the activity as a whole, sent by the server. The class has no
		 * setters, so only the mapping fills them.
		 */
		private int peopleNumber;
		private int groupSum;
		/**
		 * income is a BigDecimal, which keeps the money exact rather than in binary floating
		 * point.
		 */
		private BigDecimal income;

		public int getPeopleNumber() {
			return peopleNumber;
		}

		public int getGroupSum() {
			return groupSum;
		}

		public BigDecimal getIncome() {
			return income;
		}
	}
}

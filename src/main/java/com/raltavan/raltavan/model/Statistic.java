/*
 * Carries the business figures for one day or one month of a shop, a clerk or a customer, as a
 * server reply delivers them. getFromJson reads one Statistic from the reply body through the
 * inherited fromBody. getListFromJson maps a body array with JsonUtil and pairs it with the reply
 * head in a BaseListModel. The class has no setters, so its values come only from parsing.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 某一天或某一月的经营统计（门店、员工或顾客）。Money in fen.
 */
public class Statistic extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Date date;
	private String shopCode;
	private String shopName;
	private BigDecimal money; // 实收
	private BigDecimal accountMoney; // 业绩
	private BigDecimal accountCommission;
	private BigDecimal commission;
	private BigDecimal chargeMoney;
	private BigDecimal chargeOweMoney;
	private BigDecimal tradeChargeMoney;
	private BigDecimal refundMoney;
	private BigDecimal repayMoney;
	private BigDecimal oweMoney;
	private BigDecimal debtMoney;
	/**
	 * Counts are Integer, so an absent count reads as null and callers must check for null before
	 * unboxing.
	 */
	private Integer count;
	private Integer newCount;
	private Integer newCustomersCount;
	private Integer serviceCount;
	private Integer stayCount;
	private Integer customerAllArrivedCount;
	/**
	 * Ranks are Integer positions and, like the counts, are null when absent.
	 */
	private Integer customerAllArrivedRank;
	private Integer accountMoneyRankOfShop;
	private Integer moneyRankOfCompany;
	/**
	 * Per-category and per-service breakdowns nested in the same object; either list can be null.
	 */
	private List<CategoryStatistic> categoryStatistics;
	private List<ProductStatistic> serviceStatistics;
	private BigDecimal totalOweMoney; // 累计欠款
	/**
	 * Unlike the other counts this is an int, so it reads 0 rather than null when it is not
	 * supplied.
	 */
	private int clerkNum;
	private BigDecimal highLevelProject; // 大项目耗卡
	private BigDecimal cardUsed;
	private BigDecimal cardSended;

	public Date getDate() {
		return date;
	}

	public String getShopCode() {
		return shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public BigDecimal getAccountCommission() {
		return accountCommission;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public BigDecimal getChargeMoney() {
		return chargeMoney;
	}

	public BigDecimal getChargeOweMoney() {
		return chargeOweMoney;
	}

	public BigDecimal getTradeChargeMoney() {
		return tradeChargeMoney;
	}

	public BigDecimal getRefundMoney() {
		return refundMoney;
	}

	public BigDecimal getRepayMoney() {
		return repayMoney;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public BigDecimal getDebtMoney() {
		return debtMoney;
	}

	public Integer getCount() {
		return count;
	}

	public Integer getNewCustomersCount() {
		return newCustomersCount;
	}

	public Integer getServiceCount() {
		return serviceCount;
	}

	public Integer getStayCount() {
		return stayCount;
	}

	public Integer getCustomerAllArrivedCount() {
		return customerAllArrivedCount;
	}

	public Integer getCustomerAllArrivedRank() {
		return customerAllArrivedRank;
	}

	public Integer getAccountMoneyRankOfShop() {
		return accountMoneyRankOfShop;
	}

	public Integer getMoneyRankOfCompany() {
		return moneyRankOfCompany;
	}

	public List<CategoryStatistic> getCategoryStatistics() {
		return categoryStatistics;
	}

	public List<ProductStatistic> getServiceStatistics() {
		return serviceStatistics;
	}

	public BigDecimal getTotalOweMoney() {
		return totalOweMoney;
	}

	public int getClerkNum() {
		return clerkNum;
	}

	public BigDecimal getHighLevelProject() {
		return highLevelProject;
	}

	public BigDecimal getCardUsed() {
		return cardUsed;
	}

	public BigDecimal getCardSended() {
		return cardSended;
	}

	/** Reads {"head":..,"body":{statistic}}. */
	public static Statistic getFromJson(String json) {
		return fromBody(json, Statistic.class);
	}

	/** Reads {"head":..,"body":[statistic,...]}. */
	public static BaseListModel<Statistic> getListFromJson(String json) {
		// When Strings.isNull(json) holds, the method returns null instead of an empty model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Statistic> model = new BaseListModel<Statistic>();
		// Head and body are read from the same text in two passes: the head into the model, and
		// the body array into Statistic objects.
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), Statistic[].class));
		return model;
	}
}

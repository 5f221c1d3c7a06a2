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
	private Integer count;
	private Integer newCount;
	private Integer newCustomersCount;
	private Integer serviceCount;
	private Integer stayCount;
	private Integer customerAllArrivedCount;
	private Integer customerAllArrivedRank;
	private Integer accountMoneyRankOfShop;
	private Integer moneyRankOfCompany;
	private List<CategoryStatistic> categoryStatistics;
	private List<ProductStatistic> serviceStatistics;
	private BigDecimal totalOweMoney; // 累计欠款
	private int clerkNum;
	private BigDecimal highLevelProject; // 大项目耗卡
	private BigDecimal cardUsed;
	private BigDecimal cardSended;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(BigDecimal accountMoney) {
		this.accountMoney = accountMoney;
	}

	public BigDecimal getAccountCommission() {
		return accountCommission;
	}

	public void setAccountCommission(BigDecimal accountCommission) {
		this.accountCommission = accountCommission;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public void setCommission(BigDecimal commission) {
		this.commission = commission;
	}

	public BigDecimal getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(BigDecimal chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public BigDecimal getChargeOweMoney() {
		return chargeOweMoney;
	}

	public void setChargeOweMoney(BigDecimal chargeOweMoney) {
		this.chargeOweMoney = chargeOweMoney;
	}

	public BigDecimal getTradeChargeMoney() {
		return tradeChargeMoney;
	}

	public void setTradeChargeMoney(BigDecimal tradeChargeMoney) {
		this.tradeChargeMoney = tradeChargeMoney;
	}

	public BigDecimal getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(BigDecimal refundMoney) {
		this.refundMoney = refundMoney;
	}

	public BigDecimal getRepayMoney() {
		return repayMoney;
	}

	public void setRepayMoney(BigDecimal repayMoney) {
		this.repayMoney = repayMoney;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public void setOweMoney(BigDecimal oweMoney) {
		this.oweMoney = oweMoney;
	}

	public BigDecimal getDebtMoney() {
		return debtMoney;
	}

	public void setDebtMoney(BigDecimal debtMoney) {
		this.debtMoney = debtMoney;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getNewCount() {
		return newCount;
	}

	public void setNewCount(Integer newCount) {
		this.newCount = newCount;
	}

	public Integer getNewCustomersCount() {
		return newCustomersCount;
	}

	public void setNewCustomersCount(Integer newCustomersCount) {
		this.newCustomersCount = newCustomersCount;
	}

	public Integer getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(Integer serviceCount) {
		this.serviceCount = serviceCount;
	}

	public Integer getStayCount() {
		return stayCount;
	}

	public void setStayCount(Integer stayCount) {
		this.stayCount = stayCount;
	}

	public Integer getCustomerAllArrivedCount() {
		return customerAllArrivedCount;
	}

	public void setCustomerAllArrivedCount(Integer customerAllArrivedCount) {
		this.customerAllArrivedCount = customerAllArrivedCount;
	}

	public Integer getCustomerAllArrivedRank() {
		return customerAllArrivedRank;
	}

	public void setCustomerAllArrivedRank(Integer customerAllArrivedRank) {
		this.customerAllArrivedRank = customerAllArrivedRank;
	}

	public Integer getAccountMoneyRankOfShop() {
		return accountMoneyRankOfShop;
	}

	public void setAccountMoneyRankOfShop(Integer accountMoneyRankOfShop) {
		this.accountMoneyRankOfShop = accountMoneyRankOfShop;
	}

	public Integer getMoneyRankOfCompany() {
		return moneyRankOfCompany;
	}

	public void setMoneyRankOfCompany(Integer moneyRankOfCompany) {
		this.moneyRankOfCompany = moneyRankOfCompany;
	}

	public List<CategoryStatistic> getCategoryStatistics() {
		return categoryStatistics;
	}

	public void setCategoryStatistics(List<CategoryStatistic> categoryStatistics) {
		this.categoryStatistics = categoryStatistics;
	}

	public List<ProductStatistic> getServiceStatistics() {
		return serviceStatistics;
	}

	public void setServiceStatistics(List<ProductStatistic> serviceStatistics) {
		this.serviceStatistics = serviceStatistics;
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
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		Statistic statistic = isEmptyBody(body) ? new Statistic() : JsonUtil.fromJson(body, Statistic.class);
		statistic.setHead(getHead(json));
		return statistic;
	}

	/** Reads {"head":..,"body":[statistic,...]}. */
	public static BaseListModel<Statistic> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Statistic> model = new BaseListModel<Statistic>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), Statistic[].class));
		return model;
	}
}

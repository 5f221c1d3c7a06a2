/*
 * Holds one clerk's row of ratio and amount figures and turns a JSON array into a list of them
 * through JsonUtil. Amounts are kept as the text set on the object and converted to BigDecimal
 * only when read, while ratios stay strings throughout.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements Serializable directly rather than extending BaseModel, so it carries no head or error
 * text of its own.
 */
public class Ratio implements Serializable{
	
	private String name;
	private String consumeRatio;
	private String ratio;
	private String amount;
	private String consumeAmount;
	private String clerkCode;
	private String cphRatio;
	private String sgfRatio;
	private String jfAmount;
	private String jfRatio;
	private String hkAmount;
	private String hkRatio;
	private String khRatio; 
	private String khAmount;
	private String yjAmount;
	private String yjRatio;
	private String sgfAmount;
	private String cphAmount;
	private String clerkName;


	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getYjRatio() {
		return yjRatio;
	}
	public void setYjRatio(String yjRatio) {
		this.yjRatio = yjRatio;
	}
	/**
	 * Each amount getter parses the stored text on every call. A value flagged by Strings.isNull
	 * gives zero, "12.50" gives 12.50 with its scale kept, and text that is not a number makes the
	 * BigDecimal constructor throw NumberFormatException.
	 */
	public BigDecimal getYjAmount() {
		return Strings.isNull(yjAmount)?new BigDecimal("0"):new BigDecimal(yjAmount);
	}
	/**
	 * Setters store the text as given and check nothing, so a bad value surfaces only when the
	 * matching getter runs.
	 */
	public void setYjAmount(String yjAmount) {
		this.yjAmount = yjAmount;
	}
	public BigDecimal getKhAmount() {
		return Strings.isNull(khAmount) ? new BigDecimal("0") : new BigDecimal(khAmount);
	}
	public void setKhAmount(String khAmount) {
		this.khAmount = khAmount;
	}
	/**
	 * Ratio getters return the stored text unchanged, with no zero default, so a ratio that was
	 * never set comes back as null.
	 */
	public String getKhRatio() {
		return khRatio;
	}
	public void setKhRatio(String khRatio) {
		this.khRatio = khRatio;
	}
	public BigDecimal getHkAmount() {
		return Strings.isNull(hkAmount) ? new BigDecimal("0") : new BigDecimal(hkAmount);
	}
	public void setHkAmount(String hkAmount) {
		this.hkAmount = hkAmount;
	}
	public String getHkRatio() {
		return hkRatio;
	}
	public void setHkRatio(String hkRatio) {
		this.hkRatio = hkRatio;
	}
	public BigDecimal getJfAmount() {
		return Strings.isNull(jfAmount)?new BigDecimal("0"):new BigDecimal(jfAmount);
	}
	public void setJfAmount(String jfAmount) {
		this.jfAmount = jfAmount;
	}
	public String getJfRatio() {
		return jfRatio;
	}
	public void setJfRatio(String jfRatio) {
		this.jfRatio = jfRatio;
	}
	public BigDecimal getSgfAmount() {
		return Strings.isNull(sgfAmount)?new BigDecimal("0"):new BigDecimal(sgfAmount);
	}
	
	public void setSgfAmount(String sgfAmount) {
		this.sgfAmount = sgfAmount;
	}
	
	public String getSgfRatio() {
		return sgfRatio;
	}
	public void setSgfRatio(String sgfRatio) {
		this.sgfRatio = sgfRatio;
	}
	public BigDecimal getCphAmount() {
		return Strings.isNull(cphAmount)?new BigDecimal("0"):new BigDecimal(cphAmount);
	}
	
	public void setCphAmount(String cphAmount) {
		this.cphAmount = cphAmount;
	}
	
	
	public String getCphRatio() {
		return cphRatio;
	}
	public void setCphRatio(String cphRatio) {
		this.cphRatio = cphRatio;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getConsumeRatio() {
		return consumeRatio;
	}
	public void setConsumeRatio(String consumeRatio) {
		this.consumeRatio = consumeRatio;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	/**
	 * Follows the same zero-on-empty parsing as the other amount getters; for example an amount
	 * that was never set reads back as 0, not null.
	 */
	public BigDecimal getAmount() {
		return Strings.isNull(amount)?new BigDecimal("0"):new BigDecimal(amount);
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public BigDecimal getConsumeAmount() {
		return Strings.isNull(consumeAmount)?new BigDecimal("0"):new BigDecimal(consumeAmount);
	}
	public void setConsumeAmount(String consumeAmount) {
		this.consumeAmount = consumeAmount;
	}
	public String getClerkCode() {
		return clerkCode;
	}
	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	/**
	 * Delegates the whole parse to JsonUtil with the array class, so the list's contents and the
	 * result on empty or malformed JSON depend on JsonUtil.
	 */
	public static List<Ratio> getListFromJson(String json) {
		return JsonUtil.getListFromJSON(json, Ratio[].class);
	}

}

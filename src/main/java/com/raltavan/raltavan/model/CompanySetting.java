/*
 * Holds one company setting, made of an option type, its value and the company code, and parses a
 * JSON array of them through JsonUtil. Unlike the other models here it does not extend BaseModel,
 * so it has no head or error message handling.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class CompanySetting implements Serializable{

	
	private String optionType;
	private String settingValue;
	private String companyCode;
	
	/**
	 * String keys whose values equal their own names; nothing in this class compares them with
	 * optionType.
	 */
	public static final String COMPANY_YYZZ_IMG="COMPANY_YYZZ_IMG";
	public static final String COMPANY_JYXKZ_IMG="COMPANY_JYXKZ_IMG";
	public static final String COMPANY_CORPORATE_CARD_IMG_0="COMPANY_CORPORATE_CARD_IMG_0";
	public static final String COMPANY_CORPORATE_CARD_IMG_1="COMPANY_CORPORATE_CARD_IMG_1";
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
	public String getSettingValue() {
		return settingValue;
	}
	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public static List<CompanySetting> getListFromJson(String str) {

		// str must be the bare array, because no head and body split happens here.
		return JsonUtil.getListFromJSON(str,  CompanySetting[].class);

	}

	
}

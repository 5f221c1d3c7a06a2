/*
 * Holds the home-screen figures: yesterday's recharge and spending, and today's visit, call and
 * in-store counts. getModelFromJson splits the response with BaseModel and maps the body with
 * JsonUtil. It attaches the head only when mapping produced an object, and returns null for a null
 * or empty string.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 主页面工作信息提示实体
 */
public class MainWorkInformation extends BaseModel implements Serializable{
	
	/**
	 * yesterdayCharge(一天充值数额:BigDecimal类型)
	 * yesterDayConsumption(一天消费数额：BigDecimal类型)
	 * todayVisit(今天回访：int类型)
	 * todayCall(今天来电：int类型)
	 * todayNurse(今天到店：int类型)
	 */
	private BigDecimal yesterdayCharge,yesterDayConsumption;
	/**
	 * Primitive counts read 0 until set, so a zero can mean either no events or no value in the
	 * response.
	 */
	private int todayVisit,todayCall,todayNurse;
	public BigDecimal getYesterDayConsumption() {
		return yesterDayConsumption;
	}
	public void setYesterDayConsumption(BigDecimal yesterDayConsumption) {
		this.yesterDayConsumption = yesterDayConsumption;
	}
	public BigDecimal getYesterdayCharge() {
		return yesterdayCharge;
	}
	public void setYesterdayCharge(BigDecimal yesterdayCharge) {
		this.yesterdayCharge = yesterdayCharge;
	}
	public int getTodayVisit() {
		return todayVisit;
	}
	public void setTodayVisit(int todayVisit) {
		this.todayVisit = todayVisit;
	}
	public int getTodayCall() {
		return todayCall;
	}
	public void setTodayCall(int todayCall) {
		this.todayCall = todayCall;
	}
	public int getTodayNurse() {
		return todayNurse;
	}
	public void setTodayNurse(int todayNurse) {
		this.todayNurse = todayNurse;
	}
	
	public static MainWorkInformation getModelFromJson(String str){
		MainWorkInformation entity = null ;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			entity = JsonUtil.fromJson(body, MainWorkInformation.class);
			// A null mapping result is returned as it is, without calling setHead on it.
			if(entity != null)
				entity.setHead(head);
		}
		return entity;
	}
	
	
}

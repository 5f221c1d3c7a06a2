/*
 * Holds the last period date, the cycle length, the duration in days and notes, mapped from a bare
 * JSON object string. Unlike the other models here it does not extend BaseModel, so it carries no
 * response head. getFromJsonObject passes the string straight to JsonUtil without splitting it.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 上次期间和周期的实体
 */
public class Menstruation implements Serializable {

	/**
	 * lastTime(上次期间)
	 period(周期)
	 stayDays(持续天数)
	 comments(备注)
	 */
	private Date lastTime;
	/**
	 * Boxed, so an unset cycle length or duration is null rather than 0; check for null before
	 * unboxing.
	 */
	private Integer period;
	private Integer stayDays;
	private String comments;
	
	
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	public Integer getPeriod() {
		return period;
	}
	public void setPeriod(Integer period) {
		this.period = period;
	}
	public Integer getStayDays() {
		return stayDays;
	}
	public void setStayDays(Integer stayDays) {
		this.stayDays = stayDays;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public static Menstruation getFromJsonObject(String str){
		return JsonUtil.fromJson(str, Menstruation.class);
	}
	
	
}

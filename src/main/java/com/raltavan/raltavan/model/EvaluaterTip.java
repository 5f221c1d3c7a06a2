/*
 * Holds one entry of string-valued fields. getTips turns a response whose body is a JSON array
 * into a BaseListModel of these entries, with the response head attached.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class EvaluaterTip  extends  BaseModel {
	/**
	 * Every field is a String, including amount, times and averageRank, so no numeric parsing or
	 * arithmetic happens in this class.
	 */
	private String times;
	private String objName;
	private String amount;
	private String clerkCode;
	private String commentRanks;

	
	public String getCommentRanks() {
		return commentRanks;
	}
	public void setCommentRanks(String commentRanks) {
		this.commentRanks = commentRanks;
	}
	public String getClerkCode() {
		return clerkCode;
	}
	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}
	public String getAverageRank() {
		return averageRank;
	}
	public void setAverageRank(String averageRank) {
		this.averageRank = averageRank;
	}
	private String averageRank;
	private String code;
	/**
	 * 用户名
	 * */
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	

	public String getServiceTimes() {
		return serviceTimes;
	}
	public void setServiceTimes(String serviceTimes) {
		this.serviceTimes = serviceTimes;
	}
	private String serviceTimes;
	

	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	/**
	 * 评价成功次数
	 * */
	public String getCommentTmes() {
		return commentTmes;
	}
	public void setCommentTmes(String commentTmes) {
		this.commentTmes = commentTmes;
	}
	private String commentTmes;
	private String avatar;
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	

	/**
	 * Always returns a non-null model carrying the head. The list is set only when both the input
	 * and its body pass Strings.isNull, so for empty input callers get a model whose lists were
	 * never set.
	 */
	public static  BaseListModel<EvaluaterTip> getTips(String json){
		BaseListModel<EvaluaterTip> tips=new  BaseListModel<EvaluaterTip>();
		Head head=BaseModel.getHead(json);
		if(!Strings.isNull(json)){
			String body=BaseModel.getBody(json);
			if(!Strings.isNull(body)){
				// The body is read as a JSON array, and each element becomes one EvaluaterTip.
				List<EvaluaterTip> listFromJSON = JsonUtil.getListFromJSON(body, EvaluaterTip[].class);
				tips.setLists(listFromJSON); 
			}
		}
		tips.setHead(head);
		return tips;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}

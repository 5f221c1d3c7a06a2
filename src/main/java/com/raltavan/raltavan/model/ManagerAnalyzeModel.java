/*
 * Carries a manager's performance figures, all as strings, together with a branch-or-head-school
 * flag and the query period title, read from one response string. getFromJson splits the string
 * with BaseModel, maps the body with JsonUtil, and sets the head. Any exception along the way is
 * printed and turned into a null result.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;

public class ManagerAnalyzeModel extends BaseModel {

	/**
	 kahaoXf	String NULL	true	卡号消费
	 yejiXf	String NULL	true	业绩消费
	 haoka	String NULL	true	办卡
	 kahao	String NULL	true	卡耗
	 yeji	String NULL	true	业绩
	 isFamily	Boolean NULL	true	判断是分校 还是 总校
	 title	String NULL	true	查询时间
	 yejiHqk	String NULL	true	员工浏览和取客
	 */
	private String kahaoXf,yejiXf,haoka,kahao,yeji,yejiHqk,haokaTdcxf,haokaDcxf,haokaZs,haokaHkzf,haokaHk,yejiCz,yejiTk,kahaoTk;
	/**
	 * The fourteen figures above stay strings and must be parsed before doing arithmetic. This
	 * flag is read through isIsFamily and written through setIsFamily.
	 */
	private boolean isFamily;
	private String title;
	
	
	
	/**
	 * There is no up-front check on str. Any exception from getHead or getBody lands in the catch,
	 * and so does the one raised when fromJson returns null and setHead is then called on it. The
	 * method therefore returns either a model with its head set or null.
	 */
	public static ManagerAnalyzeModel getFromJson(String str){
		ManagerAnalyzeModel entity = null;
			try {
				BaseModel.Head head = BaseModel.getHead(str);
				String body = BaseModel.getBody(str);
				entity = JsonUtil.fromJson(body, ManagerAnalyzeModel.class);
				entity.setHead(head);
			}catch(Exception e){
				// The stack trace goes to standard error and the failure is not rethrown.
				e.printStackTrace();
				entity = null;
			}
		
		return entity;
	}



	public String getHaokaTdcxf() {
		return haokaTdcxf;
	}



	public void setHaokaTdcxf(String haokaTdcxf) {
		this.haokaTdcxf = haokaTdcxf;
	}



	public String getYejiXf() {
		return yejiXf;
	}



	public void setYejiXf(String yejiXf) {
		this.yejiXf = yejiXf;
	}



	public String getYejiHqk() {
		return yejiHqk;
	}



	public void setYejiHqk(String yejiHqk) {
		this.yejiHqk = yejiHqk;
	}



	public String getKahaoXf() {
		return kahaoXf;
	}



	public void setKahaoXf(String kahaoXf) {
		this.kahaoXf = kahaoXf;
	}



	public String getHaoka() {
		return haoka;
	}



	public void setHaoka(String haoka) {
		this.haoka = haoka;
	}



	public boolean isIsFamily() {
		return isFamily;
	}



	public void setIsFamily(boolean isFamily) {
		this.isFamily = isFamily;
	}



	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}



	public String getKahao() {
		return kahao;
	}



	public void setKahao(String kahao) {
		this.kahao = kahao;
	}



	public String getHaokaHk() {
		return haokaHk;
	}



	public void setHaokaHk(String haokaHk) {
		this.haokaHk = haokaHk;
	}



	public String getYeji() {
		return yeji;
	}



	public void setYeji(String yeji) {
		this.yeji = yeji;
	}



	public String getHaokaDcxf() {
		return haokaDcxf;
	}



	public void setHaokaDcxf(String haokaDcxf) {
		this.haokaDcxf = haokaDcxf;
	}



	public String getHaokaHkzf() {
		return haokaHkzf;
	}



	public void setHaokaHkzf(String haokaHkzf) {
		this.haokaHkzf = haokaHkzf;
	}



	public String getHaokaZs() {
		return haokaZs;
	}



	public void setHaokaZs(String haokaZs) {
		this.haokaZs = haokaZs;
	}



	public String getYejiCz() {
		return yejiCz;
	}



	public void setYejiCz(String yejiCz) {
		this.yejiCz = yejiCz;
	}



	public String getYejiTk() {
		return yejiTk;
	}



	public void setYejiTk(String yejiTk) {
		this.yejiTk = yejiTk;
	}



	public String getKahaoTk() {
		return kahaoTk;
	}



	public void setKahaoTk(String kahaoTk) {
		this.kahaoTk = kahaoTk;
	}


}

/*
 * Holds one incoming commission entry with every value kept as text, and turns a server response
 * into a list of them. getFromJSONObject splits the response with BaseModel's getHead and getBody
 * and maps the body to an array of this class through JsonUtil.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class CommissionInInfo extends BaseModel{
	
	private String activityName;//活动名称
	private String balance;//金额
	private String payer;//付款人
	private String fundType;//资金类型
	private String activitySuccessTime;//成功时间
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPayer() {
		return payer;
	}
	public void setPayer(String payer) {
		this.payer = payer;
	}
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public String getActivitySuccessTime() {
		return activitySuccessTime;
	}
	public void setActivitySuccessTime(String activitySuccessTime) {
		this.activitySuccessTime = activitySuccessTime;
	}
	public static BaseListModel<CommissionInInfo> getFromJSONObject(String str){
		// Null is returned when Strings.isNull rejects the input; when getHead yields null the
		// method returns a model with neither head nor list, and the body that was already parsed
		// is dropped.
		BaseListModel<CommissionInInfo> baseListModel = null;
		if(!Strings.isNull(str)){
			Head head=getHead(str);
			String body = getBody(str);
			List<CommissionInInfo> list=JsonUtil.getListFromJSON(body, CommissionInInfo[].class);
			baseListModel=new BaseListModel<CommissionInInfo>();
			if (head!= null) {
				baseListModel.setHead(head);
				baseListModel.setLists(list);
			}
		}
		return baseListModel;
	}
	
}

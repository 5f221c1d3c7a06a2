/*
 * Holds one personal commission withdrawal entry as text fields and builds it from server JSON.
 * getFromJSONObject reads a head-and-body response into a list model, while
 * getCommissionInfoFromJSONObject maps a single JSON object directly through JsonUtil.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 个人提成信息
 *
 */
public class CommissionInfo extends BaseModel {
	private String factorage;//手续费
	private String amount;//申请金额
	private String withdrawTiem;//申请时间
	private String failMessage;//失败信息
	private String status;//状态
	
	public String getFactorage() {
		return factorage;
	}
	public void setFactorage(String factorage) {
		this.factorage = factorage;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getWithdrawTiem() {
		return withdrawTiem;
	}
	public void setWithdrawTiem(String withdrawTiem) {
		this.withdrawTiem = withdrawTiem;
	}
	public String getFailMessage() {
		return failMessage;
	}
	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * json转对象
	 **/
	public static BaseListModel<CommissionInfo> getFromJSONObject(String str){
		// Null when Strings.isNull rejects str; when getHead yields null the returned model stays
		// empty and the parsed list is discarded.
		BaseListModel<CommissionInfo> baseListModel = null;
		if(!Strings.isNull(str)){
			Head head=getHead(str);
			String body = getBody(str);
			List<CommissionInfo> list=JsonUtil.getListFromJSON(body, CommissionInfo[].class);
			baseListModel=new BaseListModel<CommissionInfo>();
			if (head!= null) {
				baseListModel.setHead(head);
				baseListModel.setLists(list);
			}
		}
		return baseListModel;
	}

	public static CommissionInfo getCommissionInfoFromJSONObject(
			String commissionInfo) {
		// Unlike getFromJSONObject, this expects a bare object with no head and body split.
		return JsonUtil.fromJson(commissionInfo, CommissionInfo.class);
	}
	
}

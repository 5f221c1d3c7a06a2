/*
 * Holds one rest-duty result (duty name, duty type and rest code) and builds it from a response by
 * splitting off the head and mapping the body with JsonUtil.fromJson.
 */
package com.raltavan.raltavan.model;

import android.text.TextUtils;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 *	休假订单
 */
public class OrderBeauticianRestInfo extends BaseModel {
	private String dutyName;
	private String dutyType;
	private String restCode;
	
	/**
	 * Returns null in three cases: when Strings.isNull rejects result, when the body is empty, or
	 * when JsonUtil.fromJson gives null. The head is attached only to a non-null model, so no head
	 * is returned without a body.
	 */
	public static OrderBeauticianRestInfo getModelFromJson(String result){
        OrderBeauticianRestInfo model = null;
        if (!Strings.isNull(result)) {
            Head head = getHead(result);
            String body = getBody(result);
            if(!TextUtils.isEmpty(body)){
            	model = JsonUtil.fromJson(body, OrderBeauticianRestInfo.class);
            }
            if (model != null) {
            	model.setHead(head);
            }
        }
        return model;
	}

	public OrderBeauticianRestInfo() {
		super();
	}

	/**
	 * Sets the three fields directly; the head and the other inherited state stay at their
	 * defaults.
	 */
	public OrderBeauticianRestInfo(String dutyName, String dutyType,
			String restCode) {
		super();
		this.dutyName = dutyName;
		this.dutyType = dutyType;
		this.restCode = restCode;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getRestCode() {
		return restCode;
	}

	public void setRestCode(String restCode) {
		this.restCode = restCode;
	}

}

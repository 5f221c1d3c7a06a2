/*
 * Describes a coupon type and converts between response strings, Coupon objects and request
 * parameters. The two static parsers split a response with the inherited getHead and getBody and
 * walk the body with org.json. They build Coupon objects, not CouponType, through the private
 * getFromJSONObject, which reads each key through the Strings helpers. toParams goes the other
 * way, putting this instance's fields into a map under the same key names, with the two dates as
 * epoch milliseconds.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponType extends BaseModel implements Serializable {

	private Integer id;// ID

	private String code;// '卡券编号',
	/* 品牌的 商户编号 或者门店的 门店编号 */
	private String belongToPartyType;// '属于的类型 1.品牌，2.门店',
	private String belongToPartyCode;// '属于的party对应的code',
	private String objName;// 卡券类型名
	/**
	 * In fen, as in the other coupon models; being an Integer it can also be null, which an int
	 * field cannot.
	 */
	private Integer amount;// 面值 单位：分
	private Integer totalCount;// 数量
	private Integer remainCount;// 卡券剩余量
	/* 2级类型(1,注册红包,2,优惠券,3,优惠资格,4,沟通红包,5,优惠资格累计使用, 6,转介绍推荐, 7,转介绍被推荐,8 节日赠送 ,9 生日赠送) */
	private String couponType;// 1、现金券；2、折扣卡；3、优惠资格 ；4、返点券
	private Date startDate;// 优惠券有效期的开始时间
	private Date endDate;// 优惠券有效期的结束时间
	private String description;// 优惠券描述

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Any JSONException, whether from parsing the body or from reading an element, ends the method
	 * with null. For example, a body of [{...}, 5, {...}] fails at getJSONObject(1), and the head
	 * and the first parsed coupon are both discarded.
	 */
	public static BaseListModel<Coupon> getListFromJson(String jsonStr) {

		BaseListModel<Coupon> couponRes = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String bodyStr = getBody(jsonStr);
			List<Coupon> list = new ArrayList<Coupon>();

			try {

				JSONArray jsonArray = new JSONArray(bodyStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					Coupon complRecord = CouponType.getFromJSONObject(jsonArray.getJSONObject(i));
					list.add(complRecord);
				}

			} catch (JSONException e) {
				return couponRes;
			}

			// The model is created only after the loop finishes, so a non-null result always holds
			// every element of the array.
			couponRes = new BaseListModel<Coupon>();
			couponRes.setHead(head);
			couponRes.setLists(list);
		}

		return couponRes;
	}

	/**
	 * Returns null when Strings.isNull(jsonStr) holds or when the body is not a JSON object; in
	 * that case coupon is still null because its assignment never completed.
	 */
	public static Coupon getFromJson(String jsonStr) {

		Coupon coupon = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String bodyStr = getBody(jsonStr);

			try {

				JSONObject jsonObject = new JSONObject(bodyStr);
				coupon = getFromJSONObject(jsonObject);

			} catch (JSONException e) {
				return coupon;
			}

			// The head is attached only when present, so a missing head leaves the coupon's head
			// field as it was after construction.
			if (head != null) {
				coupon.head = head;
			}
		}

		return coupon;
	}

	/**
	 * Every key goes through a Strings helper matched to its type, with amount read via getMoney.
	 * errMsg is copied as well, so an error message carried inside the body reaches the caller on
	 * the Coupon.
	 */
	private static Coupon getFromJSONObject(JSONObject jsonObject) {
		Coupon list = new Coupon();

		list.setId(Strings.getInt(jsonObject, "id"));
		list.setCode(Strings.getString(jsonObject, "code"));
		list.setBelongToPartyType(Strings.getString(jsonObject, "belongToPartyType"));
		list.setBelongToPartyCode(Strings.getString(jsonObject, "belongToPartyCode"));
		list.setObjName(Strings.getString(jsonObject, "objName"));
		list.setAmount(Strings.getMoney(jsonObject, "amount"));
		list.setTotalCount(Strings.getInt(jsonObject, "totalCount"));
		list.setRemainCount(Strings.getInt(jsonObject, "remainCount"));
		list.setCouponType(Strings.getInt(jsonObject, "couponType"));
		list.setStartDate(Strings.getDate(jsonObject, "startDate"));
		list.setEndDate(Strings.getDate(jsonObject, "endDate"));
		list.setDescription(Strings.getString(jsonObject, "description"));
		list.setErrMsg(Strings.getString(jsonObject, "errMsg"));

		return list;
	}

	/**
	 * The id is added only when isAddNew is false, so a new record is sent without one. startDate
	 * and endDate must both be set before calling, because getTime() is invoked on each; a start
	 * one day after the epoch is sent as 86400000.
	 */
	public Map<String, Object> toParams(boolean isAddNew) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!isAddNew) {
			params.put("id", id);
		}

		params.put("code", code);
		/* 品牌的商户编号 */
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("objName", objName);
		params.put("amount", amount);
		params.put("totalCount", totalCount);
		params.put("remainCount", remainCount);
		params.put("couponType", couponType);
		params.put("startDate", startDate.getTime());
		params.put("endDate", endDate.getTime());
		params.put("description", description);

		return params;
	}

}

/*
 * Holds one trade row attached to a coupon, parsed from the snake_case objects in the trades array
 * that Coupon hands to getListFromJsonArray.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer Id;
	private Date time;
	private BigDecimal money;
    private BigDecimal couponMoney;
	private String productNames;
	
	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}
	
	/**
	 * Converts each array element in order. Any exception, including one from a null array, ends
	 * the loop silently and returns the items built so far, which may be an empty list. Elements
	 * that fail to map are added as null, so the list can hold null entries.
	 */
	public static List<CouponItem> getListFromJsonArray(JSONArray jsonArray) {
		List<CouponItem> couponItemList = new ArrayList<CouponItem>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				CouponItem item = getFromJSONObject(o);
				couponItemList.add(item);
			}
		}catch(Exception e) {}
		return couponItemList;
	}
	/**
	 * Returns null rather than a half-filled item when any field read throws.
	 */
	private static CouponItem getFromJSONObject(JSONObject o) {
		CouponItem r = null;
		try{
			r = new CouponItem();
			r.setId(Strings.getInt(o, "id"));
			r.setCouponMoney(Strings.getMoney(o, "coupon_money"));
			r.setMoney(Strings.getMoney(o, "money"));
			r.setProductNames(Strings.getString(o, "product_names"));
			r.setTime(Strings.getDate(o,"time"));
		}catch(Exception e){
			r = null;
		}
		return r;
	}
}

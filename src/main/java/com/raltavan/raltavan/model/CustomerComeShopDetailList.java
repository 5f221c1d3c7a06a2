/*
 * Holds a customer-visit summary read from a server reply: three totals kept as strings and a list
 * of per-customer rows. getFromJson maps the reply body onto the class by field name and then
 * copies the reply head in. The row type is filled the same way and has no setters, so the JSON
 * keys must match the field names.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.List;

/**
 * 顾客到店明细: the totals (人头, 人次, 新客) and one page of customers.
 */
public class CustomerComeShopDetailList extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String rentou;
	private String renci;
	private String xinke;
	private List<ListBean> list;

	public String getRentou() {
		return rentou;
	}

	public String getRenci() {
		return renci;
	}

	public String getXinke() {
		return xinke;
	}

	public List<ListBean> getList() {
		return list;
	}

	public static CustomerComeShopDetailList getFromJson(String json) {
		CustomerComeShopDetailList result = null;
		// When Strings.isNull rejects the reply, null is returned. Otherwise an object always
		// comes back, even when the body does not map, so callers can still read its head.
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), CustomerComeShopDetailList.class);
			if (result == null) {
				result = new CustomerComeShopDetailList();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static class ListBean implements Serializable {
		private String name;
		private int times;
		private String from;
		private String date;
		private boolean isNew;
		private String tag;
		private String avater;

		public String getName() {
			return name;
		}

		public int getTimes() {
			return times;
		}

		public String getFrom() {
			return from;
		}

		public String getDate() {
			return date;
		}

		public boolean isIsNew() {
			return isNew;
		}

		public String getTag() {
			return tag;
		}

		public String getAvater() {
			return avater;
		}
	}
}

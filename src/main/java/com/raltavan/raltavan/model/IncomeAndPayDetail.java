/*
 * Holds one income or payment line from a server reply, with nested DetailListBean parts when one
 * payment was made several ways, and turns a reply into a BaseListModel of such lines.
 * getListFromJson copies the head from the reply, then fills the list from the body only when the
 * body text is a JSON array.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细: one income or payment line; a payment made several ways lists its parts.
 */
public class IncomeAndPayDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String date;
	private String amount;
	private String metaType;
	private String subjectType;
	private List<DetailListBean> list;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getMetaType() {
		return metaType;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public List<DetailListBean> getList() {
		return list;
	}

	/**
	 * Returns null for input that Strings.isNull rejects. Otherwise the list is an empty ArrayList
	 * when the body is missing or, after trimming, does not start with '['. For example, a body of
	 * {} gives the head and zero records.
	 */
	public static BaseListModel<IncomeAndPayDetail> getListFromJson(String json) {
		BaseListModel<IncomeAndPayDetail> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<IncomeAndPayDetail>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, IncomeAndPayDetail[].class) : new ArrayList<IncomeAndPayDetail>());
		}
		return result;
	}

	public static class DetailListBean implements Serializable {
		private String name;
		private String amount;

		public String getName() {
			return name;
		}

		public String getAmount() {
			return amount;
		}
	}
}

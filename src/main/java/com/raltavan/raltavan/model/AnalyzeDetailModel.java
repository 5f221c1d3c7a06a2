/*
 * Holds one line of a combined analysis detail list, filled by Gson from a reply body. Its fields
 * are a code, name, date, amount as text, a gift flag, an int link, and meta and subject types.
 * getListFromJson wraps the lines together with the reply head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.ArrayList;
import java.util.List;

/**
 * 业绩明细: one line of a combined analysis detail list.
 */
public class AnalyzeDetailModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String date;
	private String amount;
	private boolean gift;
	private int link;
	private String metaType;
	private String subjectType;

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

	public boolean isGift() {
		return gift;
	}

	public int getLink() {
		return link;
	}

	public String getMetaType() {
		return metaType;
	}

	public String getSubjectType() {
		return subjectType;
	}

	/**
	 * Returns null only for a null or empty reply. Otherwise the result always carries the head;
	 * for example, a body of {"errMsg":"x"} gives zero records while the error code is kept.
	 */
	public static BaseListModel<AnalyzeDetailModel> getListFromJson(String json) {
		BaseListModel<AnalyzeDetailModel> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<AnalyzeDetailModel>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, AnalyzeDetailModel[].class) : new ArrayList<AnalyzeDetailModel>());
		}
		return result;
	}
}

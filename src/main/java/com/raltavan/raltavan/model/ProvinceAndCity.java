/*
 * Represents one area, identified by code and name, in the province, city and district hierarchy,
 * and reads the areas below a parent from a reply.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * 省市区中的一个地区
 */
public class ProvinceAndCity extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	/** Reads the areas under a parent: {"head":..,"body":[{"code","name"},...]}. */
	public static BaseListModel<ProvinceAndCity> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<ProvinceAndCity> model = new BaseListModel<ProvinceAndCity>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), ProvinceAndCity[].class));
		return model;
	}
}

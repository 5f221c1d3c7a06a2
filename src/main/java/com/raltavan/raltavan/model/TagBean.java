/*
 * Holds one customer tag as read from a reply body, either singly with getFromJson or as an array
 * with getListFromJson. getListFromJson routes the body through getListFromJSONObject, so wrapped
 * replies and bare arrays share one parser. The selected flag can be toggled through setSelected
 * while tags are being picked.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 顾客标签。typeCode/typeName name the tag's kind (e.g. TAGTYPE001 印象); times counts how often
 * it was given.
 */
public class TagBean extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String tagName;
	private String typeCode;
	private String typeName;
	/**
	 * Because this is an Integer, it is null when the reply gives no count.
	 */
	private Integer times;
	private boolean selected;
	private String msg; // "repeat" when the new name is taken

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTagName() {
		return tagName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getTimes() {
		return times;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getMsg() {
		return msg;
	}

	/** Reads {"head":..,"body":{tag}}. */
	public static TagBean getFromJson(String json) {
		return fromBody(json, TagBean.class);
	}

	/** Reads {"head":..,"body":[tag,...]}. */
	public static BaseListModel<TagBean> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<TagBean> model = new BaseListModel<TagBean>();
		model.setHead(getHead(json));
		model.setLists(getListFromJSONObject(getBody(json)));
		return model;
	}

	/** Reads a bare array of tags. */
	public static List<TagBean> getListFromJSONObject(String json) {
		return JsonUtil.getListFromJSON(json, TagBean[].class);
	}
}

/*
 * Models one clerk in a share-scope picker, read from the body array of a server reply. Two flags
 * let the picker compare the choice made when it opened with the current one.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * 分享范围中可选的一位美业人。selected is the state when the picker opened, isTrue the current
 * choice.
 */
public class SharingChildModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String objName;
	private String roles;
	/**
	 * Both flags are primitives, so each starts false until the JSON or a setter sets it.
	 */
	private boolean selected;
	private boolean isTrue;

	public String getCode() {
		return code;
	}

	public String getObjName() {
		return objName;
	}

	public String getRoles() {
		return roles;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	/** Reads {"head":..,"body":[clerk,...]}. */
	public static BaseListModel<SharingChildModel> getListFromJson(String json) {
		// When Strings.isNull(json) holds, the method returns null, so callers must check for null
		// rather than for an empty list.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<SharingChildModel> model = new BaseListModel<SharingChildModel>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), SharingChildModel[].class));
		return model;
	}
}

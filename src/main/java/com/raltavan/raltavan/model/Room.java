/*
 * Models a shop's room with a name and a NORMAL or LOCKED status. It shows up in pickers through
 * ISelObject, with the name as its label. It also builds request parameters for adding or updating
 * the room, and reads a shop's rooms from a reply.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店的房间；status NORMAL 或 LOCKED（停用）
 */
public class Room extends BaseModel implements ISelObject {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	private String status;
	private String shopCode;
	private String companyCode;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	@Override
	public String getLabel() {
		return name;
	}

	/** The fields sent to add (isAdd) or update a room; an update names the room by its code. */
	public Map<String, Object> toParams(boolean isAdd) {
		Map<String, Object> params = new HashMap<String, Object>();
		if (!isAdd) {
			params.put("code", code);
		}
		params.put("name", name);
		params.put("status", status);
		params.put("shopCode", shopCode);
		params.put("companyCode", companyCode);
		return params;
	}

	/** Reads {"head":..,"body":[room,...]}. */
	public static BaseListModel<Room> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Room> model = new BaseListModel<Room>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), Room[].class));
		return model;
	}
}

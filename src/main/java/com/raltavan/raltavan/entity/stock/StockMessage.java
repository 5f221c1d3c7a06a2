/*
 * Models one stock message, with id, code, type, text, read flag and dates, and reads two reply
 * shapes. One body is a bare array; the other is a pageList object wrapping a content array. Both
 * paths end in toList, which always attaches the head and sets the list only when the array is not
 * empty.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存消息（预警、有效期、调库）
 */
public class StockMessage extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Has the only setter in the class, so the id can be assigned after parsing.
	 */
	private int id;
	private String code;
	private String type;
	private String typeName;
	private String content;
	private String profiles;
	private String inventoryName;
	private String isRead; // READED / UNREAD
	private String date; // yyyy-MM-dd HH:mm:ss
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getContent() {
		return content;
	}

	public String getProfiles() {
		return profiles;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getDate() {
		return date;
	}

	public long getCreateTime() {
		return createTime;
	}

	/** Reads the message groups of a reply whose body is an array: {"head":..,"body":[message,...]}. */
	public static BaseListModel<StockMessage> getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// The body is passed straight through as the array text, with no unwrapping.
		return toList(json, getBody(json));
	}

	/** Reads a paged reply: {"head":..,"body":{"pageList":{"content":[message,...]}}}. */
	public static BaseListModel<StockMessage> getStockMessageListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// Stays null when the body is empty, and toList then relies on isEmptyBody to skip it,
		// which still gives a model that carries the head.
		String content = null;
		try {
			String body = getBody(json);
			if (!isEmptyBody(body)) {
				content = Strings.getString(new JSONObject(Strings.getString(new JSONObject(body), "pageList")), "content");
			}
		} catch (JSONException e) {
			// A malformed pageList gives null and drops the head, while an empty body does not.
			return null;
		}
		return toList(json, content);
	}

	/**
	 * Shared by both readers: the head is always taken from the full reply, and the list is taken
	 * from the given array text.
	 */
	private static BaseListModel<StockMessage> toList(String json, String array) {
		BaseListModel<StockMessage> model = new BaseListModel<StockMessage>();
		model.setHead(getHead(json));
		if (!isEmptyBody(array)) {
			model.setLists(JsonUtil.getListFromJSON(array, StockMessage[].class));
		}
		return model;
	}
}

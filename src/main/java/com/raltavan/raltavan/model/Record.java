/*
 * Models a care log entry for a customer and reads a list of them from a reply whose body uses
 * snake_case keys.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

import java.util.List;

/**
 * 护理日志（snake_case keys）
 */
public class Record extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer customerId;
	private String content;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** Reads {"head":..,"body":[record,...]}. */
	public static List<Record> getListFromJson(String json) {
		// The Reader is built inline on each call and copies id, customer_id and content by hand.
		// Any other key in a record object is not read.
		return listFromBody(json, new Reader<Record>() {
			@Override
			public Record read(JSONObject obj) {
				Record record = new Record();
				record.setId(Strings.getInt(obj, "id"));
				record.setCustomerId(Strings.getInt(obj, "customer_id"));
				record.setContent(Strings.getString(obj, "content"));
				return record;
			}
		});
	}
}

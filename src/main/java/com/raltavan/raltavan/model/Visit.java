/*
 * Holds one follow-up visit record and builds it from a server response. getFromJSONObject maps
 * the snake_case keys of one JSON object onto the fields through the Strings helpers. READER wraps
 * that mapping so the inherited fromBody and listFromBody can apply it to a single body object, or
 * to each element of a body array.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * 回访记录（snake_case keys）；visitType 0 短信, 1 微信
 */
public class Visit extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer customerId;
	private Integer visitType;
	private String content;
	private Date time;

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

	public Integer getVisitType() {
		return visitType;
	}

	public void setVisitType(Integer visitType) {
		this.visitType = visitType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Maps one visit object. id, customer_id and visit_type are read with Strings.getInt, content
	 * as text, and time is parsed by Strings.getDateTime.
	 */
	private static Visit getFromJSONObject(JSONObject obj) {
		Visit visit = new Visit();
		visit.setId(Strings.getInt(obj, "id"));
		visit.setCustomerId(Strings.getInt(obj, "customer_id"));
		visit.setVisitType(Strings.getInt(obj, "visit_type"));
		visit.setContent(Strings.getString(obj, "content"));
		visit.setTime(Strings.getDateTime(obj, "time"));
		return visit;
	}

	private static final Reader<Visit> READER = new Reader<Visit>() {
		@Override
		public Visit read(JSONObject obj) {
			return getFromJSONObject(obj);
		}
	};

	/** Reads {"head":..,"body":{visit}}. */
	public static Visit getFromJson(String json) {
		// A fresh Visit is handed to fromBody together with READER, so both methods share the same
		// key mapping.
		return fromBody(json, READER, new Visit());
	}

	/** Reads {"head":..,"body":[visit,...]}. */
	public static List<Visit> getListFromJson(String json) {
		return listFromBody(json, READER);
	}
}

package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every reply model. A reply is {"head":{"errCode":..,"errMsg":..,"fetchDate":..},"body":..};
 * a failed call carries its message as errMsg in the head or the body.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Same envelope head under the name the models use. */
	public static class Head extends com.raltavan.raltavan.model.Head {
		private static final long serialVersionUID = 1L;
	}

	protected com.raltavan.raltavan.model.Head head;
	protected String errMsg;
	private String erroBody;

	public com.raltavan.raltavan.model.Head getHead() {
		return head;
	}

	public void setHead(com.raltavan.raltavan.model.Head head) {
		this.head = head;
	}

	public String getErrCode() {
		return head == null ? null : head.getErrCode();
	}

	public String getErrMsg() {
		if (Strings.isNull(errMsg) && head != null) {
			return head.getErrMsg();
		}
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErroBody(String erroBody) {
		this.erroBody = erroBody;
	}

	/** Reads the head of a reply; null when the reply has none. */
	public static Head getHead(String json) {
		try {
			return getHead(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	public static Head getHead(JSONObject json) {
		JSONObject obj = json.optJSONObject("head");
		if (obj == null) {
			return null;
		}
		Head head = new Head();
		head.setErrCode(obj.optString("errCode", null));
		head.setErrMsg(obj.optString("errMsg", null));
		if (obj.has("fetchDate") && !obj.isNull("fetchDate")) {
			head.setFetchDate(new Date(obj.optLong("fetchDate")));
		}
		return head;
	}

	/** The body of a reply as text (an object, an array or a plain value); null when absent. */
	public static String getBody(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has("body") || obj.isNull("body")) {
				return null;
			}
			return obj.get("body").toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The "content" list of a paged body. */
	public static String getContent(String body) {
		try {
			return new JSONObject(body).optString("content", null);
		} catch (Exception e) {
			return null;
		}
	}

	/** True for a missing body, "null", an empty object or an empty array. */
	public static boolean isEmptyBody(String body) {
		if (Strings.isNull(body) || "null".equals(body.trim())) {
			return true;
		}
		try {
			Object value = new org.json.JSONTokener(body).nextValue();
			if (value instanceof JSONObject) {
				return ((JSONObject) value).length() == 0;
			}
			if (value instanceof JSONArray) {
				return ((JSONArray) value).length() == 0;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/** Reads {"head":..,"body":{..}} into the type with Gson, an empty body as an empty model; null when there is no reply. */
	protected static <T extends BaseModel> T fromBody(String json, Class<T> type) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		T model;
		try {
			model = isEmptyBody(body) ? type.getDeclaredConstructor().newInstance() : com.raltavan.raltavan.util.JsonUtil.fromJson(body, type);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		model.setHead(getHead(json));
		return model;
	}

	/** Reads one record of a reply's body. */
	protected interface Reader<T> {
		T read(JSONObject record) throws org.json.JSONException;
	}

	/** Reads {"head":..,"body":{..}} with the reader, an empty body as the empty model; null without a reply or for a malformed body. */
	protected static <T extends BaseModel> T fromBody(String json, Reader<T> reader, T empty) {
		if (Strings.isNull(json)) {
			return null;
		}
		T model;
		try {
			String body = getBody(json);
			model = isEmptyBody(body) ? empty : reader.read(new JSONObject(body));
		} catch (org.json.JSONException e) {
			return null;
		}
		model.setHead(getHead(json));
		return model;
	}

	/** The records of {"head":..,"body":[..]}; null without a reply or for a malformed body. */
	protected static <T> java.util.List<T> listFromBody(String json, Reader<T> reader) {
		if (Strings.isNull(json)) {
			return null;
		}
		java.util.List<T> list = new java.util.ArrayList<T>();
		try {
			String body = getBody(json);
			if (!isEmptyBody(body)) {
				JSONArray array = new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					list.add(reader.read(array.getJSONObject(i)));
				}
			}
		} catch (org.json.JSONException e) {
			return null;
		}
		return list;
	}

	/** A reply that only reports success or failure; null when there is no reply. */
	public static BaseModel getFormBaseModel(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseModel model = new BaseModel();
		model.setHead(getHead(json));
		String body = getBody(json);
		try {
			JSONObject obj = new JSONObject(body);
			model.setErrMsg(obj.optString("errMsg", null));
		} catch (Exception e) {
			model.setErroBody(body);
		}
		return model;
	}
}

/*
 * Describes a shop's face-recognition device, or a service status reply, and reads both from
 * server replies. getDealListFromJson reads an array body into a list, and getStting reads a
 * single object body. Both build each record through the private getFromJSONObject and attach the
 * reply head. Paras is a separate holder with setters only, which callers fill for a device
 * switch.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脸识别设备 of a shop, or the state the face service reports.
 */
public class Face extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int deviceId;
	private String deviceSn;
	private Integer isOpen;
	private String shopCode;
	private String shopName;
	private String status;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public Integer getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}

	public String getShopCode() {
		return shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public String getStatus() {
		return status;
	}

	/** A list of the company's devices; the body is an array. */
	public static BaseListModel<Face> getDealListFromJson(String json) {
		BaseListModel<Face> result = null;
		if (!Strings.isNull(json)) {
			List<Face> lists = new ArrayList<Face>();
			try {
				JSONArray array = new JSONArray(getBody(json));
				for (int i = 0; i < array.length(); i++) {
					// Parsing stops at the first bad element, keeping the devices read before it;
					// the head is still attached below.
					lists.add(getFromJSONObject(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new BaseListModel<Face>();
			result.setHead(getHead(json));
			result.setLists(lists);
		}
		return result;
	}

	/** The reply of the service check and the device calls: one object in the body. */
	public static Face getStting(String json) {
		Face result = null;
		if (!Strings.isNull(json)) {
			// Created first so that a body which is not a JSON object still leaves a record for
			// setHead, carrying the head and no device fields.
			result = new Face();
			try {
				result = getFromJSONObject(new JSONObject(getBody(json)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	private static Face getFromJSONObject(JSONObject o) {
		Face f = new Face();
		// optInt gives 0 for a missing or non-numeric key. An absent deviceId or isOpen therefore
		// reads as 0 and never as null, even though isOpen is an Integer.
		f.deviceId = o.optInt("deviceId");
		f.deviceSn = Strings.getString(o, "deviceSn");
		f.isOpen = o.optInt("isOpen");
		f.shopCode = Strings.getString(o, "shopCode");
		f.shopName = Strings.getString(o, "shopName");
		f.status = Strings.getString(o, "status");
		// The server's errMsg is copied onto each device record, whether it came from a list
		// element or the single body.
		f.setErrMsg(Strings.getString(o, "errMsg"));
		return f;
	}

	/** One device switch sent to the server. */
	public static class Paras implements Serializable {
		private int id;
		private int status;
		private String shopCode;
		private String companyCode;

		public void setId(int id) {
			this.id = id;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setShopCode(String shopCode) {
			this.shopCode = shopCode;
		}

		public void setCompanyCode(String companyCode) {
			this.companyCode = companyCode;
		}
	}
}

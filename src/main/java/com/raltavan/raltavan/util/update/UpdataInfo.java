/*
 * Holds the details of an app update check and builds them from JSON. getFromJson parses a string
 * and hands the object to getFromJSONObject. That method fills only the apk URL, the description
 * and the force-update flag, from the keys "android-phone", "message" and "force-update". The
 * version, minimum version and isNoHasCancel keep their defaults unless set through the setters.
 * Both factories return null instead of throwing when parsing or field reading fails.
 */
package com.raltavan.raltavan.util.update;

import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdataInfo implements Serializable{

	private static final long serialVersionUID = 8075170182379876933L;
	
	private boolean forceUpdate;
	private boolean isNoHasCancel;
	private String minVersion;
	private String version;
	private String description;
	//安卓的apk 下载地址
	private String apkurl;
	/**
	 * 后台是否指定强制更新
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public boolean isNoHasCancel() {
		return isNoHasCancel;
	}
	public void setNoHasCancel(boolean isNoHasCancel) {
		this.isNoHasCancel = isNoHasCancel;
	}
	public String getMinVersion() {
		return minVersion;
	}
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getApkurl() {
		return apkurl;
	}
	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
	public static UpdataInfo getFromJson(String json) {
		UpdataInfo result = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = UpdataInfo.getFromJSONObject(jsonObject);		
		} catch (Exception e) {

		}
		// A malformed or null string ends in the empty catch, so the caller sees only null and
		// nothing is logged.
		return result;
	}
	public static UpdataInfo getFromJSONObject(JSONObject jsonObject) {
		UpdataInfo result = null;
		try {
			result = new UpdataInfo();
			result.setApkurl(Strings.getString(jsonObject, "android-phone"));
			result.setDescription(Strings.getString(jsonObject, "message"));
			result.setForceUpdate(Strings.getBool(jsonObject, "force-update"));
		} catch (Exception e) {
			// Logs with an empty tag, then drops the partly filled object so no half-built result
			// escapes.
			Logger.e("", e.getMessage());
			result = null;
		}
		return result;
	}
	
}

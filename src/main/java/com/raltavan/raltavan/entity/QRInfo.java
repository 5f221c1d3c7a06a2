package com.raltavan.raltavan.entity;

import com.google.gson.Gson;

/**
 * 会员二维码的内容，如 {"id":123}
 */
public class QRInfo {
	private int id;

	/** Reads the scanned text; throws JsonSyntaxException when it is not such JSON. */
	public static QRInfo getFromJson(String json) {
		return new Gson().fromJson(json, QRInfo.class);
	}
}

package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;
import org.json.JSONObject;

/**
 * 基因服务开通的支付信息: the signed order text handed to the payment SDK.
 */
public class GenePayInfo extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}

	/** Reads the whole reply: the head, and "payInfo" (or "errMsg") from the body object. */
	public static GenePayInfo getFromJSONObject(String json) {
		GenePayInfo result = null;
		if (!Strings.isNull(json)) {
			result = new GenePayInfo();
			result.setHead(getHead(json));
			try {
				JSONObject body = new JSONObject(getBody(json));
				result.payInfo = Strings.getString(body, "payInfo");
				result.setErrMsg(Strings.getString(body, "errMsg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

/*
 * Holds the parameters returned for starting a payment. Depending on the channel, that is a single
 * info string, a set of prepay fields (app and partner ids, prepay id, package, nonce, timestamp
 * and sign), or a tn. getFromJSONObject reads them from a reply's body through the inherited
 * fromBody.
 */
package com.raltavan.raltavan.model;


/**
 * 支付单：支付宝的 info，微信的预支付参数，银联的 tn
 */
public class Pay extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String info;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;
	private String tn;

	public String getInfo() {
		return info;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public String getTn() {
		return tn;
	}

	/** Reads {"head":..,"body":{pay}}. */
	public static Pay getFromJSONObject(String json) {
		return fromBody(json, Pay.class);
	}
}

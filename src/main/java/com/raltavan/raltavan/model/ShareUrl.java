/*
 * Holds the share link and the company, phone and coupon text shown with a red-packet share QR
 * code; getShareModel fills it from the body of a server reply, and it has only getters.
 */
package com.raltavan.raltavan.model;


/**
 * 红包分享二维码的内容
 */
public class ShareUrl extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String shareUrl;
	private String companyName;
	private String companyPhone;
	private String couponName;

	public String getShareUrl() {
		return shareUrl;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public String getCouponName() {
		return couponName;
	}

	/** Reads {"head":..,"body":{share}}. */
	public static ShareUrl getShareModel(String json) {
		return fromBody(json, ShareUrl.class);
	}
}

package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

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
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		ShareUrl share = isEmptyBody(body) ? new ShareUrl() : JsonUtil.fromJson(body, ShareUrl.class);
		share.setHead(getHead(json));
		return share;
	}
}

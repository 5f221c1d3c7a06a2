package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.Date;

/**
 * 直播订单: the order for watching a live, and the pay parameters fetched for it.
 */
public class LiveOrder extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private Date updatedAt;
	private Date expireDate;
	private String json;

	public String getCode() {
		return code;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	/** The order as created: the body is the order object. */
	public static LiveOrder getFromPayInfo(String json) {
		LiveOrder result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), LiveOrder.class);
			if (result == null) {
				result = new LiveOrder();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	/** The pay parameters: the body text is kept whole in json for the payment SDK. */
	public static LiveOrder getFromJson(String json) {
		LiveOrder result = null;
		if (!Strings.isNull(json)) {
			result = new LiveOrder();
			result.setHead(getHead(json));
			result.json = getBody(json);
		}
		return result;
	}
}

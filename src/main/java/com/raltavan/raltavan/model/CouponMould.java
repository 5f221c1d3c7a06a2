package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包模板: a view mode a coupon can be shown with.
 */
public class CouponMould extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String objName;
	private String imgUrl;
	private boolean isNew;
	private boolean check;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjName() {
		return objName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean isIsNew() {
		return isNew;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public static BaseListModel<CouponMould> getListFromJson(String json) {
		BaseListModel<CouponMould> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<CouponMould>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, CouponMould[].class) : new ArrayList<CouponMould>());
		}
		return result;
	}
}

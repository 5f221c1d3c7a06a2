/*
 * Turns a reply into an AccountSwitch that holds only the envelope head; the body is ignored, and
 * a null or empty reply yields null.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

/**
 * 流水总账与流水是否可编辑的开关 of the company.
 */
public class AccountSwitch extends BaseModel {
	private static final long serialVersionUID = 1L;

	public static AccountSwitch getFromJson(String json) {
		AccountSwitch result = null;
		if (!Strings.isNull(json)) {
			result = new AccountSwitch();
			result.setHead(getHead(json));
		}
		return result;
	}
}

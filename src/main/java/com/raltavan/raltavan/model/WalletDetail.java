/*
 * Holds the commission wallet read from a server response, keeping its amounts as the text the
 * server sends rather than parsing them. getObjectFromJson maps the whole body onto the class by
 * field name through fromBody. getStringListFromJson pairs the response head with a body array of
 * plain strings.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * 佣金钱包：余额、冻结、提现中（分，数字文本），绑定的银行卡和提现手续费（%）
 */
public class WalletDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String balance;
	private String freezeMoney;
	private String withdrawIn;
	private String factorage;
	private String acId; // 银行卡号
	private String bankName;

	public String getCode() {
		return code;
	}

	public String getBalance() {
		return balance;
	}

	public String getFreezeMoney() {
		return freezeMoney;
	}

	public String getWithdrawIn() {
		return withdrawIn;
	}

	public String getFactorage() {
		return factorage;
	}

	public String getAcId() {
		return acId;
	}

	public void setAcId(String acId) {
		this.acId = acId;
	}

	public String getBankName() {
		return bankName;
	}

	/** Reads {"head":..,"body":{wallet}}. */
	public static WalletDetail getObjectFromJson(String json) {
		return fromBody(json, WalletDetail.class);
	}

	/** Reads {"head":..,"body":["bank",...]}. */
	public static BaseListModel<String> getStringListFromJson(String json) {
		// Whatever Strings.isNull treats as absent yields null here, not an empty model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<String> model = new BaseListModel<String>();
		model.setHead(getHead(json));
		// The head and the list come from separate parses of the same json text.
		model.setLists(JsonUtil.getListFromJSON(getBody(json), String[].class));
		return model;
	}
}

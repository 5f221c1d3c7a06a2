/*
 * Maps sent-money records from a server response into Present objects, one per element of the
 * body's JSON array, and wraps them in a BaseListModel with the response head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Present extends BaseModel{

	private String avatar;
	private String customerName;
	private BigDecimal money;
	private String relatedCashierName;
	private Date time;
	private BigDecimal usedSentMoney;
	
	public BigDecimal getUsedSentMoney() {
		return usedSentMoney;
	}

	public void setUsedSentMoney(BigDecimal usedSentMoney) {
		this.usedSentMoney = usedSentMoney;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public String getRelatedCashierName() {
		return relatedCashierName;
	}
	public void setRelatedCashierName(String relatedCashierName) {
		this.relatedCashierName = relatedCashierName;
	}
	
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	
	/**
	 * Reads the JSON key sentMoney into money and objName into customerName, and copies ErrMsg
	 * into the BaseModel error text. relatedCashierName and time are not read here and stay null.
	 */
	public static Present getModleFromJsonObject(JSONObject present) {
		Present model = new Present();
		model.setAvatar(Strings.getString(present, "avatar"));
		model.setMoney(Strings.getMoney(present, "sentMoney"));
		model.setUsedSentMoney(Strings.getMoney(present, "usedSentMoney"));
		model.setCustomerName(Strings.getString(present, "objName"));
		model.setErrMsg(Strings.getString(present, "ErrMsg"));
		return model;
	}

	/**
	 * Returns null when Strings.isNull flags the result; otherwise it always returns a list model
	 * carrying the head. If the body is not a JSON array or an element fails to parse, the
	 * exception is swallowed and the list keeps only the elements read before it, possibly none.
	 */
	public static BaseListModel<Present> getListFromJson(String result) {
		if(Strings.isNull(result))return null;
		Head head = getHead(result);
		String body = getBody(result);
		BaseListModel<Present> presentList = new BaseListModel<Present>();

		List<Present> lists = new ArrayList<Present>();
		try {
			JSONArray jsonArray = new JSONArray(body);	
			for (int i = 0; i < jsonArray.length(); i++) {
				Present present = getModleFromJsonObject(jsonArray.getJSONObject(i));
				lists.add(present);
			}
		} catch (JSONException e) {}

		presentList.setHead(head);
		presentList.setLists(lists);
		return presentList;
	}
	
}

/*
 * Represents a sale record and converts it to and from the server's format. getFromJson and
 * getListFromJson take the full reply, read the body as one object or as an array, and build each
 * record through getFromJSONObject. That method reads every field by key through the Strings
 * helpers, and the head is attached last. toParams goes the other way and builds form fields for
 * an upload.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时优惠 / 充值有礼 sale record: who paid, how much and how.
 */
public class Deal extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String orderCode;
	private String payerName;
	private String payerMobile;
	private String userName;
	private Date payDate;
	private String payMethod;
	private Integer quantity;
	private Integer collectNumber;
	private BigDecimal xsyhPrice;
	private BigDecimal amount;
	private BigDecimal couponMoney;
	private BigDecimal payAmount;

	public Integer getId() {
		return id;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getPayerName() {
		return payerName;
	}

	public String getPayerMobile() {
		return payerMobile;
	}

	public String getUserName() {
		return userName;
	}

	public Date getPayDate() {
		return payDate;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Integer getCollectNumber() {
		return collectNumber;
	}

	public BigDecimal getXsyhPrice() {
		return xsyhPrice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getCouponMoney() {
		return couponMoney;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public static Deal getFromJson(String json) {
		Deal result = null;
		if (!Strings.isNull(json)) {
			// Made before parsing so that, when the body is not a JSON object, setHead below still
			// has a record to act on, and the caller gets the head with empty fields.
			result = new Deal();
			try {
				result = getFromJSONObject(new JSONObject(getBody(json)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static BaseListModel<Deal> getListFromJson(String json) {
		BaseListModel<Deal> result = null;
		if (!Strings.isNull(json)) {
			List<Deal> lists = new ArrayList<Deal>();
			try {
				JSONArray array = new JSONArray(getBody(json));
				for (int i = 0; i < array.length(); i++) {
					// An element that fails ends the loop, but records read before it stay in the
					// list. For example, a bad third element still returns the first two.
					lists.add(getFromJSONObject(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new BaseListModel<Deal>();
			result.setHead(getHead(json));
			result.setLists(lists);
		}
		return result;
	}

	public static Deal getFromJSONObject(JSONObject o) {
		Deal d = new Deal();
		d.id = Strings.getInt(o, "id");
		d.orderCode = Strings.getString(o, "orderCode");
		d.payerName = Strings.getString(o, "payerName");
		d.payerMobile = Strings.getString(o, "payerMobile");
		d.userName = Strings.getString(o, "userName");
		d.payDate = Strings.getDateTime(o, "payDate");
		d.payMethod = Strings.getString(o, "payMethod");
		d.quantity = Strings.getInt(o, "quantity");
		d.collectNumber = Strings.getInt(o, "collectNumber");
		d.xsyhPrice = Strings.getMoney(o, "xsyhPrice");
		d.amount = Strings.getMoney(o, "amount");
		d.couponMoney = Strings.getMoney(o, "couponMoney");
		d.payAmount = Strings.getMoney(o, "payAmount");
		// The server's errMsg is kept on each record, so callers can show it from the same object
		// they read the fields from.
		d.setErrMsg(Strings.getString(o, "errMsg"));
		return d;
	}

	/** Form fields in deal[...] style; the image goes under "file[]" when given. */
	public static Map<String, Object> toParams(Deal d, File file) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Of the record's fields, only quantity, xsyhPrice and amount are sent. A null field is
		// put into the map as null, and the HashMap keeps no field order.
		params.put("deal[quantity]", d.quantity);
		params.put("deal[xsyh_price]", d.xsyhPrice);
		params.put("deal[amount]", d.amount);
		// Without a file, the map has no file[] key at all, rather than a null entry.
		if (file != null) {
			params.put("file[]", file);
		}
		return params;
	}
}

/*
 * Holds one commission tier, a money range from startMoney to endMoney with its rate, and moves
 * lists of tiers between JSON and request parameters. getListFromJson and getFromJson parse server
 * JSON through getFromJSONObject, and toMap flattens a list into indexed form keys for sending
 * back. The list parser rethrows failures as IllegalArgumentException, while the single-object
 * parser returns null.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionRate {

	private Integer id;
	
	private BigDecimal startMoney;
	
	private BigDecimal endMoney;
	
	private BigDecimal rate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getStartMoney() {
		return startMoney;
	}

	public void setStartMoney(BigDecimal startMoney) {
		this.startMoney = startMoney;
	}

	public BigDecimal getEndMoney() {
		return endMoney;
	}

	public void setEndMoney(BigDecimal endMoney) {
		this.endMoney = endMoney;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	/**
	 * json转对象
	 **/
	public static List<CommissionRate> getListFromJson(String str) {

		List<CommissionRate> commissionRates = new ArrayList<CommissionRate>();

		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				CommissionRate commissionRate = getFromJSONObject(jsonObject);
				commissionRates.add(commissionRate);
			}

		} catch (Exception e) {
			// Wraps any parse error with its cause, so callers get one unchecked exception type
			// and never a partial list.
			throw new IllegalArgumentException("Invalid commission rate list JSON", e);
		}

		return commissionRates;
	}

	/**
	 * json转对象
	 **/
	public static CommissionRate getFromJson(String str) {
		// Stays null on malformed input, unlike the list parser, which throws.
		CommissionRate commissionRate = null;
		try {
			JSONObject json = new JSONObject(str);
			commissionRate = getFromJSONObject(json);

		} catch (Exception e) {

		}

		return commissionRate;
	}

	private static CommissionRate getFromJSONObject(JSONObject json) {

		CommissionRate commissionRate = new CommissionRate();

		// Keys are snake_case; rate is read with getMoney, so it is held as a BigDecimal like the
		// two bounds.
		commissionRate.id = Strings.getInt(json, "id");
		commissionRate.startMoney = Strings.getMoney(json, "start_money");
		commissionRate.endMoney = Strings.getMoney(json, "end_money");
		commissionRate.rate = Strings.getMoney(json, "rate");

		return commissionRate;
	}

	/**
	 * Each key carries the list index; for example, the second tier yields
	 * commission_rate[1][start_money], commission_rate[1][end_money] and commission_rate[1][rate],
	 * and id is not sent. An empty list gives an empty map, and since HashMap keeps no order, only
	 * the indexes tie a tier's three values together.
	 */
	public static Map<String, Object> toMap(List<CommissionRate> commissionRates) {

		Map<String, Object> params = new HashMap<String, Object>();

		for (int i = 0; i < commissionRates.size(); i++) {
			CommissionRate commissionRate = commissionRates.get(i);
			// Locale.US keeps the index in ASCII digits whatever the default locale is.
			params.put(String.format(Locale.US, "commission_rate[%d][start_money]", i),
					commissionRate.getStartMoney());
			params.put(String.format(Locale.US, "commission_rate[%d][end_money]", i),
					commissionRate.getEndMoney());
			params.put(String.format(Locale.US, "commission_rate[%d][rate]", i),
					commissionRate.getRate());

		}

		return params;
	}
}

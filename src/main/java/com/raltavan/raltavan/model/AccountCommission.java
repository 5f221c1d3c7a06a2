package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分成明细: one commission record of the logged-in employee.
 */
public class AccountCommission implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer accountId;
	private Date time;
	private BigDecimal money;
	private String customerName;
	private String accountTypeName;

	public Integer getAccountId() {
		return accountId;
	}

	public Date getTime() {
		return time;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getAccountTypeName() {
		return accountTypeName;
	}

	/**
	 * Reads a bare JSON array (the .json endpoints answer without the head/body envelope), with
	 * snake_case keys like Trade. A parse failure keeps the records read so far.
	 */
	public static List<AccountCommission> getSimpleListFromJson(String json) {
		List<AccountCommission> list = new ArrayList<AccountCommission>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AccountCommission c = new AccountCommission();
				c.accountId = Strings.getInt(obj, "account_id");
				c.time = Strings.getDateTime(obj, "time");
				c.money = Strings.getMoney(obj, "money");
				c.customerName = Strings.getString(obj, "customer_name");
				c.accountTypeName = Strings.getString(obj, "account_type_name");
				list.add(c);
			}
		} catch (Exception e) {
		}
		return list;
	}
}

/*
 * Holds one staff commission record and builds it from server JSON. getListFromJson splits a
 * response into the head and body that BaseModel's getHead and getBody return, parses the body as
 * a JSON array and turns each element into a Commission through getFromJSONObject. getFromJson
 * does the same for a single bare object. Parse errors are swallowed: the list form returns a
 * model without lists or head, and the single form returns null.
 */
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
 * 工作人员提成
 *
 */
public class Commission extends BaseModel implements Serializable {
	/**
	 * Explicit version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer tradeId;
	
	private Date time;
	private String customerName;//客户姓名
	private String commissionTypeName;//提成类型
	private String productName;//收费项目
	private String customerCode;
	private String relateCode;//业务单号
	
	/**
	 * Numeric type codes published for callers; nothing in this class reads or assigns them.
	 */
	public static final int TYPE_TRADE = 1;
	public static final int TYPE_ACCOUNT = 2;
	public static final int TYPE_CREDIT = 3; 
	public static final int TYPE_SERVICE= 4; 

	
	/**
	 * Filled from the JSON key metaType; as a primitive it stays 0 on a freshly constructed object
	 * until set.
	 */
	private int metaType;
	
	
	
	public String getRelateCode() {
		return relateCode;
	}

	public void setRelateCode(String relateCode) {
		this.relateCode = relateCode;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public int getMetaType() {
		return metaType;
	}

	public void setMetaType(int metaType) {
		this.metaType = metaType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTradeId() {
		return tradeId;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCommissionTypeName() {
		return commissionTypeName;
	}

	public void setCommissionTypeName(String commissionTypeName) {
		this.commissionTypeName = commissionTypeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getCommissionType() {
		return commissionType;
	}

	public void setCommissionType(Integer commissionType) {
		this.commissionType = commissionType;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(BigDecimal accountMoney) {
		this.accountMoney = accountMoney;
	}

	public BigDecimal getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(BigDecimal tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	private Integer commissionType;
	private Integer accountId;
	private BigDecimal accountMoney;
	private BigDecimal tradeMoney;
	
	private BigDecimal money;

	/**
	 * json转对象
	 **/
	public static BaseListModel<Commission> getListFromJson(String body) {

		// Created before the input check so the method never returns null: blank input or a parse
		// failure yields this empty model.
		BaseListModel<Commission> baseListModel = new BaseListModel<Commission>();

		if (!Strings.isNull(body)) {
			Head head = getHead(body);
			String str = getBody(body);

			Commission commission;
			List<Commission> commissions = new ArrayList<Commission>();
			try {
				// The body part, not the raw response, must be a JSON array; an object or
				// malformed text throws and lands in the catch below.
				JSONArray array = new JSONArray(str);

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					commission = getFromJSONObject(jsonObject);
					commissions.add(commission);
				}

				// Lists and head are set only after every element has parsed, so one bad element
				// leaves both unset instead of a partial list.
				baseListModel.setLists(commissions);
				baseListModel.setHead(head);

			} catch (Exception e) {
				return baseListModel;

			}
		}

		return baseListModel;
	}

	/**
	 * json转对象
	 **/
	public static Commission getFromJson(String str) {
		// Stays null when str is not a valid JSON object, so callers must check the result for
		// null.
		Commission commission = null;
		try {
			JSONObject json = new JSONObject(str);
			commission = getFromJSONObject(json);

		} catch (Exception e) {

		}

		return commission;
	}

	/**
	 * Keys must match the server exactly: money, customerName, date, customerCode, relateCode,
	 * metaType and id are camelCase, while the trade, account and commission fields use snake_case
	 * keys. The time field is read from the key date, not time.
	 */
	private static Commission getFromJSONObject(JSONObject json) {
		Commission commission = new Commission();
		
		commission.setMoney(Strings.getMoney(json, "money"));
		commission.setCustomerName(Strings.getString(json, "customerName"));
		commission.setTime(Strings.getDateTime(json, "date"));
		commission.setCustomerCode(Strings.getString(json, "customerCode"));
		commission.setRelateCode(Strings.getString(json, "relateCode"));
		commission.setMetaType(Strings.getInt(json, "metaType"));
		commission.setId(Strings.getInt(json, "id"));
		
		commission.setTradeId(Strings.getInt(json, "trade_id"));
		commission.setAccountId(Strings.getInt(json, "account_id"));
		commission.setCommissionType(Strings.getInt(json, "commission_type"));
		commission.setCommissionTypeName(Strings.getString(json, "commission_type_name"));
		commission.setProductName(Strings.getString(json, "product_name"));
		commission.setAccountMoney(Strings.getMoney(json, "account_money"));
		commission.setTradeMoney(Strings.getMoney(json, "trade_money"));
		
		
		// Stored through BaseModel so a server error message travels with the parsed record.
		commission.setErrMsg(Strings.getString(json, "errMsg"));

		return commission;
	}

}

/*
 * Parses trade records from JSON text into Trade objects, in either a full form or a short list
 * form. The three public static methods wrap the JSON text and pass each object to one of two
 * private builders. The full builder also reads the nested trade_items array into TradeItem
 * objects. Amounts, tradeType, tradeTypeName and tradeItems are assigned straight to inherited
 * BaseTrade fields rather than through setters. Parse failures are caught inside each public
 * method, so callers get a partial or empty list, or null, instead of an exception.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流水单
 *
 */
public class Trade extends BaseTrade implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;// 流水单id

	private Integer cashierId;// 收银员id

	private String cashierName;// 收银员姓名

	private Integer customerId;// 客户id

	private String customerName;// 客户姓名

	private Date time;// 交易时间

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}


	private Integer orderId;//订单Id

	//电子签名图片
	private String largeSignature;

	/**
	 * 除优惠券，储值，赠送，待补的金额
	 */
	private BigDecimal chargeMoney;
	/**
	 * 支付方式名称
	 */
	private String chargePaymentName;

	/**
	 * 支付方式
	 */
	private Integer chargePayment;

	private Integer couponId; // 优惠券Id

	private String productNames; // 交易产品

	public String getLargeSignature() {
		return largeSignature;
	}

	public void setLargeSignature(String largeSignature) {
		this.largeSignature = largeSignature;
	}

	public String getChargePaymentName() {
		return chargePaymentName;
	}

	public void setChargePaymentName(String chargePaymentName) {
		this.chargePaymentName = chargePaymentName;
	}

	public BigDecimal getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(BigDecimal chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public Integer getChargePayment() {
		return chargePayment;
	}

	public void setChargePayment(Integer chargePayment) {
		this.chargePayment = chargePayment;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCashierId() {
		return cashierId;
	}

	public void setCashierId(Integer cashierId) {
		this.cashierId = cashierId;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Integer getCouponId() {
		return couponId;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}

	public static List<Trade> getListFromJson(String json) {
		List<Trade> list = new ArrayList<Trade>();
		try {
			// Malformed or non-array text throws here and is caught below, so the method returns
			// an empty list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws if an element is not an object; that ends the loop, and the
				// list keeps the trades already added, e.g. 2 of 3 if the third element is a
				// number.
				Trade trade = getFromJSONObject(array.getJSONObject(i));
				list.add(trade);
			}
		} catch (Exception e) {
			// After the trace is printed, whatever was parsed before the failure is still
			// returned.
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Builds the short form of each trade and drops any exception without a trace, returning the
	 * trades built up to the failure.
	 */
	public static List<Trade> getSimpleListFromJson(String json) {
		List<Trade> list = new ArrayList<Trade>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				Trade trade = getSimpleFromJSONObject(array.getJSONObject(i));
				list.add(trade);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Returns null when the text is not a JSON object or any field read throws.
	 */
	public static Trade getFromJson(String json) {
		Trade trade = null;
		try {
			JSONObject obj = new JSONObject(json);
			trade = getFromJSONObject(obj);
		} catch (Exception e) {
		}
		return trade;
	}

	/**
	 * Reads only id, customer name, time, money, trade type and product names; cashier, amount
	 * breakdown, payment method and items stay unset.
	 */
	private static Trade getSimpleFromJSONObject(JSONObject obj) {
		Trade trade = new Trade();
		trade.setId(Strings.getInt(obj, "id"));
		trade.setCustomerName(Strings.getString(obj, "customer_name"));
		trade.setTime(Strings.getDateTime(obj, "time"));
		trade.money = Strings.getMoney(obj, "money");
		trade.tradeType = Strings.getInt(obj, "trade_type");
		trade.tradeTypeName = Strings.getString(obj, "trade_type_name");
        // isNull is true for both a missing key and a JSON null, so either case stores an empty
        // string, which keeps productNames non-null for short-form trades.
        if(!obj.isNull("product_names")) {
            trade.setProductNames(Strings.getString(obj, "product_names"));
        }else{
            trade.setProductNames("");
        }
		return trade;
	}

	/**
	 * Fills every parsed field, including the money breakdown, the payment method, the signature
	 * and the order id, and then the item list.
	 */
	private static Trade getFromJSONObject(JSONObject obj) {
		Trade trade = new Trade();
		trade.setId(Strings.getInt(obj, "id"));
		trade.setCashierName(Strings.getString(obj, "cashier_name"));
		trade.setCustomerName(Strings.getString(obj, "customer_name"));
		trade.tradeType = Strings.getInt(obj, "trade_type");
		trade.tradeTypeName = Strings.getString(obj, "trade_type_name");
		trade.setTime(Strings.getDateTime(obj, "time"));
		trade.money = Strings.getMoney(obj, "money");
		trade.depositMoney = Strings.getMoney(obj, "deposit_money");
		trade.couponMoney = Strings.getMoney(obj, "coupon_money");
		trade.freeMoney = Strings.getMoney(obj, "free_money");
		trade.oweMoney = Strings.getMoney(obj, "owe_money");
		trade.setChargeMoney(Strings.getMoney(obj, "charge_money"));
		trade.setChargePaymentName(Strings.getString(obj, "charge_payment_method_name"));
		trade.setChargePayment(Strings.getInt(obj, "charge_payment_method"));
		trade.setLargeSignature(Strings.getString(obj, "large_signature"));
		trade.setOrderId(Strings.getInt(obj, "order_id"));

		List<TradeItem> itemList = new LinkedList<TradeItem>();
		JSONArray itemArray = Strings.getArray(obj, "trade_items");
		// The loop reads itemArray.length(), so it relies on Strings.getArray returning an array.
		for (int i = 0;i<itemArray.length();i++) {
			JSONObject item = Strings.getJson(itemArray, i);
			// Entries for which Strings.getJson yields null are skipped, so a 3-entry array with
			// one such entry gives 2 items.
			if (item != null) {
				itemList.add(TradeItem.getFromJSONObject(item));
			}
		}
		// The list is assigned even when empty, so full-form trades carry a list object rather
		// than null.
		trade.tradeItems = itemList;
		return trade;
	}

}

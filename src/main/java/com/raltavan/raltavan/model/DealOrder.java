/*
 * Holds one deal order record and builds it from JSON text. getListFromJson parses a JSON array
 * and getFromJson a single JSON object, and both pass each object to getFromJSONObject, which
 * reads every field from a snake_case key through the Strings helpers. The two entry points differ
 * on failure: the list parser returns an empty or partial list and never null, while the single
 * parser returns null. The class is Serializable, so an instance can be written out whole with all
 * sixteen data fields.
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

public class DealOrder implements Serializable {
    /**
     * An explicit UID stops the JVM from deriving one from the class shape, so adding or removing
     * fields does not by itself make older serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Integer           id;
    private Integer           companyId;
    private Integer           userId;
    private Integer           customerId;
    private Integer           customerUserId;
    private Integer           dealId;
    /**
     * BigDecimal keeps the amount exact, avoiding the binary rounding a double would add to
     * decimal values such as 0.10.
     */
    private BigDecimal        money;
    /**
     * A primitive, so a freshly constructed DealOrder reads false here while the Integer, Date and
     * String fields start as null.
     */
    private boolean           used;
    private Date              usedTime;
    private Integer           tradeId;
    private Date              expiredDate;
    private Date              createdAt;
    private String            customerName;
    private String            customerMobile;
    private String            customerSmallAvatar;
    private String            dealTitle;

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getCustomerSmallAvatar() {
        return customerSmallAvatar;
    }

    public void setCustomerSmallAvatar(String customerSmallAvatar) {
        this.customerSmallAvatar = customerSmallAvatar;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMoblie) {
        this.customerMobile = customerMoblie;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Integer customerUserId) {
        this.customerUserId = customerUserId;
    }

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public Date getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(Date usedTime) {
        this.usedTime = usedTime;
    }

    public Integer getTradeId() {
        return tradeId;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Parses a JSON array of order objects in index order and swallows any exception, so the
     * result is never null. Malformed or empty text yields an empty list, and if element 2 of a
     * five-element array is not an object, getJSONObject throws there and the list holds only
     * orders 0 and 1.
     */
    public static List<DealOrder> getListFromJson(String str) {
        List<DealOrder> items = new ArrayList<DealOrder>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DealOrder order = getFromJSONObject(jsonObject);
                items.add(order);
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Returns null, not an empty order, when the text is not a JSON object or reading any field
     * throws, so callers must null-check.
     */
    public static DealOrder getFromJson(String str) {
        DealOrder order = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            order = getFromJSONObject(jsonObject);
        } catch (Exception e) {
        }
        return order;
    }

    /**
     * Copies all sixteen fields from their snake_case keys. What a missing or mistyped key yields
     * is up to the Strings helpers, and any exception thrown here reaches the catch in whichever
     * public parser called it.
     */
    private static DealOrder getFromJSONObject(JSONObject jsonObject) {
        DealOrder order = new DealOrder();
        order.setId(Strings.getInt(jsonObject, "id"));
        order.setCompanyId(Strings.getInt(jsonObject, "company_id"));
        order.setCustomerId(Strings.getInt(jsonObject, "customer_id"));
        order.setCustomerUserId(Strings.getInt(jsonObject, "customer_user_id"));
        // expired_date, created_at and used_time all go through getDateTime, so the three dates
        // are read by the same conversion.
        order.setExpiredDate(Strings.getDateTime(jsonObject, "expired_date"));
        order.setMoney(Strings.getMoney(jsonObject, "money"));
        order.setCreatedAt(Strings.getDateTime(jsonObject, "created_at"));
        order.setTradeId(Strings.getInt(jsonObject, "trade_id"));
        order.setUsed(Strings.getBool(jsonObject, "used"));
        order.setUsedTime(Strings.getDateTime(jsonObject, "used_time"));
        order.setDealId(Strings.getInt(jsonObject, "deal_id"));
        order.setUserId(Strings.getInt(jsonObject, "user_id"));
        order.setCustomerName(Strings.getString(jsonObject, "customer_name"));
        order.setCustomerMobile(Strings.getString(jsonObject, "customer_mobile"));
        order.setCustomerSmallAvatar(Strings.getString(jsonObject,"customer_small_avatar"));
        order.setDealTitle(Strings.getString(jsonObject,"deal_title"));
        return order;
    }

}

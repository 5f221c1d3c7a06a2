/*
 * Holds one account entry of a customer or merchant ledger and turns a server response into a list
 * of them. getListFromJson splits the response with the inherited getHead and getBody helpers,
 * walks the body as a JSON array, and hands each element to JsonUtil.fromJson for field binding.
 * The result is a BaseListModel carrying the head and the parsed entries, and the remaining
 * members are plain getters and setters over the fields.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMoneyList extends BaseModel {

    /**
     * Six accounting-subject codes, suffixed _C or _B and annotated as customer or merchant. The
     * sample accountingSubjectCode value FUND_B below equals TYPE_FUND_MERCHANT, and no constant
     * is read inside this class.
     */
    public static final String TYPE_FUND_CUSTOMER = "FUND_C";//客户预存款
    public static final String TYPE_FUND_MERCHANT = "FUND_B";//商户储值
    public static final String TYPE_ZK_CUSTOMER = "ZK_C";//客户在卡余额
    public static final String TYPE_QK_CUSTOMER = "QK_C";//客户欠款
    public static final String TYPE_DJZ_MERCHANT = "DJZ_B";//商户待结算
    public static final String TYPE_DJZ_CUSTOMER = "DJZ_C";//客户待结账

    /**
     * The trailing comments on these fields record sample values from a response payload, not
     * defaults; every field starts as null until it is set.
     */
    private Integer id;//":1,
    private String code;//":"SUBJ001",
    private String accountingSubjectCode;//":"FUND_B",
    private String accountingSubject;//":"商家储值",
    private String subjectTypeCode;//":"BUSINESS",
    private String subjectType;//":"商家",
    private String currencyCode;//":"RMB",
    private String status;//":"NORMAL",ABANDON
    private String parentCode;//":null,
    private String cAccountCode;
    private String accountType;//":"SUBJ",//目录
    private String accountItemType;//":"RETAIL",
    private BigDecimal amount;//":0.000,
    private BigDecimal balance;//":2200,
    private Date expireDate;//":null, //过期时间
    /**
     * Its getter and setter are getDefault and setDefault, so under the JavaBeans naming rules the
     * property is named default, without the is prefix.
     */
    private Boolean isDefault;//":true,
    private Integer accountMetaType;//":10,
    private BigDecimal originAmount;//":2200,
    private Integer billMetaType;//": 11,

    private Date createdAt;//":1476332477000,
    private String accountItemTypeName;
    private String billCode;//:null,

    public String getAccountItemTypeName() {
        return accountItemTypeName;

    }

    public void setAccountItemTypeName(String accountItemTypeName) {
        this.accountItemTypeName = accountItemTypeName;
    }

    public String getcAccountCode() {
        return cAccountCode;
    }

    public void setcAccountCode(String cAccountCode) {
        this.cAccountCode = cAccountCode;
    }

    public String getAccountingSubject() {
        return accountingSubject;
    }

    public void setAccountingSubject(String accountingSubject) {
        this.accountingSubject = accountingSubject;
    }

    public String getAccountingSubjectCode() {
        return accountingSubjectCode;
    }

    public void setAccountingSubjectCode(String accountingSubjectCode) {
        this.accountingSubjectCode = accountingSubjectCode;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getSubjectTypeCode() {
        return subjectTypeCode;
    }

    public void setSubjectTypeCode(String subjectTypeCode) {
        this.subjectTypeCode = subjectTypeCode;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountItemType() {
        return accountItemType;
    }

    public void setAccountItemType(String accountItemType) {
        this.accountItemType = accountItemType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public Integer getAccountMetaType() {
        return accountMetaType;
    }

    public void setAccountMetaType(Integer accountMetaType) {
        this.accountMetaType = accountMetaType;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public Integer getBillMetaType() {
        return billMetaType;
    }

    public void setBillMetaType(Integer billMetaType) {
        this.billMetaType = billMetaType;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    /**
     * Returns null for input that Strings.isNull rejects, and also when any array element fails to
     * parse, so callers must handle null. Otherwise the list holds one entry per array element, in
     * array order: a body of [{...},{...}] gives a two-entry list, while a body that is an object
     * instead of an array makes the JSONArray constructor throw and yields null.
     */
    public static BaseListModel<AccountMoneyList> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            // Stays null until parsing succeeds, so the early return in the catch hands back null
            // rather than a half-filled model.
            BaseListModel<AccountMoneyList> listModel = null;

            Head head = getHead(json);
            String body = getBody(json);
            List<AccountMoneyList> lists = new ArrayList<AccountMoneyList>();

            try {
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException when the element is not an object, which
                    // also aborts the whole list.
                    AccountMoneyList vipCard = getFromJSONObject(jsonArray.getJSONObject(i));
                    lists.add(vipCard);
                }
            } catch (JSONException e) {
                return listModel;
            }
            // Built only after every element has parsed, so a returned model never holds a partial
            // list.
            listModel = new BaseListModel<AccountMoneyList>();
            listModel.setHead(head);
            listModel.setLists(lists);
            return listModel;
        }
        return null;
    }

    /**
     * Re-serialises the element with toString and lets JsonUtil.fromJson map it onto a fresh
     * instance; how keys match fields, and what happens to unknown keys, is decided there.
     */
    private static AccountMoneyList getFromJSONObject(JSONObject obj) {
        return JsonUtil.fromJson(obj.toString(), AccountMoneyList.class);
    }

}

/*
 * Holds one recharge record (code, customer name, amounts, per-category discounts and rule-code
 * lists) and turns a server response string into a list of such records.
 * getRechargeObjListFromJson splits the response into head and body with BaseModel's helpers. It
 * hands a non-empty body to getListFromJSONObject, which maps a JSON array onto RechargeObj
 * instances through JsonUtil, and attaches the head to the resulting BaseListModel. Apart from
 * that parsing, the class has only accessors, so callers read and write its fields directly.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RechargeObj extends BaseModel {
    public static final String RECHARGE_TYPE_RECHARGE = "TYPE_RECHARGE";
    public static final String MONEY_TYPE_BALANCE ="TYPE_BALANCE";
    private String code;// code码
    private String objName;// 顾客name
    private BigDecimal originAmount;
    private BigDecimal account;// 金额
    /**
     * The three discount fields are boxed Integer, so each starts as null until set, and callers
     * that unbox one need a null check first.
     */
    private Integer singleDiscount;
    private Integer productDiscount;// 商品收款折扣
    private Integer courseCardDiscount;// 疗程卡收款折扣
    private Date createTime;// 时间
    private String status;// 状态
    private String imgUrl;// 头像
    /**
     * The getters return the stored list object itself, so a change made through a returned list
     * shows in this record.
     */
    private List<String> singleRuleCode;
    private List<String> courseCardRuleCode;
    private List<String> productRuleCode;
    private String accountItemCode;
    private String objRechargeType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public BigDecimal getAccount() {
        return account;
    }

    public void setAccount(BigDecimal account) {
        this.account = account;
    }

    public Integer getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(Integer singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public Integer getCourseCardDiscount() {
        return courseCardDiscount;
    }

    public void setCourseCardDiscount(Integer courseCardDiscount) {
        this.courseCardDiscount = courseCardDiscount;
    }

    public Integer getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(Integer productDiscount) {
        this.productDiscount = productDiscount;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<String> getSingleRuleCode() {
        return singleRuleCode;
    }

    public void setSingleRuleCode(List<String> singleRuleCode) {
        this.singleRuleCode = singleRuleCode;
    }

    public List<String> getCourseCardRuleCode() {
        return courseCardRuleCode;
    }

    public void setCourseCardRuleCode(List<String> courseCardRuleCode) {
        this.courseCardRuleCode = courseCardRuleCode;
    }

    public List<String> getProductRuleCode() {
        return productRuleCode;
    }

    public void setProductRuleCode(List<String> productRuleCode) {
        this.productRuleCode = productRuleCode;
    }

    public String getAccountItemCode() {
        return accountItemCode;
    }

    public void setAccountItemCode(String accountItemCode) {
        this.accountItemCode = accountItemCode;
    }

    public String getObjRechargeType() {
        return objRechargeType;
    }

    public void setObjRechargeType(String objRechargeType) {
        this.objRechargeType = objRechargeType;
    }

    /**
     * Returns null only when Strings.isNull rejects the input. Otherwise it returns a model
     * carrying the parsed head, even when the body is empty.
     */
    public static BaseListModel<RechargeObj> getRechargeObjListFromJson(String result) {
        BaseListModel<RechargeObj> listModel = null;
        if (!Strings.isNull(result)) {
            Head head = BaseModel.getHead(result);
            String body = BaseModel.getBody(result);

            listModel = new BaseListModel<RechargeObj>();
            // An empty body, as judged by isEmptyBody, leaves the lists set to null rather than an
            // empty list, so callers must check for null before iterating.
            if (!BaseModel.isEmptyBody(body)) {
                List<RechargeObj> list = getListFromJSONObject(body);
                listModel.setLists(list);
            } else {
                listModel.setLists(null);
            }
            listModel.setHead(head);
        }
        return listModel;
    }

    /**
     * Reads the JSON as a RechargeObj[] and converts it to a List. The array class literal is what
     * tells JsonUtil the element type.
     */
    public static List<RechargeObj> getListFromJSONObject(String json) {
        return JsonUtil.getListFromJSON(json, RechargeObj[].class);
    }

}

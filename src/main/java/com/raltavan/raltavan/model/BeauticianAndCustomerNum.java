/*
 * Pairs a beautician's code and name with a customer count, and parses a list of these pairs from
 * a server response through JsonUtil, attaching the response head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class BeauticianAndCustomerNum extends BaseModel {

    /**
     * 美容师 code
     */
    private String clerkCode;

    /**
     * 客户数量
     */
    private int customerNum;

    /**
     * 美容师姓名
     */
    private String clerkName;

    public BeauticianAndCustomerNum() {
    }

    /**
     * Builds an entry directly, without going through JSON.
     */
    public BeauticianAndCustomerNum(String clerkCode, int customerNum, String clerkName) {
        this.clerkCode = clerkCode;
        this.customerNum = customerNum;
        this.clerkName = clerkName;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public int getCustomerNum() {
        return customerNum;
    }

    public void setCustomerNum(int customerNum) {
        this.customerNum = customerNum;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    /**
     * Returns null only when Strings.isNull(json) holds.
     */
    public static BaseListModel<BeauticianAndCustomerNum> getListFromJson(String json) {
        BaseListModel<BeauticianAndCustomerNum> base;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            base = new BaseListModel<BeauticianAndCustomerNum>();
            // When isEmptyBody(body) is true, the returned model gets neither the head nor a list.
            // So unlike BeauticianAnalyzeModel, an empty response also loses its head.
            if (!isEmptyBody(body)) {
                // The body is expected to be a JSON array whose objects use the keys clerkCode,
                // customerNum and clerkName.
                List<BeauticianAndCustomerNum> list = JsonUtil.getListFromJSON(body, BeauticianAndCustomerNum[].class);
                base.setHead(head);
                base.setLists(list);
            }
        } else
            base = null;

        return base;
    }
}

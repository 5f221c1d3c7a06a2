/*
 * Models a customer tag that shows up in two shapes. One is a customer's assigned tags, with
 * profile, company and clerk codes. The other is an entry of the full tag list, with its usage
 * count. getCustomerTagList builds a BaseListModel and attaches the Head parsed from the response.
 * It then binds a non-empty body as an array of tags through JsonUtil.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 客户标签Model
 */
public class CustomerTag extends BaseModel {

    /***
     * "customerTag": {
     * "customerProfileCode": "949b0993-cc3a-4512-9dcc-29307de74489"
     * "tagCode" : " "
     * "companyCode" : 632
     * "clerkCode" : "722705ff-0321-418c-9454-07b86da43bff"
     * "tagNames": "北京时间和啊, 标签2"
     * },
     */
    private String customerProfileCode;
    private String tagNames;//tagNames为customerTag标签名字
    /**
     * companyCode is a String, while the sample shows 632 unquoted, so the value is handled as
     * text.
     */
    private String companyCode;
    private String clerkCode;
    private String tagName;//tagName为全部标签名称（不管有没有关联到客户身上）
    /**
     * This is a primitive int, so it reads 0 when no count is bound.
     */
    private int tagCount;//每种标签被使用的时候，客户的数量
    private String tagCode;

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCustomerProfileCode() {
        return customerProfileCode;
    }

    public void setCustomerProfileCode(String customerProfileCode) {
        this.customerProfileCode = customerProfileCode;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    /**
     * 获取标签列表回来的数据
     */

    public static BaseListModel<CustomerTag> getCustomerTagList(String json) {
        // The list model is returned in every case, never null. When the input or its body is
        // rejected by Strings.isNull, setLists is never called, so the caller gets the Head but no
        // list from this method.
        BaseListModel<CustomerTag> obj = new BaseListModel<CustomerTag>();
        Head head = getHead(json);
        obj.setHead(head);

        if (!Strings.isNull(json)) {
            String body = getBody(json);
            if (!Strings.isNull(body)) {
                // The body must be a JSON array of tag objects, since it is bound as CustomerTag[]
                // in one JsonUtil call.
                List<CustomerTag> customerTagList = JsonUtil.getListFromJSON(body, CustomerTag[].class);
                obj.setLists(customerTagList);
            }
        }
        return obj;
    }
}

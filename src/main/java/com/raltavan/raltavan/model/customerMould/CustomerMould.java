/*
 * Holds a company's customer categories in two first-level lists, split by whether points are
 * switched on, and builds itself from a server response. getFromJson splits the response into head
 * and body, lets JsonUtil map the body onto this class, then attaches the head.
 */
package com.raltavan.raltavan.model.customerMould;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 类似于学校 - 班级关系
 * 公司下的顾客套牌分类
 * 账号上，公司下面的分类
 */
public class CustomerMould extends BaseModel {
    private List<CustomerMouldCategory> openList;             // 积分开启的一级分类列表
    private List<CustomerMouldCategory> closeList;         // 积分未开启的一级分类列表

    public List<CustomerMouldCategory> getOpenList() {
        return openList;
    }

    public void setOpenList(List<CustomerMouldCategory> openList) {
        this.openList = openList;
    }

    public List<CustomerMouldCategory> getCloseList() {
        return closeList;
    }

    public void setCloseList(List<CustomerMouldCategory> closeList) {
        this.closeList = closeList;
    }

    /**
     * Returns null when Strings.isNull rejects the response; otherwise the head is copied onto the
     * parsed model only when getHead found one.
     */
    public static CustomerMould getFromJson(String res) {
        CustomerMould customerMould = null;
        if (!Strings.isNull(res)) {
            Head head = getHead(res);
            customerMould = getFromJSONOBJECT(getBody(res));
            if (head != null) {
                customerMould.head = head;
            }
        }
        return customerMould;
    }


    public static CustomerMould getFromJSONOBJECT(String body) {
        CustomerMould customerMould = JsonUtil.fromJson(body, CustomerMould.class);
        return customerMould;
    }
}

/*
 * Holds a customer debt summary made of text totals, a title, a date range and per-customer rows
 * in DebtsListBean. getFromJson splits a raw response into its Head and body. It then binds the
 * body to a new instance through JsonUtil in getFromJSONObject and attaches the Head. Every amount
 * stays a String, so a value such as "-23.90" reaches the caller exactly as sent, and any
 * arithmetic must parse it first.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 资产基础进入页面
 */
public class CustomerDebt extends BaseModel {


    /**
     * totalUnusedcard ： 金额
     * date ： 2016-05-01 至 2016-04-07
     * totalBalance ： 总余额
     * totalCustomerDebt ： 总欠款
     * totalArrears : 总历史欠款
     * title:今日（昨日）欠款台帐
     * debtsList : 欠款明细列表，元素见 DebtsListBean
     */

    private String totalUnusedcard;


    private String date;
    private String totalBalance;
    private String totalCustomerDebt;
    private String totalArrears;
    private String title;
    /**
     * Starts as null and only holds rows once binding or setDebtsList supplies a list, so check it
     * before iterating.
     */
    private List<DebtsListBean> debtsList;

    public String getTotalUnusedcard() {
        return totalUnusedcard;
    }

    public void setTotalUnusedcard(String totalUnusedcard) {
        this.totalUnusedcard = totalUnusedcard;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getTotalCustomerDebt() {
        return totalCustomerDebt;
    }

    public void setTotalCustomerDebt(String totalCustomerDebt) {
        this.totalCustomerDebt = totalCustomerDebt;
    }

    public String getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(String totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DebtsListBean> getDebtsList() {
        return debtsList;
    }

    public void setDebtsList(List<DebtsListBean> debtsList) {
        this.debtsList = debtsList;
    }

    /**
     * Returns null when Strings.isNull rejects the input. Otherwise it returns what
     * getFromJSONObject binds from the body, and the Head is attached only when getHead produced
     * one.
     */
    public static CustomerDebt getFromJson(String json) {
        CustomerDebt obj = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            obj = new CustomerDebt();
            String body = getBody(json);
            obj = getFromJSONObject(body);
            if (head != null) {
                obj.setHead(head);
            }
        }
        return obj;
    }

    /**
     * Takes only the body text, already stripped of its Head, and leaves the Head unset on the
     * result.
     */
    public static CustomerDebt getFromJSONObject(String body) {
        CustomerDebt obj = JsonUtil.fromJson(body, CustomerDebt.class);
        return obj;
    }


    /**
     * One row of the debt table, bound from each debtsList element. Like the outer totals, every
     * figure is text, for example unusedcard "17.90" and debt "-23.90", and none is recomputed
     * here.
     */
    public static class DebtsListBean {
        /**
         * unusedcard : 17.90
         * code : 2.00
         * arrears : 0
         * balance : 30
         * debt : -23.90
         */

        private String unusedcard;
        private String code;
        private String arrears;
        /**
         * name is not in the sample above but is read the same way as the other row fields.
         */
        private String name;
        private String balance;
        private String debt;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnusedcard() {
            return unusedcard;
        }

        public void setUnusedcard(String unusedcard) {
            this.unusedcard = unusedcard;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getArrears() {
            return arrears;
        }

        public void setArrears(String arrears) {
            this.arrears = arrears;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getDebt() {
            return debt;
        }

        public void setDebt(String debt) {
            this.debt = debt;
        }
    }
}

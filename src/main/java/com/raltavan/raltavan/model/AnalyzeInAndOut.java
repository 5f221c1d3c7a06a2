/*
 * Holds the income and payout totals from a funds analysis response, binding the whole body onto
 * one instance through JsonUtil. getFromJson splits the response with the inherited getHead and
 * getBody, binds the body, and then attaches the head. All totals are kept as Strings exactly as
 * the response gives them, so any arithmetic must parse them first.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * 文件描述：资金收入分析model
 */
public class AnalyzeInAndOut extends BaseModel {
    private String totalIncome;
    private String totalIncomeCash;
    private String totalCash;
    private String totalIncomeWx;
    private String totalIncomeAlipay;
    private String  totalIncomeBank;
    private String totalPay;
    private String totalPayFee;
    private String totalPayTk;
    private boolean isLink;

    /**
     * isShop has two setters, setShop and setIsShop, both writing this same field, and one getter,
     * getIsShop; isLink uses isLink and setLink.
     */
    private boolean isShop;

    public void setShop(boolean shop) {
        isShop = shop;
    }

    public boolean isLink() {
        return isLink;
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public String getTotalIncomeAlipay() {
        return totalIncomeAlipay;
    }

    public void setTotalIncomeAlipay(String totalIncomeAlipay) {
        this.totalIncomeAlipay = totalIncomeAlipay;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getTotalIncomeCash() {
        return totalIncomeCash;
    }

    public void setTotalIncomeCash(String totalIncomeCash) {
        this.totalIncomeCash = totalIncomeCash;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public String getTotalPayFee() {
        return totalPayFee;
    }

    public void setTotalPayFee(String totalPayFee) {
        this.totalPayFee = totalPayFee;
    }

    public String getTotalPayTk() {
        return totalPayTk;
    }

    public void setTotalPayTk(String totalPayTk) {
        this.totalPayTk = totalPayTk;
    }

    public String getTotalIncomeWx() {
        return totalIncomeWx;
    }

    public void setTotalIncomeWx(String totalIncomeWx) {
        this.totalIncomeWx = totalIncomeWx;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public boolean getIsShop() { return isShop; }

    public void setIsShop(boolean isShop) { this.isShop = isShop; }

    public String getTotalIncomeBank() {
        return totalIncomeBank;
    }

    public void setTotalIncomeBank(String totalIncomeBank) {
        this.totalIncomeBank = totalIncomeBank;
    }

    public static AnalyzeInAndOut getFromJson(String json) {
        // Returns null only for input that Strings.isNull rejects.
        if (!Strings.isNull(json)) {
            Head head=getHead(json);
            AnalyzeInAndOut incomes = new AnalyzeInAndOut();
            String body=getBody(json);
            incomes=getFromJSONObject(body);
            // Writes the inherited head field directly, and only when a head was found, so a
            // missing head leaves the bound object's head as it was.
            if(head!=null)incomes.head=head;
            return incomes;
        }
        return null;
    }

    /**
     * Public, so callers holding a bare body can bind it without a head; this path attaches no
     * head.
     */
    public static AnalyzeInAndOut getFromJSONObject(String body){
        return JsonUtil.fromJson(body,AnalyzeInAndOut.class);
    }
}

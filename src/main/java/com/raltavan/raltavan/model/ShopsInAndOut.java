/*
 * Holds one shop's income, payment and cash totals as strings. It parses a reply whose body is a
 * JSON array of such totals into a BaseListModel carrying the reply's head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class ShopsInAndOut extends BaseListModel {

    private String shopName;
    private String totalIncome;
    private String totalPay;
    private String shopCode;
    private String totalCash;

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public static BaseListModel<ShopsInAndOut> getListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            // A body that isEmptyBody judges empty, or that is exactly the object holding only the
            // msg success message, gives a null list. The match is exact, so the same message with
            // added spaces goes on to the array parser.
            if (isEmptyBody(body) || "{\"msg\":\"成功\"}".equals(body)) {
                listModel.setLists(null);
            } else {
                listModel.setLists(getFromJSONArray(body));
            }
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }

    public static List<ShopsInAndOut> getFromJSONArray(String json){
        // Maps the array through JsonUtil into ShopsInAndOut[] and returns it as a list.
        return JsonUtil.getListFromJSON(json, ShopsInAndOut[].class);
    }
}

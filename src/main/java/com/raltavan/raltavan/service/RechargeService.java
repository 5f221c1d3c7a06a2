/*
 * Fetches one customer's recharge records with a single POST and parses the reply into a list of
 * RechargeObj through RechargeObj.getRechargeObjListFromJson.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.RechargeObj;

import java.util.HashMap;

public class RechargeService extends BaseDao<RechargeObj> {

    private static RechargeService instance = new RechargeService();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static RechargeService getInstance() {

        return instance;
    }


    /**
     * 获取客户充值列表
     * @param customerCode 客户code
     */
    public BaseListModel<RechargeObj> getObjRechargeList(String customerCode) {
        String url = "/card/objRecharge/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The three statuses go as one String array under a single key, so normal, refunded and
        // used records are all requested together.
        String[] str = {"NORMAL", "REFUND", "USED"};
        params.put("status", str);
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        params.put("cardMetaType", "1");
        // Page 1 with a page size of 9999 asks for the whole list in one request.
        params.put("page", 1);
        params.put("pageSize", 9999);
        String json = doPost(url, params);
        return RechargeObj.getRechargeObjListFromJson(json);
    }


}

/*
 * Reads the paged wallet records of a split-payment account: getChargeOff lists withdrawals and
 * getChargeIn lists incoming funds. Both post accountCode, page and pageSize to their own endpoint
 * and parse the reply with the matching model's getFromJSONObject.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CommissionInInfo;
import com.raltavan.raltavan.model.CommissionInfo;

import java.util.HashMap;

public class MallService extends BaseDao {
    private static final MallService INSTANCE = new MallService();
    public static final MallService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取转账信息
     * accountCode    微美门店分账信息编码
     *
     */
    public BaseListModel<CommissionInfo> getChargeOff(String accountCode, int pageIndex , int pageSize) {
        String url = "/newapi/dealAccount/wallet/withdraw/list.jhtml";
        HashMap<String, Object> data = new HashMap<>();
          data.put("accountCode",accountCode);
        // The pageIndex argument is sent under the key page, not pageIndex as in the live and
        // notification services.
        data.put("page",pageIndex);
        data.put("pageSize",pageSize);
        String result = doPost(url, data);
        BaseListModel<CommissionInfo> CommissionInfos = CommissionInfo.getFromJSONObject(result);
        return CommissionInfos;
    }

    /**
     * Same request as getChargeOff, but against the fund list, and the rows are parsed as
     * CommissionInInfo.
     */
    public BaseListModel<CommissionInInfo> getChargeIn(String accountCode, int pageIndex, int pageSize) {
        String url = "/newapi/dealAccount/wallet/fund/list.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("accountCode",accountCode);
        data.put("page",pageIndex);
        data.put("pageSize",pageSize);
        String result = doPost(url, data);
        BaseListModel<CommissionInInfo> CommissionInfos = CommissionInInfo.getFromJSONObject(result);
        return CommissionInfos;
    }
}

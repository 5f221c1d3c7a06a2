/*
 * Lists clerk gratuity entries for a shop and month through one shared instance. The clerk is
 * always the signed-in user, so the same call returns different rows for each login.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.EvaluaterTip;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class TipsService extends BaseDao<EvaluaterTip> {
    private static TipsService tipsService = new TipsService();

    public static TipsService getInstance() {
        return tipsService;
    }

    public BaseListModel<EvaluaterTip> getListTip(String shopCode, String month, int page) {
        String url = "/clerk/shopGratuity/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode",shopCode);
        // The clerk code comes from the current user, not from a parameter.
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("month", month);
        params.put("page", 1);
        params.put("pageSize", 100);
        String s = doPost(url, params);
        return EvaluaterTip.getTips(s);
    }


}

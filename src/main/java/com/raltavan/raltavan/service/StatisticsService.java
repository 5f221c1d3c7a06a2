/*
 * Singleton service that posts clerk, shop and company codes together with an operator type and a
 * summary type to the clerk statistics endpoint. It logs the raw JSON reply and then parses it
 * into a StatisticsModel.
 */
package com.raltavan.raltavan.service;

import android.util.Log;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public class StatisticsService extends BaseDao {

    private static final StatisticsService INSTANCE = new StatisticsService();

    /**
     * @return the instance
     */
    public final static StatisticsService getInstance() {
        return INSTANCE;
    }
    public StatisticsModel getStatistics(String operatorType,String clerkCode, String shopCode,String companyCode,String type) {
        String url = "/newapi/clerk/statistics/get.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("operatorType", operatorType);
        params.put("clerkCode", clerkCode);
        params.put("shopCode", shopCode);
        params.put("companyCode", companyCode);
        // The type argument is sent under the key workSummaryType, so callers choose the kind of
        // work summary through it.
        params.put("workSummaryType", type);
        String json = doPost(url,params);
        Log.e("ssss",json);
        return StatisticsModel.getFromJson(json);
    }

}

/*
 * Loads the notice share range for a clerk within a company with one POST and parses the reply
 * into a single SharingModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.SharingModel;

import java.util.HashMap;

/**
 * 公告分享范围
 */
public class SharingRangeService extends BaseDao<SharingModel> {

    private static final SharingRangeService INSTANCE = new SharingRangeService();

    /**
     * Get instance
     * @return instance
     */
    public static final SharingRangeService getInstance(){

        return INSTANCE;
    }

    /**
     * Unlike the shop-level share range lookup, this one is keyed by companyCode and returns one
     * model rather than a list.
     */
    public SharingModel getInfo(String clerkCode, String companyCode) {

        String url = "/newapi/feed/shareRange/list.jhtml";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("clerkCode",clerkCode);
        params.put("companyCode",companyCode);
        String data = doPost(url,params);
        return SharingModel.getSharingModelJson(data);
    }
}

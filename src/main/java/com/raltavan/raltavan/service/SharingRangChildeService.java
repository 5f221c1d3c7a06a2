/*
 * Fetches the share range list for one clerk within one shop with a single POST and parses the
 * JSON reply into a list of SharingChildModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.SharingChildModel;

import java.util.HashMap;

/**
 * 门店员工分享范围
 */
public class SharingRangChildeService extends BaseDao<SharingChildModel> {

    /**
     * Built when the class loads and returned by getInstance to every caller; this class adds no
     * other fields.
     */
    private static final SharingRangChildeService INSTANCE = new SharingRangChildeService();

    /**
     * Get instance
     * @return instance
     */
    public static final SharingRangChildeService getInstance(){

        return INSTANCE;
    }

    /**
     * 获取分享范围列表
     * @param clerkCode 用户code
     * @param shopCode 门店code
     * @return 列表
     */
    public BaseListModel<SharingChildModel> getInfo(String clerkCode,String shopCode){
        String url = "/newapi/clerk/shareRange/clerk/list.jhtml";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("clerkCode",clerkCode);
        params.put("shopCode",shopCode);
        String data = doPost(url,params);

        return SharingChildModel.getListFromJson(data);
    }
}

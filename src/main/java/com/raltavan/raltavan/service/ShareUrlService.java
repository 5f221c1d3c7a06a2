/*
 * Requests a share QR code entry for a coupon, using company, coupon and clerk codes, and parses
 * the reply with ShareUrl.getShareModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.ShareUrl;

import java.util.HashMap;
import java.util.Map;

public class ShareUrlService extends BaseDao<ShareUrl> {

    private static ShareUrlService shareUrlService = new ShareUrlService();

    /**
     * The private constructor means the object built eagerly for getInstance is the only instance
     * created outside this class.
     */
    private ShareUrlService() {

    }
    public static ShareUrlService getInstance() {
        return shareUrlService;
    }
    /*
    获取二维码
     */
    public ShareUrl getShareUrl(String companyCode, String couponCode,String clerkCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("couponCode", couponCode);
        params.put("clerkCode", clerkCode);
        String s = doPost("/newapi/redbao/erweimashares.jhtml", params);
        ShareUrl shareModel = ShareUrl.getShareModel(s);
        return shareModel;
    }
}

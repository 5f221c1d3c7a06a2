/*
 * Sends device-binding requests by POST through the inherited doPost and parses each reply as a
 * BaseModel. The private constructor leaves the instance from getInstance as the only one.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class BindDeviceService extends BaseDao<Object> {

    private static BindDeviceService bindDeviceService = new BindDeviceService();

    private BindDeviceService() {
    }

    public static BindDeviceService getInstance() {
        return bindDeviceService;
    }

    /**
     * 绑定设备
     */
    public BaseModel bindDevice(String code, String mobile, String smsCode) {
        String subUrl = "/clerk/loginDevice/bind";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("mobile", mobile);
        // The SMS code goes under the key SmsCode with a capital S, unlike the lowercase keys
        // beside it.
        params.put("SmsCode", smsCode);
        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 修改是否绑定设备
     */

    public BaseModel updateBindDevice(Integer securedAuth) {
        // The account code comes from the logged-in user, so only the current account is changed.
        // securedAuth is boxed and may be sent as null.
        String subUrl = "/clerk/loginAccount/update";
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", Local.getUser().getCode());
        params.put("securedAuth", securedAuth);
        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }
}

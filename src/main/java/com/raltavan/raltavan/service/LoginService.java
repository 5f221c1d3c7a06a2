/*
 * Client for the clerk account endpoints: password and SMS-code login, SMS code request, logout,
 * push-device binding, location logging, plan upgrade and app update lookup. Every method builds a
 * HashMap, sends it through the inherited doPost or doGet, and parses the reply into UserDetail,
 * BaseModel or UpdateInfo. Two methods differ: experienceLoginWithMobile returns the raw string
 * and getui discards the reply. getVerification supplies the code that rapidLogin expects, and
 * updateFree reads Local.getUser() without a null check.
 */
package com.raltavan.raltavan.service;

import android.telephony.TelephonyManager;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 员工接口
 *
 */
public class LoginService extends BaseDao<User> {

    private static final LoginService INSTANCE = new LoginService();

    public static final LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * Password login. isNotAuto is forwarded as given, and the reply is parsed by
     * UserDetail.getFromJson.
     */
    public UserDetail Login(String username, String password,Boolean isNotAuto) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        String url = "/clerk/loginAccount/login";
        data.put("mobile", username);
        data.put("password", password);
        data.put("isNotAuto", isNotAuto);
        String result = doPost(url, data);
        UserDetail userDetail = UserDetail.getFromJson(result);
        return userDetail;
    }

    /**
     * Posts to the same endpoint as Login but puts the password argument under smsCode and sets
     * loginType to 1, so the second argument must be the SMS code requested through
     * getVerification. status is sent as an empty string.
     */
    public UserDetail rapidLogin(String username, String password,Boolean isNotAuto) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        String url = "/clerk/loginAccount/login";
        data.put("mobile", username);
        data.put("smsCode", password);
        data.put("loginType", 1);
        data.put("status", "");
        data.put("isNotAuto", isNotAuto);
        String result = doPost(url, data);

        UserDetail userDetail = UserDetail.getFromJson(result);
        return userDetail;
    }
    public BaseModel getVerification(String phone) {

        HashMap<String, Object> data = new HashMap<String, Object>();
        String url = "/newapi/clerk/sendSMSForLogin.jhtml";
        data.put("mobile", phone);
        String result = doPost(url, data);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseModel logout(String loginAccountCode) {
        String url = "/clerk/loginAccount/logout";
        Map<String, Object> data = new HashMap<>();
        data.put("loginAccountCode", loginAccountCode);
        // Unlike the other calls here, logout goes out through doGet, with the map as its
        // parameters.
        String json = doGet(url, data);
        return BaseModel.getFormBaseModel(json);
    }

    public void getui(String clientId) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        String url = "/platform/bindDevice";
        // getSystemService("phone") yields the TelephonyManager, whose getDeviceId supplies
        // deviceCode. getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException without it.
        data.put("deviceCode", ((TelephonyManager) MyApplication.getInstance().getSystemService("phone")).getDeviceId());
        data.put("pushCode", clientId);
        data.put("pushType", "GETUI");
        data.put("belongToPartyType", "CLERK_LOGIN");
        // When nobody is logged in, the device is bound with an empty party code instead of
        // throwing.
        data.put("belongToPartyCode", Local.getUser() == null ? "" : Local.getUser().getCode());
        doPost(url, data);
    }

    /**
     * Returns the raw JSON reply unparsed. The mobile number goes under the nested form key
     * user[mobile].
     */
    public String experienceLoginWithMobile(String mobile, String smscode) {
        String url = "/users/experience_login.json";
        Map<String, Object> data = new HashMap<>();
        data.put("user[mobile]", mobile);
        data.put("smscode", smscode);
        String json = this.doPost(url, data);
        return json;
    }

    public BaseModel updateFree() {
        String url = "/clerk/addBossForCompany";
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Reads Local.getUser() without a null check, so this must only be called while logged in.
        data.put("clerkCode", Local.getUser().getClerkCode());
        String json = this.doPost(url, data);

        return BaseModel.getFormBaseModel(json);
    }

    /**
     * @param mobile
     * @param code
     * @param operType
     *            (CLERK 员工切换品牌 SHOP 员工切换门店 OFFICE 总部信息 SYS 外层总部信息)
     * @return
     */
    public BaseModel checkNextInfo(String mobile, String code, String operType) {
        String url = "/clerk/mobile/check";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("mobile", mobile);
        data.put("smsCode", code);
        data.put("operType", operType);
        String json = this.doPost(url, data);

        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 保存APP地址
     *
     */
    public BaseModel AddAddressLog(Double longitude, Double latitude) {
        String url = "/address/log/add";
        HashMap<String, Object> data = new HashMap<>();
        // Company and clerk codes are sent only when a user is logged in. Otherwise only the app
        // type and coordinates go out.
        if (Local.getUser() != null) {
            data.put("companyCode", Local.getUser().getCompanyCode());
            data.put("clerkCode", Local.getUser().getClerkCode());
            // A userType of 4 sends no shopCode. getUserType() is unboxed with intValue(), so a
            // null type throws NullPointerException.
            if (Local.getUser().getUserType().intValue() != 4) {
                data.put("shopCode", Local.getUser().getShopCode());
            }
        }
        data.put("appType", "ANDROID_B_PHONE_NEW");
        data.put("longitude", longitude);
        data.put("latitude", latitude);
        String json = this.doPost(url, data);
        return BaseModel.getFormBaseModel(json);
    }

    public UpdateInfo getAppUpdateInfo() {
        String url = "/app/update";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("1", 1);
        data.put("isCustomization", 0);
        String json = this.doPost(url, data);
        // The reply is parsed into UpdateInfo.
        return UpdateInfo.getFromJson(json);
    }

}

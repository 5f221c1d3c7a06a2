/*
 * Groups settings endpoints for reminders, company account options, notices and mini-program
 * defaults. Every method builds a parameter map and sends it with doGet or doPost. Replies are
 * parsed into BaseModel, a BaseListModel of Setting, AccountSwitch or DefaultSeting, except
 * insert, which returns the raw reply string. Methods that need the company, shop or clerk read
 * them from Local.getUser() at call time, so a user must be present there first. Two parallel
 * reminder families exist: the /remind paths, keyed by belongToPartyCode, and the /miniBRemind
 * paths, keyed by companyCode.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.AccountSwitch;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.DefaultSeting;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.model.SettingRules;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义设置
 */
public class SettingService extends BaseDao<Setting> {

    private static SettingService instance = new SettingService();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static SettingService getInstance() {

        return instance;
    }

    /**
     * 获取系统设置（请求结果不解析，始终返回null）
     */
    public Setting get() {

        String url = "/settings/of_user.json";
        doGet(url);
        return null;
    }

    /**
     * 修改系统设置
     */
    @Override
    public String insert(Setting setting) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "/settings.json";
        // The four notification flags use the setting[...] key form so they travel grouped under
        // setting; the reply is returned as an unparsed string.
        params.put("setting[alienate_notification]", setting.getAlienateNotification());//疏离提醒
        params.put("setting[birthday_notification]", setting.getBirthdayNotification());//生日提醒
        params.put("setting[order_notification]", setting.getOrderNotification());//预约提醒
        params.put("setting[visit_notification]", setting.getVisitNotification());//回访提醒
        return doPost(url, params);
    }

    /**
     * 获取设置列表
     */
    public BaseListModel<Setting> getListRemind(String shopCode, String remindType) {
        // Reads one shop's reminder rules filtered by remindType and parses them with
        // getRemindFromJson, whereas getSetting below calls /remind/list filtered by type and
        // parses with getSettingListFromJson.
        String url = "/remind/rules/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        params.put("remindType", remindType);
        String json = doPost(url, params);
        return Setting.getRemindFromJson(json);
    }

    /**
     * 获取设置列表
     */
    public BaseListModel<Setting> getSetting(String shopCode, String type) {
        String url = "/remind/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        params.put("type", type);
        String json = doPost(url, params);
        return Setting.getSettingListFromJson(json);
    }

    /**
     * 设置更新接口
     */
    public BaseModel saveOrUpdate(String shopCode, List<SettingRules> ruleCodes,
                                  String remindType, String type) {
        String url = "/remind/saveOrUpdate";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        // The SettingRules list goes into the map as objects, so how each rule is written out
        // depends on how doPost encodes the map.
        params.put("rules", ruleCodes);
        params.put("remindType", remindType);
        params.put("type", type);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 对于账户设置的接口
     */
    public BaseModel updateAccount(boolean isCompanyOpen) {
        String url = "/company/root/update";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // The fixed option type marks this as the account option update; isCompanyOpen is sent as
        // a boolean.
        params.put("optionesType", "COMPANY_OPTIONS_TYPE_ACCOUNT");
        params.put("isCompanyOpen", isCompanyOpen);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 获取流水总账，和流水是否可编辑
     */
    public AccountSwitch getAccountSwitch() {
        String url = "/company/account/root/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        String json = doPost(url, params);
        return AccountSwitch.getFromJson(json);
    }


    /**
     * 编辑内容
     */
    public BaseModel add(String title, String content, Feed.ShareRange shareRange) {
        String url = "/newapi/feed/addNotice.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Company, shop and creator all come from Local.getUser(), so the notice is filed under
        // that user's company and shop; shareRange goes in as the Feed.ShareRange value itself.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("createBy", Local.getUser().getClerkCode());
        params.put("title", title);
        params.put("content", content);
        params.put("shareRange", shareRange);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 流水总账， 流水编辑
     */
    public BaseModel switchTotal(String isShow) {
        String url = "/shop/balanceSetAsPrivate";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // Unlike updateAccount, the flag here is the String isShow, passed through unchanged.
        params.put("isShow", isShow);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 默认自定义设置查询
     */
    public DefaultSeting getDefault() {
        String url = "/minipro/viewSettings";

        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        String s = doPost(url, params);
        return DefaultSeting.getFromJson(s);
    }

    /**
     * 获取设置列表
     */
    public BaseListModel<Setting> remindGetSetting(String shopCode, String type) {
        String url = "/miniBRemind/rules/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "SHOP");
        // The shopCode argument travels under the key companyCode here, while the /remind methods
        // send it as belongToPartyCode.
        params.put("companyCode", shopCode);
        params.put("remindType", type);
        String json = doPost(url, params);
        return Setting.getRemindFromJson(json);
    }

    /**
     * 设置更新接口
     */
    public BaseModel remindSaveOrUpdate(String shopCode, List<SettingRules> ruleCodes,
                                        String remindType, String type) {
        // Same payload as saveOrUpdate, except that the code goes under companyCode and the path
        // is under /miniBRemind.
        String url = "/miniBRemind/saveOrUpdate";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "SHOP");
        params.put("companyCode", shopCode);
        params.put("rules", ruleCodes);
        params.put("remindType", remindType);
        params.put("type", type);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }


}

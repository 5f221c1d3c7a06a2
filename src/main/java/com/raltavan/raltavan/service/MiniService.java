/*
 * Drives the mini-program opening and upgrade flow for a company or shop: status queries, closing
 * the progress bar, submitting the opening form and recording an upgrade intention. The status and
 * form calls split the reply with BaseModel.getBody and getHead, map the body to a model with
 * Gson, and then attach the head. The remaining calls parse with BaseModel.getFormBaseModel. The
 * single instance is created lazily on the first getInstance call.
 */
package com.raltavan.raltavan.service;

import com.google.gson.Gson;
import com.raltavan.raltavan.activity.miniprogram.MiniProgramOpenFormActivity;
import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.MiniOpenDataSave;
import com.raltavan.raltavan.model.MiniRemindStatus;
import com.raltavan.raltavan.model.MiniStatus;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import java.util.ArrayList;
import java.util.HashMap;

public class MiniService extends BaseDao {
    private static MiniService miniService;

    private MiniService() {
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static MiniService getInstance() {
        if (miniService == null) {
            miniService = new MiniService();
        }
        return miniService;
    }

    public MiniStatus getMiniOpenProcessStatus(String code) {

        String url = "/newapi/mini/b/getMiniOpenProcessStatus.jhtml";

        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("companyCode", code);

        String result = doPost(url, data);

        // Gson maps only the body. setHead is called on the result directly, so the body must
        // parse to an object or the next line throws NullPointerException.
        MiniStatus mini = new Gson().fromJson(BaseModel.getBody(result), MiniStatus.class);

        mini.setHead(BaseModel.getHead(result));

        return mini;
    }

    public MiniRemindStatus getMiniSetUpStatus(String code) {

        String url = "/PFVersion/remind/getRemindProcess";

        HashMap<String, Object> data = new HashMap<String, Object>();

        // Remind progress is keyed by shop code, whereas getMiniOpenProcessStatus uses the company
        // code.
        data.put("shopCode", code);

        String result = doPost(url, data);

        MiniRemindStatus mini = new Gson().fromJson(BaseModel.getBody(result), MiniRemindStatus.class);

        mini.setHead(BaseModel.getHead(result));

        return mini;
    }

    public BaseModel closeMiniOpenProgressBar(String code) {

        String url = "/newapi/mini/b/closeMiniOpenProgressBar.jhtml";

        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("companyCode", code);

        String result = doPost(url, data);

        return BaseModel.getFormBaseModel(result);
    }

    /**
     * Submits the opening form. The caller's fields are merged with the address, company code,
     * shop code and dean name taken from Local.getUser(), which must be non-null.
     */
    public MiniOpenDataSave addMiniOpenSource(String corporateName,
                                              String email,
                                              String emailPasswd,
                                              String iconUrl,
                                              ArrayList<MiniProgramOpenFormActivity.ImageBean> imgList,
                                              String legalPerson,
                                              String minisoftName,
                                              String mobile,
                                              String openBankName,
                                              String openBankNo,
                                              int openBankType) {

        String url = "/newapi/mini/b/addMiniOpenSource.jhtml";

        HashMap<String, Object> data = new HashMap<String, Object>();

        UserDetail u = Local.getUser();

        data.put("address", u.getAddress());
        data.put("companyCode", u.getCompanyCode());
        data.put("companyShopCode", u.getShopCode());
        data.put("corporateName", corporateName);
        data.put("deanName", u.getName());
        data.put("email", email);
        data.put("emailPasswd", emailPasswd);
        data.put("iconUrl", iconUrl);
        // imgList is put in as the list object itself, so its encoding on the wire is left to
        // doPost.
        data.put("imgList", imgList);
        // isOpen is always sent as the string "0".
        data.put("isOpen", "0");
        data.put("legalPerson", legalPerson);
        data.put("minisoftName", minisoftName);
        data.put("openerMobile", mobile);
        data.put("openBankName", openBankName);
        data.put("openBankNo", openBankNo);
        data.put("openBankType", openBankType);       //1:对公 2：对私

        String result = doPost(url, data);

        // Parsed the same body-then-head way as the status calls.
        MiniOpenDataSave mini = new Gson().fromJson(BaseModel.getBody(result), MiniOpenDataSave.class);
        mini.setHead(BaseModel.getHead(result));
        return mini;
    }

    public BaseModel saveUpgradeIntention(String companyCode) {

        String url = "/newapi/mini/b/saveUpgradeIntention.jhtml";

        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("companyCode", companyCode);

        String result = doPost(url, data);

        return BaseModel.getFormBaseModel(result);
    }

    public BaseModel upgradePfIntention(String code) {

        // Uses the same URL as saveUpgradeIntention. The only difference is the extra version
        // field, set to FREE.
        String url = "/newapi/mini/b/saveUpgradeIntention.jhtml";

        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("companyCode", code);

        data.put("version", "FREE");

        String result = doPost(url, data);

        return BaseModel.getFormBaseModel(result);
    }
}

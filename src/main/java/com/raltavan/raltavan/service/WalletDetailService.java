/*
 * Wraps the wallet endpoints under /newapi/dealAccount/wallet: account info, bank card binding,
 * listing and unbinding, and the SMS-then-apply withdrawal pair. Each method posts a parameter map
 * with doPost and turns the reply into a WalletDetail, a BaseListModel of strings or a BaseModel.
 * Some maps are built here from Local's current user and login name. bindBankCard and
 * applyWithdrawCash post the caller's map unchanged, so the caller supplies every field.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class WalletDetailService extends BaseDao<WalletDetail> {

    private static WalletDetailService walletDetailService = new WalletDetailService();

    /**
     * The private constructor leaves getInstance's eagerly created object as the only way to reach
     * this service from outside.
     */
    private WalletDetailService(){ }

    public static WalletDetailService getInstance(){
        return walletDetailService;
    }

    /**
     * 获取钱包用户信息
     */
    public WalletDetail getWalletDetail () {
        HashMap<String,Object> params = new HashMap<>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        String json = doPost("/newapi/dealAccount/wallet/info.jhtml",params);
        return WalletDetail.getObjectFromJson(json);
    }

    /**
     * 绑定银行卡
     */
    public BaseModel bindBankCard (HashMap<String,Object> params) {
        String s = doPost("/newapi/dealAccount/wallet/bond/add.jhtml", params);
        return BaseModel.getFormBaseModel(s);
    }

    /**
     * 获取银行卡列表
     */
    public BaseListModel<String> getBanList(String belongToAccountCode) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("belongToAccountCode",belongToAccountCode);
        String s = doPost("/newapi/dealAccount/wallet/bond/list.jhtml",params);
        // Parses the reply with getStringListFromJson, so each bound card comes back as a string
        // rather than a WalletDetail.
        return WalletDetail.getStringListFromJson(s);
    }

    /**
     * 绑定银行卡的发送验证短信
     */
    public BaseModel getSmsBindCard (String mobile) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("mobile", mobile);
        String s = doPost("/newapi/dealAccount/wallet/cardBond/sendSMS.jhtml", params);
        return BaseModel.getFormBaseModel(s);
    }

    /**
     * 提现发送短信
     */
    public BaseModel getSmsWithdrawCash () {
        HashMap<String,Object> params = new HashMap<>();
        // The SMS goes to Local.getLoginName() as the mobile number, not a number passed in,
        // paired with the current clerk code.
        params.put("mobile", Local.getLoginName());
        params.put("clerkCode", Local.getUser().getClerkCode());
        String s = doPost("/newapi/dealAccount/wallet/withdraw/sendSMS.jhtml", params);
        return BaseModel.getFormBaseModel(s);
    }

    /**
     * 提现
     */
    public BaseModel applyWithdrawCash (HashMap<String,Object> params) {
        String s = doPost("/newapi/dealAccount/wallet/withdraw/apply.jhtml", params);
        return BaseModel.getFormBaseModel(s);
    }

    /**
     * 解绑银行卡
     */
    public BaseModel releaseBankCard(String belongToAccountCode, String acId){
        HashMap<String,Object> params = new HashMap<>();
        // Unbinding names the card by acId within the account given by belongToAccountCode.
        params.put("belongToAccountCode",belongToAccountCode);
        params.put("acId",acId);
        String s = doPost("/newapi/dealAccount/wallet/bond/delte.jhtml",params);
        BaseModel formBaseModel = BaseModel.getFormBaseModel(s);
        return formBaseModel;
    }

}

package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

/**
 * Holds three string settings read from a response body, plus the head inherited from BaseModel;
 * getFromJson fills them from the body and attaches the head on both of its branches.
 */
public class DefaultSeting extends BaseModel {
    private String MAINPAGE_BALANCE_VISIBLE;
    private String SHOP_BG_THEME;
    private String COMPANY_OPTIONS_TYPE_ACCOUNT;

    public String getMAINPAGE_BALANCE_VISIBLE() {
        return MAINPAGE_BALANCE_VISIBLE;
    }

    public void setMAINPAGE_BALANCE_VISIBLE(String MAINPAGE_BALANCE_VISIBLE) {
        this.MAINPAGE_BALANCE_VISIBLE = MAINPAGE_BALANCE_VISIBLE;
    }

    public String getSHOP_BG_THEME() {
        return SHOP_BG_THEME;
    }

    public void setSHOP_BG_THEME(String SHOP_BG_THEME) {
        this.SHOP_BG_THEME = SHOP_BG_THEME;
    }

    public String getCOMPANY_OPTIONS_TYPE_ACCOUNT() {
        return COMPANY_OPTIONS_TYPE_ACCOUNT;
    }

    public void setCOMPANY_OPTIONS_TYPE_ACCOUNT(String COMPANY_OPTIONS_TYPE_ACCOUNT) {
        this.COMPANY_OPTIONS_TYPE_ACCOUNT = COMPANY_OPTIONS_TYPE_ACCOUNT;
    }

    /**
     * The head is read before the null check, so both branches attach it. When the input passes
     * the check, the instance created at the start is discarded and replaced by the one JsonUtil
     * builds from the body, and setHead is then called on that replacement.
     */
    public static DefaultSeting getFromJson(String json){
        DefaultSeting defaultSeting = new DefaultSeting();
        Head head = BaseModel.getHead(json);
        if (!Strings.isNull(json)){
            String body = BaseModel.getBody(json);
            defaultSeting = JsonUtil.fromJson(body, DefaultSeting.class);
            defaultSeting.setHead(head);
        }else{
            defaultSeting.setHead(head);
        }
        return defaultSeting;
    }
}

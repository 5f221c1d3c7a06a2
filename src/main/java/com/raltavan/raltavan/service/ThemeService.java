/*
 * Switches the shop's theme on the server through one shared, privately constructed instance. The
 * theme code is posted together with the current user's shop and company codes, and the reply is
 * parsed into a BaseModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class ThemeService extends BaseDao {

    private static ThemeService instance = new ThemeService();

    private ThemeService() {
    }

    public static ThemeService getInstance() {
        return instance;
    }

    public BaseModel switchTheme(String colorStr) {
        String url = "/shop/switchTheme";
        Map<String, Object> params = new HashMap<String, Object>();
        // colorStr is sent unchanged as the theme code.
        params.put("themeCode", colorStr);
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("companyCode", Local.getUser().getCompanyCode());
        String s = doPost(url, params);
        return BaseModel.getFormBaseModel(s);
    }

}

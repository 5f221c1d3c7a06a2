/*
 * Fetches one shop's monthly customer statistics and parses them into a list of Present through a
 * single shared instance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Present;

import java.util.Date;
import java.util.HashMap;

public class PresentService extends BaseDao<Present> {
    private static PresentService instance = new PresentService();

    public static PresentService getInstance() {
        return instance;
    }

    public BaseListModel<Present> findPresentListOfShop(String shopCode,Date date) {
        String url = "/statistic/customerOfShopMonth";
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopCode",shopCode);
        // The Date object is put in unformatted, unlike the other services that use
        // Strings.formatDate, so its text form depends on how doPost renders values.
        params.put("date",date);
        String result = doPost(url, params);
        return Present.getListFromJson(result);
    }

}

/*
 * Fetches one customer's health record: getCustomerHealth posts the given code as loginAccountCode
 * through the inherited doPost and parses the JSON reply with CustomerHealth.getFromJson, on the
 * shared instance from getInstance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.CustomerHealth;

import java.util.HashMap;

public class HealthService extends BaseDao {


    private static final HealthService INSTANCE = new HealthService();

    public final static HealthService getInstance() {
        return INSTANCE;
    }


    public CustomerHealth getCustomerHealth(String code) {
        String url = "/customer/healthy/info";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginAccountCode", code);
        String json = doPost(url, params);
        return CustomerHealth.getFromJson(json);
    }
}

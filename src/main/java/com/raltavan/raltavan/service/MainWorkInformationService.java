/*
 * Loads a clerk's today-work summary. getMainWorkInformation posts the given clerkCode and parses
 * the reply with MainWorkInformation.getModelFromJson. The instance is created eagerly, and the
 * private constructor forces callers through getInstance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.MainWorkInformation;

import java.util.HashMap;

public class MainWorkInformationService extends BaseDao<MainWorkInformation> {

    private static MainWorkInformationService mainWorkInformationService = new MainWorkInformationService();

    private MainWorkInformationService() {

    }

    public static MainWorkInformationService getInstance() {
        return mainWorkInformationService;
    }

    public MainWorkInformation getMainWorkInformation(String clerkCode) {
        String url = "/clerk/todaywork/info";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("clerkCode", clerkCode);
        String s = doPost(url, data);
        MainWorkInformation modelFromJson = MainWorkInformation.getModelFromJson(s);
        return modelFromJson;
    }

}

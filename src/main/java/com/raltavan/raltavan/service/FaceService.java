/*
 * Wraps the face-device endpoints as blocking calls. Each method fills a parameter map, posts it
 * with the inherited doPost, and turns the JSON reply into a Face model or a list of them. Most
 * calls read the company code from the logged-in user through Local, so a user must be set before
 * they run.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Face;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;

public class FaceService extends BaseDao<Face> {
    private static final FaceService INSTANCE = new FaceService();

    public static final FaceService getInstance() {
        return INSTANCE;
    }

    public BaseListModel<Face> getDeviceList() {
        String url = "/newapi/zkface/deviceList.jhtml"; //列出所有检测仪器
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());

        String json = doPost(url, params);
        // The list result is parsed with getDealListFromJson, while the single-result calls in
        // this class parse with getStting.
        return Face.getDealListFromJson(json);
    }

    public Face getServiceObser() {
        String url = "/newapi/zkface/serviceObser.jhtml"; //检查服务器状态
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());

        String json = doPost(url, params);
        return Face.getStting(json);
    }

    //注册设备
    public Face getRegisterDecice(String shopCode, String deviceSn) {
        // Registers the device serial under the given shop and records the current user's clerk
        // code as userCode.
        String url = "/newapi/zkface/registerDevice.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("shopCode", shopCode);
        params.put("userCode", Local.getUser().getClerkCode());
        params.put("deviceSn", deviceSn);

        String json = doPost(url, params);
        return Face.getStting(json);
    }

    //停用设备
    public Face getDeviceDisable(String shopCode, int id) {
        // This overload takes a shop and a numeric device id and posts to deviceDisable, unlike
        // the list overload below.
        String url = "/newapi/zkface/deviceDisable.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("shopCode", shopCode);
        params.put("id", id);

        String json = doPost(url, params);
        return Face.getStting(json);
    }

    //停用/启用设备
    public Face getDeviceDisable(List<Face.Paras> pars) {
        // The whole Face.Paras list goes under one key, so one request covers many devices, and no
        // company code is added.
        String url = "/newapi/zkface/deviceSwitch.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("paras", pars);

        String json = doPost(url, params);
        return Face.getStting(json);
    }

}

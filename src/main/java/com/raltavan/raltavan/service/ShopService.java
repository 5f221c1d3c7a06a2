/*
 * Covers shop reads and writes: getting one shop by code, listing the company's shops, adding,
 * updating, and sending initialization switches in a batch. Requests go out through doPost, doGet
 * or doPut. Replies are parsed into Shop, a BaseListModel of Shop, or BaseModel. For the listing
 * and the batch switch, the company code is taken from Local.getUser() at call time.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;

/**
 * 门店信息
 */
public class ShopService extends BaseDao<Shop> {

    private static ShopService instance = new ShopService();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ShopService getInstance() {

        return instance;
    }

    /**
     * 获取门店详细信息
     *
     * @return 服务器返回门店对象
     */
    public Shop get(String shopCode) {

        String url = "/company/shop/get";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The shop code is sent under the key code, and this lookup uses POST rather than GET.
        params.put("code", shopCode);
        String result = doPost(url,params);
        return Shop.getFromJson(result);
    }

    /**
     * List all shop.
     *
     * @return List
     */
    public BaseListModel<Shop> findAllList() {

        String url = "/company/shop/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // Only shops with NORMAL status are requested.
        params.put("status", "NORMAL");
        String result = doGet(url, params);
        return Shop.getListFromJson(result);
    }

    /**
     * Add shop.
     *
     * @return BaseModel
     */
    public BaseModel add(Shop shop) {
        String url = "/company/shop/add";
        String json = doPost(url, shop.toParams(true));
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * Update shop
     *
     * @return BaseModel
     */
    @Override
    public BaseModel update(Shop shop) {

        String url = "/company/shop/update";
        // Like the Room pairing, add calls toParams(true) and update calls toParams(false); update
        // also goes through doPut instead of doPost.
        String json = doPut(url, shop.toParams(false));
        return BaseModel.getFormBaseModel(json);
    }

    public BaseModel updateBegin(List<Shop> shopList) {

        String url = "/shop/setting/initializationSwitch";

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The whole Shop list is placed under settings, so each Shop's own fields decide what is
        // sent for it.
        params.put("settings", shopList);
        params.put("companyCode",Local.getUser().getCompanyCode());

        String json = doPost(url,params);
        return BaseModel.getFormBaseModel(json);
    }

}

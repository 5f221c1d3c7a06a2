/*
 * Maps room create, update and per-shop listing onto HTTP calls. Create and update both turn the
 * Room into parameters with toParams, passing true for add and false for update. They also use
 * different verbs: insert uses doPost and update uses doPut, and each reply is parsed into
 * BaseModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Room;

import java.util.HashMap;

/**
 * 包房的接口
 */
public class RoomService extends BaseDao<Room> {

    private static final RoomService INSTANCE = new RoomService();

    /**
     * 获取单例
     * @return 单例
     */
    public static final RoomService getInstance(){

        return INSTANCE;
    }

    @Override
    public BaseModel update(Room room) {
        String url = "/company/room/update";
        String json = doPut(url,room.toParams(false));
        return BaseModel.getFormBaseModel(json);
    }


    @Override
    public BaseModel insert(Room room) {
        String url = "/company/room/add";
        String json = doPost(url,room.toParams(true));
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 根据门店取出所有包房
     * @param shopCode 门店code
     * @param status 包房状态
     */
    public BaseListModel<Room> findByShopCode(String shopCode, String[] status) {
        String url = "/company/room/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode",shopCode);
        // status is an array, so one call can ask for rooms in several states; this lookup goes
        // through doGet rather than doPost.
        params.put("status",status);
        String json = doGet(url,params);
        return Room.getListFromJson(json);
    }
}

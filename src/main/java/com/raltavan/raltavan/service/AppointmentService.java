/*
 * Sends one setting change for the logged-in user's shop by POST and returns the reply as a
 * BaseModel. The shop code always comes from Local, never from the caller.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class AppointmentService extends BaseDao {

	private final static AppointmentService INSTANCE = new AppointmentService();

	public final static AppointmentService getInstance() {
		return INSTANCE;
	}


	/**
	 * 修改微预约值
	 */
	public BaseModel change(int wheelOrder){
		String subUrl = "/shop/wheelorder/set";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("wheelOrder", wheelOrder);
		params.put("shopCode",Local.getUser().getShopCode());
		String json = doPost(subUrl, params);
		return BaseModel.getFormBaseModel(json);
	}

}

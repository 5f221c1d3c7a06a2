/*
 * Fetches the ad location info for a given type code through BaseDao's POST and parses it into an
 * AdvertModel, with one shared instance from getInstance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class AdvertService extends BaseDao {

	private static final AdvertService INSTANCE = new AdvertService();

	public static final AdvertService getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 获取广告位信息
	 * @param code 广告位类型
	 * @return
	 */
	public AdvertModel getAdvert(String code){
		String url = "/platform/adsLocation/get";
		Map<String, Object> params = new HashMap<String, Object>();
		// Local.getUser() is dereferenced directly, so a current user must be set before this
		// call.
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("type", code);
		String result = doPost(url, params);
		return AdvertModel.getFromJson(result);
	}
	
}

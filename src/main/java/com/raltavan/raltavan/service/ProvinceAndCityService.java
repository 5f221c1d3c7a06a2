/*
 * Fetches address areas by parent code through one shared instance and parses the reply into a
 * ProvinceAndCity list.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ProvinceAndCity;

import java.util.HashMap;

public class ProvinceAndCityService extends BaseDao<ProvinceAndCity> {
	private static final ProvinceAndCityService instence = new ProvinceAndCityService();
	
	public static ProvinceAndCityService getInstence() {
		return instence;
	}
	
	/**
	 * 获取省、区
	 * @return
	 */
	public BaseListModel getAddress(){
		// The no-argument form queries with parentCode "1".
		return getAddress("1");
	}
	public BaseListModel getAddress(String parentCode){
		String url = "/address/area/list";
		HashMap<String, Object> params = new HashMap<>();
		params.put("parentCode", parentCode);
		// Sent as a GET with parentCode as the only parameter.
		String result = doGet(url, params);
		return ProvinceAndCity.getListFromJson(result);
	}
	
	
	
	

}

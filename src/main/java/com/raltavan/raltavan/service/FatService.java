/*
 * Wraps the body-fat endpoints: list and detail queries by customer or record code, and instrument
 * calls to check, begin, cancel and update. Each method posts a parameter map with doPost and
 * parses the JSON reply. The shown code enforces no order among the instrument calls, and only
 * fatUseUpdate reads the logged-in user, through Local.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Fat;
import com.raltavan.raltavan.model.FatDetail;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

/**
 * 体脂检测
 */
public class FatService extends BaseDao<String>{
	private static final FatService INSTANCE = new FatService();

	public static final FatService getInstance(){
		return INSTANCE;
	}

	//	查询客户端体脂检测列表
	public BaseListModel<Fat> getFatList(String customerCode, Integer pageSize, Integer page){
		// pageSize and page are boxed Integers and go into the map as given, nulls included.
		String url = "/customer/bodyfat/list";
		HashMap<String, Object> params = new HashMap<>();
		params.put("customerCode", customerCode);
		params.put("pageSize", pageSize);
		params.put("page", page);

		String json = doPost(url, params);
		return Fat.getListFromJson(json);
	}
	//	查询详情
	public FatDetail getFatDetail(String code){
		String url = "/customer/bodyfat/detail";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", code);

		String json = doPost(url, params);
		return FatDetail.getFromJson(json);
	}

	//设备验证
	public Fat instrumentCheck(String code){
		// Checks an instrument by code; the reply is parsed with getFromJson1, as in beginCheck
		// and fatUseUpdate.
		String url = "/newapi/instrument/use/check.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", code);
		String json = doPost(url, params);
		return Fat.getFromJson1(json);
	}
	//检测任务开始
	public Fat beginCheck(String clerkCode, String code, String hardwareCode){
		String url = "/newapi/instrument/use/begin.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("clerkCode", clerkCode);
		params.put("code", code);
		params.put("hardwareCode", hardwareCode);
		String json = doPost(url, params);
		return Fat.getFromJson1(json);
	}
	//检测任务终止
	public BaseModel fatTestCancel(String code,String hardwareCode){
		// The reply is read as a plain BaseModel rather than a Fat.
		String url = "/newapi/instrument/use/cancel.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("hardwareCode", hardwareCode);
		params.put("code", code);
		String jsonObject = doPost(url, params);
		return BaseModel.getFormBaseModel(jsonObject);
	}
//检测任务更新
	public Fat fatUseUpdate(Customer customer){
		String url = "/newapi/instrument/use/update.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		// The clerk code comes from the logged-in user, while shop code, customer code, birthday
		// and height come from the customer.
		params.put("clerkCode",Local.getUser().getClerkCode());
		params.put("shopCode", customer.getShopCode());
		params.put("code", customer.getCode());
		params.put("birthday", customer.getBirthday());
		params.put("height",customer.getHeight());
		// A null gender is sent as 0, otherwise its int value, so a gender of 2 is sent as 2.
		params.put("gender", customer.getGender()==null?0:customer.getGender().intValue());
		String jsonObject = doPost(url, params);
		return Fat.getFromJson1(jsonObject);
	}
}

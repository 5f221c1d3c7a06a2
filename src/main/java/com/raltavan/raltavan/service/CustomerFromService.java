/*
 * Lists, adds and updates the customer channel records of the current company through one shared
 * instance. getList and add scope the request with belongToPartyType COMPANY and the company code
 * from Local.getUser(), while update identifies the record by its code alone. add and update
 * return the reply parsed as a BaseModel, and getList returns the parsed list.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerFrom;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class CustomerFromService extends BaseDao<CustomerFrom> {
	
	private static final CustomerFromService INSTANCE = new CustomerFromService();

	public static final CustomerFromService getInstance() {
		return INSTANCE;
	}
	
	public BaseListModel<CustomerFrom> getList ()
	{
		String url = "/customer/channel/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		String json = doGet(url, params);
		return CustomerFrom.getListFromJson(json);
	}
	
	public BaseModel add (String  name)
	{
		String url = "/customer/channel/add";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("objName", name);
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * Only code and status are sent, so this call changes the status of an existing channel and
	 * never its name.
	 */
	public BaseModel update (String code, String status)
	{
		String url = "/customer/channel/update";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("status", status);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

}

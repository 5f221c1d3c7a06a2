/*
 * Loads tag lists from the server through one shared instance. One method fetches customer tags
 * filtered by type and page, and the other fetches the company's common goods tags. Each method
 * fills a parameter map, sends it with doPost and hands the response text to the matching model
 * parser.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.model.TagBeanP;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagBeanService extends BaseDao {
	private static final TagBeanService INSTANCE = new TagBeanService();

	public static final TagBeanService getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取某种类型所有的标签
	 * 参数： 1.查看的客户的code 2.typeCode 标签类型  3.当前页 4.每页条数
	 */
	public BaseListModel<TagBean> getAllTagByType(String customerProfileCode, String typeCode,List<TagBean> list, int page, int pageSize) {
		String url = "/customer/tags/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typeCode", typeCode);
		params.put("customerProfileCode", customerProfileCode);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("companyCode", Local.getUser().getCompanyCode());
		// The caller's tag list is sent as is under "tags", next to the paging values. The company
		// code always comes from the current user rather than from a parameter.
		params.put("tags", list);
		String s = doPost(url, params);
		return TagBean.getListFromJson(s);
	}

	/**
	 * 获取公司某种类型所有的标签
	 */
	public BaseListModel<TagBeanP> getAllTagByTypeP(List<String> list,String type) {

		// The list argument is sent under "status" and the type argument under "type". Callers
		// therefore pass the type value second.
		String url = "/goods/goodsCommonTag/listOfCompany";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "COMPANY");
		// The company scope is taken from the current user, and belongToPartyType fixes the owner
		// type to COMPANY.
		params.put("belongToPartyCode",  Local.getUser().getCompanyCode());
		params.put("status", list);
		params.put("type", type);
		String s = doPost(url, params);
		return TagBeanP.getListFromJson(s);
	}


}

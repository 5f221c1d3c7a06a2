/*
 * Manages customer-profile mode templates. It fetches the company's active template, restores the
 * default, adds, toggles, bulk-updates and deletes categories, and lists category values or reads
 * and saves those of one customer. Every method posts a fresh parameter map through doPost and
 * parses the JSON with a static method on CustomerMould, CustomerMouldCategory or BaseModel. Where
 * a method sends companyCode it comes from Local.getUser(), and createdBy comes from
 * Local.getUid(), so a user must be stored in Local before any call.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.customerMould.CustomerMould;
import com.raltavan.raltavan.model.customerMould.CustomerMouldCategory;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class CustomerMouldService extends BaseDao {

	private static final CustomerMouldService INSTANCE = new CustomerMouldService();

	public static final CustomerMouldService getInstance() {
		return INSTANCE;
	}

	/*
	 * 获取美业模式
	 */
	public CustomerMould getCustomerMould() {
		String url = "/newapi/customers/categorytemp/get.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the current uid as createdBy and status NORMAL alongside the company code, and
		// parses the reply as one CustomerMould.
		params.put("createdBy", Local.getUid());
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("status", "NORMAL");
		String json = doPost(url, params);
		return CustomerMould.getFromJson(json);
	}

	/*
	 * 恢复默认模式
	 */
	public BaseModel backMould() {
		// Only createdBy and companyCode are posted, and the reply is parsed as a plain BaseModel
		// with no template data.
		String url = "/newapi/customers/defaulttemp/back.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("createdBy", Local.getUid());
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

	/*
	 * 获取主题类别属性列表
	 */
	public BaseListModel<CustomerMouldCategory> getCategoryList(String code) {
		String url = "/newapi/customers/categorypptyval/get.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The category code is the only per-call input; company code and status NORMAL are added
		// every time.
		params.put("categoryCode", code);
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("status", "NORMAL");
		String json = doPost(url, params);
		return CustomerMouldCategory.getListFromJson(json);
	}

	/*
	 * 添加模式类别
	 */
	public CustomerMouldCategory addCategory(String name, Integer sex) {
		// The name and categorySex are sent as given, and the reply is parsed into a single
		// CustomerMouldCategory for the new category.
		String url = "/newapi/customers/categorytemp/add.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("categoryName", name);
		params.put("categorySex", sex);
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("createdBy", Local.getUid());
		String json = doPost(url, params);
		return CustomerMouldCategory.getFromJson(json);
	}

	/*
	 * 修改(自定义)模式类别
	 * categoryCode 模式类别code isOpen (Integer)是否启用
	 */
	public BaseModel updateCustomerMould(String code, Integer isOpen) {
		String url = "/newapi/customers/categorytempopen/update.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("categoryCode", code);
		// Only the category code and the Integer isOpen flag describe the change; the company and
		// creator are added from the stored user.
		params.put("isOpen", isOpen);
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("createdBy", Local.getUid());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/*
	 * 全部修改模式类别
	 */
	public BaseModel updateAllCategory(CustomerMouldCategory customerMouldCategory) {
		String url = "/newapi/customers/categoryalltemp/update.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The whole CustomerMouldCategory object is placed in the map under item, and no company
		// code is sent, so how it reaches the server depends on doPost.
		params.put("item", customerMouldCategory);
		params.put("createdBy", Local.getUid());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/*
	 * 删除模式主题类别
	 * categoryCode 主题 code
	 */
	public BaseModel deleteCategory(String categoryCode) {
		String url = "/newapi/customers/categorytemp/del.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The category is identified by categoryCode plus the current uid only; no company code is
		// sent.
		params.put("categoryCode", categoryCode);
		params.put("createdBy", Local.getUid());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/*
	 * 根据客户code获取模式
	 */
	public BaseListModel<CustomerMouldCategory> getCustomerCategory(Integer categorySex, String customerCode) {
		String url = "/newapi/customers/customercategory/get.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// categorySex is an Integer here but a String in getCategoryByCode, and both methods send
		// it under the same key.
		params.put("categorySex", categorySex);
		params.put("customerCode", customerCode);
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return CustomerMouldCategory.getListFromJson(json);
	}
	
	/*
	 * 根据类别custom code 获取模式对应的主题信息
	 */
	public BaseListModel<CustomerMouldCategory> getCategoryByCode(String categoryCode, String customerCode, String categorySex) {
		String url = "/newapi/customers/customercategorybyCode/get.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("categoryCode", categoryCode);
		params.put("categorySex", categorySex);
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("customerCode", customerCode);
		String json = doPost(url, params);
		return CustomerMouldCategory.getListFromJson(json);
	}

	/*
	 * 更新客户模式信息
	 */
	public BaseModel updateCategory(CustomerMouldCategory customerMouldCategory, String customerCode) {
		String url = "/newapi/customers/customercategory/add.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Saves a customer's values for one category to the add endpoint, with the category object
		// under item next to the customer code, company code and current uid.
		params.put("item", customerMouldCategory);
		params.put("createdBy", Local.getUid());
		params.put("customerCode", customerCode);
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
}

/*
 * Sends category requests for two parallel trees: card categories with their properties under
 * "/card/...", and goods types with their properties under "/goods/...". Each method fills a
 * parameter map, sends it through an inherited doPost or doGet, and parses the reply with
 * Category, CategoryProperty, BaseModel or Product.getFormBaseModel. Company and clerk codes come
 * from Local.getUser() at call time. There is no state beyond the single shared instance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Category;
import com.raltavan.raltavan.model.CategoryProperty;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 套盒类别
 */
public class ProjectCategoryService extends BaseDao<Product>{

	/**
	 * Created eagerly at class load, and every getInstance call returns it.
	 */
	private static final ProjectCategoryService INSTANCE = new ProjectCategoryService();
	
	/**
	 * 获得ProjectCategoryService实例
	 * 
	 * @return
	 */
	public static final ProjectCategoryService getInstance() {
		return INSTANCE;
	}
	/**
	 * 添加项目分类
	 * @param Category 分类对象
	 * @return BaseModel
	 */
	public BaseModel add(Category category){
		String url = "/card/category/add";
		// The request map comes wholly from Category.toParams; the reply is read only as a
		// BaseModel result.
		HashMap<String, Object> params = Category.toParams(category);
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
	}
	/**
	 * 添加品牌分类
	 * @param Category 分类对象
	 * @return BaseModel
	 */
	public BaseModel addBrand(Category category){
		String url = "/goods/goodsType/add";
		// Goods types are built with Category.toBrandParams instead of toParams.
		HashMap<String, Object> params = Category.toBrandParams(category);
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
	}
		
	
	 
	/**
	 *查看项目分类列表
	 * @param List<String> 
	 * @return BaseListModel
	 */
	public BaseListModel<Category> getList(List<String> status){
		// Course-card categories owned by the current user's company, filtered by the caller's
		// status list.
		String url = "/card/category/list";
		HashMap <String,Object> params = new HashMap<String,Object>();
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", "COMPANY");
		params.put("status", status);
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		String json = doPost(url,params);
		BaseListModel<Category> baseListModel =Category.getListFromJson(json);
		return baseListModel;
	}
	/**
	 * 添加项目分类里边属性
	 * @param  categoryCode 项目分类里边code
	 * @param properties 添加的项目分类属性
	 * @return BaseModel
	 */
	public BaseModel addCategoryProperty(String categoryCode,ArrayList<CategoryProperty> properties){
		// The whole property list goes in one request under propertiesInputViews, tied to the
		// category, the company and the acting clerk.
		String url = "/card/categoryProperty/add";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("categoryCode", categoryCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("propertiesInputViews", properties);
		String json = doPost(url,params);
		BaseModel formBaseModel = BaseModel.getFormBaseModel(json);
		return formBaseModel;

	}
	/**
	 * 修改项目分类里边属性
	 * @param code 属性code
	 * @param parentCode  项目分类code
	 * @param objName 分类名称
	 * @param type 类型
	 * @return BaseModel
	 */
	public BaseModel updateCategoryProperty(String code,String parentCode,String objName,String type){
		// Always sends status DELETED, whatever the arguments are.
		String url = "/card/categoryProperty/update";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("parentCode", parentCode);
		params.put("objName", objName);
		params.put("type", type);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("status", "DELETED");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url,params);
		BaseModel formBaseModel = BaseModel.getFormBaseModel(json);
		return formBaseModel;

	}
	
	/**
	 * 项目里边属性列表
	 * @param status 项目分类状态
	 * @param parentCode 项目分类code
	 */
	
	public BaseListModel<Category> getListOfXILIE(List<String> status,String parentCode){
		// Card-category properties of one parent, limited to type NORMAL and the caller's
		// statuses. The reply is parsed as Category rows.
		String url = "/card/categoryProperty/listOfCategory";
		HashMap <String,Object> params = new HashMap<String,Object>();
		params.put("companyCode",Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("status", status);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("type","NORMAL");
		String json = doPost(url,params);
		BaseListModel<Category> baseListModel =Category.getListFromJson(json);
		return baseListModel;
	}
	/**
	 * 品牌里边属性列表
	 * @param status 项目分类状态
	 * @param parentCode 品牌code
	 */
	public BaseListModel<Category> getListOfXILIE_Product(List<String> status,String parentCode){
		// Goods-type counterpart of getListOfXILIE, with the same keys and parser but a different
		// endpoint.
		String url = "/goods/goodsTypeProperty/listByGoodsType";
		HashMap <String,Object> params = new HashMap<String,Object>();
		params.put("companyCode",Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("status", status);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("type","NORMAL");
		String json = doPost(url,params);
		BaseListModel<Category> baseListModel =Category.getListFromJson(json);
		return baseListModel;
	}
	/**
	 *查看品牌分类列表
	 * @param List<String> 
	 * @return BaseListModel
	 */
	public BaseListModel<Category> getBrandList(List<String> status){
		// (short) 2 boxes to a Short, not an Integer. Asks for one page of up to 10000 PINPAI
		// goods types of the company.
		String url = "/goods/goodsType/list";
		HashMap <String,Object> params = new HashMap<String,Object>();
		params.put("cardMetaType", (short) 2);
		params.put("metaType", "PRODUCT");
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("status", status);
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("type", "PINPAI");
		String json = doPost(url,params);
		BaseListModel<Category> baseListModel =Category.getListFromJson(json);
		return baseListModel;
	}
	
	/**
	 * 修改项目分类
	 * @param  项目分类对象 
	 * @return BaseModel
	 */
	public BaseModel update(Category category){
		// Builds its request map with Category.toParams, the same builder add uses.
		String url = "/card/category/update";
		HashMap<String, Object> params = Category.toParams(category);
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
	}
	/**
	 * 修改品牌分类
	 * @param  项目分类对象 
	 * @return BaseModel
	 */
	public BaseModel updateBrand(Category category){
		// Sends the same toParams map as update, to the goods-type endpoint.
		String url = "/goods/goodsType/update";
		HashMap<String, Object> params = Category.toParams(category);
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
	}
	/**修改品牌状态
	 * 
	 * @param category
	 * @return
	 */
	public BaseModel updateBrandOnlyStatus(Category category){
		// Sends only code and status, unlike updateBrand, which sends the full toParams map.
		String url = "/goods/goodsType/update";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", category.getCode());
		params.put("status", category.getStatus());
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
		
	}
	/**
	 * 删除项目分类
	 * @param  项目分类对象 
	 * @return BaseModel
	 */
	public BaseModel delete(Category category){
		// Sends the same endpoint and toParams map as update, so the result depends only on the
		// fields the caller set on the Category.
		String url = "/card/category/update";
		HashMap<String, Object> params = Category.toParams(category);
		String json = doPost(url, params);
		return Product.getFormBaseModel(json);
	}
	/**
	 * 查询项目里边分类属性
	 * @param parentCode 项目分类code
	 * @return List<CategoryProperty>
	 */
	public BaseListModel<CategoryProperty> getListCardPropertyCategory(String parentCode){
		String url = "/card/categoryProperty/listOfCategory";
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyCode",Local.getUser().getCompanyCode());
		params.put("parentCode",parentCode);
		// Status is fixed to a one-element array holding NORMAL. Unlike getListOfXILIE, the reply
		// is parsed into CategoryProperty items.
		String[] status={"NORMAL"};
		params.put("status", status);
		params.put("type","NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		String json = doPost(url,params);
		return CategoryProperty.getListFromJson(json);
	}
	/**
	 * 查询品牌里边分类属性
	 * @param parentCode 品牌code
	 * @return List<CategoryProperty>
	 */
	public BaseListModel<CategoryProperty> getListGoodsPropertyCategory(String parentCode){
		// Goods-type counterpart of getListCardPropertyCategory, with the same fixed NORMAL
		// filter.
		String url = "/goods/goodsTypeProperty/listByGoodsType";
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyCode",Local.getUser().getCompanyCode());
		params.put("parentCode",parentCode);
		String[] status={"NORMAL"};
		params.put("status", status);
		params.put("type","NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		String json = doPost(url,params);
		return CategoryProperty.getListFromJson(json);
	}
	
	/**
	 * 获取项目
	 * @param String belongToPartyType 所属类型
	 * @param String belongToPartyCode	所属code
	 * @param List<String> status	项目状态
	 * @param List<String> categoryStatus	 项目分类状态
	 * @param String type	 项目类型
	 * @param List<String> twoLevType	 二级品牌
	 * @param String apiType	 接口类型
	 * @return BaseListModel<Category>
	 */
	public BaseListModel<Category> getProject2List(String belongToPartyType,String belongToPartyCode,List<String> status,List<String> categoryStatus,String type,List<String> twoLevType,String apiType){
		// Same request as ProductService.projectList, except pageSize is always 9999 whatever the
		// type. The reply is parsed by Category.getProject2List.
		String url = "/cardBrand/courseCard/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("status", status);
		params.put("categoryStatus",categoryStatus);
		params.put("courseCardType",type);
		params.put("page", "1");
		params.put("twoLevType",twoLevType);
		params.put("apiType",apiType);
		params.put("pageSize", "9999");
	 
		String json = doGet(url,params);
		return Category.getProject2List(json);
	}
	/**
	 * 获取商品品牌及其商品
	 * @param String belongToPartyType 所属类型
	 * @param String belongToPartyCode	所属code
	 * @param List<String> status	状态
	 * @return BaseListModel<Category>
	 */
	public BaseListModel<Category> getProjectList(String belongToPartyType,String belongToPartyCode,List<String> status){
		// Same request as ProductService.goodsList without isOnlyKZ, parsed by
		// Category.getProjectList instead.
		String url = "/goods/goodsType/listCombineGoods";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("page", "1");
		params.put("status",status);
		String json = doGet(url,params);
		return Category.getProjectList(json);
	}
	
	
	/**
	 * 添加品牌类别 属性
	 * @param  parentCode 品牌分类里边code
	 * @param properties 添加的品牌分类属性
	 * @return BaseModel
	 */
	public BaseModel addGoodsProperty(String parentCode,ArrayList<CategoryProperty> properties){
		// Goods-type counterpart of addCategoryProperty. The parent is keyed as parentCode rather
		// than categoryCode.
		String url = "/goods/goodsTypeProperty/add";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("parentCode", parentCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("propertiesInputViews", properties);
		String json = doPost(url,params);
		BaseModel formBaseModel = BaseModel.getFormBaseModel(json);
		return formBaseModel;
		
	}
	
	/**
	 * 修改品牌分类属性
	 * @param code 属性code
	 * @param parentCode  品牌分类code
	 * @param objName 分类名称
	 * @return BaseModel
	 */
	public BaseModel updateGoodsProperty(String code,String parentCode,String objName){
		// type is fixed to NORMAL and status to DELETED on every call.
		String url = "/goods/goodsTypeProperty/update";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("parentCode", parentCode);
		params.put("objName", objName);
		params.put("type", "NORMAL");
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("status", "DELETED");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url,params);
		BaseModel formBaseModel = BaseModel.getFormBaseModel(json);
		return formBaseModel;
		
	}
	
	
	
	
	
	/**
	 * 充值项目项目售价列表，会员卡项目售价
	 * @param String metaType 充值类型
	 * @param memberCardCode
	 */
	public BaseListModel<Category> getRechargeRangeList(String metaType,String memberCardCode){
		String url = "/card/recharge/rechargeRule";
		// A non-null memberCardCode switches to the rechargeRuleForUpdate endpoint. The code is
		// still put in the map either way, as null when absent.
		if (memberCardCode!=null) {
			 url = "/card/recharge/rechargeRuleForUpdate";
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("metaType",metaType);
		params.put("belongToPartyType","COMPANY");
		params.put("belongToPartyCode",Local.getUser().getCompanyCode());
		params.put("memberCardCode", memberCardCode);
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("status", "NORMAL");
		String json = doPost(url,params);
		BaseListModel<Category> baseListModel =Category.getListFromJson(json);
		return baseListModel;
	}
	

	/**
	 * 充值项目售价列表 展示信息
	 * @param String metaType 充值类型
	 * @param memberCardCode
	 */
	public BaseListModel<Category> getPriceRangeInformation(String metaType,String memberCardCode){
		// Same parameters as getRechargeRangeList with a single fixed endpoint, whatever
		// memberCardCode is.
		String url = "/card/recharge/rechargeRuleForInformation";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("metaType",metaType);
		params.put("belongToPartyType","COMPANY");
		params.put("belongToPartyCode",Local.getUser().getCompanyCode());
		params.put("memberCardCode", memberCardCode);
		params.put("page", 1);
		params.put("pageSize", 10000);
		params.put("status", "NORMAL");
		String json = doPost(url,params);
		return Category.getListFromJson(json);	
	}
	
}

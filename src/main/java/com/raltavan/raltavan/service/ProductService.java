/*
 * Wraps the server calls for products, goods, course cards and recharge cards in one shared
 * instance. Each method builds a URL and a parameter map, sends it through the doGet, doPost,
 * doPut or doDelete methods inherited from BaseDao, and passes the raw JSON reply to a parser on
 * Product, Goods or BaseModel. The class keeps no state of its own beyond that instance. Several
 * calls read company code, clerk code or a switch from Local.getUser(), so they rely on that
 * returning a user.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductService extends BaseDao<Product> {
	/**
	 * Values sent as courseCardType. projectList compares its type argument with the first two of
	 * these to pick the page size and the parser.
	 */
	public static final String TYPE_TAOKA = "TAOKA";
	public static final String TYPE_PROJECT = "LIAOCHENGKA";
	public static final String TYPE_DEAL = "XIANSHIYOUHUI";//特惠
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static final ProductService INSTANCE = new ProductService();
	/**
	 * 获得ProductService实例
	 * 
	 * @return
	 */
	public static final ProductService getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取项目详细
	 * @param id 项目id
	 * @return Product 项目对象
	 */
	@Override
	public Product get(Integer id){
		// Locale.US keeps the %d digits ASCII whatever the device locale is; id 42 gives
		// "/products/42.json".
		String url = String.format(Locale.US, "/products/%d.json", id);
		String result = doGet(url);
		return Product.getFromJson(result);
	}
	/**
	 * 根据客户查询商品详情
	 * 
	 * @param page
	 * @param pageSize
	 * @param customerCode
	 * @param product true查商品，false查服务
	 * @return
	 */
	
	public BaseListModel<Goods> findProductsList(int page, int pageSize,String customerCode, boolean product){
		// Sends a one-element goodsMetaType list: PRODUCT when product is true, SERVICE otherwise.
		String url = "/billItem/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		if (product) {
			list.add("PRODUCT");
		}else {
			list.add("SERVICE");
		}
		
		params.put("goodsMetaType", list);
		params.put("belongToPartyType", "CUSTOMER_PROFILE");
		params.put("belongToPartyCode", customerCode);
		// The current user's flag becomes the string "1" or "0", so jckSwitch is sent on every
		// call.
		if (Local.getUser().isJckSwitch()) {
			params.put("jckSwitch", "1");
		}else {
			params.put("jckSwitch", "0");
		}
		params.put("page", page);
		params.put("pageSize", pageSize);
		String json = doPost(url, params);
		return Goods.getListFromJson(json);
	}
	/**
	 *退货
	 * 
	 * @param page
	 * @param pageSize
	 * @param billItemCode
	 * @return
	 */
	public BaseListModel<Goods> findDepositoryList(int page,int pageSize, String billItemCode) {
		// Filters on the given bill item code with a fixed key "statues" set to RECEIVE, plus the
		// caller's paging.
		String url = "/billItem/depository/itemlist";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("statues", "RECEIVE");
		params.put("billItemCode", billItemCode);
		params.put("page",page);
		params.put("pageSize",pageSize);
		String json = doPost(url, params);
		return Goods.getListFromJson(json);
	}
	/**
	 *退货记录
	 * 
	 * @param page
	 * @param pageSize
	 * @param billItemCode
	 * @return
	 */
	public BaseListModel<Goods> findefundList(int page,int pageSize, String billItemCode) {
		// Same request shape as findDepositoryList, but with no status filter.
		String url = "/billItem/refund/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("billItemCode", billItemCode);
		params.put("page",page);
		params.put("pageSize",pageSize);
		String json = doPost(url, params);
		return Goods.getListFromJson(json);
	}
	
	
	
	/**
	 * Uses the same endpoint as findProductsList, but asks for PRODUCT and SERVICE together in one
	 * list and sends no jckSwitch.
	 */
	public BaseListModel<Goods> findProductList(int page, int pageSize, String customerCode) {
		String url = "/billItem/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		List<String> list = new ArrayList<String>();
		list.add("PRODUCT");
		list.add("SERVICE");
		params.put("goodsMetaType", list);
		params.put("belongToPartyType", "CUSTOMER_PROFILE");
		params.put("belongToPartyCode", customerCode);
		params.put("page",page);
		params.put("pageSize",pageSize);
		String json = doPost(url, params);
		return Goods.getListFromJson(json);

	}


//查所有商品
	public BaseListModel<Product> goodsList(String belongToPartyType,String belongToPartyCode,List<String> status,boolean isOnlyKZ){
		// Always asks for the first page, given as the string "1", and sends no pageSize. The
		// reply is parsed by getGoodsListJson rather than getListFromJson.
		String url = "/goods/goodsType/listCombineGoods";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("page", "1");
		params.put("isOnlyKZ", isOnlyKZ);
		params.put("status", status);
		String json = doGet(url,params);
		return Product.getGoodsListJson(json);
	}
	
	public BaseListModel<Product> goodsList(String belongToPartyType,String belongToPartyCode,List<String> status){
		// Shorter form that defaults isOnlyKZ to true.
		return goodsList(belongToPartyType, belongToPartyCode, status, true);
	}
	
	
	
	/**
	 * 商品套卡项目
	 * @param String belongToPartyType 所属类型
	 * @param String belongToPartyCode 所属Code
	 * @param List<String> status 状态
	 * @param List<String> categoryStatus 项目分类状态
	 * @param String type 特惠还是项目
	 * @param List<String> twoLevType 二级品牌
	 * @param String apiType 方便判断类型
	 * @return BaseListModel<Product>
	 */
	public BaseListModel<Product> projectList(String belongToPartyType,String belongToPartyCode,List<String> status,List<String> categoryStatus,String type,List<String> twoLevType,String apiType){
		// Sends every filter argument unchanged, null ones included. Only the page size and the
		// parser depend on type.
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
		// pageSize is added only for TYPE_PROJECT. For any other type the key is absent and the
		// server's own page size applies.
		if (TYPE_PROJECT.equals(type)) {
			params.put("pageSize", "9999");//特惠的话为默认
		}
		String json = doGet(url,params);
		// Calling equals on the constant handles a null type. TYPE_TAOKA is parsed with
		// getDealListFromJson, and every other value, TYPE_DEAL and null included, is parsed with
		// getListFromJson.
		return TYPE_TAOKA.equals(type) ?Product.getDealListFromJson(json):Product.getListFromJson(json);
	}
	/**
	 * 商品充值项目分类
	 * @param String[] status 项目状态
	 * @return
	 */
	public BaseListModel<Product> getVoucherList(String[] status){
		// Scoped to the current user's company, sorted by createdAt, one page of up to 9999 rows;
		// the status array goes into the map as is.
		String url = "/card/recharge/list";
		HashMap<String, Object> params = new HashMap<>();
		params.put("status", status);
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode",Local.getUser().getCompanyCode());
		params.put("sortType","createdAt");
		params.put("page", 1);
		params.put("pageSize", 9999);
		String json = doPost(url, params);
		return Product.getProductCardListFromJson(json);
	}
	/**
	 * 通过类别获取项目
	 * @param categoryCode
	 * @param categoryPropertyCode
	 * @return
	 */
	public  BaseListModel<Product> getListCardByCategory(String categoryCode,String categoryPropertyCode){
		// Two-argument form that leaves onlyCategory false, so the onlyCategory key is not sent.
		return getListCardByCategory(categoryCode, categoryPropertyCode, false);
	}
	/**
	 * 通过类别获取项目
	 * @param categoryCode
	 * @param categoryPropertyCode
	 * @param onlyCategory 只按分类查询
	 * @return
	 */
	public  BaseListModel<Product> getListCardByCategory(String categoryCode,String categoryPropertyCode,boolean onlyCategory){
		String url = "/cardBrand/courseCard/listByCategoryProperty";
		HashMap<String, Object> params = new HashMap<>();
		params.put("companyCode",Local.getUser().getCompanyCode());
		params.put("categoryCode",categoryCode);
		// A categoryPropertyCode equal to "T000" is sent as a null value. Any other value,
		// including null, passes through unchanged.
		params.put("categoryPropertyCode", "T000".equals(categoryPropertyCode) ? null : categoryPropertyCode);
		List<String> list2=new ArrayList<String>();
		// The status filter is fixed to these two values and ignores any caller input.
		list2.add("IN_DELIVERING");
		list2.add("DELIVER_PAUSE");
		params.put("status", list2);
		params.put("type", "NORMAL");
		params.put("page", 1);
		params.put("pageSize", 1000);
		//项目
		params.put("belongToPartyCode",Local.getUser().getCompanyCode());
		params.put("belongToPartyType", "COMPANY");
		params.put("courseCardType", "LIAOCHENGKA");
		params.put("apiType", "COURSE_TYPE");
		// The key is present only when the flag is true. When it is false it is left out rather
		// than sent as another value.
		if (onlyCategory) {
			params.put("onlyCategory", "YES");
		}
		String json = doPost(url, params);
		return Product.getProductListFromJson(json);
		
	}
	/**
	 * 通过类别获取商品
	 * @param categoryCode
	 * @param categoryPropertyCode
	 * @return
	 */
	public  BaseListModel<Product> getListGoodsByCategory(String categoryCode,String categoryPropertyCode){
		// Goods counterpart of getListCardByCategory with the same "T000" rule. It adds the clerk
		// code, fixes isOnlyKZ to true and status to the single string NORMAL, and asks for page 1
		// with no pageSize.
		String url = "/goods/goods/listByGoodsTypeProperty";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("categoryPropertyCode", "T000".equals(categoryPropertyCode) ? null : categoryPropertyCode);
		params.put("goodsTypeCode", categoryCode);
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("isOnlyKZ", true);
		params.put("page", 1);
		params.put("status", "NORMAL");
		String json = doPost(url, params);
		return Product.getProductListFromJson(json);
		
	}

	/**
	 * 套卡特惠项目
	 * @param String belongToPartyType 所属类型
	 * @param String belongToPartyCode 所属code
	 * @param List<String> status 状态
	 * @param String type 项目类型
	 * @param int page 页码
	 * @return BaseListModel<Product>
	 */
	public BaseListModel<Product> dealList(String belongToPartyType,String belongToPartyCode,List<String> status,String type,int page ){
		// Same endpoint as projectList, but the caller picks the page, apiType is fixed to
		// COURSE_TYPE, there are no category or twoLevType filters, and the reply is always parsed
		// as a deal list.
		String url = "/cardBrand/courseCard/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", belongToPartyType);
		params.put("belongToPartyCode", belongToPartyCode);
		params.put("status", status);
		params.put("courseCardType",type);
		params.put("page", page);
		params.put("apiType","COURSE_TYPE");
		String json = doGet(url,params);
		return Product.getDealListFromJson(json);
	}

	/**
	 * 获取所有项目
	 * 
	 * @return List
	 */
	public BaseListModel<Product> findEnabledProductsOfCompany() {
		// Plain GET with no parameters; the reply is parsed like projectList's non-TAOKA case.
		String url = "/products/enabled_of_company.json";
		String result = doGet(url);
		return Product.getListFromJson(result);
	}

	/**
	 * 获取所有无套卡项目
	 * 
	 * @param type
	 * @return BaseListModel<Product>
	 */
	public BaseListModel<Product> findEnabledProductsOfCompany(int type) {
		// The type goes into the query string; type 2 gives
		// "/products/enabled_of_company.json?type=2".
		String url = String.format(Locale.US, "/products/enabled_of_company.json?type=%d",type);
		String result = doGet(url);
		return Product.getListFromJson(result);
	}

	/**
	 * 添加所有商品
	 * 
	 * @param Product 商品对象
	 * @return 
	 */
	public BaseModel addGoods(Product product){
		String url = "/goods/add";
		// The product builds its own request map. addGoods passes true as the second goodsParams
		// argument and updateGoods passes false.
		String json = doPost(url,product.goodsParams(product, true));
		return BaseModel.getFormBaseModel(json);
	}
	/**
	 * 
	 * @param Product项目 对象
	 * @param String 区分是项目套卡
	 * @return
	 */
	public BaseModel insert(Product product,String type){
		String url = "/cardBrand/courseCard/add";
		// toParams gets the caller's type and true here; update passes false with the same type.
		String json = doPost(url,product.toParams(type,true));
		return BaseModel.getFormBaseModel(json);
	}
	/**
	 * 
	 * @param Product项目 对象
	 * @param String 区分是项目套卡
	 * @return
	 */
	public BaseModel update(Product product,String type){
		String url = "/cardBrand/courseCard/update";
		String json = doPost(url,product.toParams(type, false));
		return BaseModel.getFormBaseModel(json);
	}
	/**
	 *	根据code查找商品 项目 和无套卡
	 * @param code 
	 * @param cardMetaType 卡类型
	 * @return Product
	 */
	public Product getBrandCard(String code,int cardMetaType){
		// code and the int cardMetaType are sent unchanged, and the reply is parsed into a single
		// Product.
		String url = "/cardBrand/getCardBrand";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("cardMetaType", cardMetaType);
		String json = doPost(url,params);
		return Product.getBrandCard(json);
	}
	/**
	 * 所有商品的修改
	 * @param Product 商品对象
	 * @return 
	 */
	public BaseModel updateGoods(Product product){
		String url = "/goods/update";
		// Same parameter builder as addGoods with the flag false, sent through doGet.
		String json = doGet(url,product.goodsParams(product, false));
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * Returns the raw response string instead of a parsed model, like delete.
	 */
	public String updatePrice(Product product) {
		String url = String.format(Locale.US, "/products/%d/of_shop.json", product.getId());
		Map<String,Object> params = new HashMap<String,Object>();
		// Bracketed keys nest the values under product; card_price takes its value from getAmount.
		params.put("product[price]", product.getPrice());
		params.put("product[card_price]", product.getAmount());
		params.put("product[card_count]", product.getCardCount());
		return doPut(url, params);
		
	}

	@Override
	public String delete(Product product) {
		String url = String.format(Locale.US, "/products/%d.json", product.getId());
		return doDelete(url);
	}
	/**
	 * 商品充值项目添加
	 * @param Product 项目对象
	 * @param isEdit 添加还是编辑
	 * @return BaseModel
	 */
	public BaseModel addRechargeCard(Product product,boolean isEdit){
		String url = "/card/recharge/add";
		HashMap<String, Object> params = new HashMap<>();
		// Editing switches to the updateOrDelete endpoint and adds the product code. When adding,
		// no code key is sent.
		if (isEdit){
			url = "/card/recharge/updateOrDelete";
			params.put("code", product.getCode());
		}
		
		params.put("objName",product.getName());
		params.put("rechargeAmount", product.getRechargeCount());
		params.put("cover", product.getCover());
		params.put("description", product.getDescription());
		params.put("status",product.getStatus());
		params.put("belongToPartyCode", product.getBelongToPartyCode());
		params.put("belongToPartyType", product.getBelongToPartyType());
		params.put("singleRule",product.getSingleRule());
		params.put("coursecardRule",product.getCoursecardRule());
		params.put("productRule",product.getProductRule());
		//上传的卡片图
		params.put("memberCardImgs", product.getMorePicList());
		// Both the add and the edit paths send through doGet with the same field set.
		String json = doGet(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	
	/**
	 * 根据品牌属性查询商品
	 * @param parentCode 上一级菜单分类code
	 * @param productType 商品类型
	 * @param productBrandCode 品牌code
	 * @param protCode 品牌属性code
	 * @param page 页码
	 * @param pageSize 每页条数
	 * @param lockStatus 锁定状态
	 * @return BaseListModel<Product>
	 */
	public BaseListModel<Product>getProductListBrandAndProperty(String parentCode,String productType,String productBrandCode,String protCode,int page,int pageSize,int lockStatus){
		// Every argument is sent unchanged, with lockStatus as an int, and the reply is parsed by
		// getListByBrand.
		String url = "/newapi/inventory/getProductListByBrandProptCode.jhtml";
		Map<String,Object>params = new HashMap<String, Object>();
		params.put("productType",productType);
		params.put("productBrandCode",productBrandCode);
		params.put("protCode",protCode);
		params.put("page",page);
		params.put("pageSize",pageSize);
		params.put("parentCode", parentCode);
		params.put("lockStatus",lockStatus);
		String result = doPost(url, params);
		BaseListModel<Product>listFromJson =Product.getListByBrand(result);
		return listFromJson;
	}
}

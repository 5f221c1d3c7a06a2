/*
 * Builds query parameters for the shop-analysis endpoints. It sends each request as a GET or POST
 * through the inherited doGet/doPost and turns the returned JSON into model objects with each
 * model's static parser. The methods keep no state of their own. They read the logged-in user from
 * Local to fill in company, shop or clerk codes when the caller passes null or when the endpoint
 * needs them. Callers share the one object from getInstance, and every request that sends a page
 * index also sends a fixed page size of 10.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.model.AnalyzeClerkAndCustomer;
import com.raltavan.raltavan.model.AnalyzeDetailModel;
import com.raltavan.raltavan.model.AnalyzeInAndOut;
import com.raltavan.raltavan.model.AnalyzeProduct;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BeauticianAnalyzeModel;
import com.raltavan.raltavan.model.BossAnalyzeModel;
import com.raltavan.raltavan.model.CustomerComeShop;
import com.raltavan.raltavan.model.CustomerComeShopDetailList;
import com.raltavan.raltavan.model.CustomerDebt;
import com.raltavan.raltavan.model.IncomeAndPayDetail;
import com.raltavan.raltavan.model.ManagerAnalyzeModel;
import com.raltavan.raltavan.model.ShopsInAndOut;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.HashMap;

public class AnalyzeService extends BaseDao<Analyze> {
	
	/**
	 * Created once when the class loads, so getInstance just returns it without any locking.
	 */
	private static AnalyzeService instance = new AnalyzeService();

	public static AnalyzeService getInstance() {
		return instance;
	}
	
	/**
	 * Sends a GET with the sort and filter strings passed through unchanged and the date turned
	 * into text by Strings.textDate. page goes out as pageIndex next to the fixed pageSize of 10.
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findCustomerAnalyze(String shopCode, Date tiems, String sortType, String searchType, String sortBy, int page) {
		String requestUrl = "/newapi/saas/analyse/customers.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("shopCode", shopCode);
		params.put("sortType", sortType);
		params.put("searchType", searchType);
		params.put("sortBy", sortBy);
		params.put("pageIndex", page);
		params.put("pageSize", 10);
		params.put("searchDate", Strings.textDate(tiems));
		
		String json = doGet(requestUrl, params);
		
		BaseListModel<AnalyzeClerkAndCustomer> list = AnalyzeClerkAndCustomer.getListFromJson(json);
		
		return list;
	}
	
	/**
	 * Same parameter set as findCustomerAnalyze but against the clerks endpoint. Both decode with
	 * AnalyzeClerkAndCustomer, so one row type serves customer and clerk lists.
	 */
	public BaseListModel<AnalyzeClerkAndCustomer> findClerkAnalyze(String shopCode, Date tiems, String sortType, String searchType, String sortBy, int page) {
		String requestUrl = "/newapi/saas/analyse/clerks.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("shopCode", shopCode);
		params.put("sortType", sortType);
		params.put("searchType", searchType);
		params.put("sortBy", sortBy);
		params.put("pageIndex", page);
		params.put("pageSize", 10);
		params.put("searchDate", Strings.textDate(tiems));
		
		String json = doGet(requestUrl, params);
		
		BaseListModel<AnalyzeClerkAndCustomer> list = AnalyzeClerkAndCustomer.getListFromJson(json);
		
		return list;
	}
	
	/**
	 * Unlike the customer and clerk lists, this uses POST and puts the Date object itself under
	 * searchDate instead of Strings.textDate output, so how the date is written depends on doPost.
	 * page is a boxed Integer and is put in as is, null included.
	 */
	public BaseListModel<AnalyzeProduct> findProductAnalyzeByMonth(String shopCode, Date date, String type, Integer page, String sortType, String searchType, String sortBy) {
		String requestUrl = "/newapi/saas/analyse/items.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("type", type);
		params.put("sortType", sortType);
		params.put("pageIndex", page);
		params.put("pageSize", 10);
		params.put("searchType", searchType);
		params.put("shopCode", shopCode);
		params.put("sortBy", sortBy);
		params.put("searchDate", date);
		
		String json = doPost(requestUrl, params);
		
		BaseListModel<AnalyzeProduct> list = AnalyzeProduct.getListFromJson(json);
		
		return list;
	}
	
	public AnalyzeInAndOut inAndOutAnalyze(String searchDate, String searchType, String shopCode) {
		String requestUrl = "/newapi/saas/analyse/paymentsindex.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("searchDate", searchDate);
		params.put("searchType", searchType);
		
		// User type 4 sends the company code plus the caller's shopCode. Otherwise, only when
		// Local.getChageRole() returns 1, the user's own shop code is sent and the shopCode
		// argument is ignored. In every other case neither code is sent.
		if (Local.getUser().getUserType() == 4) {
			params.put("companyCode", Local.getUser().getCompanyCode());
			params.put("shopCode", shopCode);
		} else if (Local.getChageRole() == 1) {
			params.put("shopCode", Local.getUser().getShopCode());
		}
		String json = doGet(requestUrl, params);
		
		AnalyzeInAndOut detail = AnalyzeInAndOut.getFromJson(json);
		
		return detail;
	}
	
	/**
	 * Pages through one shop's debts, but decodes the whole reply into a single CustomerDebt
	 * object instead of a BaseListModel.
	 */
	public CustomerDebt customerDebt(String shopCode, int pageIndex) {
		String requestUrl = "/newapi/saas/analyse/debts.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("shopCode", shopCode);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 10);
		
		String json = doGet(requestUrl, params);
		
		CustomerDebt detail = CustomerDebt.getFromJson(json);
		
		return detail;
	}
	
	/**
	 * Scope comes only from the logged-in user's company code, with no shop code. The dateType
	 * argument travels under the searchDate key.
	 */
	public BaseListModel<ShopsInAndOut> shopsInAndOutAnalyze(String dateType, String searchType) {
		String requestUrl = "/newapi/saas/analyse/shopcashlist.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("searchDate", dateType);
		params.put("searchType", searchType);
		
		String json = doGet(requestUrl, params);
		
		BaseListModel<ShopsInAndOut> detail = ShopsInAndOut.getListFromJson(json);
		
		return detail;
	}
	
	/**
	 * Same parameters as shopsInAndOutAnalyze against a different endpoint, decoded into one
	 * CustomerComeShop object.
	 */
	public CustomerComeShop customerComeShop(String dateType, String searchType) {
		String requestUrl = "/newapi/saas/analyse/patronage.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("searchDate", dateType);
		params.put("searchType", searchType);
		
		String json = doGet(requestUrl, params);
		
		CustomerComeShop detail = CustomerComeShop.getFromJson(json);
		
		return detail;
	}

	
	
	/**
	 * Scopes the query by the logged-in user's clerk and company codes, with monthDate sent as
	 * searchDate and dateType as searchType.
	 */
	public  BossAnalyzeModel bossTotalAnalyzeIndex (String monthDate , String dateType , String shopCode) {
		String requestUrl = "/newapi/saas/analyse/yindex.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("searchDate", monthDate);
		params.put("searchType", dateType);

		String json = doPost(requestUrl ,params);
		
		BossAnalyzeModel detail = BossAnalyzeModel.getFromJson(json);
		return detail;
	}


	public ManagerAnalyzeModel managerTotalAnalyzeIndex(String clerkCode,String date , String dateType , String shopCode , String roleCode) {
		String requestUrl = "/newapi/saas/analyse/index.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null clerkCode falls back to the logged-in user's own clerk code; any non-null value,
		// even empty, is sent as given.
		if (clerkCode != null) {
			params.put("clerkCode", clerkCode);
		} else {
			params.put("clerkCode", Local.getUser().getClerkCode());
		}
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("shopCode", shopCode);
		params.put("searchDate", date);
		params.put("searchType", dateType);
		// roleCode is left out only when null; an empty string is still sent here, while
		// achieveDetail filters it with Strings.isNull instead.
		if(roleCode!=null){
			params.put("roleCode",roleCode);

		}
		String json = doPost(requestUrl ,params);
		
		ManagerAnalyzeModel detail = ManagerAnalyzeModel.getFromJson(json);
		return detail;
	}

	/*
               查询所有员工资产
     */
	public BaseListModel<BeauticianAnalyzeModel> allEmployeeAnalyze(String monthDate , String dateType , String shopCode , int curPage) {
		// Pages through per-employee rows for the given shop; unlike achieveDetail it adds no
		// company or clerk code from the logged-in user.
		String requestUrl = "/newapi/saas/analyse/flist.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("searchDate", monthDate);
		params.put("pageSize", 10);
		params.put("shopCode", shopCode);
		params.put("searchType", dateType);
		params.put("pageIndex", curPage);
		String json = doPost(requestUrl ,params);
		BaseListModel<BeauticianAnalyzeModel> detialList =BeauticianAnalyzeModel.getListFromJson(json);
		return detialList;
	}


	/**
	 * Shop and clerk codes each fall back to the logged-in user's own when null, and the company
	 * code always comes from the user, so a caller can pass nulls to query their own figures.
	 */
	public BaseListModel<AnalyzeDetailModel> achieveDetail ( String monthDate , String dateType , String shopCode , int currentPage , String type ,String subjectType ,String clerkCode,String roleCode) {
		String requestUrl = "/newapi/saas/analyse/list.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (shopCode != null) {
			params.put("shopCode", shopCode);
		} else {
			params.put("shopCode", Local.getUser().getShopCode());
		}
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("pageSize", 10);
		params.put("pageIndex", currentPage);
		params.put("type", type);
		params.put("searchType", dateType);
		params.put("searchDate", monthDate);
		if (clerkCode != null) {
			params.put("clerkCode", clerkCode);
		} else {
			params.put("clerkCode", Local.getUser().getClerkCode());
		}
		// roleCode is added only when Strings.isNull(roleCode) is false, so otherwise the key is
		// absent from the request rather than present with a null value.
		if(!Strings.isNull(roleCode)){
			params.put("roleCode",roleCode);
		}

		// subjectType is sent under the key subjectCode, and a null value is put in as well.
		params.put("subjectCode", subjectType);
		
		String json = doPost(requestUrl ,params);
		BaseListModel<AnalyzeDetailModel> detailList = AnalyzeDetailModel.getListFromJson(json);
		
		return detailList;
	}

	/**
	 * Passes every filter through unchanged, with no fallback to the logged-in user's codes, and
	 * decodes the rows as IncomeAndPayDetail.
	 */
	public BaseListModel<IncomeAndPayDetail> getPaymentsList (String shopCode, int pageIndex, String searchDate , String searchType , String type) {
		String requestUrl = "/newapi/saas/analyse/paymentslist.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopCode", shopCode);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 10);
		params.put("searchDate", searchDate);
		params.put("searchType", searchType);
		params.put("type", type);

		String json = doPost(requestUrl ,params);
		BaseListModel<IncomeAndPayDetail> detailList = IncomeAndPayDetail.getListFromJson(json);

		return detailList;
	}

	/**
	 * Same paging pattern as getPaymentsList for one shop, but the whole reply decodes into a
	 * CustomerComeShopDetailList rather than a BaseListModel.
	 */
	public CustomerComeShopDetailList shoppatronage (int pageIndex, String searchDate , String searchType , String type , String shopCode) {
		String requestUrl = "/newapi/saas/analyse/shoppatronage.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("searchDate", searchDate);
		params.put("type", type);
		params.put("searchType", searchType);
		params.put("shopCode", shopCode);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", 10);

		String json = doPost(requestUrl ,params);

		CustomerComeShopDetailList list = CustomerComeShopDetailList.getFromJson(json);
		return  list;
	}

	/** 门店月顾客分析 (dead AcCustomerAnalyze): one row per customer of the shop in the month. */
	public BaseListModel<Analyze> findCustomerAnalyzeByMonth(String shopCode, Date date) {
		return findShopMonthList("/statistic/customerOfShopMonth", shopCode, date);
	}

	/** 门店月员工绩效 (dead AcEmployeeAnalyze): one row per clerk of the shop in the month. */
	public BaseListModel<Analyze> findEmployeeAnalyzeByMonth(String shopCode, Date date) {
		return findShopMonthList("/statistic/employeeOfShopMonth", shopCode, date);
	}

	/**
	 * Shared by the two month lists above: a GET with the shop code and the date as
	 * Strings.textDate text, no paging parameters, and rows decoded as Analyze.
	 */
	private BaseListModel<Analyze> findShopMonthList(String url, String shopCode, Date date) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopCode", shopCode);
		params.put("date", Strings.textDate(date));
		return Analyze.getListFromJson(doGet(url, params));
	}
}

/*
 * Wraps the gene-testing and order endpoints of the server. Each method builds a fresh parameter
 * map, posts it to a relative path through the inherited doPost, and turns the returned JSON
 * string into a model with that model's static parser. Most requests add the company code or clerk
 * code of the user held by Local, so Local.getUser() must return a user before those calls. The
 * methods keep no state of their own apart from the single shared instance, so they can be called
 * in any order.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.GenOpenStatus;
import com.raltavan.raltavan.model.GeneClerckInfo;
import com.raltavan.raltavan.model.GeneOrder;
import com.raltavan.raltavan.model.GeneOrderDetail;
import com.raltavan.raltavan.model.GenePayInfo;
import com.raltavan.raltavan.model.GeneSampleData;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;

import java.util.HashMap;

public class GeneService extends BaseDao {

	/**
	 * Created eagerly when the class loads; getInstance returns this same object on every call.
	 */
	private static final GeneService INSTANCE = new GeneService();

	public final static GeneService getInstance() {
		return INSTANCE;
	}

	/**
	 * 判断基因检测是否开通
	 * 
	 * @return
	 */
	public GenOpenStatus getGeneOpenStatus() {
		// Asks whether service code 11 is open for the current clerk in the current company;
		// openGene registers the same service code, so the two values must change together.
		String url = "/newapi/service/service-open-check.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("serviceCode", 11);
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doPost(url, params);
		// The raw response is logged with a marker suffix; because it is joined with string
		// concatenation, a null response is logged as "null=====" instead of throwing.
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GenOpenStatus.getFromJson(result);
	}
	
	/**
	 * 判断是否有新的采样
	 * 
	 * @param lastTime
	 * @return
	 */
	public GenOpenStatus haveNewSample(long lastTime) {
		String url = "/newapi/sample/haveNewSample.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// lastTime is sent as given, with no zero check as in sampleList, and the reply is parsed
		// into the same status type that getGeneOpenStatus uses.
		params.put("lastTime", lastTime);
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doPost(url, params);
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GenOpenStatus.getFromJson(result);
	}

	/**
	 * 获取采样信息
	 * 
	 * @param channel
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @param reportStatus
	 * @return
	 */
	public GeneSampleData sampleList(String channel, long startTime,
			long endTime, int page, String reportStatus) {
		String url = "/newapi/sample/getSampleList.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel", channel);
		// A zero time means no bound, so the key is left out of the request: calling with
		// startTime 0 and endTime 0 asks for the page without any date filter.
		if (startTime != 0) {
			params.put("startTime", startTime);
		}
		if (endTime != 0) {
			params.put("endTime", endTime);
		}
		params.put("page", page);
		// reportStatus is put even when null, so this key is always present in the map.
		params.put("reportStatus", reportStatus);
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doPost(url, params);
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GeneSampleData.getFromJson(result);
	}

	/**
	 * 微盟订单
	 * 
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @return
	 */
	public GeneOrder getOrderForWeimeng(long startTime, long endTime, int page) {
		String url = "/newapi/esOrder/getWeiMengOrderList.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The channel is fixed here and not taken from the caller; getOrderForShop is the same
		// request with another path and channel, so paging and time filtering behave alike in
		// both.
		params.put("channel", "WEIMENG");
		if (startTime != 0) {
			params.put("startTime", startTime);
		}
		if (endTime != 0) {
			params.put("endTime", endTime);
		}
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("page", page);
		String result = doPost(url, params);
		return GeneOrder.getFromJson(result);
	}

	/**
	 * 商城订单
	 * 
	 * @param startTime
	 * @param endTime
	 * @param page
	 * @return
	 */
	public GeneOrder getOrderForShop(long startTime, long endTime, int page) {
		String url = "/newapi/esOrder/getShopOrderList.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel", "SHANGCHENG");
		if (startTime != 0) {
			params.put("startTime", startTime);
		}
		if (endTime != 0) {
			params.put("endTime", endTime);
		}
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("page", page);
		String result = doPost(url, params);
		return GeneOrder.getFromJson(result);
	}

	/**
	 * 微盟订单明细
	 * 
	 * @param orderId
	 * @param clerkCode
	 * @return
	 */
	public GeneOrderDetail getOrderDetailForWeimeng(String orderId,
			String clerkCode) {
		String url = "/newapi/esOrder/getWeimengOrderDetail.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// orderId and clerkCode come from the caller rather than from Local, so the clerk can
		// differ from the logged-in one; companyCode still comes from the logged-in user.
		params.put("orderId", orderId);
		params.put("clerkCode", clerkCode);
		params.put("channel", "WEIMENG");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doPost(url, params);
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GeneOrderDetail.getFromJson(result);
	}

	/**
	 * 商城订单明细
	 * 
	 * @param orderId
	 * @param clerkCode
	 * @return
	 */
	public GeneOrderDetail getOrderDetailForShop(String orderId,
			String clerkCode) {
		String url = "/newapi/esOrder/getShopOrderDetail.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("clerkCode", clerkCode);
		params.put("channel", "SHANGCHENG");
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doPost(url, params);
		return GeneOrderDetail.getFromJson(result);
	}

	public GeneClerckInfo getClerckInfo() {
		// Only the logged-in clerk's code is sent; no company code is added here.
		String url = "/newapi/clerks/clerk-info.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("clerkCode", Local.getUser().getClerkCode());
		String result = doPost(url, params);
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GeneClerckInfo.getFromJson(result);
	}

	/**
	 * 支付基因
	 * 
	 * @param shipAddr
	 * @param shipName
	 * @param shipMobi
	 * @return
	 */
	public GenePayInfo openGene(String shipAddr, String shipName,
			String shipMobi) {
		String url = "/newapi/service/service-register.jhtml";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The clerk code is sent under the key userCode, not clerkCode; paymentId, serviceCode and
		// isContract are fixed values, and the shipping fields pass through unchanged. The reply
		// is parsed with getFromJSONObject rather than getFromJson.
		params.put("userCode", Local.getUser().getClerkCode());
		params.put("paymentId", "6");
		params.put("shipAddr", shipAddr);
		params.put("shipName", shipName);
		params.put("shipMobi", shipMobi);
		params.put("serviceCode", 11);
		params.put("isContract", 1);
		String result = doPost(url, params);
		Logger.e("eeeeeeeeeeee", result+ "=====");
		return GenePayInfo.getFromJSONObject(result);
	}
}

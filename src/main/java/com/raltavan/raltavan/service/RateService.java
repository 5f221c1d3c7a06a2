/*
 * Wraps three shop POS rate endpoints: add, update and list. Each method copies fields from a Rate
 * or its argument into a new parameter map and sends it with the inherited doPost. The returned
 * JSON string goes to a model parser: BaseModel for the two writes and Rate.getListFromJson for
 * the list.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Rate;

import java.util.HashMap;

/**
 * 费率设置
 */
public class RateService extends BaseDao<Rate> {

	/**
	 * Created when the class loads and returned by getInstance, so every caller of getInstance
	 * shares this one object.
	 */
	private static RateService instance = new RateService();

	/**
	 * 获取单例
	 *
	 * @return 单例
	 */
	public static RateService getInstance() {

		return instance;
	}

	/**
	 * 新增费率
	 * @return 服务器返回结果
	 */
	public BaseModel addRate(Rate rate) {
		String url = "/company/shop/pos/add";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopCode", rate.getShopCode()); // 门店
		params.put("posName", rate.getPosName()); // 费率名称
		params.put("posRate", rate.getPosRate()); // 费率
		params.put("posMaxMoney", rate.getPosMaxMoney()); // 最大金额
		params.put("posRateEffective",rate.getPosRateEffective()); // 费率生效时间
		params.put("createBy",rate.getCreateBy()); //创建人
		params.put("createPartyType",rate.getCreatePartyType()); //创建角色

		String s = doPost(url, params);
		return BaseModel.getFormBaseModel(s);

	}


	/**
	 * 修改费率
	 */
	public BaseModel updateRate(Rate rate) {
		String url = "/company/shop/pos/update";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Unlike addRate, the update request carries the rate's code and status and leaves out
		// createBy and createPartyType.
		params.put("code", rate.getCode()); // 费率CODE
		params.put("shopCode", rate.getShopCode()); // 门店
		params.put("posName", rate.getPosName()); // 费率名称
		params.put("posRate", rate.getPosRate()); // 费率
		params.put("posMaxMoney", rate.getPosMaxMoney()); // 最大金额
		params.put("posRateEffective", rate.getPosRateEffective()); // 费率生效时间
		params.put("status", rate.getStatus()); //状态
		String result = doPost(url, params);
		return BaseModel.getFormBaseModel(result);
	}

	/**
	 * 获取费率列表
	 */
	public BaseListModel<Rate> getRateList(String shopCode) {
		String url = "/company/shop/pos/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopCode",shopCode); //门店code
		// The list request is fixed to NORMAL status, so this method returns only rates in that
		// state for the given shop.
		params.put("status","NORMAL");

		String s = doPost(url, params);
		return Rate.getListFromJson(s);
	}


}

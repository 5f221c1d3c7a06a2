/*
 * Reads and changes the company's card setting switches, and the per-product and per-category
 * growth values tied to them. Every method posts a parameter map through the inherited doPost.
 * getCardSetting parses the reply with getCardStting, and the others use getFromJSONObject. Most
 * requests name the logged-in user's company as a COMPANY party, so Local must hold a user before
 * those calls.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.HeadIntegral;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Local;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class HeadIntegralService extends BaseDao<HeadIntegral> {
	private static final HeadIntegralService INSTANCE = new HeadIntegralService();

	public final static HeadIntegralService getInstance() {
		return INSTANCE;
	}

	/**
	 * 查询会员产品成长值的开关状态，以及各分类的设置。
	 * @param type
	 * @return
	 */
	public HeadIntegral getCardSetting(String type) {
		String url = "/card/cardSetting/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("type", type);
		String json = doPost(url, params);
		return HeadIntegral.getCardStting(json);
	}

	/**
	 * 卡的状态变更 成长值
	 * @param type
	 * @param onOff
	 * 是否开启对应的功能
	 * @param cost
	 * 增加成长值的 消费金
	 * @param highAmount
	 * 增加增长值额度
	 * @return
	 */
	public BaseModel setCardPriceSetting(String type, int onOff, int cost, int highAmount) {
		// Uses the same endpoint as setCardSetting; this variant also sends cost and highAmount,
		// which setCardSetting leaves out.
		String url = "/card/cardSetting/setCardSetting";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("type", type);
		params.put("onOff", onOff);
		params.put("cost", cost);
		params.put("highAmount", highAmount);
		String json = doPost(url, params);
		return HeadIntegral.getFromJSONObject(json);
	}

	/**
	 * Turns a setting on or off without sending any amounts, and returns the parsed HeadIntegral
	 * itself instead of a BaseModel.
	 */
	public HeadIntegral setCardSetting(String type, int onOff) {
		String url = "/card/cardSetting/setCardSetting";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("type", type);
		params.put("onOff", onOff);
		String json = doPost(url, params);
		return HeadIntegral.getFromJSONObject(json);
	}

	/**
	 * 修改product型号成长值
	 * @param subView
	 * @param type
	 * @return
	 */
	public BaseModel updateCardsgoodsList(List<Product> subView, String type) {
		String url = "/card/cardSetting/updateCardsgoodsList";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The Product list goes into the map as one list value and is sent with only the type;
		// unlike the other methods here, this request carries no company code.
		params.put("subView", subView);
		params.put("type", type);
		String json = doPost(url, params);
		return HeadIntegral.getFromJSONObject(json);
	}

	/**
	 * 按分类批量修改成长值
	 * @param categoryCode
	 * @param value
	 * @param giftValue
	 * @param type
	 * @return
	 */
	public BaseModel updateCardsgoodsBatch(String categoryCode, BigDecimal value, BigDecimal giftValue, String type) {
		String url = "/card/cardSetting/updateCardsgoodsListByCatagory";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("categoryCode", categoryCode);
		// value and giftValue are passed as BigDecimal, which keeps exact decimal amounts, whereas
		// setCardPriceSetting takes int amounts.
		params.put("value", value);
		params.put("giftValue", giftValue);
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return HeadIntegral.getFromJSONObject(json);
	}
}

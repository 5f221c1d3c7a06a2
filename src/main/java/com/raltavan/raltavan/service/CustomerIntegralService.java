/*
 * Reads and saves the company's points setting, reads its change log, and adds, edits, deletes and
 * lists items in the points mall. Every request is built from a fresh parameter map and parsed by
 * a static method on a model class. Company, clerk, shop and user fields come from
 * Local.getUser(), except in addIntegralModify, which takes the owner and clerk from the
 * IntegralMallModify passed in. deleteIntegralModify and the edit branch of addIntegralModify post
 * to the same update endpoint.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerIntegral;
import com.raltavan.raltavan.model.HeadIntegral;
import com.raltavan.raltavan.model.IntegralMallModify;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class CustomerIntegralService extends BaseDao<HeadIntegral> {

	private static final CustomerIntegralService INSTANCE = new CustomerIntegralService();

	public static final CustomerIntegralService getInstance() {
		return INSTANCE;
	}

	public CustomerIntegral getScore() {
		String url = "/company/score/getscore";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// companyCode here is filled from the user's getCompanyCode(), as in the other methods here.
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doPost(url, params);
		return CustomerIntegral.getScore(json);
	}

	/**
	 * Sends the new settingValue together with the creator's name and user type and the company,
	 * clerk and shop codes, all read from the stored user.
	 */
	public BaseModel ModifyIntegral(String settingValue) {
		String url = "/company/score/savescore";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createName", Local.getUser().getName());
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("createPartyType", Local.getUser().getUserType());
		params.put("belongToPartyType", "COMPANY");
		params.put("settingValue", settingValue);
		params.put("companyCode", Local.getUser().getCompanyCode());
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("shopCode", Local.getUser().getShopCode());
		String json = doGet(url, params);
		return BaseModel.getFormBaseModel(json);
	}

	public BaseListModel<CustomerIntegral> getModifyList() {
		String url = "/company/score/getlogs";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		String json = doGet(url, params);
		return CustomerIntegral.getModifyHistory1(json);

	}

	public BaseModel addIntegralModify(IntegralMallModify mall, int addOrUpdate, String good_code) {
		String url = null;
		// addOrUpdate 0 selects the add endpoint; any other value selects the update endpoint.
		if (addOrUpdate == 0) {
			url = "/goods/scoremall/addscore";
		} else {
			url = "/goods/scoremall/updatescore";
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The item code is sent only when addOrUpdate is exactly 1, so a value such as 2 reaches
		// the update endpoint without a code.
		if(addOrUpdate == 1)
			params.put("code", good_code);// 积分编码(修改时候需要传)
		params.put("type", mall.getType());// 积分兑换类型
		params.put("isScore", mall.getIsScore());// 是否计算积分
		params.put("score", mall.getScore());// 指定积分(积分)
		params.put("belongToPartyCode", mall.getBelongToPartyCode());// 用户编码
		params.put("belongToPartyType", mall.getBelongToPartyType());// 用户角色
		params.put("description", mall.getDescription());// 描述
		params.put("status", mall.getStatus());// 状态
		params.put("objName", mall.getObjName());// 积分商品名称

		// When editing an item whose type is not SCORE, only the cover is sent. In every other
		// case, every add included, the image list and cover are sent only when the list is
		// non-empty, so an add with no images sends neither. On edits getType() must be non-null,
		// or equals throws.
		if (addOrUpdate != 0 && !mall.getType().equals("SCORE")) {
			params.put("cover", mall.getCover());// 封面图
		} else if (mall.getScoreImgList() != null && mall.getScoreImgList().size() != 0) {
			params.put("goodsImgs", mall.getScoreImgList());// 图片集合
			params.put("cover", mall.getCover());// 封面图
		}

		params.put("clerkCode", mall.getClerkCode());// 创建人id（修改时候也要传）

		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);

	}
	
	/**
	 * Deletion posts status DELETED with the item code and current clerk code to the update
	 * endpoint, marking the item deleted.
	 */
	public BaseModel deleteIntegralModify(String good_code){
		String url = "/goods/scoremall/updatescore";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("clerkCode", Local.getUser().getClerkCode());
		params.put("status", "DELETED");
		params.put("code", good_code);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}
	

	public BaseListModel<IntegralMallModify> getProductList(String objName,int page,int pageSize) {
		String url = "/goods/scoremall/list";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("objName", objName);
		// The type is sent as an empty string and isScore as 0, and the owner is always the
		// current company code.
		params.put("type", "");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("isScore", 0);

		String result = doPost(url, params);
		return IntegralMallModify.getIntegralMallListFromJson(result);
	}
	
}

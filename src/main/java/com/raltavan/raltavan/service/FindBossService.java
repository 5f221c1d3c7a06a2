/*
 * Lets a clerk find shops by a boss's mobile number and then post approval operations on a
 * binding. The public string constants hold the operType values that callers pass to BindBossShop.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class FindBossService extends BaseDao<Shop> {
	//审批类型：员工申请
	public static String UPDATE_OPERTYPE_YUANGONG_SHENQING = "YUANGONGSHENQING";
	//审批类型：老板同意
	public static String UPDATE_OPERTYPE_LAOBAN_TONGYI = "LAOBANTONGYI";
	//审批类型：老板拒绝
	public static String UPDATE_OPERTYPE_LAOBAN_JUJUE = "LAOBANJUJUE";
	//审批类型：员工取消
	public static String UPDATE_OPERTYPE_YUANGONG_QUXIAO = "YUANGONGQUXIAO";
	//审批类型：老板解除绑定
	public static String UPDATE_OPERTYPE_LAOBAN_UNBIND = "LAOBANUNBIND";

	/**
	 * Eagerly created shared instance; the operType constants are static, so they can be read
	 * without it.
	 */
	private static final FindBossService INSTANCE = new FindBossService();
	public static final FindBossService getInstance(){
		return INSTANCE;
	}


	// 通过手机号 展示老板列表
	public BaseListModel<Shop> FindBossMobile(String mobile) {
		// Sent with doGet, with status pinned to NORMAL; the reply is parsed into a Shop list.
		String url = "/company/shop/listByMobile";
		HashMap<String, Object> params = new HashMap<>();
		params.put("mobile", mobile);
		params.put("status", "NORMAL");
		String result = doGet(url,params);
		return Shop.getListFromJson(result);
	}
	// 绑定老板 门店
	public BaseModel BindBossShop(String code, String companyCode, String shopCode, String operType) {
		// The operator is always the logged-in clerk via Local, while code, company, shop and
		// operType come from the caller.
		HashMap<String, Object> params = new HashMap<>();
		String url = "/clerk/approve";
		params.put("code", code);
		params.put("operatorCode", Local.getUser().getClerkCode());
		params.put("companyCode", companyCode);
		params.put("shopCode", shopCode);
		params.put("operType", operType);
		String json = doPost(url,params);
		return BaseModel.getFormBaseModel(json);
	}
}

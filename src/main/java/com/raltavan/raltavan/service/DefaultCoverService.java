/*
 * Fetches the list of default cover resources for one category, parsed into strings by
 * DefaultCover.getBaseListModelFromJson. Callers pass one of the type constants.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.DefaultCover;

import java.util.HashMap;

/**
* 
	*服务类|默认封面 获取
*DefaultCoverService.
*
*/
public class DefaultCoverService extends BaseDao<String> {
	/**
	 * These category values are passed to getCoversFromJson, which extends them before sending.
	 */
	public static final String type_shop="SHOP";/*店铺封面*/
	public static final String type_product="PRODUCT";/*产品封面*/
	public static final String type_recharge="RECHARGE";/*充值封面*/


	private static DefaultCoverService instance = new DefaultCoverService();

	public static DefaultCoverService getInstance() {
		return instance;
	}
	public BaseListModel<String> getCoversFromJson(String fileCategory){
		String url = "/platform/resource/get";
		HashMap<String,Object> params = new HashMap<>();
		// The suffix "1.2" is appended to the category, so type_shop is sent as "SHOP1.2".
		params.put("fileCategory",fileCategory+"1.2");
		String s = doPost(url, params);
		BaseListModel<String> baseListModelFromJson = DefaultCover.getBaseListModelFromJson(s);
		return baseListModelFromJson;
	}
}

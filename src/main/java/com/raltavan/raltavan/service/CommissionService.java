/*
 * Fetches a clerk's commission performance for a given time and a company's customer comments and
 * rewards. Both are POST requests whose JSON replies are parsed into list models.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Commission;
import com.raltavan.raltavan.model.CustomerComment;

import java.util.Date;
import java.util.HashMap;

/**
 * 操作 Commission 的服务类
 */
public class CommissionService extends BaseDao<Commission>
{
    private static final CommissionService INSTANCE = new CommissionService();

	public static final CommissionService getInstance()
	{
	    return INSTANCE;
	}
	
	/**
	 * 查询指定时间的提成业绩
	 */
	public BaseListModel<Commission> findByMonth(String clerkCode, int page, Date date,String companyCode)
	{
        String url = "/facades/performance/list/ofClerk";
        HashMap<String, Object> params = new HashMap<>();

        params.put("clerkCode", clerkCode);
        params.put("page", page);
        // The date goes in as a Date object rather than text, so its format on the wire depends on
        // how doPost encodes map values.
        params.put("date", date);
        params.put("companyCode", companyCode);

        String json = doPost(url, params);

        return Commission.getListFromJson(json);
	}
	public BaseListModel<CustomerComment> getCommentsAndRewards(String code)
	{
		String url = "/newapi/mini/b/getCommentsAndRewards.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		// The parameter named code is sent under the key companyCode.
		params.put("companyCode", code);
		String result = doPost(url, params);
		return CustomerComment.getListFromJson(result);
	}
}

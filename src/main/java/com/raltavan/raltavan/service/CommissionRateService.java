/*
 * Reads the company's commission rates and writes a list of them back in one batch POST, with
 * CommissionRate's static helpers doing the JSON parsing and the map building.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.CommissionRate;

import java.util.List;

/**
 * 操作 CommissionRate 的服务类
 */
public class CommissionRateService extends BaseDao<CommissionRate>
{
    private static final CommissionRateService INSTANCE = new CommissionRateService();

	public static final CommissionRateService getInstance()
	{
	    return INSTANCE;
	}
	
	/**
	 * 查询公司的提成比率
	 */
	public List<CommissionRate> findCommissionRatesOfCompany()
	{
		String url = "/commission_rates/of_company.json";
        String json = doGet(url);

		return CommissionRate.getListFromJson(json);
	}
	
	public String batchInsertCommissionRates(List<CommissionRate> commissionRates)
	{
		String url = "/commission_rates/batch.json";

        // The whole list becomes one parameter map, so every rate goes out in a single request.
        return doPost(url, CommissionRate.toMap(commissionRates));
	}
}

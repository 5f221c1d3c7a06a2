/*
 * Reads deal orders over GET: one deal's orders by page, the whole company's orders by page, or
 * all orders at once. Each list reply is parsed by DealOrder.getListFromJson, and query values are
 * formatted into the URL with Locale.US so the digits stay ASCII. get defers to BaseDao.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.DealOrder;

import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class DealOrderService extends BaseDao<DealOrder> {
	private static final DealOrderService INSTANCE = new DealOrderService();
	
	public static final DealOrderService getInstance(){
		return INSTANCE;
	}

	@Override
	public DealOrder get(Integer id) {
		return super.get(id);
	}

	public List<DealOrder> findDealOrdersByPage(Integer dealId, Integer pageId) {
		
		// For example, dealId 7 and pageId 2 give "/deal_orders/of_deal.json?deal_id=7&page=2".
		String url = String.format(Locale.US, "/deal_orders/of_deal.json?deal_id=%d&page=%d", dealId, pageId);
		String result = doGet(url);

		return DealOrder.getListFromJson(result);
	}
	public List<DealOrder> findAllDealOrdersByPage(Integer pageId) {
		
		// This is the company-wide list, so only the page number goes into the query.
		String url = String.format(Locale.US, "/deal_orders/of_company.json?page=%d", pageId);
		String result = doGet(url);

		return DealOrder.getListFromJson(result);
	}
	
	@Override
	public List<DealOrder> findAll() {
		String url = "/dealorders.json";
		String result = doGet(url);

		return DealOrder.getListFromJson(result);
	}

	@Override
	public String insert(DealOrder entity) {
		return null;
	}
	
	@Override
	public String update(DealOrder e) {
		return null;
	}

	@Override
	public String delete(DealOrder e) {
		return null;
	}
}

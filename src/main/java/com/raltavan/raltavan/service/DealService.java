/*
 * Handles deals through one shared instance: it fetches or deletes a deal by numeric id, creates
 * or updates one together with an image file, builds a share path, and lists consumption and
 * recharge logs. Paths that carry an id are formatted with %d under Locale.US, while the log
 * queries send parameter maps.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Deal;
import com.raltavan.raltavan.util.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class DealService extends BaseDao<Deal> {
	private static final DealService INSTANCE = new DealService();
	
	public static final DealService getInstance(){
		return INSTANCE;
	}

	@Override
	public Deal get(Integer id) {
		String url = String.format(Locale.US, "/deals/%d.json", id);
		String result = doGet(url);

		return Deal.getFromJson(result);
	}

	/**
	 * Only builds and returns a relative path; no request is made. For example, id 5, companyId 3
	 * and userId 9 give "/marketing/deal?id=5&company_id=3&user_id=9&shop_id=" followed by
	 * Strings.integerToNotNullAndZeroString(shopId), which is inserted with %s.
	 */
	public String getDealShare(Integer id, Integer companyId, Integer userId, Integer shopId) {
		String url = String.format(Locale.US, "/marketing/deal?id=%d&company_id=%d&user_id=%d&shop_id=%s", id, companyId, userId, Strings.integerToNotNullAndZeroString(shopId));
		return url;
	}

	@Override
	public String insert(Deal e) {
		return null;
	}

	/**
	 * 创建实体
	 */
	public String insertWithImage(Deal e, File file) {
		// Deal.toParams(e, file) builds the form, including the file, and the raw response string
		// is returned unparsed.
		String url = "/deals.json";
		return doPost(url, Deal.toParams(e, file));
	}
	
	@Override
	public String update(Deal e) {
		return null;
	}

	/**
	 * 修改实体
	 */
	public String update(Deal e, File file) {
		// PUTs to the path of the deal's own id, so e.getId() must be set before calling.
		String url = String.format(Locale.US, "/deals/%d.json", e.getId());
		return doPut(url, Deal.toParams(e, file));
	}

	@Override
	public String delete(Deal e) {
		String url = String.format(Locale.US, "/deals/%d.json", e.getId());
		return doDelete(url);
	}
    /**
     * 消费日志
     * @param dealCode 项目code
     * @param page 页码
     */
    public BaseListModel<Deal> getDealLogList(String dealCode, int page){
        // dealCode is sent as xsyhCode by POST. No page size is sent, so the server's default
        // applies.
        String url = "/card/xsyhLog/list";
        HashMap<String,Object> params = new HashMap<>();
        params.put("xsyhCode",dealCode);
        params.put("page",page);
        String result = doPost(url, params);
        return Deal.getListFromJson(result);
    }
    /**
     * 充值有礼充值日志列表
     */
    public BaseListModel<Deal> getRechargeLogList(String rechargeCode, int page,int pageSize){
        // Unlike the consumption log, this list is fetched with GET and takes an explicit
        // pageSize.
        String url = "/card/czyxLog/list";
        HashMap<String,Object> params = new HashMap<>();
        params.put("czyxCode",rechargeCode);
        params.put("page",page);
        params.put("pageSize",pageSize);
        String result = doGet(url,params);
        return Deal.getListFromJson(result);
    }
}

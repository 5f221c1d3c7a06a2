/*
 * Account data access through one shared instance. Each method builds a path and often a parameter
 * map, calls a BaseDao GET, POST, PUT or DELETE helper and parses the reply string. The create,
 * update and delete methods on /accounts.json return the raw response. The list methods return a
 * BaseListModel page built by Account or AccountMoneyList, and the detail methods return one
 * parsed Account. The methods keep no state between calls.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.AccountMoneyList;
import com.raltavan.raltavan.model.BaseListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AccountService extends BaseDao<Account> {

	private static final AccountService INSTANCE = new AccountService();

	public static final AccountService getInstance() {
		return INSTANCE;
	}
	
	@Override
	public List<Account> findAll() {
		String url = "/accounts.json";
		String result = doGet(url);
		return Account.getListFromJson(result).getLists();
	}
	
    @Override
    public String insert(Account account) {
        String url = "/accounts.json";
        // toMap gets null here; the overload below passes a File to include it in the posted map.
        return doPost(url, account.toMap(null));
    }
    
    public String insert(Account account,File file){
        String url = "/accounts.json";
        return doPost(url, account.toMap(file));
    }
    
    @Override
    public String update(Account account) {
        // Locale.US keeps the id in ASCII digits whatever the device locale, so id 42 gives
        // "/accounts/42.json".
        String url = String.format(Locale.US, "/accounts/%d.json", account.getId());
        // The PUT goes to the path of the account, which carries its id.
        return doPut(url, account.toMap(null));
    }
    
    @Override
    public String delete(Account entity) {
        String url = String.format(Locale.US, "/accounts/%d.json", entity.getId());
        return doDelete(url);
    }

    /**
     * Deletes by id alone, using the same path as delete(Account).
     */
    public String delete(int id) {
        String url = String.format(Locale.US, "/accounts/%d.json",id);
        return doDelete(url);
    }
    
    /**
     * 销账流水List
     * @param page
     * @return
     */
    public BaseListModel<Account> findAccountsList(int page,String customerCode,String beginDate,String endDate,int statusFlag) {
    	// The page size is fixed at 10 and only PAYED orders are asked for. The dates are sent
    	// only when both are given; one alone is dropped.
    	String url = "/facades/order/list";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("consumerPartyType", "CUSTOMER_PROFILE");
    	map.put("consumerPartyCode", customerCode);
    	map.put("page", page);
    	map.put("pageSize", 10);
    	ArrayList<String> payStatus = new ArrayList<String>();
    	payStatus.add("PAYED");
    	map.put("payStatus", payStatus);
    	if(beginDate != null && endDate != null){
    		map.put("beginDate", beginDate);
        	map.put("endDate", endDate);
    	}
    	List<String>orderType = new ArrayList<String>();
    	// -1 sends an empty orderType and 1 to 4 send a named type. Any other flag sends no
    	// orderType key at all. For example, flag 2 on page 3 sends orderType PURCHASE, page 3 and
    	// pageSize 10.
    	switch (statusFlag) {
		case -1://全部
			map.put("orderType", "");
			break;
		case 1://充值
			map.put("orderType", "CHARGE");
			break;
		case 2://消耗
			map.put("orderType", "PURCHASE");
			break;
		case 3://欠款
			map.put("orderType", "DEBTS");
			break;
		case 4://还欠款
			map.put("orderType", "REFUND");
			break;
		default:
			break;
		}
    	
    	String result = doGet(url,map);
    	return Account.getListFromJson(result);
    }
    
    /**
     * 积分流水List
     * @param page
     * @return
     */
    public BaseListModel<Account> findAccounIntegraltsList(String shopCode,int page,String customerCode,String beginDate,String endDate,int statusFlag) {
    	// Same pattern as findAccountsList, but the date key is startDate and the filter key is
    	// subjectType.
    	String url = "/customer/scorelog/list";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("shopCode", shopCode);
    	map.put("customerCode", customerCode);
    	map.put("page", page);
    	map.put("pageSize", 10);
    	if(beginDate != null && endDate != null){
    		map.put("startDate", beginDate);
    		map.put("endDate", endDate);
    	}
    	List<String>orderType = new ArrayList<String>();
    	
    	// Adds flags 5 and 6 for score types; unknown flags again send no subjectType.
    	switch (statusFlag) {
		case -1://全部
			map.put("subjectType", "");
			break;
		case 1://充值
			map.put("subjectType", "CHARGE");
			break;
		case 2://消耗
			map.put("subjectType", "PURCHASE");;
			break;
		case 3://欠款
			map.put("subjectType", "DEBTS");
			break;
		case 4://还欠款
			map.put("subjectType", "REFUND");
			break;
		case 5://积分增加
			map.put("subjectType", "SCORE");
			break;
		case 6://赠送积分
			map.put("subjectType", "SCORE_GIFT");
			break;
		default:
			break;
		}
    	
    	String result = doGet(url,map);
    	return Account.getListFromJson(result);
    }
    
    /**
     * 会员流水列表
     * @param customerCode 会员code
     * @param page
     * @param pageSize 每页条数
     * @param beginDate 开始时间
     * @param endDate 结束时间
     * @return
     */
    public BaseListModel<Account> findCustomerFacadesList(String customerCode,int page,int pageSize,Date beginDate,Date endDate,String orderType) {
    	// Unlike findAccountsList, both dates are always put, even when null, and payStatus is a
    	// single string, not a list. The orderType key is omitted when null.
    	String url = "/facades/order/list";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("consumerPartyType", "CUSTOMER_PROFILE");
    	map.put("consumerPartyCode", customerCode);
    	map.put("page", page);
    	map.put("pageSize", pageSize);
    	map.put("beginDate", beginDate);
    	map.put("endDate", endDate);
    	if(orderType!=null){
    		map.put("orderType", orderType);
    	}
    	map.put("payStatus", "PAYED");
    	String result = doGet(url,map);
    	return Account.getListFromJson(result);
    }
    
    /**
     * 销账流水详情
     * @param metaType
     * @param code
     * @return
     */
    public Account findAccountDetail(String metaType, String code) {
    	// This and the following detail lookups use POST with a small parameter map, even though
    	// they only read data.
    	String url = "/facades/bill/view";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("metaType", metaType);
    	map.put("orderCode", code);
    	String json = doPost(url, map);
    	return Account.getFromJson(json);
    }
    
    /**
     * 积分详情
     * @param customerCode
     * @param code
     * @return
     */
    public Account findAccountIntegralDetail(String customerCode, String code) {
    	String url = "/customer/scorelog/detail";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("customerCode", customerCode);
    	map.put("code",code);
    	String json = doPost(url, map);
    	return Account.getFromJson(json);
    }
    
    /**
     * 扣减库存流水
     * @param code
     * @return
     */
    public Account findReceiveDetail(String code) {
    	String url = "/billItem/depository/itemdetail";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("code", code);
    	String json = doPost(url, map);
    	return Account.getFromJson(json);
    }
    
    /**
     * 划卡疗程卡信息
     * @param code
     * @return
     */
    public Account findCreditCard(String code) {
    	String url = "/card/ObjCourseCardLog/get";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("code", code);
    	String json = doPost(url, map);
    	// Course-card logs are parsed with getCardFromJson rather than getFromJson.
    	return Account.getCardFromJson(json);
    }
    
    /**
     * 会员资金列表
     * @param customerCode 会员code
     * @param page
     * @param pageSize 每页条数
     * @param accountType 资金类型  101欠款  102充值
     * @return
     */
    public BaseListModel<AccountMoneyList> findAccountMoneyLog(String customerCode,int page, int pageSize,int accountType) {
    	String url = "/accountItem/list";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("belongToPartyCode", customerCode);
    	map.put("belongToPartyType", "CUSTOMER_PROFILE");
    	map.put("page", page);
    	map.put("pageSize", pageSize);
    	List<String> list =new ArrayList<String>();
    	// 102 asks for three account type codes and 101 for one. Any other value still sends
    	// accountType, as an empty list.
    	if(accountType == 102 ){
    		list.add("FUND_C");
    		list.add("DJZ_C");
    		list.add("ZK_C");
    	}else if(accountType == 101){
    		list.add("QK_C");
    	}
    	map.put("accountType", list);
    	String json = doPost(url,map);
    	return AccountMoneyList.getListFromJson(json);
    }
    
    /**
     * 收入支出明细
     * @param accountItemCode 账户code
     * @param page  页
     * @param pageSize 每页个数
     * @return
     */
    public BaseListModel<AccountMoneyList> findAccountMoneyDetail(String accountItemCode,int page,int pageSize) {
    	// Pages the income and spending entries of one account item, selected by accountItemCode.
    	String url = "/accountItem/accountingItems/listAllByBelongToParty";
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("page", page);
    	map.put("pageSize", pageSize);
    	map.put("accountItemCode", accountItemCode);
    	String json = doPost(url, map);
    	return AccountMoneyList.getListFromJson(json);
    }
    
}

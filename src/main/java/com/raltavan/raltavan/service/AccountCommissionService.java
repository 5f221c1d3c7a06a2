/*
 * Fetches one employee's commission entries for a single day with BaseDao's GET and parses the
 * JSON reply into a list; callers use the one shared instance from getInstance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.AccountCommission;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

public class AccountCommissionService extends BaseDao<AccountCommission> {

	private static final AccountCommissionService INSTANCE = new AccountCommissionService();

	public static final AccountCommissionService getInstance() {
		return INSTANCE;
	}

	/**
	 * 分成明细详情
	 * @param date 日期
	 */
	public List<AccountCommission> findByDay(Date date) {
		// The date is formatted by Strings.textDate into the query string.
		String url = String.format("/account_commissions/of_employee.json?date=%s", Strings.textDate(date));
		String result = doGet(url);
		return AccountCommission.getSimpleListFromJson(result);
	}

}

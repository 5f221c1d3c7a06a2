/*
 * Fetches the feed subject list for the signed-in user's company through one shared instance.
 * findTopics builds the query from the current user and parses the reply with
 * Subject.getListFromJson.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Subject;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class SubjectService extends BaseDao<Subject> {

	private static final SubjectService INSTANCE = new SubjectService();

	public static final SubjectService getInstance() {
		return INSTANCE;
	}

	public BaseListModel<Subject> findTopics() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Scopes the list to the current user's company, paired with the COMPANY party type set
		// below.
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("belongToPartyType", "COMPANY");
		params.put("status", "NORMAL");
		String url = "/feed/subject/list";
		String result = doGet(url, params);
		return Subject.getListFromJson(result);
	}
}

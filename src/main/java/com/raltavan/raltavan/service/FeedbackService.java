/*
 * Sends user feedback by overriding the base insert, tagged with the app's version code from
 * Tools.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Feedback;
import com.raltavan.raltavan.util.Tools;

import java.util.HashMap;

public class FeedbackService extends BaseDao<Feedback> {

	private static final FeedbackService instance = new FeedbackService();
	public static final FeedbackService getInstance(){
		return instance;
	}

	@Override
	public BaseModel insert(Feedback t) {
		// Sent with doGet rather than doPost, and the user id goes under the key contact; the
		// reply is read as a plain BaseModel.
		String url = "/feedback/add";
		HashMap<String, Object> params = new HashMap<>();
		params.put("clientVersionCode", Tools.getVersion().versionCode);
		params.put("contact",t.getUserId());
		params.put("content",t.getContent());
		String json = doGet(url, params);
		return BaseModel.getFormBaseModel(json);
	}
}

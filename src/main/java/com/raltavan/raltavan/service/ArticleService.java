/*
 * Fetches one page of articles by POST with fixed party type, party code, status and article type
 * code. It adds the logged-in user's id from Local.getUid as clerkCode and parses the reply with
 * Article.getListFromJson.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Article;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class ArticleService extends BaseDao<Article> {

	private final static ArticleService INSTANCE = new ArticleService();

	public final static ArticleService getInstance() {
		return INSTANCE;
	}

	/**
	 * page and pageSize are passed through unchanged, so here the caller chooses the page size
	 * instead of the fixed 10 used by the analysis services.
	 */
	public BaseListModel<Article> getListArticle(int page, int pageSize) {
		String subUrl = "/article/articleMag/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType", "RALTAVAN ");
		params.put("belongToPartyCode", "RALTAVAN ");
		params.put("status", "NORMAL");
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("articleTypeCode", "ARTICLETYPE299912310000101");
		params.put("clerkCode", Local.getUid());
		String json = doPost(subUrl, params);
		return Article.getListFromJson(json);
	}

}

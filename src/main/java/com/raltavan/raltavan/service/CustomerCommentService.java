/*
 * Fetches customer comments from the server for a shop, a whole company, one commented party, or
 * the logged-in clerk, and parses each reply into comment models. Each method fills a fresh
 * HashMap of fields and passes it with an endpoint path to the BaseDao doGet or doPost helper. It
 * then hands the returned JSON string to a static parser on the model class.
 * findCommentListByClerkCode reads the clerk code from Local.getUser(), so a user must be stored
 * there before it is called.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.SingleBeauticianComment;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class CustomerCommentService extends BaseDao<CustomerComment> {

	private static CustomerCommentService INSTANCE = new CustomerCommentService();

	public static CustomerCommentService getInstance() {
		return INSTANCE;
	}

	public BaseListModel<CustomerComment> findListBySHopCode(
			String companyCode, String shopCode, int curPage, int pageSize,
			boolean isAllComment) {

		String url = "/clerk/list/comment";

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Exactly one scope key is sent: shopCode when isAllComment is false, companyCode when it
		// is true, so the other code argument is ignored.
		if(!isAllComment)
		params.put("shopCode", shopCode);
		else 
			params.put("companyCode", companyCode);
		
		// Only comments with status NORMAL are requested, sent as a one-element array.
		String[] status = new String[] { "NORMAL" };
		
		params.put("status", status);
		
		params.put("page", curPage);
		// The page size sent is the caller's pageSize.
		params.put("pageSize", pageSize);

		String result = doPost(url, params);

		BaseListModel<CustomerComment> listFromJson = CustomerComment
				.getListFromJson(result);
		return listFromJson;
	}
	
	public CustomerComment getCustomerCommentDetailList(String commentedPartyType, String commentedPartyCode,
			int commentRank, String status, int page){
		String url = "/clerk/customerComment/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("commentedPartyType", commentedPartyType);
		params.put("commentedPartyCode", commentedPartyCode);
		// A rank of 0 is replaced before sending: commentRank 0 goes out as 999, while 3 goes out
		// as 3.
		if(commentRank == 0){
			params.put("commentRank", 999);
		}else {
			params.put("commentRank", commentRank);
		}
		
		params.put("status", status);
		params.put("page", page);
		String result = doGet(url, params);
		return CustomerComment.getCustomerComment(result);
	}
	
	
	public SingleBeauticianComment findCommentListByClerkCode(String shopCode ,int type,int curPage){

		
		String url = "/clerk/shopcomment/list";

		HashMap<String, Object> params = new HashMap<String, Object>();	
		String clerkCode  = Local.getUser().getClerkCode();
		params.put("clerkCode", clerkCode);
		params.put("commentRank", type);
		params.put("shopCode", shopCode);
		params.put("page", curPage);
		// Page size is fixed at 10 here, unlike findListBySHopCode, which takes it from the
		// caller.
		params.put("pageSize", 10);
		String result = doPost(url, params);
		return SingleBeauticianComment.getSingleBeauticianComment(result);
	}
	
}

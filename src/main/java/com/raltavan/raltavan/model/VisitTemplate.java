/*
 * Models a visit template and converts it to and from server JSON. The three parsers all pass each
 * JSON object to getFromJSONObject, which fills the fields. toParams builds the request map for
 * creating or deleting a template. The two list parsers handle failure differently: one keeps what
 * it already gathered, the other returns null.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitTemplate extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from "id" by getFromJSONObject; shopCode, clerkCode and authorName below are never
	 * set by the JSON parsing here.
	 */
	private int id;
	private String code;
	private String shopCode;
	private String clerkCode;
	private String authorName;
	private String articleTypeCode;
	private int categoryId;

	private String content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getArticleTypeCode() {
		return articleTypeCode;
	}

	public void setArticleTypeCode(String articleTypeCode) {
		this.articleTypeCode = articleTypeCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Parses the whole string as a bare JSON array with no head/body split. Every exception is
	 * swallowed, so a bad element stops the loop but the templates parsed before it are still
	 * returned; input that cannot be parsed gives an empty list, never null.
	 */
	public static List<VisitTemplate> getListFromJson(String str) {
		List<VisitTemplate> visitTemplates = new ArrayList<VisitTemplate>();
		try {
			JSONArray arr = new JSONArray(str);
			VisitTemplate visitTemplate;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject JSONobj = arr.getJSONObject(i);
				visitTemplate = getFromJSONObject(JSONobj);
				visitTemplates.add(visitTemplate);
			}
		} catch (Exception ex) {
		}
		return visitTemplates;
	}
	
	public static BaseListModel<VisitTemplate> getTemplateListFromJson(String str) {
		// 先验证是否有效
		if(Strings.isNull(str)) return null;

		// The inherited getHead/getBody split the response; only the body is parsed as the
		// template array.
		Head head = getHead(str);
		String body = getBody(str);
		
		List<VisitTemplate> visitTemplates = new ArrayList<VisitTemplate>();
		try {
			JSONArray arr = new JSONArray(body);
			VisitTemplate visitTemplate;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject JSONobj = arr.getJSONObject(i);
				visitTemplate = getFromJSONObject(JSONobj);
				visitTemplates.add(visitTemplate);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
		
		BaseListModel<VisitTemplate> baseListModel = new BaseListModel<VisitTemplate>();
		baseListModel.setHead(head);
		baseListModel.setLists(visitTemplates);
		
		return baseListModel;
	}

	public static VisitTemplate getFromJson(String str) {
		try {
			JSONObject JSONobj = new JSONObject(str);
			return getFromJSONObject(JSONobj);
		} catch (Exception ex) {

		}

		return null;
	}

	private static VisitTemplate getFromJSONObject(JSONObject JSONobj) {
		VisitTemplate visitTemplate = new VisitTemplate();
		visitTemplate.setId(Strings.getInt(JSONobj, "id"));
		visitTemplate.setCode(Strings.getString(JSONobj, "code"));
		visitTemplate.setContent(Strings.getString(JSONobj, "content"));
		// The server key for the category differs from the field name.
		visitTemplate.setCategoryId(Strings.getInt(JSONobj, "visit_template_category_id"));
		visitTemplate.setArticleTypeCode( Strings.getString(JSONobj, "articleTypeCode"));
		visitTemplate.setErrMsg(Strings.getString(JSONobj,"errMsg"));
		return visitTemplate;
	}

	/**
	 * 删除 status="DELETED"  code=需要更新的code
	 * 新增 新增不用传code shopCode clerkCode authorName content
	 */
	public HashMap<String, Object> toParams(VisitTemplate visitTemplate,boolean newVisitTemplate) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// For an existing template the map carries this instance's code plus status DELETED, so
		// this branch requests deletion; a new template sends no code.
		if (!newVisitTemplate){
			params.put("code", code);
			params.put("status", "DELETED");
		}
		// Shop, clerk, author and company come from the current user via Local, not from this
		// object's fields.
		params.put("shopCode", Local.getUser().getShopCode());
		params.put("clerkCode", Local.getUid());
		params.put("authorName", Local.getUser().getName());
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		// articleTypeCode is read from the argument while code and content come from this
		// instance, so both objects must be set.
		params.put("articleTypeCode", visitTemplate.getArticleTypeCode());
		params.put("content", content);
		return params;
	}

}

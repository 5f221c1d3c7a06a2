/*
 * Models a visit-template category and parses it from server JSON. getListFromJson splits the
 * response into head and body and maps each array element through getFromJSONObject; getFromJson
 * does the same for a single object. Each element carries a template count at its top level and
 * the category's own fields inside a nested "articleType" value.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitTemplateCategory extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 回访模版分类类型
	// 用户自定义
	public static final String USER = "ARTICLETYPE299912310000001";
	// 总部分配给门店
	public static final String SHOP = "ARTICLETYPE299912310000002";
	
	private int id;
	private String code;
	private String name;
	private int visitTemplatesCount;//模版个数
	private int pickUp;
	private int priority;
	
	
	public int getPickUp() {
		return pickUp;
	}

	public void setPickUp(int pickUp) {
		this.pickUp = pickUp;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVisitTemplatesCount() {
		return visitTemplatesCount;
	}

	public void setVisitTemplatesCount(int visitTemplatesCount) {
		this.visitTemplatesCount = visitTemplatesCount;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns null when Strings.isNull accepts the input or when any element fails as JSON; no
	 * partial list is returned.
	 */
	public static BaseListModel<VisitTemplateCategory> getListFromJson(String str) {
		// 先验证是否有效
		if(Strings.isNull(str)) return null;

		Head head = getHead(str);
		String body = getBody(str);
		
		List<VisitTemplateCategory> visitTemplateCategorys = new ArrayList<VisitTemplateCategory>();
		try {
			JSONArray arr = new JSONArray(body);
			VisitTemplateCategory visitTemplateCategory;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject JSONobj = arr.getJSONObject(i);
				visitTemplateCategory = getFromJSONObject(arr.getJSONObject(i));
				visitTemplateCategorys.add(visitTemplateCategory);
			}
		} catch (JSONException ex) {
			return null;
		}
		
		BaseListModel<VisitTemplateCategory> baseListModel = new BaseListModel<VisitTemplateCategory>();
		baseListModel.setHead(head);
		baseListModel.setLists(visitTemplateCategorys);
		
		return baseListModel;
	}

	public static VisitTemplateCategory getFromJson(String str) {
		try {
			JSONObject JSONobj = new JSONObject(str);
			return getFromJSONObject(JSONobj);
		} catch (Exception ex) {
			
		}

		return null;
	}

	private static VisitTemplateCategory getFromJSONObject(JSONObject JSONobj) {
		VisitTemplateCategory visitTemplateCategory = new VisitTemplateCategory();
		// The count is read before the nested object, so it is kept even if articleType cannot be
		// parsed.
		visitTemplateCategory.setVisitTemplatesCount(Strings.getInt(JSONobj, "articleNum"));
		// articleType is fetched as a string and parsed again as its own JSONObject. If that
		// fails, the exception is swallowed: id, pickUp and priority stay 0, and code and name
		// stay null.
		String articleType = Strings.getString(JSONobj, "articleType");
		try {
			JSONObject articleTypeJsonObj = new JSONObject(articleType);
			visitTemplateCategory.setId(Strings.getInt(articleTypeJsonObj, "id"));
			visitTemplateCategory.setCode(Strings.getString(articleTypeJsonObj, "code"));
			visitTemplateCategory.setName(Strings.getString(articleTypeJsonObj, "objName"));
			visitTemplateCategory.setPickUp(Strings.getInt(articleTypeJsonObj, "pickUp"));
			visitTemplateCategory.setPriority(Strings.getInt(articleTypeJsonObj, "priority"));
		} catch (Exception e) {
		}
		
		return visitTemplateCategory;
	}

}

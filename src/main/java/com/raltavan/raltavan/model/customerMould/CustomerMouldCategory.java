/*
 * Holds one theme category of the customer profile template, whose propertyModelList carries its
 * properties and, under them, their values. getFromJson maps the response body onto the class
 * through JsonUtil and attaches the response head whenever there is response text. getListFromJson
 * does the same for a list, parsing the body only when it is a JSON array. Both return null only
 * when Strings.isNull rejects the response text itself.
 */
package com.raltavan.raltavan.model.customerMould;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.ArrayList;
import java.util.List;

/**
 * 顾客档案模板的主题类别, with its properties (two-level) and their values (three-level).
 */
public class CustomerMouldCategory extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Integer sex;
	private String type;
	private Integer isOpen;
	private String categoryCode;
	private String categoryName;
	private String categorySex;
	private List<CustomerMouldTwoCategory> propertyModelList;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Integer getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}

	public Integer getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategorySex() {
		return categorySex;
	}

	public List<CustomerMouldTwoCategory> getPropertyModelList() {
		return propertyModelList;
	}

	public static CustomerMouldCategory getFromJson(String json) {
		CustomerMouldCategory result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), CustomerMouldCategory.class);
			// When JsonUtil gives null for the body, a bare category is made so the head of the
			// response can still be carried to the caller.
			if (result == null) {
				result = new CustomerMouldCategory();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static BaseListModel<CustomerMouldCategory> getListFromJson(String json) {
		BaseListModel<CustomerMouldCategory> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<CustomerMouldCategory>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, CustomerMouldCategory[].class) : new ArrayList<CustomerMouldCategory>());
		}
		// This is null only when json was rejected by Strings.isNull; otherwise it carries the
		// head, and a non-array body leaves an empty list.
		return result;
	}
}

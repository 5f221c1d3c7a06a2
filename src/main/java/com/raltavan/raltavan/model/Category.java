package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CardMetaType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类: a project category (with its properties), or a goods brand (goodsType).
 */
public class Category extends BaseModel implements ISelObject {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String categoryName;
	private String categoryType;
	private String status;
	private int maxPropertyNum;
	private ArrayList<CategoryProperty> properties;
	private String goodsTypeCode;
	private String goodsTypeName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMaxPropertyNum() {
		return maxPropertyNum;
	}

	public ArrayList<CategoryProperty> getProperties() {
		return properties;
	}

	public String getGoodsTypeCode() {
		return goodsTypeCode;
	}

	public String getGoodsTypeName() {
		return goodsTypeName;
	}

	/** The name shown in pickers. */
	@Override
	public String getLabel() {
		return categoryName;
	}

	public static Category getFromJson(String json) {
		Category result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), Category.class);
			if (result == null) {
				result = new Category();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static BaseListModel<Category> getListFromJson(String json) {
		BaseListModel<Category> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<Category>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, Category[].class) : new ArrayList<Category>());
		}
		return result;
	}

	/** Brands with their goods: the body is the array of brands. */
	public static BaseListModel<Category> getProjectList(String json) {
		BaseListModel<Category> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<Category>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, Category[].class) : new ArrayList<Category>());
		}
		return result;
	}

	/**
	 * The categories of a course card list: the body is the array of cards, and each distinct
	 * categoryCode/categoryName becomes one category, in the order the cards come.
	 */
	public static BaseListModel<Category> getProject2List(String json) {
		BaseListModel<Category> result = null;
		if (!Strings.isNull(json)) {
			Map<String, Category> map = new LinkedHashMap<String, Category>();
			try {
				JSONArray array = new JSONArray(getBody(json));
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					String code = Strings.getString(o, "categoryCode");
					if (code != null && !map.containsKey(code)) {
						Category c = new Category();
						c.goodsTypeCode = code;
						c.goodsTypeName = Strings.getString(o, "categoryName");
						map.put(code, c);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new BaseListModel<Category>();
			result.setHead(getHead(json));
			result.setLists(new ArrayList<Category>(map.values()));
		}
		return result;
	}

	/** A project category of the company (cardMetaType 2); code only when it exists already. */
	public static HashMap<String, Object> toParams(Category c) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (c.code != null) {
			params.put("code", c.code);
		}
		params.put("categoryName", c.categoryName);
		params.put("status", c.status);
		params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		return params;
	}

	/** A goods brand (goodsType PINPAI of PRODUCT) of the company. */
	public static HashMap<String, Object> toBrandParams(Category c) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsTypeName", c.categoryName);
		params.put("status", c.status);
		params.put("goodsMetaType", "PRODUCT");
		params.put("type", "PINPAI");
		params.put("belongToPartyType", "COMPANY");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		return params;
	}
}

/*
 * Models a company record that moves between server replies and the company form. getFromJson and
 * getListFromJson take the head and body from the reply through BaseModel, and JsonUtil maps the
 * body onto this class by field name. toParams goes the other way and turns the edited fields into
 * the request map. The same class also holds the obj_name, count and money of a ranking row, which
 * toParams never sends.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 公司 (美容院): name, address, contact and service settings; also a row of the top-10 ranking.
 */
public class Company extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	private String abbreviation;
	private String phone;
	private String address;
	private AddressObj addressObj;
	private String cover;
	private String description;
	private Integer serviceType;
	private Boolean enabled;
	private List<CompanySetting> companyOptionsList;
	/**
	 * These ranking fields are filled only by JSON mapping and are read-only here.
	 */
	private String obj_name;
	private Integer count;
	private BigDecimal money;

	public Integer getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * The field is a Boolean, so it is null when the reply has no enabled key, and unboxing it in
	 * a condition would then throw.
	 */
	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public List<CompanySetting> getCompanyOptionsList() {
		return companyOptionsList;
	}

	public void setCompanyOptionsList(List<CompanySetting> companyOptionsList) {
		this.companyOptionsList = companyOptionsList;
	}

	public String getObj_name() {
		return obj_name;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	/**
	 * Goes through the object's text so JsonUtil maps it exactly as it maps a reply body.
	 */
	public static Company getFromJSONObject(JSONObject o) {
		return JsonUtil.fromJson(o.toString(), Company.class);
	}

	public static Company getFromJson(String json) {
		Company result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), Company.class);
			// If JsonUtil cannot map the body, this empty Company still carries the head, so
			// callers can read the reply status. A reply that Strings.isNull rejects gives null
			// instead.
			if (result == null) {
				result = new Company();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static BaseListModel<Company> getListFromJson(String json) {
		BaseListModel<Company> result = null;
		if (!Strings.isNull(json)) {
			// The body is checked before it is parsed, so a non-array body gives an empty list
			// under the head instead of a failure.
			String body = getBody(json);
			result = new BaseListModel<Company>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, Company[].class) : new ArrayList<Company>());
		}
		return result;
	}

	/** Fields of the company form; a new company carries no id or code yet. */
	public Map<String, Object> toParams(boolean isAdd) {
		Map<String, Object> params = new HashMap<String, Object>();
		// On update the server finds the record by id and code; on add those two keys are left
		// out. For example, toParams(true) holds 10 keys and toParams(false) holds 12. Null fields
		// still get their key.
		if (!isAdd) {
			params.put("id", id);
			params.put("code", code);
		}
		params.put("name", name);
		params.put("abbreviation", abbreviation);
		params.put("phone", phone);
		params.put("address", address);
		params.put("addressObj", addressObj);
		params.put("cover", cover);
		params.put("description", description);
		params.put("serviceType", serviceType);
		params.put("enabled", enabled);
		params.put("companyOptionsList", companyOptionsList);
		return params;
	}
}

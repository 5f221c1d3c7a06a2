/*
 * Models a clerk as the clerk API sends it, mapped mostly by JsonUtil, with Gson key names
 * wherever the JSON key differs from the field name. The readers accept a single object, a wrapped
 * body object, a wrapped body array or a bare array, and getStringListFromJson reads a body of
 * plain strings. toBatchParams goes the other way, flattening a list of clerks into indexed form
 * keys for a batch add.
 */
package com.raltavan.raltavan.model;

import com.google.gson.annotations.SerializedName;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 美业人（员工）。Keys as the clerk API uses them: the name is "objName", WeChat "weixin" and the
 * dream "dreams".
 */
public class User extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String clerkCode;
	/**
	 * Gson reads and writes this field under the key objName, so JSON with a plain "name" key is
	 * not mapped to it.
	 */
	@SerializedName("objName")
	private String name;
	private String avatar;
	private String mobile;
	private Integer gender; // 1 男 2 女
	private Integer age;
	private String address;
	private String qq;
	@SerializedName("weixin")
	private String weChat;
	@SerializedName("dreams")
	private String dream;
	private String seniority; // 从业年限
	private String speciality;
	private String jobTitle;
	/**
	 * Roles arrive either as this comma-separated text or as the roleName array; the class does
	 * not convert one into the other.
	 */
	private String roleNames; // 逗号分隔，如 DIANZHANG,MEIRONGSHI
	private String[] roleName;
	private String clerkRole;
	private String shopCode;
	private String shopName;
	private String companyName;
	private String companyCode;
	private String status; // INIT / NORMAL
	private String defaultLoginAccountCode;
	private BigDecimal rate; // 业绩分配比例（%）
	/**
	 * These are boxed Booleans, so each may be null, and the is-getters return them as Boolean;
	 * unboxing a null one in a boolean condition throws.
	 */
	private Boolean checked;
	private Boolean roleManager;
	private Boolean roleCashier;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getAge() {
		return age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getDream() {
		return dream;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public String[] getRoleName() {
		return roleName;
	}

	public void setRoleName(String[] roleName) {
		this.roleName = roleName;
	}

	public String getClerkRole() {
		return clerkRole;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getStatus() {
		return status;
	}

	public String getDefaultLoginAccountCode() {
		return defaultLoginAccountCode;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	public Boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public Boolean isRoleManager() {
		return roleManager;
	}

	public Boolean isRoleCashier() {
		return roleCashier;
	}

	/** Reads one clerk object. */
	public static User getFromJSONObject(JSONObject json) {
		// json must be non-null, because toString is called on it.
		return JsonUtil.fromJson(json.toString(), User.class);
	}

	/** Reads {"head":..,"body":{clerk}}. */
	public static User getFromJson(String json) {
		return fromBody(json, User.class);
	}

	/** Reads {"head":..,"body":[clerk,...]}. */
	public static BaseListModel<User> getListFromJson(String json) {
		// When Strings.isNull(json) holds, null comes back instead of a model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<User> model = new BaseListModel<User>();
		model.setHead(getHead(json));
		model.setLists(JsonUtil.getListFromJSON(getBody(json), User[].class));
		return model;
	}

	/** Reads {"head":..,"body":["text",...]}, e.g. the mobiles the server refused. */
	public static BaseListModel<String> getStringListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<String> model = new BaseListModel<String>();
		model.setHead(getHead(json));
		// The body is mapped as an array of strings, so ["a","b"] becomes a two-element list.
		model.setLists(JsonUtil.getListFromJSON(getBody(json), String[].class));
		return model;
	}

	/** Reads the reply of adding clerks; a failure's message is the body's errMsg. */
	public static BaseModel getBaseModleFromJsonObject(String json) {
		// Passes the text straight to the inherited getFormBaseModel; nothing specific to clerks
		// is read.
		return getFormBaseModel(json);
	}

	/** Reads back the list Local keeps as JSON text. */
	public static List<User> getLeaveListFromJSONObject(String json) {
		// Takes a bare JSON array of clerks with no head or body wrapper, unlike getListFromJson.
		return JsonUtil.getListFromJSON(json, User[].class);
	}

	/** users[i][name], users[i][mobile], users[i][role_manager], users[i][role_cashier] */
	public static Map<String, Object> toBatchParams(List<User> users) {
		// users must be non-null, and an empty list gives an empty map. Keys use the list index,
		// so two users give users[0][name] and users[0][mobile] through to users[1][role_cashier],
		// eight entries in all.
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i);
			// Locale.US keeps %d in ASCII digits whatever the device locale, so the keys keep the
			// same form everywhere.
			params.put(String.format(Locale.US, "users[%d][name]", i), user.getName());
			params.put(String.format(Locale.US, "users[%d][mobile]", i), user.getMobile());
			// The role flags are put as Boolean and may be null; HashMap accepts null values, so
			// the key is present either way.
			params.put(String.format(Locale.US, "users[%d][role_manager]", i), user.isRoleManager());
			params.put(String.format(Locale.US, "users[%d][role_cashier]", i), user.isRoleCashier());
		}
		return params;
	}
}

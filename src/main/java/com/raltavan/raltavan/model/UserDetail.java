/*
 * Holds the signed-in staff member's profile, shop and company context, role flags and feature
 * switches, and converts it to and from JSON. Server responses enter through getFromJson, which
 * splits head and body via BaseModel and passes the body object to getFromJSONObject. getInitJson
 * parses a plain JSON string with the same mapper. getFromModel goes the other way, writing a
 * JSONObject whose keys match the ones getFromJSONObject reads, so a stored copy can be rebuilt
 * later. Company, shop and permission lists are kept both as parsed lists and as their raw JSON
 * strings, and the strings are what get written back out.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    //用于判断是否是串岗
    public static final String FREE_STATU = "FREE";
    public static final String NOTMAL_STATU = "NORMAL";

	/**
	 * 美业人的id
	 */
	private Integer id;
	/**
	 * The staff member's own name, mapped to the JSON key clerkName in both directions, not to
	 * name.
	 */
	private String name;
	private Boolean payed;
	/**
	 * Parsed from companyOptionsList by getFromJSONObject; getFromModel does not write it.
	 */
	private List<CustomerRole> customerRoles;
	// 美业人的门店id
	private Integer shopId;
	// 美业人的公司id
	private Integer companyId;
	// 美业人登录返回的token
	private String token;
	private String mobile;
	private String address;
	private String jobTitle;
	/**
	 * Mapped to the JSON key dreams.
	 */
	private String dream;
	private String seniority;
	private String qq;
	private String weChat;
	private boolean isExperience;// 是否为体验帐号 true 是, false 不是
	/**
	 * Read from and written to the JSON key name, so that key holds the shop name rather than the
	 * person's name.
	 */
	private String shopName;
	private String bindShopName;
	private String companyName;
	private String roleNames;
	private boolean wheelOrder;
	/**
	 * Mapped to the JSON key clerkAvatar.
	 */
	private String avatar;
	private Integer releaseLevel;
	private Boolean roleBeautician;

	private Integer totalCount;
	private Integer leftCount;

	private String speciality;

	private String shopCode;
	private String clerkCode;
	private String companyCode;
	// 邀请码
	private String code;
	/**
	 * Read from and written to the JSON key accountType; the value 4 makes getFromJSONObject parse
	 * the companies and shops arrays.
	 */
	private Integer userType;
	/**
	 * Raw JSON text of the shops array, kept so getFromModel can write it back under shops; the
	 * shops field holds the parsed form of the same text.
	 */
	private String shopJson;
	/**
	 * Raw JSON text of the companies array, paired with companies the same way shopJson is paired
	 * with shops.
	 */
	private String companyJson;
	private Integer clerkId;
	/**
	 * Set only in the accountType 4 branch of getFromJSONObject, to the length of the parsed shops
	 * array.
	 */
	private Integer shopCount;
	private List<Company> companies;
	private List<Shop> shops;
	/**
	 * Read by getFromJSONObject but not written by getFromModel, so it does not survive a rebuild
	 * from that output.
	 */
	private String clerkStatus;
	private Boolean marketingService;


    //姓氏头像字段
	private String Avatar;
	private Integer shopNums;
	/**
	 * Raw JSON text of shopFuncs, stored next to the parsed shopFuncs list and written back by
	 * getFromModel.
	 */
	private String shopFuncsJson;
	private Boolean roleCashier;
	private Boolean roleManager;
	//个人状态： DUTY  正常接待       REST 请假中      FREE 串岗
	private String dutyStatus;
	//服务类型:
	//0 线下运营服务(默认)
	//1 线上运营服务
	private int serviceType;
	//服务版本
	private String versionType;
	private boolean needBindDevice;
	private List<PermissionEntity> shopFuncs;
	private boolean isCompanykeeper;
	private boolean isInventoryKeeper;
	// 进件开关
	private boolean jckSwitch;
	/**
	 * Like releaseLevel, clerkStatus and dutyStatus, this is read by getFromJSONObject but not
	 * written by getFromModel.
	 */
	private Integer securedAuth;
	private String password;

	private boolean progressIsOpen;

	private boolean scoreSwitch;

	private boolean scoreSetting;
	private boolean deviceSetting;

	public boolean isScoreSetting() {
		return scoreSetting;
	}

	public void setScoreSetting(boolean scoreSetting) {
		this.scoreSetting = scoreSetting;
	}

	public boolean isDeviceSetting() {
		return deviceSetting;
	}

	public void setDeviceSetting(boolean deviceSetting) {
		this.deviceSetting = deviceSetting;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isProgressIsOpen() {
		return progressIsOpen;
	}

	public void setProgressIsOpen(boolean progressIsOpen) {
		this.progressIsOpen = progressIsOpen;
	}

	public boolean isScoreSwitch() {
		return scoreSwitch;
	}

	public void setScoreSwitch(boolean scoreSwitch) {
		this.scoreSwitch = scoreSwitch;
	}

	public boolean isCompanykeeper() {
		return isCompanykeeper;
	}

	public void setCompanykeeper(boolean companykeeper) {
		isCompanykeeper = companykeeper;
	}

	public boolean isJckSwitch() {
		return jckSwitch;
	}

	public void setJckSwitch(boolean jckSwitch) {
		this.jckSwitch = jckSwitch;
	}

	public boolean isInventoryKeeper() {
		return isInventoryKeeper;
	}

	public void setInventoryKeeper(boolean inventoryKeeper) {
		isInventoryKeeper = inventoryKeeper;
	}

	public Integer getSecuredAuth() {
		return securedAuth;
	}

	public void setSecuredAuth(Integer securedAuth) {
		this.securedAuth = securedAuth;
	}

	public boolean isNeedBindDevice() {
		return needBindDevice;
	}

	public void setNeedBindDevice(boolean needBindDevice) {
		this.needBindDevice = needBindDevice;
	}

	public List<CustomerRole> getCustomerRoles() {
		return customerRoles;
	}

	public void setCustomerRoles(List<CustomerRole> customerRoles) {
		this.customerRoles = customerRoles;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public String getDutyStatus() {
		return dutyStatus;
	}

	public void setDutyStatus(String dutyStatus) {
		this.dutyStatus = dutyStatus;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setWheelOrder(boolean wheelOrder) {
		this.wheelOrder = wheelOrder;
	}

	public String getShopFuncsJson() {
		return shopFuncsJson;
	}

	public void setShopFuncsJson(String shopFuncsJson) {
		this.shopFuncsJson = shopFuncsJson;
	}

	public List<PermissionEntity> getShopFuncs() {
		return shopFuncs;
	}

	public void setShopFuncs(List<PermissionEntity> shopFuncs) {
		this.shopFuncs = shopFuncs;
	}

	public String getClerkStatus() {
		return clerkStatus;
	}

	public void setClerkStatus(String clerkStatus) {
		this.clerkStatus = clerkStatus;
	}

	public Integer getShopNums() {
		return shopNums;
	}

	public void setShopNums(Integer shopNums) {
		this.shopNums = shopNums;
	}

	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}

	public Integer getClerkId() {
		return clerkId;
	}

	public void setClerkId(Integer clerkId) {
		this.clerkId = clerkId;
	}

	public String getShopJson() {
		return shopJson;
	}

	public void setShopJson(String shopJson) {
		this.shopJson = shopJson;
	}

	public String getCompanyJson() {
		return companyJson;
	}

	public void setCompanyJson(String companyJson) {
		this.companyJson = companyJson;
	}

	public Integer getShopCount() {
		return shopCount;
	}

	public void setShopCount(Integer shopCount) {
		this.shopCount = shopCount;
	}

	public List<Company> getCompanies() {
		return companies;
	}

	public void setCompanies(List<Company> companies) {
		this.companies = companies;
	}

	public String getRoleNames() {
		return roleNames;
	}

	public boolean getWheelOrder() {
		return wheelOrder;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(Integer leftCount) {
		this.leftCount = leftCount;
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

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isExperience() {
		return isExperience;
	}

	public void setExperience(boolean isExperience) {
		this.isExperience = isExperience;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getReleaseLevel() {
		return releaseLevel;
	}

	public void setReleaseLevel(Integer releaseLevel) {
		this.releaseLevel = releaseLevel;
	}

	/**
	 * Returns the boxed value, so it can be null, and callers that unbox it must check first. None
	 * of the three role flags is filled by getFromJSONObject, so they stay null unless set through
	 * their setters.
	 */
	public Boolean isRoleBeautician() {
		return roleBeautician;
	}

	public void setRoleBeautician(Boolean roleBeautician) {
		this.roleBeautician = roleBeautician;
	}

	public Boolean isRoleCashier() {
		return roleCashier;
	}

	public void setRoleCashier(Boolean roleCashier) {
		this.roleCashier = roleCashier;
	}

	public Boolean isRoleManager() {
		return roleManager;
	}

	public void setRoleManager(Boolean roleManager) {
		this.roleManager = roleManager;
	}

	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDream() {
		return dream;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public Boolean getPayed() {
		return payed;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public Boolean getMarketingService() {
		return marketingService;
	}

	public void setMarketingService(Boolean marketingService) {
		this.marketingService = marketingService;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean isPayed() {
		return payed;
	}

	public void setPayed(Boolean payed) {
		this.payed = payed;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	// 获取json对象
	public static JSONObject getFromModel(UserDetail model) {
		// Returns null both for a null model and when any put throws, so a null result does not
		// tell the caller which case happened. On success, keys follow the server's naming: for
		// example, name gets shopName and clerkName gets name.
		JSONObject json = null;
		if (model == null) {
			json = null;
		} else {
			json = new JSONObject();
			try {
				json.put("id", model.getId());
				json.put("code", model.getCode());
				json.put("clerkCode", model.getClerkCode());
				json.put("clerkId", model.getClerkId());
				json.put("clerkName", model.getName());
				json.put("name", model.getShopName());
				json.put("token", model.getToken());
				json.put("mobile", model.getMobile());
				json.put("accountType", model.getUserType());
				json.put("shopCode", model.getShopCode());
				json.put("companyCode", model.getCompanyCode());
				json.put("shopId", model.getShopId());
				json.put("companyId", model.getCompanyId());
				json.put("dreams", model.getDream());
				json.put("address", model.getAddress());
				json.put("companyName", model.getCompanyName());
				json.put("clerkAvatar", model.getAvatar());
				json.put("totalCount", model.getTotalCount());
				json.put("leftCount", model.getLeftCount());
				json.put("roleNames", model.getRoleNames());
				// The company, shop and permission lists are written as their stored raw JSON
				// strings, not re-serialized from the parsed lists, so edits made to those lists
				// after parsing are not reflected here.
				json.put("companies", model.getCompanyJson());
				json.put("shops", model.getShopJson());
				json.put("shopFuncs", model.getShopFuncsJson());
				json.put("wheelOrder", model.getWheelOrder());
				json.put("serviceType", model.getServiceType());
				json.put("versionType", model.getVersionType());
				json.put("needBindDevice",model.isNeedBindDevice());
				// These keys keep the is prefix, matching what getFromJSONObject reads for the
				// same flags.
				json.put("isInventoryKeeper", model.isInventoryKeeper());
				json.put("isCompanykeeper", model.isCompanykeeper);
				json.put("jckSwitch", model.jckSwitch);
				json.put("progressIsOpen", model.isProgressIsOpen());
				json.put("password",model.getPassword());
				json.put("scoreSwitch", model.scoreSwitch);
				json.put("scoreSetting",model.scoreSetting);
				json.put("deviceSetting",model.deviceSetting);
			} catch (Exception e) {
				json = null;
				Logger.i("", e.getMessage());
			}
		}

		return json;
	}

	// 初始化
	public static UserDetail getFromJSONObject(JSONObject json) {
		// Builds a model field by field from an already parsed object. Any exception anywhere in
		// the body, including a malformed nested array, makes the whole result null rather than a
		// partial model.
		UserDetail model = null;
		try {
			model = new UserDetail();
			// Each key is read by name through the Strings helpers. The JSON key sometimes differs
			// from the field: accountType for userType, dreams for dream, and name for shopName.
			model.setNeedBindDevice(Strings.getBool(json, "needBindDevice"));
			model.setInventoryKeeper(Strings.getBool(json, "isInventoryKeeper"));
			model.setCompanykeeper(Strings.getBool(json, "isCompanykeeper"));
			model.setId(Strings.getInt(json, "id"));
			model.setCode(Strings.getString(json, "code"));
			model.setCompanyCode(Strings.getString(json, "companyCode"));
			model.setShopCode(Strings.getString(json, "shopCode"));
			model.setShopId(Strings.getInt(json, "shopId"));
			model.setCompanyId(Strings.getInt(json, "companyId"));
			model.setClerkCode(Strings.getString(json, "clerkCode"));
			model.setClerkId(Strings.getInt(json, "clerkId"));
			model.setToken(Strings.getString(json, "token"));
			model.setMobile(Strings.getString(json, "mobile"));
			model.setUserType(Strings.getInt(json, "accountType"));
			model.setDream(Strings.getString(json, "dreams"));
			model.setAddress(Strings.getString(json, "address"));
			model.setCompanyName(Strings.getString(json, "companyName"));
			model.setTotalCount(Strings.getInt(json, "totalCount"));
			model.setLeftCount(Strings.getInt(json, "leftCount"));
			model.setRoleNames(Strings.getString(json, "roleNames"));
			model.setAvatar(Strings.getString(json, "clerkAvatar"));
			model.setName(Strings.getString(json, "clerkName"));
			model.setWheelOrder(Strings.getBool(json, "wheelOrder"));
			model.setClerkStatus(Strings.getString(json, "clerkStatus"));
			model.setShopName(Strings.getString(json, "name"));
			model.setReleaseLevel(Strings.getInt(json, "releaseLevel"));
			model.setServiceType(Strings.getInt(json, "serviceType"));
			model.setVersionType(Strings.getString(json, "versionType"));
			model.setJckSwitch(Strings.getBool(json, "jckSwitch"));
			model.setPassword(Strings.getString(json, "password"));
			model.setScoreSwitch(Strings.getBool(json, "scoreSwitch"));
			model.setScoreSetting(Strings.getBool(json, "scoreSetting"));
			model.setDeviceSetting(Strings.getBool(json, "deviceSetting"));
			// Companies and shops are parsed only for accountType 4; for other types both lists
			// and shopCount stay unset. Example: a shops value holding two objects yields a shops
			// list of size two and shopCount 2.
			if (model.getUserType() == 4) {
				List<Company> companies = new ArrayList<Company>();
				List<Shop> shops = new ArrayList<Shop>();
				model.setCompanyJson(Strings.getString(json, "companies"));
				// The companies value is read as text and reparsed into an array. Each element is
				// cast to JSONObject, so an array holding non-objects throws and nulls the whole
				// model.
				JSONArray companyArray = new JSONArray(Strings.getString(json, "companies"));
				for (int i = 0; i < companyArray.length(); i++) {
					// Conversion of each element is delegated to Company.getFromJSONObject, and
					// its result is added exactly as returned, null included.
					Company company = Company.getFromJSONObject((JSONObject) companyArray.get(i));
					companies.add(company);
				}
				model.setCompanies(companies);
				model.setShopJson(Strings.getString(json, "shops"));
				JSONArray shopArray = new JSONArray(Strings.getString(json, "shops"));
				for (int i = 0; i < shopArray.length(); i++) {
					Shop shop = Shop.getFromJSONObject((JSONObject) shopArray.get(i));
					shops.add(shop);
				}
				model.setShops(shops);
				// Counts array elements, including any whose conversion returned null.
				model.setShopCount(shopArray.length());
			}

			// shopFuncs is optional and is parsed only when the key exists and its string value is
			// non-null. Otherwise shopFuncs and shopFuncsJson keep their defaults, which are null
			// on a new model.
			if (json.has("shopFuncs")) {
				if (Strings.getString(json, "shopFuncs") != null) {
					model.setShopFuncsJson(Strings.getString(json, "shopFuncs"));
					JSONArray funcJson = new JSONArray(Strings.getString(json, "shopFuncs"));
					List<PermissionEntity> shopFuncs = new ArrayList<PermissionEntity>();
					for (int i = 0; i < funcJson.length(); i++) {
						// Each element becomes one PermissionEntity, kept in the array's order.
						PermissionEntity shop = PermissionEntity.getFromJSONObject((JSONObject) funcJson.get(i));
						shopFuncs.add(shop);
					}
					model.setShopFuncs(shopFuncs);
				}
			}


			//获取角色
			if (json.has("companyOptionsList")) {
				// Roles are left null when companyOptionsList is missing; otherwise its string is
				// handed to CustomerRole for parsing into a list.
				if (Strings.getString(json, "companyOptionsList") != null) {
					model.setCustomerRoles(CustomerRole.getListFromJSONObject(Strings.getString(json, "companyOptionsList")));
				}
			}

			// errMsg is stored through setErrMsg, inherited from BaseModel, so a response that
			// carries an error message still yields a model holding it.
			model.setDutyStatus(Strings.getString(json, "dutyStatus"));
			model.setWheelOrder(Strings.getBool(json, "wheelOrder"));
			model.setSecuredAuth(Strings.getInt(json, "securedAuth"));
			model.setErrMsg(Strings.getString(json, "errMsg"));
			model.setProgressIsOpen(Strings.getBool(json,"progressIsOpen"));
		} catch (Exception e) {
			model = null;
			Logger.e("", e.getMessage());
		}

		return model;
	}

	// 初始化
	public static UserDetail getInitJson(String result) {
		// Parses the whole string as one object with no head and body split, unlike getFromJson.
		// Invalid JSON gives null here, and getFromJSONObject already returns null for its own
		// failures.
		UserDetail model = null;
		try {
			JSONObject json = new JSONObject(result);
			model = getFromJSONObject(json);

		} catch (JSONException e) {
			model = null;
		}
		return model;
	}

	/**
	 * 工具类：解析从网络获取的JSON数据，并将这些数据映射为本类对象
	 *
	 * @param result 从网络获取到的JSON数据
	 * @return 转换完毕的模型
	 */
	public static UserDetail getFromJson(String result) {
		// Returns null when Strings.isNull rejects the response or its body, or when the body is
		// not a JSON object.
		UserDetail model = null;
		if (!Strings.isNull(result)) {
			Head head = BaseModel.getHead(result);
			String body = BaseModel.getBody(result);
			// This placeholder is always replaced by the result of getFromJSONObject or by null
			// before returning, so it is never returned on its own.
			model = new UserDetail();

			try {
				if (Strings.isNull(body)) {
					return null;
				}
				JSONObject json = new JSONObject(body);
				model = getFromJSONObject(json);
				// The head is attached only when the response carries one and the body parsed.
				// Otherwise the parsed model is returned without it.
				if (head == null || model == null) {
					return model;
				}
				// Attaches the parsed response head through the inherited head field, so callers
				// can read it next to the profile.
				model.head = head;
			} catch (JSONException e) {
				model = null;
			}
		}
		return model;
	}


}

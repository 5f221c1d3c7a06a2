/*
 * Models a customer profile that lives both in a local ORMLite table and in server replies. Fields
 * marked @DatabaseField make up the table, with code as the id column and the dates stored as
 * formatted text. The other fields exist only in memory. The parsers read the reply head through
 * BaseModel and build profiles from the body with getFromJSONObject, which maps server keys onto
 * differently named fields. toParams sends those fields back under the server's keys, and the list
 * builders wrap one toParams(true) map per profile for batch adds.
 */
package com.raltavan.raltavan.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾客档案. The customer table keeps the columns CustomerDao reads by position, in this order
 * (dates as text: CustomerDao reads them with Strings.parseDate and parseDateHour).
 */
@DatabaseTable(tableName = "customer")
public class Customer extends BaseModel {
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String avatar;
	/**
	 * Stored as date-only text, so any time of day is lost when the row is written: 1990-05-12
	 * 08:30 comes back as 1990-05-12 00:00.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
	private Date birthday;
	/**
	 * This is the ORMLite id column, so rows are found, updated and deleted by this code, and it
	 * must be set before a profile is stored.
	 */
	@DatabaseField(id = true)
	private String code;
	@DatabaseField
	private String companyCode;
	@DatabaseField
	private String customerName;
	@DatabaseField
	private String customerType;
	@DatabaseField
	private boolean demonstration;
	@DatabaseField
	private Integer gender;
	/**
	 * The stored text keeps only hours and minutes, so seconds of the parsed date are dropped when
	 * the row is written. The same holds for the two dates below.
	 */
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm")
	private Date lastOrderDate;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm")
	private Date lastTradeDate;
	@DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm")
	private Date lastVisitDate;
	/**
	 * Read from and sent as the server key customerTag.
	 */
	@DatabaseField
	private Integer level;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String ownerName;
	@DatabaseField
	private String shopCode;
	@DatabaseField
	private String shopName;
	@DatabaseField
	private String status;
	/**
	 * Fields from here on have no column. They are set from replies or forms and come back at
	 * their defaults when a profile is read from the table.
	 */
	private Integer id;
	private Integer userId;
	/**
	 * Read from and sent as the server key clerkCode.
	 */
	private String ownerCode;
	private Integer ownerId;
	private String createBy;
	private String phone;
	private String pinYin;
	private Integer birthdayType;
	private Integer bloodType;
	private Integer height;
	/**
	 * Arrives as text and is turned into a BigDecimal by Strings.parseMoney.
	 */
	private BigDecimal weight;
	private String channelCode;
	private String channelName;
	private String weChat;
	private String email;
	private String profession;
	private String sponsor;
	private String fileNumber;
	/**
	 * Read from and sent as the server key description.
	 */
	private String remark;
	private Date arriveDay;
	private AddressObj addressObj;
	private String eventBookingCode;
	private String belongToPartyCode;
	private String loginAccountCode;
	private String clientCMobile;
	private String fromSource;
	private String clerkCover;
	private String customerUserMobile;
	private Integer customerUserId;
	/**
	 * Filled from the plural key ordersCount, and traderCount from tradesCount. Neither is sent
	 * back by toParams.
	 */
	private Integer orderCount;
	private Integer traderCount;
	private Integer visitsCount;
	private Integer cardsCount;
	/**
	 * Set from the profile reply, while couponCount below is set only by getCardFromJson. The two
	 * can differ for the same customer.
	 */
	private Integer couponsCount;
	/**
	 * These Time fields are parsed next to the Date fields with column names, but only the Date
	 * fields are stored.
	 */
	private Date lastOrderTime;
	private Date lastTradeTime;
	private Date lastVisitTime;
	private BigDecimal money;
	private BigDecimal oweMoney;
	private BigDecimal score;
	private Integer couponCount;
	private Integer cardDiscount;
	private Integer itemDiscount;
	private Integer serviceDiscount;
	private List<TagBean> tagBeanList;
	private Menstruation menstruation;
	private List<ImageInfo> lstImgInfo;
	private String projectCode;
	private String projectName;
	private String projectTime;
	/**
	 * Set only by getFromJson1: the text to confirm before a delete.
	 */
	private String msg;
	/**
	 * These three view flags are never parsed from a reply or sent by toParams.
	 */
	private boolean check;
	private boolean showHead;
	private boolean canBeAdd;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public void setDemonstration(boolean demonstration) {
		this.demonstration = demonstration;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Date getLastOrderDate() {
		return lastOrderDate;
	}

	public void setLastOrderDate(Date lastOrderDate) {
		this.lastOrderDate = lastOrderDate;
	}

	public Date getLastTradeDate() {
		return lastTradeDate;
	}

	public void setLastTradeDate(Date lastTradeDate) {
		this.lastTradeDate = lastTradeDate;
	}

	public Date getLastVisitDate() {
		return lastVisitDate;
	}

	public void setLastVisitDate(Date lastVisitDate) {
		this.lastVisitDate = lastVisitDate;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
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

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public Integer getBirthdayType() {
		return birthdayType;
	}

	public void setBirthdayType(Integer birthdayType) {
		this.birthdayType = birthdayType;
	}

	public Integer getBloodType() {
		return bloodType;
	}

	public void setBloodType(Integer bloodType) {
		this.bloodType = bloodType;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getEmail() {
		return email;
	}

	public String getProfession() {
		return profession;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(String fileNumber) {
		this.fileNumber = fileNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getArriveDay() {
		return arriveDay;
	}

	public void setArriveDay(Date arriveDay) {
		this.arriveDay = arriveDay;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public String getEventBookingCode() {
		return eventBookingCode;
	}

	public void setEventBookingCode(String eventBookingCode) {
		this.eventBookingCode = eventBookingCode;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public String getLoginAccountCode() {
		return loginAccountCode;
	}

	public void setLoginAccountCode(String loginAccountCode) {
		this.loginAccountCode = loginAccountCode;
	}

	public String getClientCMobile() {
		return clientCMobile;
	}

	public String getFromSource() {
		return fromSource;
	}

	public String getClerkCover() {
		return clerkCover;
	}

	public String getCustomerUserMobile() {
		return customerUserMobile;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public Integer getVisitsCount() {
		return visitsCount;
	}

	public Integer getCardsCount() {
		return cardsCount;
	}

	public Integer getCouponsCount() {
		return couponsCount;
	}

	public List<ImageInfo> getLstImgInfo() {
		return lstImgInfo;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public void setTraderCount(Integer traderCount) {
		this.traderCount = traderCount;
	}

	public void setVisitsCount(Integer visitsCount) {
		this.visitsCount = visitsCount;
	}

	public Date getLastOrderTime() {
		return lastOrderTime;
	}

	public Date getLastTradeTime() {
		return lastTradeTime;
	}

	public Date getLastVisitTime() {
		return lastVisitTime;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public BigDecimal getScore() {
		return score;
	}

	public Integer getCouponCount() {
		return couponCount;
	}

	public Integer getCardDiscount() {
		return cardDiscount;
	}

	public Integer getItemDiscount() {
		return itemDiscount;
	}

	public Integer getServiceDiscount() {
		return serviceDiscount;
	}

	public List<TagBean> getTagBeanList() {
		return tagBeanList;
	}

	public void setTagBeanList(List<TagBean> tagBeanList) {
		this.tagBeanList = tagBeanList;
	}

	public Menstruation getMenstruation() {
		return menstruation;
	}

	public void setMenstruation(Menstruation menstruation) {
		this.menstruation = menstruation;
	}

	public void setLstImgInfo(List<ImageInfo> lstImgInfo) {
		this.lstImgInfo = lstImgInfo;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectTime() {
		return projectTime;
	}

	public void setProjectTime(String projectTime) {
		this.projectTime = projectTime;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public void setShowHead(boolean showHead) {
		this.showHead = showHead;
	}

	public void setCanBeAdd(boolean canBeAdd) {
		this.canBeAdd = canBeAdd;
	}

	/** Same keys as FilterCustomer reads: clerkCode, description and customerTag among them. */
	private static Customer getFromJSONObject(JSONObject o) {
		// Builds the profile by hand rather than with JsonUtil, because several server keys differ
		// from the field names.
		Customer c = new Customer();
		c.id = Strings.getInt(o, "id");
		c.code = Strings.getString(o, "code");
		c.companyCode = Strings.getString(o, "companyCode");
		c.shopCode = Strings.getString(o, "shopCode");
		c.shopName = Strings.getString(o, "shopName");
		c.createBy = Strings.getString(o, "createBy");
		c.status = Strings.getString(o, "status");
		// The only snake_case key the profile reads.
		c.userId = Strings.getInt(o, "user_id");
		c.ownerCode = Strings.getString(o, "clerkCode");
		c.ownerId = Strings.getInt(o, "ownerId");
		c.ownerName = Strings.getString(o, "ownerName");
		c.gender = Strings.getInt(o, "gender");
		c.bloodType = Strings.getInt(o, "bloodType");
		// Falls back to NORMAL when Strings.getString gives null, so customerType is never null
		// after parsing.
		c.customerType = Strings.getString(o, "customerType") == null ? "NORMAL" : Strings.getString(o, "customerType");
		c.orderCount = Strings.getInt(o, "ordersCount");
		c.traderCount = Strings.getInt(o, "tradesCount");
		c.visitsCount = Strings.getInt(o, "visitsCount");
		c.cardsCount = Strings.getInt(o, "cardsCount");
		c.couponsCount = Strings.getInt(o, "couponsCount");
		c.avatar = Strings.getString(o, "avatar");
		c.weight = Strings.parseMoney(Strings.getString(o, "weight"));
		// Passes null as the explicit fallback, so a missing height is left null.
		c.height = Strings.getInt(o, "height", null);
		c.mobile = Strings.getString(o, "mobile");
		c.phone = Strings.getString(o, "phone");
		// The birthday and arriveDay dates are read with getDate, and the last-* values with
		// getDateTime.
		c.birthday = Strings.getDate(o, "birthday");
		c.pinYin = Strings.getString(o, "pinYin");
		c.channelCode = Strings.getString(o, "channelCode");
		c.channelName = Strings.getString(o, "channelName");
		c.lastTradeDate = Strings.getDateTime(o, "lastTradeDate");
		c.lastVisitDate = Strings.getDateTime(o, "lastVisitDate");
		c.lastOrderDate = Strings.getDateTime(o, "lastOrderDate");
		c.lastTradeTime = Strings.getDateTime(o, "lastTradeTime");
		c.lastVisitTime = Strings.getDateTime(o, "lastVisitTime");
		c.lastOrderTime = Strings.getDateTime(o, "lastOrderTime");
		c.remark = Strings.getString(o, "description");
		c.customerName = Strings.getString(o, "customerName");
		c.level = Strings.getInt(o, "customerTag");
		c.weChat = Strings.getString(o, "weChat");
		c.email = Strings.getString(o, "email");
		c.profession = Strings.getString(o, "profession");
		c.sponsor = Strings.getString(o, "sponsor");
		c.fileNumber = Strings.getString(o, "fileNumber");
		c.fromSource = Strings.getString(o, "fromSource");
		c.clerkCover = Strings.getString(o, "clerkCover");
		c.arriveDay = Strings.getDate(o, "arriveDay");
		c.birthdayType = Strings.getInt(o, "birthdayType");
		c.eventBookingCode = Strings.getString(o, "eventBookingCode");
		c.belongToPartyCode = Strings.getString(o, "belongToPartyCode");
		c.customerUserId = Strings.getInt(o, "customerUserId");
		c.customerUserMobile = Strings.getString(o, "customerUserMobile");
		c.money = Strings.getMoney(o, "money");
		c.oweMoney = Strings.getMoney(o, "oweMoney");
		c.cardDiscount = Strings.getInt(o, "cardDiscount");
		c.itemDiscount = Strings.getInt(o, "itemDiscount");
		c.serviceDiscount = Strings.getInt(o, "serviceDiscount");
		c.setErrMsg(Strings.getString(o, "errMsg"));
		// Both tests must pass before TagBean parses the tag text; otherwise tagBeanList stays
		// null.
		if (o.has("tags") && Strings.getString(o, "tags") != null) {
			c.tagBeanList = TagBean.getListFromJSONObject(Strings.getString(o, "tags"));
		}
		String menstruation = Strings.getString(o, "menstruation");
		// An empty object "{}" counts as no record, leaving menstruation null rather than an empty
		// Menstruation.
		if (menstruation != null && !menstruation.equals("{}")) {
			c.menstruation = Menstruation.getFromJsonObject(menstruation);
		}
		String address = Strings.getString(o, "addressObj");
		if (address != null) {
			c.addressObj = JsonUtil.fromJson(address, AddressObj.class);
		}
		// Unlike tags and address, attachments are passed on without a null test, so ImageInfo
		// receives whatever Strings.getArray returns for a missing key.
		c.lstImgInfo = ImageInfo.getListFromJsonArray(Strings.getArray(o, "attachments"));
		return c;
	}

	public static Customer getFromJson(String json) {
		Customer result = null;
		if (!Strings.isNull(json)) {
			// This empty profile is the fallback. If the body is not a JSON object, the exception
			// is printed and this profile is returned with the head.
			result = new Customer();
			try {
				result = getFromJSONObject(new JSONObject(getBody(json)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The head is set after parsing because getFromJSONObject returns a new object; a head
			// set earlier would be lost on success.
			result.setHead(getHead(json));
		}
		return result;
	}

	/** The profile check before a delete: body "msg" is what to confirm, empty when nothing. */
	public static Customer getFromJson1(String json) {
		Customer result = null;
		if (!Strings.isNull(json)) {
			result = new Customer();
			// Here the result is never replaced, so the head can go on first. When parsing fails,
			// msg and errMsg stay null.
			result.setHead(getHead(json));
			try {
				JSONObject body = new JSONObject(getBody(json));
				result.msg = Strings.getString(body, "msg");
				result.setErrMsg(Strings.getString(body, "errMsg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** The reply of an add: the new profile's code, avatar and gender. */
	public static Customer getCodeFromJson(String json) {
		Customer result = null;
		if (!Strings.isNull(json)) {
			result = new Customer();
			// Only code, avatar, gender and errMsg are read; every other field keeps its default.
			result.setHead(getHead(json));
			try {
				JSONObject body = new JSONObject(getBody(json));
				result.code = Strings.getString(body, "code");
				result.avatar = Strings.getString(body, "avatar");
				result.gender = Strings.getInt(body, "gender");
				result.setErrMsg(Strings.getString(body, "errMsg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The member card of the customer (balance, debt, coupons, points, discounts, the bound
	 * account) is put on the given customer, which is returned with the reply's head.
	 */
	public static Customer getCardFromJson(Customer customer, String json) {
		// An empty reply returns null and leaves customer untouched. Otherwise customer is changed
		// in place and returned, and it must not be null.
		if (Strings.isNull(json)) {
			return null;
		}
		// The head goes on before parsing, so a body that is not a JSON object leaves the new head
		// but the previous card values.
		customer.setHead(getHead(json));
		try {
			JSONObject o = new JSONObject(getBody(json));
			customer.money = Strings.getMoney(o, "money");
			customer.oweMoney = Strings.getMoney(o, "oweMoney");
			// Points are read as money, giving a BigDecimal.
			customer.score = Strings.getMoney(o, "score");
			customer.couponCount = Strings.getInt(o, "couponCount");
			customer.cardDiscount = Strings.getInt(o, "cardDiscount");
			customer.itemDiscount = Strings.getInt(o, "itemDiscount");
			customer.serviceDiscount = Strings.getInt(o, "serviceDiscount");
			// loginAccountCode and clientCMobile are set only here.
			customer.loginAccountCode = Strings.getString(o, "loginAccountCode");
			customer.clientCMobile = Strings.getString(o, "clientCMobile");
			customer.belongToPartyCode = Strings.getString(o, "belongToPartyCode");
			customer.setErrMsg(Strings.getString(o, "errMsg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customer;
	}

	/** The body is an array of profiles, or a page of them {totalNum, list} (as listNew sends it). */
	public static BaseListModel<Customer> getListFromJson(String json) {
		BaseListModel<Customer> result = null;
		if (!Strings.isNull(json)) {
			List<Customer> lists = new ArrayList<Customer>();
			try {
				String body = getBody(json);
				// Either body shape works: "{\"totalNum\":2,\"list\":[...]}" takes its list array,
				// while "[...]" is used directly. totalNum is not read.
				JSONArray array = body != null && body.trim().startsWith("{") ? new JSONObject(body).getJSONArray("list") : new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					// A failure part way through keeps the profiles already added. If the third
					// element is not an object, the first two are returned.
					lists.add(getFromJSONObject(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The model is built even when parsing failed, so callers get the head with the list
			// parsed so far.
			result = new BaseListModel<Customer>();
			result.setHead(getHead(json));
			result.setLists(lists);
		}
		return result;
	}

	/** The mobiles a batch add reported as already there; the body is an array of them. */
	public static BaseListModel<String> getStringListFromJson(String json) {
		BaseListModel<String> result = null;
		if (!Strings.isNull(json)) {
			result = new BaseListModel<String>();
			result.setHead(getHead(json));
			// Each array element becomes one mobile string, in the order sent.
			result.setLists(JsonUtil.getListFromJSON(getBody(json), String[].class));
		}
		return result;
	}

	/** The profile as the server keys it (see getFromJSONObject); id and code only on update. */
	public Map<String, Object> toParams(boolean isAdd) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only an update sends id and code. An add gives 27 keys and an update 29, and null fields
		// still get their key.
		if (!isAdd) {
			params.put("id", id);
			params.put("code", code);
		}
		params.put("customerName", customerName);
		params.put("companyCode", companyCode);
		params.put("shopCode", shopCode);
		// Fields go out under the keys getFromJSONObject reads them from, so a parsed profile
		// round-trips: ownerCode as clerkCode, level as customerTag, remark as description.
		params.put("clerkCode", ownerCode);
		params.put("status", status);
		params.put("gender", gender);
		// The Date is put in as an object, not as text, so its wire format depends on the caller's
		// serializer.
		params.put("birthday", birthday);
		params.put("birthdayType", birthdayType);
		params.put("bloodType", bloodType);
		params.put("pinYin", pinYin);
		params.put("mobile", mobile);
		params.put("phone", phone);
		params.put("avatar", avatar);
		params.put("customerTag", level);
		params.put("height", height);
		params.put("weight", weight);
		params.put("description", remark);
		// Only the channel code is sent; channelName is display-only.
		params.put("channelCode", channelCode);
		params.put("weChat", weChat);
		params.put("arriveDay", arriveDay);
		params.put("tags", tagBeanList);
		params.put("menstruation", menstruation);
		params.put("addressObj", addressObj);
		params.put("profession", profession);
		params.put("sponsor", sponsor);
		params.put("fileNumber", fileNumber);
		params.put("email", email);
		return params;
	}

	/** New profiles, one map each under "customerProfiles". */
	public Map<String, Object> toListParams(List<Customer> customers) {
		// Reads nothing from this instance. Each profile goes in through toParams(true), so no id
		// or code is sent and the batch is always an add. The list keeps the input order, and an
		// empty input gives an empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Customer c : customers) {
			list.add(c.toParams(true));
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("customerProfiles", list);
		return params;
	}

	/** A batch import into one shop. */
	public Map<String, Object> toMoreListParams(List<Customer> customers, String shopCode) {
		// Adds a top-level shopCode next to the shopCode each profile map already holds.
		Map<String, Object> params = toListParams(customers);
		params.put("shopCode", shopCode);
		return params;
	}
}

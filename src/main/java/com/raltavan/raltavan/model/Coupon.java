/*
 * Holds one coupon or card record and converts it between the server's JSON and the parameter maps
 * sent with requests. getFromJson and getListFromJson parse text through the private
 * getFromJSONObject. That method reads some snake_case keys only after checking them with has, and
 * reads its camelCase keys unconditionally. The two toParams methods go the other way and build
 * keyed maps for requests. getNewCoupon seeds a blank record with company-level defaults, taking
 * the owner code from the logged-in user through getPartyCode. Several mapping steps branch on
 * parentType, so it must be set before toParams(boolean) runs.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.raltavan.raltavan.util.type.CouponType;
import com.raltavan.raltavan.util.type.GenderType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends BaseModel implements Serializable {

	public final static int COUPON_KIND_RED_PACKET = 0;
	public final static int COUPON_KIND_CASH = 1;
	public final static int COUPON_KIND_PRODUCT = 2;

	private static final long serialVersionUID = -6378572372101511339L;

	private Integer id;
	private Integer customerId;
	private String customerSmallAvatar;
	private String customerMobile;
	private String customerName;
	/**
	 * Read from the snake_case key money and sent by toParams(Coupon) as coupon[money]; it is
	 * separate from amount and price, which travel under camelCase keys.
	 */
	private BigDecimal money;
	private Integer couponTypeId;
	private String couponTypeName;
	private String cover; // 特惠卡卷的封面
	private boolean used;
	private Date usedTime;
	/**
	 * Parsed from and sent as objExpiredDate, not under its own name.
	 */
	private Date expiredDate;
	/**
	 * Can be filled from two different keys during parsing; see getFromJSONObject for which one
	 * wins.
	 */
	private Date createdAt;
	private Date updatedAt;
	/**
	 * Built from the trades array only when that key is present; otherwise it stays null.
	 */
	private List<CouponItem> lstCouponItem;
	private BigDecimal totalMoney;
	private String cashierName;
	private String note;
	private Integer kind;
	private BigDecimal useMoney;
	private String courseCardName;

	private String code;
	private String createBy;
    private String createPartyType;
    private String updateBy;
    private String updatePartyType;
    private String comments;

	private String goodsCode;
    private boolean discountAble;
    private boolean deductAble;
    private Integer remainCount;
    private Integer availableCounts; // 可用数量
    /**
     * Stored as a Short: parsing narrows the JSON int with shortValue, and getNewCoupon sets
     * CardMetaType.CARD_TYPE_COUPON.
     */
    private Short cardMetaType;
    private String belongToPartyType;
    private String belongToPartyCode;
    private BigDecimal amount; // 充值金额
    /**
     * Exchanged with the server under the key gift, both when parsed and in toParams(boolean).
     */
    private BigDecimal price; // 赠送金额
    private Integer times;
    private Integer totalCount; // 总数量
    private String objName; // 项目名称
    private String description;
    private Date startDate;
    private Short gender;
    private Date endDate;
    /**
     * getNewCoupon keeps this only for TYPE_ZHUANFAYOULI, and toParams(boolean) sends it only for
     * TYPE_XIANSHIYOUHUI or TYPE_ZHUANFAYOULI.
     */
    private Integer couponType; // 赠送优惠卖品类型，优惠卡券类型
    private Integer objDuration;
    private Date objAvailableDate;
    private String limitedType;
    private String status;
    private Boolean isAllShops; // 是否通用所有有分店
    private String shopCodes; // 可使用分店
    /**
     * Must be non-null before toParams(boolean), which calls equals on it to choose which keys to
     * send.
     */
    private Integer parentType; // 父级类型
    /**
     * Read from the JSON key public but sent as isPublic, and only for TYPE_XIANSHIYOUHUI coupons.
     */
    private boolean isPublic; // 卖品是否公开
    private String courseCardCode; // 课程卡卷的CODE
    private Integer quotaPolicy; // 限额策略
    private String usageRule;
    private String viewModelType;
    private String viewModelName;
    private Integer usedTimes;
    private String objCouponName;
    private String type;
    /**
     * Read back from and sent under the same key, synClient, on every toParams(boolean) call.
     */
    private boolean synClient;




	public boolean isSynClient() {
		return synClient;
	}

	public void setSynClient(boolean synClient) {
		this.synClient = synClient;
	}

	public String getViewModelName() {
		return viewModelName;
	}
	public void setViewModelName(String viewModelName) {
		this.viewModelName = viewModelName;
	}


	public String getViewModelType() {
		return viewModelType;
	}
	public void setViewModelType(String viewModelType) {
		this.viewModelType = viewModelType;
	}


	public String getObjCouponName() {
		return objCouponName;
	}

	public void setObjCouponName(String objCouponName) {
		this.objCouponName = objCouponName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}




	public Integer getUsedTimes() {
		return usedTimes;
	}

	public void setUsedTimes(Integer usedTimes) {
		this.usedTimes = usedTimes;
	}

	public BigDecimal getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(BigDecimal useMoney) {
		this.useMoney = useMoney;
	}

	public String getCourseCardName() {
		return courseCardName;
	}

	public void setCourseCardName(String courseCardName) {
		this.courseCardName = courseCardName;
	}

	public List<CouponItem> getLstCouponItem() {
		return lstCouponItem;
	}

	public void setLstCouponItem(List<CouponItem> lstCouponItem) {
		this.lstCouponItem = lstCouponItem;
	}

	/**
	 * None of the JSON or parameter mapping in this class fills this field; only its setter writes
	 * it.
	 */
	private String parentName;
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(BigDecimal totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getCustomerSmallAvatar() {
		return customerSmallAvatar;
	}

	public void setCustomerSmallAvatar(String customerSmallAvatar) {
		this.customerSmallAvatar = customerSmallAvatar;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Integer getCouponTypeId() {
		return couponTypeId;
	}

	public void setCouponTypeId(Integer couponTypeId) {
		this.couponTypeId = couponTypeId;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public Date getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(Date usedTime) {
		this.usedTime = usedTime;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getUpdatePartyType() {
		return updatePartyType;
	}

	public void setUpdatePartyType(String updatePartyType) {
		this.updatePartyType = updatePartyType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public boolean isDiscountAble() {
		return discountAble;
	}

	public void setDiscountAble(boolean discountAble) {
		this.discountAble = discountAble;
	}

	public boolean isDeductAble() {
		return deductAble;
	}

	public void setDeductAble(boolean deductAble) {
		this.deductAble = deductAble;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public Integer getAvailableCounts() {
		return availableCounts;
	}

	public void setAvailableCounts(Integer availableCounts) {
		this.availableCounts = availableCounts;
	}

	public Short getCardMetaType() {
		return cardMetaType;
	}

	public void setCardMetaType(Short cardMetaType) {
		this.cardMetaType = cardMetaType;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

	public Integer getCouponType() {
		return couponType;
	}

	public void setCouponType(Integer couponType) {
		this.couponType = couponType;
	}

	public Integer getObjDuration() {
		return objDuration;
	}

	public void setObjDuration(Integer objDuration) {
		this.objDuration = objDuration;
	}

	public Date getObjAvailableDate() {
		return objAvailableDate;
	}

	public void setObjAvailableDate(Date objAvailableDate) {
		this.objAvailableDate = objAvailableDate;
	}

	public String getLimitedType() {
		return limitedType;
	}

	public void setLimitedType(String limitedType) {
		this.limitedType = limitedType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getIsAllShops() {
		return isAllShops;
	}

	public void setIsAllShops(Boolean isAllShops) {
		this.isAllShops = isAllShops;
	}

	public String getShopCodes() {
		return shopCodes;
	}

	public void setShopCodes(String shopCodes) {
		this.shopCodes = shopCodes;
	}

	public Integer getParentType() {
		return parentType;
	}

	public void setParentType(Integer parentType) {
		this.parentType = parentType;
	}

	public boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public String getCourseCardCode() {
		return courseCardCode;
	}

	public void setCourseCardCode(String courseCardCode) {
		this.courseCardCode = courseCardCode;
	}

	public Integer getQuotaPolicy() {
		return quotaPolicy;
	}

	public void setQuotaPolicy(Integer quotaPolicy) {
		this.quotaPolicy = quotaPolicy;
	}

	public String getUsageRule() {
        return usageRule;
    }

    public void setUsageRule(String usageRule) {
        this.usageRule = usageRule;
    }

    /**
     * Parses one JSON object from text. A malformed string, or any exception thrown while mapping
     * fields, returns null instead of a partly filled coupon, so callers must check for null.
     */
    public static Coupon getFromJson(String json) {
		Coupon u = null;
		try {
			JSONObject o = new JSONObject(json);
			u = getFromJSONObject(o);
		} catch (Exception e) {
			u = null;
		}
		return u;
	}

	/**
	 * Maps one JSON object onto a new Coupon. Keys guarded by has leave the field at its default
	 * when absent: null for the Integer, Date and list fields, false for used. All other keys go
	 * straight to the Strings helpers, so a missing key yields whatever those helpers return for
	 * it.
	 */
	private static Coupon getFromJSONObject(JSONObject o) {
		Coupon r = new Coupon();
		    r.setId(Strings.getInt(o, "id"));
            if(o.has("customer_id")){
        		r.setCustomerId(Strings.getInt(o, "customer_id"));
            }
    		r.setCustomerName(Strings.getString(o, "customer_name"));
    		r.setMoney(Strings.getMoney(o, "money"));
            if(o.has("coupon_type_id")){
        	    r.setCouponTypeId(Strings.getInt(o, "coupon_type_id"));
            }
    		r.setCouponTypeName(Strings.getString(o, "coupon_type_name"));
            // When used is absent the flag stays false, which looks the same as a coupon
            // explicitly marked unused.
            if(o.has("used")){
        		r.setUsed(Strings.getBool(o, "used"));
        		}
        	if(o.has("used_time")){
            	r.setUsedTime(Strings.getDate(o, "used_time"));
            }
		    // created_at is read as a date-time here. A later createdAt key, read as a date,
		    // replaces it when both keys are present.
		    if(o.has("created_at")){
                r.setCreatedAt(Strings.getDateTime(o, "created_at"));
            }
            // The trades array is converted by CouponItem, whose list can contain null entries for
            // rows it could not map.
            if(o.has("trades")){
            	r.setLstCouponItem(CouponItem.getListFromJsonArray(
					Strings.getArray(o, "trades")));
            }

            // The expiry comes from objExpiredDate, the same key toParams(boolean) writes it
            // under.
            r.setExpiredDate(Strings.getDate(o, "objExpiredDate"));

		r.setNote(Strings.getString(o, "note"));
		r.setCashierName(Strings.getString(o, "cashier_name"));
		r.setTotalMoney(Strings.getMoney(o, "total_money"));
		r.setKind(Strings.getInt(o, "kind"));
		r.setUseMoney(Strings.getMoney(o, "useMoney"));
		// shortValue narrows the int, so a value outside the short range wraps instead of failing;
		// for example, 40000 becomes -25536.
		r.setCardMetaType(Strings.getInt(o, "cardMetaType").shortValue());
		r.setBelongToPartyType(Strings.getString(o, "belongToPartyType"));
		r.setBelongToPartyCode(Strings.getString(o, "belongToPartyCode"));
		r.setCourseCardCode(Strings.getString(o, "courseCardCode"));
		r.setCourseCardName(Strings.getString(o, "courseCardName"));
		r.setAmount(Strings.getMoney(o, "amount"));
		r.setPrice(Strings.getMoney(o, "gift"));
		r.setTimes(Strings.getInt(o, "times"));
		r.setTotalCount(Strings.getInt(o, "totalCount"));
		r.setObjName(Strings.getString(o, "objName"));
		r.setDescription(Strings.getString(o, "description"));
		r.setViewModelType(Strings.getString(o, "viewModelType"));
		r.setStartDate(Strings.getDate(o, "startDate"));
		r.setGender(Strings.getInt(o, "gender").shortValue());
		r.setEndDate(Strings.getDate(o, "endDate"));
		r.setCover(Strings.getString(o, "cover"));
		r.setViewModelName(Strings.getString(o, "viewModelName"));
		r.setCouponType(Strings.getInt(o, "couponType"));
		r.setObjDuration(Strings.getInt(o, "objDuration"));
		r.setObjAvailableDate(Strings.getDate(o, "objAvailableDate"));
		r.setLimitedType(Strings.getString(o, "limitedType"));
		r.setStatus(Strings.getString(o, "status"));
		r.setIsAllShops(Strings.getBool(o, "isAllShops"));
		// The JSON key here is public, while toParams(boolean) sends the same flag as isPublic.
		r.setIsPublic(Strings.getBool(o, "public"));
		r.setSynClient(Strings.getBool(o, "synClient"));
		r.setShopCodes(Strings.getString(o, "shopCodes"));
		// Runs after the created_at step, so this camelCase value wins when both keys exist.
		if(o.has("createdAt")){
			r.setCreatedAt(Strings.getDate(o, "createdAt"));
		}
		r.setUpdatedAt(Strings.getDate(o, "updatedAt"));
		r.setCode(Strings.getString(o, "code"));
		r.setCreateBy(Strings.getString(o, "createBy"));
		r.setCreatePartyType(Strings.getString(o, "createPartyType"));
		r.setUpdateBy(Strings.getString(o, "updateBy"));
		r.setUpdatePartyType(Strings.getString(o, "updatePartyType"));
		r.setComments(Strings.getString(o, "comments"));
		r.setGoodsCode(Strings.getString(o, "goodsCode"));
		r.setDiscountAble(Strings.getBool(o, "discountAble"));
		r.setDeductAble(Strings.getBool(o, "deductAble"));
		r.setRemainCount(Strings.getInt(o, "remainCount"));
		r.setAvailableCounts(Strings.getInt(o, "availableCounts"));
		r.setParentType(Strings.getInt(o, "parentType"));
		r.setQuotaPolicy(Strings.getInt(o, "quotaPolicy"));
		r.setUsageRule(Strings.getString(o, "usageRule"));
		r.setUsedTimes(Strings.getInt(o, "usedTimes"));
		r.setType(Strings.getString(o,"type"));
		r.setObjCouponName(Strings.getString(o,"objCouponName"));
		// The server's errMsg is stored through the inherited setter, so an error message travels
		// with the parsed object.
		r.setErrMsg(Strings.getString(o, "errMsg"));
		return r;
	}

	/**
	 * Form-style "coupon[...]" keys carrying only five fields. Unlike toParams(boolean), the
	 * expiry is formatted to text here rather than passed as a Date; it is read from endDate,
	 * where the give-coupon forms (AcCouponForm, AcConfirmCouponForm) keep the date picked.
	 */
	public static Map<String, Object> toParams(Coupon o) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Fields are read directly, so o must be non-null; null field values still go into the map
		// as null entries, which HashMap allows.
		params.put("coupon[customer_id]", o.customerId);
		params.put("coupon[money]", o.money);
		params.put("coupon[expired_date]", Strings.textDate(o.endDate));
		params.put("coupon[kind]", o.getKind());
		params.put("coupon[note]", o.getNote());
		return params;
	}

	/**
	 * Builds the camelCase map for saving a coupon. When isAdd is false the call is an edit, so id
	 * and code are added to identify the record. Keys are chosen by parentType, so it must be
	 * non-null or the first equals call throws NullPointerException. Dates go in as Date objects,
	 * unlike the text date in toParams(Coupon).
	 */
	public Map<String, Object> toParams(boolean isAdd) {

		Map<String, Object> params = new HashMap<String, Object>();
		if (!isAdd) {
			params.put("id", this.id);
			params.put("code", this.code);

		}
		params.put("belongToPartyType", this.belongToPartyType);
		params.put("belongToPartyCode", this.belongToPartyCode);
		params.put("courseCardName", this.courseCardName);
		params.put("amount", this.amount);
		params.put("gift", this.price);
		params.put("times", this.times);
		params.put("totalCount", this.totalCount);
		// objName is left out for TYPE_CHONGZHIYINGXIAO coupons.
		if(!parentType.equals(CouponType.TYPE_CHONGZHIYINGXIAO)){
		params.put("objName", this.objName);
		}
		params.put("description", this.description);

		params.put("startDate", this.startDate);
		params.put("gender", this.gender);
		params.put("endDate", this.endDate);
		params.put("cover", this.cover);
		// couponType is sent only for these two parent types, while getNewCoupon fills it only for
		// TYPE_ZHUANFAYOULI.
		if(parentType.equals(CouponType.TYPE_XIANSHIYOUHUI)
				|| parentType.equals(CouponType.TYPE_ZHUANFAYOULI)){
			params.put("couponType", this.couponType);
		}
		params.put("parentType", this.parentType);
		params.put("objDuration", this.objDuration);
		// expiredDate goes out under objExpiredDate, matching the key parsing reads it from.
		params.put("objExpiredDate", this.expiredDate);
		params.put("objAvailableDate", this.objAvailableDate);
		params.put("limitedType", this.limitedType);
		params.put("status", this.status);
		params.put("isAllShops", this.isAllShops);
		params.put("shopCodes", this.shopCodes);
		params.put("synClient", this.synClient);
		// isPublic and courseCardCode are sent only for TYPE_XIANSHIYOUHUI coupons.
		if(parentType.equals(CouponType.TYPE_XIANSHIYOUHUI)){
			params.put("isPublic", this.isPublic);
			params.put("courseCardCode", this.courseCardCode);
		}
		// a missing or zero quota policy is sent as 1
		params.put("quotaPolicy", (quotaPolicy==null || quotaPolicy.equals(0))? 1 : quotaPolicy);
		params.put("usageRule", this.usageRule);
		params.put("viewModelType", this.getViewModelType());
		params.put("viewModelName", this.getViewModelName());
		return params;
    }

	/**
	 * Splits the response into a head and a body with the inherited getHead and getBody, then
	 * parses the body as a JSON array of coupons. Null comes back only when Strings.isNull rejects
	 * the input. If the array fails partway, the error is logged and the list keeps what was
	 * parsed before the failure. For example, a three-element array whose third element is not an
	 * object gives two coupons, with the head still set.
	 */
	public static BaseListModel<Coupon> getListFromJson(String json) {
		BaseListModel<Coupon> r = null;
		if (!Strings.isNull(json)) {
			Head h = getHead(json);
			json = getBody(json);

			List<Coupon> lists = new ArrayList<Coupon>();

			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					Coupon u = getFromJSONObject(o);
					lists.add(u);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			r = new BaseListModel<Coupon>();
			r.setHead(h);
			r.setLists(lists);
		}
		return r;
	}

	/**
	 * Creates a blank coupon owned by the current user's company, with fixed defaults: coupon card
	 * type, GENDER_NV, all shops and limitedType ONCE. couponType is kept only when parentType is
	 * TYPE_ZHUANFAYOULI, and ispublic only when it is TYPE_XIANSHIYOUHUI; otherwise those
	 * arguments are ignored. parentType must be non-null because equals is called on it.
	 */
	public static Coupon getNewCoupon(Integer parentType,Integer couponType,boolean ispublic) {
		Coupon coupon = new Coupon();
		coupon.setBelongToPartyType("COMPANY");
		// Null when no user is logged in, which leaves the owner code unset.
		coupon.setBelongToPartyCode(getPartyCode());
		if(parentType.equals(CouponType.TYPE_ZHUANFAYOULI)) coupon.setCouponType(couponType);
		coupon.setParentType(parentType);
		coupon.setCardMetaType(CardMetaType.CARD_TYPE_COUPON);
		coupon.setGender(GenderType.GENDER_NV);
		coupon.setIsAllShops(true);
		coupon.setLimitedType("ONCE");
		if(parentType.equals(CouponType.TYPE_XIANSHIYOUHUI)) coupon.setIsPublic(ispublic);

		return coupon;
	}

	/**
	 * Returns the company code of the user from Local.getUser, or null when there is no user.
	 */
	public static String getPartyCode() {
		String code = null;
		UserDetail user = Local.getUser();
		if (user != null) {
			code = user.getCompanyCode();
		}
		return code;
	}

}

/*
 * Models one entry of a course card list and parses a response string into a list of them.
 * getListFromJson splits the string with the inherited getHead and getBody. It checks the body
 * with the inherited isEmptyBody before handing it to JsonUtil with the CourseCard[] array class.
 * An empty body still yields a model, carrying the head and a null list. The remaining members are
 * plain getters and setters. Several fields are typed Object, so their getters return Object and
 * callers must test the runtime type before casting.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

//课程卡列表,，card表
public class CourseCard extends BaseModel {

	private int id;// ID
	private String createdAt;// 创建时间',
	private String updatedAt;// 更新时间',
	private String code;// 卡券编号',
	private String belongToPartyType;// 属于的类型 1.品牌，2.门店',
	private String belongToPartyCode;// 属于的party对应的code',
	private String createPartyType;// 创建参与方类型(1.品牌, 2.门店, 3.人员, 4.顾客)',
	private String createBy;// 创建对象',
	/**
	 * updatePartyType and updateBy are Object while createPartyType and createBy are String, so
	 * the update pair cannot be used as text without a type check.
	 */
	private Object updatePartyType;// 更新参与方类型(1.品牌, 2.门店, 3.人员, 4.顾客)',
	private Object updateBy;// 更新对象',
	private String comments;// 备注',
	private String status;// 状态 ( 1: 正常 2:删除 3: 无效 4:审核中 ) 对应 CardStatusEnum',
	/**
	 * Typed Object, so a caller reading the parent card code must check what kind of value it
	 * holds.
	 */
	private Object taoCardCode;// 套餐卡Code (只有在 比如 卡 类型是 2(疗程卡) 3(会员卡)子卡 的情况下有一个上层卡，就是套餐卡)',
	private String objName;// 卡名',
	private Object goodsCode;// 项目code',
	private int amount;// 数量',
	private int price;// 原价',
	private int onceCost;// 单次消耗',
	private Object cover;// 项目图片, 同规格的线上项目使用项目 默认图片',
	private String courseCardType;
	private String twoLevType;
	private String thrLevType;
	/**
	 * gift (an int) and isGift (a boolean) are two independent fields; setting one never changes
	 * the other, and this class does not reconcile them.
	 */
	private int gift;// 是否是 活动赠送的',
	private Object lockStartDate;// 锁卡开始时间',
	private Object lockEndDate;// 锁卡结束时间',
	private String delayToDate;// 延期到时间',
	private int monthNum;// 要特别说明开始时间只能 比 该日期提前 monthNum 月',
	private Object forSale;// 是否是上架的',
	/**
	 * Defaults to false, so a card whose flag was never set reads as limited.
	 */
	private boolean unlimited;// 是否是无限次',
	private Object validTimeType;
	/**
	 * No code here ties remainCount to totalCount or keeps it within that total; both default to 0
	 * and change only through their setters.
	 */
	private int totalCount;// 总数',
	private Object cardDesc;// 卡描述',
	private int remainCount;// 卡券剩余量',
	private String cardBrandCode;// 卡类型 C_card_cat 的 CODE',
	private int courseDuration;// 课程时长',
	private String availableDate;// 有效期开始时间',
	private String expiredDate;// 有效期结束时间',
	private String relatedOrder;// 关联订单',
	private String relatedBill;// 关联 账单',
	private String relatedBillItem;// 关联BillItem',
	private String xsyhCode;// 销售优惠 C_card_discount 的code',
	private boolean hasLocked;// 是否有锁卡记录',
	private boolean isGift;// 是否是 送的',
	/**
	 * statusSort and courseTypeSort are Object, so any ordering on them needs the caller to know
	 * their runtime type first.
	 */
	private Object statusSort;// 状态顺序',
	private Object courseTypeSort;// 项目类型顺序',
	private String lastUsedDate;// 最后使用日期',
	private Object source;// 来源',
	private String categoryCode;// 项目code',
	private Object categoryPropertyCode;// 项目规格code',
	/**
	 * An int that defaults to 0, so cards whose sort was never set all share the same position.
	 */
	private int sort;// 卡顺序',
	/**
	 * totalDay and remainDay default to 0, and nothing in this class derives remainDay from
	 * totalDay or from the date fields.
	 */
	private int totalDay;
	private int remainDay;
    /**
     * Per its comment only 1 and 2 are meaningful, and the int default 0 matches neither.
     */
    private int cardMetaType;// 是否按规格售卖（1是，2不是），按规格售价已选规格的底价使用

	/**
	 * Returns null when Strings.isNull(jsonStr) holds. Otherwise it always returns a model with
	 * the head set, whose list is either the mapped cards or null, so a successful call can still
	 * carry no list.
	 */
	public static BaseListModel<CourseCard> getListFromJson(String jsonStr) {

		BaseListModel<CourseCard> couponRes = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String bodyStr = getBody(jsonStr);
			couponRes = new BaseListModel<CourseCard>();
			// The empty check runs before mapping, so an empty body never reaches JsonUtil.
			if (!isEmptyBody(bodyStr)) {
				couponRes.setLists(getListFromJSONObject(bodyStr));
			} else {
				// Stores null rather than an empty list, so callers must check for null before
				// iterating the result.
				couponRes.setLists(null);
			}
			// The head is set in both branches, so header data survives even when the body is
			// empty.
			couponRes.setHead(head);
		}
		return couponRes;
	}

	/**
	 * The array class is passed because a List's element type is erased at runtime, whereas
	 * CourseCard[].class carries the element type to JsonUtil.
	 */
	private static List<CourseCard> getListFromJSONObject(String jsonStr) {
		return JsonUtil.getListFromJSON(jsonStr, CourseCard[].class);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Object getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(Object updateBy) {
		this.updateBy = updateBy;
	}

	public Object getUpdatePartyType() {
		return updatePartyType;
	}

	public void setUpdatePartyType(Object updatePartyType) {
		this.updatePartyType = updatePartyType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Object getTaoCardCode() {
		return taoCardCode;
	}

	public void setTaoCardCode(Object taoCardCode) {
		this.taoCardCode = taoCardCode;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public Object getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(Object goodsCode) {
		this.goodsCode = goodsCode;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getOnceCost() {
		return onceCost;
	}

	public void setOnceCost(int onceCost) {
		this.onceCost = onceCost;
	}

	public Object getCover() {
		return cover;
	}

	public void setCover(Object cover) {
		this.cover = cover;
	}

	public String getCourseCardType() {
		return courseCardType;
	}

	public void setCourseCardType(String courseCardType) {
		this.courseCardType = courseCardType;
	}

	public String getTwoLevType() {
		return twoLevType;
	}

	public void setTwoLevType(String twoLevType) {
		this.twoLevType = twoLevType;
	}

	public String getThrLevType() {
		return thrLevType;
	}

	public void setThrLevType(String thrLevType) {
		this.thrLevType = thrLevType;
	}

	/**
	 * Returns the int gift flag, not the boolean that isIsGift returns.
	 */
	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public Object getLockStartDate() {
		return lockStartDate;
	}

	public void setLockStartDate(Object lockStartDate) {
		this.lockStartDate = lockStartDate;
	}

	public Object getLockEndDate() {
		return lockEndDate;
	}

	public void setLockEndDate(Object lockEndDate) {
		this.lockEndDate = lockEndDate;
	}

	public String getDelayToDate() {
		return delayToDate;
	}

	public void setDelayToDate(String delayToDate) {
		this.delayToDate = delayToDate;
	}

	public int getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(int monthNum) {
		this.monthNum = monthNum;
	}

	public Object getForSale() {
		return forSale;
	}

	public void setForSale(Object forSale) {
		this.forSale = forSale;
	}

	/**
	 * Uses the "is" prefix, so under JavaBeans naming the boolean property is unlimited.
	 */
	public boolean isUnlimited() {
		return unlimited;
	}

	public void setUnlimited(boolean unlimited) {
		this.unlimited = unlimited;
	}

	public Object getValidTimeType() {
		return validTimeType;
	}

	public void setValidTimeType(Object validTimeType) {
		this.validTimeType = validTimeType;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Object getCardDesc() {
		return cardDesc;
	}

	public void setCardDesc(Object cardDesc) {
		this.cardDesc = cardDesc;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public String getCardBrandCode() {
		return cardBrandCode;
	}

	public void setCardBrandCode(String cardBrandCode) {
		this.cardBrandCode = cardBrandCode;
	}

	public int getCourseDuration() {
		return courseDuration;
	}

	public void setCourseDuration(int courseDuration) {
		this.courseDuration = courseDuration;
	}

	public String getAvailableDate() {
		return availableDate;
	}

	public void setAvailableDate(String availableDate) {
		this.availableDate = availableDate;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getRelatedOrder() {
		return relatedOrder;
	}

	public void setRelatedOrder(String relatedOrder) {
		this.relatedOrder = relatedOrder;
	}

	public String getRelatedBill() {
		return relatedBill;
	}

	public void setRelatedBill(String relatedBill) {
		this.relatedBill = relatedBill;
	}

	public String getRelatedBillItem() {
		return relatedBillItem;
	}

	public void setRelatedBillItem(String relatedBillItem) {
		this.relatedBillItem = relatedBillItem;
	}

	public String getXsyhCode() {
		return xsyhCode;
	}

	public void setXsyhCode(String xsyhCode) {
		this.xsyhCode = xsyhCode;
	}

	/**
	 * The "is" prefix on a field already named hasLocked gives the bean property hasLocked.
	 */
	public boolean isHasLocked() {
		return hasLocked;
	}

	public void setHasLocked(boolean hasLocked) {
		this.hasLocked = hasLocked;
	}

	/**
	 * Named isIsGift so that, under JavaBeans naming for a boolean, the property is isGift,
	 * matching the field.
	 */
	public boolean isIsGift() {
		return isGift;
	}

	public void setIsGift(boolean isGift) {
		this.isGift = isGift;
	}

	public Object getStatusSort() {
		return statusSort;
	}

	public void setStatusSort(Object statusSort) {
		this.statusSort = statusSort;
	}

	public Object getCourseTypeSort() {
		return courseTypeSort;
	}

	public void setCourseTypeSort(Object courseTypeSort) {
		this.courseTypeSort = courseTypeSort;
	}

	public String getLastUsedDate() {
		return lastUsedDate;
	}

	public void setLastUsedDate(String lastUsedDate) {
		this.lastUsedDate = lastUsedDate;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public Object getCategoryPropertyCode() {
		return categoryPropertyCode;
	}

	public void setCategoryPropertyCode(Object categoryPropertyCode) {
		this.categoryPropertyCode = categoryPropertyCode;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getTotalDay() {
		return totalDay;
	}

	public void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}

	public int getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}

	public int getCardMetaType() {
		return cardMetaType;
	}

	public void setCardMetaType(int cardMetaType) {
		this.cardMetaType = cardMetaType;
	}

}

/*
 * Models one received coupon as a flat bean and turns a response string into a list of them.
 * getListFromJson splits the string with the inherited getHead and getBody. It hands the body to
 * JsonUtil.getListFromJSON along with the CouponReceive[] array class, then wraps the resulting
 * list and the head in a BaseListModel. Every other member is a plain getter or setter over one
 * private field. The static methods keep no state of their own, and instances share none.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

/**
 * 优惠券基本信息
 */
public class CouponReceive extends BaseModel {

	/**
	 * id is a primitive int, so an instance whose id was never set reads 0 rather than null.
	 */
	private int id;// ID
	/* -----分区需要的字段---- */
	private String createdAt;// '创建时间',
	private String updatedAt;// '更新时间',
	private String code;// '卡券编号',
	/* 品牌的 商户编号 或者门店的 门店编号 ---如果是优惠资格券并且是门店领取的，那么就是下属门店使用（品牌所有）---不是的话就是谁买单谁所有 */
	private String belongToPartyType;// '属于的类型 1.品牌，2.门店',
	private String belongToPartyCode;// '属于的party对应的code',
	private String createPartyType;// '创建参与方类型(1.品牌, 2.门店, 3.人员, 4.顾客)',
	private String createBy;// '创建对象',
	private String updatePartyType;// '更新参与方类型(1.品牌, 2.门店, 3.人员, 4.顾客)',
	private String updateBy;// '更新对象',
	private String comments;// '备注',
	private String status;// '状态(1.正常, 2.删除, 3.无效)',
	/* -----各种码---- */
	private String companyCode;// cardsupplier表
	private String shopCode;// 门店code
	private String cardBrandCode;// cardcat表编码
	/* -----优惠券类型----- */
	// 父级类型(1、优惠资格; 2、现金券; 3、折扣券; 4、返点券)
	private int parentType;
	// 2级类型(1,注册红包,2,优惠券,3,优惠资格,4,沟通红包,5,优惠资格累计使用, 6,转介绍推荐, 7,转介绍被推荐,8 节日赠送 ,9 生日赠送)
	private int couponType;
	private String objName;// 获取优惠券名
	/**
	 * Both amount and remainMoney are whole fen, so 1000 means 10.00 yuan; the int range tops out
	 * near 2,147,483,647 fen, about 21.4 million yuan.
	 */
	private int amount;// 面值 单位：分
	private int remainMoney;// 剩余金额 单位：分
	private String description;// 优惠券描述
	/* -----领取优惠券属性----- */
	private String createByName;// 创建对象名字 (领取人的名字)
	private int collectNumber;// 领取的券的个数
	/**
	 * getDate is the only java.util.Date among the date fields; availableDate, expiredDate and
	 * usedDate are strings, so comparing them with getDate needs a conversion first.
	 */
	private Date getDate;// 领取时间
	private String availableDate;// 有效期开始时间
	private String expiredDate;// 有效期结束时间
	private String usedDate;// 单张卡券使用日期
	/* -----使用优惠券属性----- */
	private int availableCounts;// 可操作次数
	private String limitedTypeR;// 使用对象的类型 1、全部客户 2、指定客户
	private String customerNameR;// 购买的名字
	private String customerMobileR;// 购买的手机号码
	private String customerChannelNameR;// 购买使用的渠道
	private String relatedOrderCode;// 关联的订单code
	private String relatedFundOrderCode;// 关联的收款单code
	private String relatedBillCode;// 关联的账单code
	private String payDateR;// 购买时间
	private String payMethodR;// 支付方式
	private String useCustomizeDiscountRule;// 折扣券规则
	/**
	 * Unlike amount and remainMoney, which are int fen, lockedMoney is a String, so any arithmetic
	 * with it needs parsing first.
	 */
	private String lockedMoney;// 锁定金额
	//网络优惠券顾客状态（0：不是会员，1：是会员，2：是会员且会员时间未过6个月）
	private String relatedCustomerStatus;
	/**
	 * Defaults to false, so a coupon whose gift flag was never set reads as not a gift.
	 */
	private boolean isGift;//  是否赠送券
    /**
     * Per its comment only 1 and 2 are meaningful, and the int default 0 matches neither.
     */
    private int cardMetaType;// 是否按规格售卖（1是，2不是），按规格售价已选规格的底价使用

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getCardBrandCode() {
		return cardBrandCode;
	}

	public void setCardBrandCode(String cardBrandCode) {
		this.cardBrandCode = cardBrandCode;
	}

	public int getParentType() {
		return parentType;
	}

	public void setParentType(int parentType) {
		this.parentType = parentType;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getRemainMoney() {
		return remainMoney;
	}

	public void setRemainMoney(int remainMoney) {
		this.remainMoney = remainMoney;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateByName() {
		return createByName;
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}

	public int getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(int collectNumber) {
		this.collectNumber = collectNumber;
	}

	/**
	 * The doubled "Get" comes from the field being named getDate, so under JavaBeans naming the
	 * property is getDate.
	 */
	public Date getGetDate() {
		return getDate;
	}

	public void setGetDate(Date getDate) {
		this.getDate = getDate;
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

	public String getUsedDate() {
		return usedDate;
	}

	public void setUsedDate(String usedDate) {
		this.usedDate = usedDate;
	}

	public int getAvailableCounts() {
		return availableCounts;
	}

	public void setAvailableCounts(int availableCounts) {
		this.availableCounts = availableCounts;
	}

	public String getLimitedTypeR() {
		return limitedTypeR;
	}

	public void setLimitedTypeR(String limitedTypeR) {
		this.limitedTypeR = limitedTypeR;
	}

	public String getCustomerNameR() {
		return customerNameR;
	}

	public void setCustomerNameR(String customerNameR) {
		this.customerNameR = customerNameR;
	}

	public String getCustomerMobileR() {
		return customerMobileR;
	}

	public void setCustomerMobileR(String customerMobileR) {
		this.customerMobileR = customerMobileR;
	}

	public String getCustomerChannelNameR() {
		return customerChannelNameR;
	}

	public void setCustomerChannelNameR(String customerChannelNameR) {
		this.customerChannelNameR = customerChannelNameR;
	}

	public String getRelatedOrderCode() {
		return relatedOrderCode;
	}

	public void setRelatedOrderCode(String relatedOrderCode) {
		this.relatedOrderCode = relatedOrderCode;
	}

	public String getRelatedFundOrderCode() {
		return relatedFundOrderCode;
	}

	public void setRelatedFundOrderCode(String relatedFundOrderCode) {
		this.relatedFundOrderCode = relatedFundOrderCode;
	}

	public String getRelatedBillCode() {
		return relatedBillCode;
	}

	public void setRelatedBillCode(String relatedBillCode) {
		this.relatedBillCode = relatedBillCode;
	}

	public String getPayDateR() {
		return payDateR;
	}

	public void setPayDateR(String payDateR) {
		this.payDateR = payDateR;
	}

	public String getPayMethodR() {
		return payMethodR;
	}

	public void setPayMethodR(String payMethodR) {
		this.payMethodR = payMethodR;
	}

	public String getUseCustomizeDiscountRule() {
		return useCustomizeDiscountRule;
	}

	public void setUseCustomizeDiscountRule(String useCustomizeDiscountRule) {
		this.useCustomizeDiscountRule = useCustomizeDiscountRule;
	}

	public String getLockedMoney() {
		return lockedMoney;
	}

	public void setLockedMoney(String lockedMoney) {
		this.lockedMoney = lockedMoney;
	}


	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public void setRelatedCustomerStatus(String relatedCustomerStatus) {
		this.relatedCustomerStatus = relatedCustomerStatus;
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

	public int getCardMetaType() {
		return cardMetaType;
	}

	public void setCardMetaType(int cardMetaType) {
		this.cardMetaType = cardMetaType;
	}

	/**
	 * Returns null when Strings.isNull(jsonStr) holds. Otherwise it always returns a new
	 * BaseListModel, whose list is whatever JsonUtil produced from the body and whose head is
	 * whatever getHead produced.
	 */
	public static BaseListModel<CouponReceive> getListFromJson(String jsonStr) {

		BaseListModel<CouponReceive> couponRes = null;
		if (!Strings.isNull(jsonStr)) {
			// Head and body are both read from the full response string, so the head is available
			// even though only the body is mapped to coupons.
			Head head = getHead(jsonStr);
			String bodyStr = getBody(jsonStr);
			// The wrapper is created only inside this branch, so input for which Strings.isNull
			// holds yields null, never an empty model.
			couponRes = new BaseListModel<CouponReceive>();
			couponRes.setLists(getListFromJSONObject(bodyStr));
			couponRes.setHead(head);
		}
		return couponRes;
	}

	/**
	 * The array class is passed because a List's element type is erased at runtime, whereas
	 * CouponReceive[].class carries the element type to JsonUtil.
	 */
	private static List<CouponReceive> getListFromJSONObject(String jsonStr) {
		return JsonUtil.getListFromJSON(jsonStr, CouponReceive[].class);
	}

}

/*
 * Describes one payment record for a course subscription, and reads one record or a list of them
 * from server response strings. The static readers split a response into head and body with
 * BaseModel, map the body with JsonUtil, and attach the head. status and subscribeType hold the
 * string codes declared as constants here. The accessors only store and return values, with no
 * checks between fields.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class LiveLogItem extends BaseModel {

	public static final String STATUS_PAID = "PAID";//已支付
	public static final String STATUS_WAIT = "WAIT";//未支付

	/**
	 * 付款购买周期
	 */
	public static final String TYPE_YEAR = "YEAR";//按年付费
	public static final String TYPE_ONCE = "ONCE";//按次付费
	
	
	
	/**
	 * 付费日志的唯一标志
	 */
	private String code;
	private String createType;
	private String avatar;
	/**
	 * 付费方式类型：微信(WECHAT)，支付宝支付(ALIPAY)
	 */
	private String paymentType;
	/**
	 * 关联的项目编码code
	 */
	private String relatedItemCode;
	/**
	 * 购买周期类型：按年(YEAR)付费，按次(ONCE)付费
	 */
	private String subscribeType;
	/**
	 * 谁购买了哪个直播课程，也就是付款人
	 */
	private String createBy;
	/**
	 * 付款的具体的那个购买对应上直播课程的名称
	 */
	private String nameWhichOrderCorrespondentFor;
	private int id;
	/**
	 * 购买的状态，等待付款、已付款
	 */
	private String status;
	/**
	 * 付款的金额
	 */
	private BigDecimal amount;
	/**
	 * 配额 ,int，配额为-1时，表示无限制
	 */
	private Integer subscribeQuota;
	/**
	 * 老师的名字或者录播的名字
	 */
	private String teacherName;
	/**
	 * 过期登录时间
	 */
	private Date expireDate;

	/**
	 * Stored as java.util.Date, and the conversion from response text is left to JsonUtil.
	 */
	private Date createdAt;
	private Date updatedAt;
	
	private Date liveTime;
	private Date liveTimeEnd;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCreateType() {
		return createType;
	}
	public void setCreateType(String createType) {
		this.createType = createType;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getRelatedItemCode() {
		return relatedItemCode;
	}
	public void setRelatedItemCode(String relatedItemCode) {
		this.relatedItemCode = relatedItemCode;
	}
	public String getSubscribeType() {
		return subscribeType;
	}
	public void setSubscribeType(String subscribeType) {
		this.subscribeType = subscribeType;
	}
	public String getCreateBy() {
		return createBy;
	}
	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
	/**
	 * Uses the name field declared just below, which Java allows before the declaration.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 订单的名字/录播下载的名字
	 */
	private String name;


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	public Integer getSubscribeQuota() {
		return subscribeQuota;
	}
	public void setSubscribeQuota(Integer subscribeQuota) {
		this.subscribeQuota = subscribeQuota;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
	public String getNameWhichOrderCorrespondentFor() {
		return nameWhichOrderCorrespondentFor;
	}
	public void setNameWhichOrderCorrespondentFor(
			String nameWhichOrderCorrespondentFor) {
		this.nameWhichOrderCorrespondentFor = nameWhichOrderCorrespondentFor;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public Date getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}
	public Date getLiveTime() {
		return liveTime;
	}
	public void setLiveTime(Date liveTime) {
		this.liveTime = liveTime;
	}
	public Date getLiveTimeEnd() {
		return liveTimeEnd;
	}
	public void setLiveTimeEnd(Date liveTimeEnd) {
		this.liveTimeEnd = liveTimeEnd;
	}
	
	/**
	 * Null for a null or empty input. Otherwise it returns a list model with the head taken from
	 * the whole string and the entries mapped from the body as an array.
	 */
	public static BaseListModel<LiveLogItem> getListFromJson(String str){
		BaseListModel<LiveLogItem> entity = null;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			entity = new BaseListModel<LiveLogItem>();
			entity.setLists(getListFromJSONObject(body));
			entity.setHead(head);
		}
		return entity;
	}
	
	/**
	 * Calls setHead with whatever getHead returned, including null. The record itself comes from
	 * mapping the body alone.
	 */
	public static LiveLogItem getFromJson(String str){
		LiveLogItem rsp = null;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			rsp = LiveLogItem.getFromJSONObject(body);
			rsp.setHead(head);
		}
		return rsp;
	}
	private static List<LiveLogItem> getListFromJSONObject(String result){
		return JsonUtil.getListFromJSON(result, LiveLogItem[].class);
	}
	
	/**
	 * Both helpers are private, so outside code reads records only through the envelope methods
	 * above.
	 */
	private static LiveLogItem getFromJSONObject(String result){
		return  JsonUtil.fromJson(result, LiveLogItem.class);
	}
}

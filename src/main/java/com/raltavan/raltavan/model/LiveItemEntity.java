/*
 * Describes one live-stream course taken from server responses, and turns response strings into
 * it. Each reader splits the string with BaseModel.getHead and getBody, then JsonUtil maps the
 * body onto the fields. The body may be a single object, an array, or an outer object holding a
 * nested "brochure" object. The head is attached after mapping. The fields are plain state filled
 * by the mapper or by callers through the accessors, and no method checks one field against
 * another.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveItemEntity extends BaseModel {
	
	/**
	 * Expected values of status. Nothing in this class compares status with them, so callers must
	 * match these exact upper-case strings.
	 */
	public static final String STATUS_ONGOING = "ONGOING";
	public static final String STATUS_UNPERFORMED = "UNPERFORMED";
	public static final String STATUS_FINISHED = "FINISHED";
	public static final String STATUS_CANCELED = "CANCELED";
	
	/**
	 * code : 直播的编码唯一
	 * teacherName : 讲师的名字
	 * teacherCode : 讲师的编码
	 * title : 直播的名字
	 * content: 课程简介
	 * isFree: 是否免费（0：免费，1：打赏）
	 * liveRange: 直播范围，校内、面向同行、面向高校、其他范围
	 * price: 打赏金额
	 * audiNum: 观众的数量
	 * isPaid: 是否已经支付，买单的时候如果为打赏，且价格为零可以不考虑
	 * id: 直播的id
	 * introduction: 直播的简介 
	 * status: 表示直播的状态是正在直播、还是已经结束、已经取消
	 * image: 直播封面
	 * url: 播放的url
	 * createdAt: 创建的时间
	 * liveTime:直播时间
	 * updatedAt:更新时间
	 * profilePic: 老师头像
	 * annualFare: 会员年费
	 * lecturerIntro: 老师简介
	 * liveTimeEnd: 直播结束时间
	 * isPaid: 是否已购买过 添加了booean类型的设置  
	 * menuImg: 专题看板   0-没有  1-有
	 */
	private String code;
	private String teacherName;
	private String teacherCode;
	private String title;
	private String content;
	private int isFree;
	private String liveRange;
	/**
	 * BigDecimal keeps fractional money exact. Like every reference field here, it is null until
	 * something sets it.
	 */
	private BigDecimal price;
	private int audiNum;
	
	private int id;
	private String introduction;
	private String status;
	private String image;
	private String url;
	private Date createdAt;
	private Date liveTime;
	private Date updatedAt;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean isPaid;
	private String menuImg;
	/**
	 * Boxed so it can be null. Within this class only getLiveInfoFromJson fills it, reading it
	 * from outside the brochure object.
	 */
	private Integer subscribeTimes;
	
	public Integer getSubscribeTimes() {
		return subscribeTimes;
	}

	public void setSubscribeTimes(Integer subscribeTimes) {
		this.subscribeTimes = subscribeTimes;
	}

	public String getMenuImg() {
		return menuImg;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getTeacherCode() {
		return teacherCode;
	}
	public void setTeacherCode(String teacherCode) {
		this.teacherCode = teacherCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIsFree() {
		return isFree;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public String getLiveRange() {
		return liveRange;
	}
	public void setLiveRange(String liveRange) {
		this.liveRange = liveRange;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public int getAudiNum() {
		return audiNum;
	}
	public void setAudiNum(int audiNum) {
		this.audiNum = audiNum;
	}
	/**
	 * The isPaid/setPaid pair below reads and writes this same field, so either naming form
	 * reaches one flag.
	 */
	public boolean isIsPaid() {
		return isPaid;
	}
	public void setIsPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public Date getLiveTime() {
		return liveTime;
	}
	public void setLiveTime(Date liveTime) {
		this.liveTime = liveTime;
	}
	public Date getUpdatedAt() {
		return updatedAt;
	}
	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}
	public boolean isPaid() {
		return isPaid;
	}
	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
	public Date getLiveTimeEnd() {
		return liveTimeEnd;
	}
	public void setLiveTimeEnd(Date liveTimeEnd) {
		this.liveTimeEnd = liveTimeEnd;
	}
	public String getLecturerIntro() {
		return lecturerIntro;
	}
	public void setLecturerIntro(String lecturerIntro) {
		this.lecturerIntro = lecturerIntro;
	}
	/**
	 * Stored as an int rather than a boolean, and no code here interprets its values.
	 */
	public int getCanBeMultiplySubscribed() {
		return canBeMultiplySubscribed;
	}
	public void setCanBeMultiplySubscribed(int canBeMultiplySubscribed) {
		this.canBeMultiplySubscribed = canBeMultiplySubscribed;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public BigDecimal getAnnualFare() {
		return annualFare;
	}
	public void setAnnualFare(BigDecimal annualFare) {
		this.annualFare = annualFare;
	}
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	/**
	 * Declared after the accessors that use them, which Java allows; where they sit has no effect
	 * on access.
	 */
	private String lecturerIntro;
	private int canBeMultiplySubscribed;
	private String mobile;
	private BigDecimal annualFare;
	private String profilePic;
	private Date liveTimeEnd;
	
	
	/**
	 * Returns null when Strings.isNull rejects str. Otherwise it returns a list model whose head
	 * comes from the whole string and whose entries are mapped from the body as an array of this
	 * type.
	 */
	public static BaseListModel<LiveItemEntity> getListFromJson(String str){
		BaseListModel<LiveItemEntity> entity = null;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			entity = new BaseListModel<LiveItemEntity>();
			entity.setLists(getListFromJSONObject(body));
			entity.setHead(head);
		}
		return entity;
	}
	/**
	 * Passes the array class so the mapper builds LiveItemEntity[], which JsonUtil hands back as a
	 * List.
	 */
	private static List<LiveItemEntity> getListFromJSONObject(String result){
		return JsonUtil.getListFromJSON(result, LiveItemEntity[].class);
	}
	/**
	 * Maps the body as one object, with no "brochure" unwrapping. The result is null for a null or
	 * empty input.
	 */
	public static LiveItemEntity getFromJson(String str){
		LiveItemEntity rsp = null;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			rsp = LiveItemEntity.getFromJSONObject(body);
			// Sets the inherited field directly, not through setHead. This is skipped when getHead
			// found nothing, so the entity keeps its default head.
			if(head != null){
				rsp.head = head;
			}
		}
		return rsp;
	}
	/**
	 * Expects a body shaped like {"brochure": {...}, "subscribeTimes": n}. The entity is mapped
	 * from the brochure value, subscribeTimes is copied in from the outer object, and then the
	 * head is attached. A JSONException while reading the body drops any partial result and
	 * returns null.
	 */
	public static LiveItemEntity getLiveInfoFromJson(String str){
		LiveItemEntity rsp = null;
		if(!Strings.isNull(str)){
			BaseModel.Head head = BaseModel.getHead(str);
			String body = BaseModel.getBody(str);
			try {
				JSONObject jsonObject = new JSONObject(body);
				// The nested object is taken as text and handed back to JsonUtil, so it is parsed
				// a second time.
				String brochure = Strings.getString(jsonObject,"brochure");
				rsp = LiveItemEntity.getFromJSONObject(brochure);
				JSONObject jsonObject1 = new JSONObject(body);
				int i = Strings.getInt(jsonObject1, "subscribeTimes");
				rsp.setSubscribeTimes(i);
				if(head != null){
					rsp.head = head;
				}
			} catch (JSONException e) {
				rsp = null;
			}
		}
		return rsp;
	}
	/**
	 * Public entry point for a bare object string with no head/body envelope. The envelope readers
	 * above call it after splitting.
	 */
	public static LiveItemEntity getFromJSONObject(String result){
		return JsonUtil.fromJson(result, LiveItemEntity.class);
	}

}

/*
 * Describes one entry of a work-order list and turns a response into a BaseListModel of such
 * entries. getListFromJson splits the raw text with the inherited getHead and getBody; unless the
 * body is empty, it passes the body to JsonUtil.getListFromJSON as an array of this class. The
 * rest of the class is forty-nine fields, an all-argument constructor that matches them, and plain
 * accessors. Many fields are typed Object, so callers must cast them to use them.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 工作排单实体类
 */
public class OrderBeauticianScanModel extends BaseModel {

	/**
	 * Returns null only when Strings.isNull rejects result. Otherwise the wrapper always carries
	 * the head, and its lists is null when isEmptyBody reports an empty body, so callers must
	 * check both the wrapper and its list.
	 */
	public static BaseListModel<OrderBeauticianScanModel> getListFromJson(String result){
        BaseListModel<OrderBeauticianScanModel> resultModel = null;
        if (!Strings.isNull(result)) {
            Head head = getHead(result);
            String body = getBody(result);
            resultModel = new BaseListModel<OrderBeauticianScanModel>();
            if (!isEmptyBody(body)) {// 判断body不为空
            	resultModel.setLists(getListFromJSONObject(body));
            }else{
            	// lists is set to null rather than to an empty list, so any code that iterates it
            	// must guard against null.
            	resultModel.setLists(null);
            }
            resultModel.setHead(head);
        }
        return resultModel;
	}

    /**
     * Passing the array class lets JsonUtil map the body as a JSON array of these objects and
     * return them as a list.
     */
    private static List<OrderBeauticianScanModel> getListFromJSONObject(String data) {
        List<OrderBeauticianScanModel> modelList = JsonUtil.getListFromJSON(data, OrderBeauticianScanModel[].class);
        return modelList;
    }
	
	/**
	 * Object-typed fields like this one keep whatever value the JSON mapping supplies, so a reader
	 * must check the runtime type before casting.
	 */
	private Object parentCode;
	/**
	 * startDate, endDate and duration are stored independently; nothing here computes duration
	 * from the two dates or checks that the three agree.
	 */
	private String startDate;
	private String endDate;
	private int duration;
	private String bookingRoomCode;
	private Object bookingGoodsCode;
	private Object bookingCardType;
	private String bookingCardCode;
	private Object bookingCategoryCode;
	private Object bookingPartyType;
	private Object bookingPartyCode;
	private String customerProfileCode;
	/**
	 * bookingType, like duration, id, sequenceType and projectCount, is a primitive int. It can
	 * never be null and reads as 0 whenever it has not been set.
	 */
	private int bookingType;
	private String address;
	private String payStatus;
	private Object needCallBackDate;
	private String callBackStatus;
	private String commentStatus;
	private String info;
	private Object guestName;
	private Object guestMobile;
	private Object cardName;
	private Object productName;
	private Object clerkAvatar;
	private Object averageRank;
	private int id;
	private Object createdAt;
	private Object updatedAt;
	private String code;
	private String clerkCode;
	private String shopCode;
	private String companyCode;
	private String comments;
	private String status;
	private Object products;
	private Object cards;
	private Object cardPayStatus;
	private Object productPayStatus;
	private Object clerks;
	private int sequenceType;
	/**
	 * projectNames and projectCount are separate values, and the class does nothing to keep the
	 * count in step with the names.
	 */
	private String projectNames;
	private int projectCount;
	private String customerName;
	private String customerTag;
	private String customerMobile;
	private String customerAvatar;
	private Object operatTime;
	private Object operaterName;
	private String source;
	
	/**
	 * The no-argument constructor leaves every reference field null and every int field 0.
	 */
	public OrderBeauticianScanModel() {
		super();
	}




	/**
	 * Takes all forty-nine fields by position, in declaration order. Runs of adjacent parameters
	 * share the type String or Object, so swapping two of them still compiles; callers must match
	 * the order exactly.
	 */
	public OrderBeauticianScanModel(Object parentCode, String startDate,
			String endDate, int duration, String bookingRoomCode,
			Object bookingGoodsCode, Object bookingCardType,
			String bookingCardCode, Object bookingCategoryCode,
			Object bookingPartyType, Object bookingPartyCode,
			String customerProfileCode, int bookingType, String address,
			String payStatus, Object needCallBackDate, String callBackStatus,
			String commentStatus, String info, Object guestName,
			Object guestMobile, Object cardName, Object productName,
			Object clerkAvatar, Object averageRank, int id, Object createdAt,
			Object updatedAt, String code, String clerkCode, String shopCode,
			String companyCode, String comments, String status, Object products,
			Object cards, Object cardPayStatus, Object productPayStatus,
			Object clerks, int sequenceType, String projectNames,
			int projectCount, String customerName, String customerTag,
			String customerMobile, String customerAvatar, Object operatTime,
			Object operaterName, String source) {
		super();
		this.parentCode = parentCode;
		this.startDate = startDate;
		this.endDate = endDate;
		this.duration = duration;
		this.bookingRoomCode = bookingRoomCode;
		this.bookingGoodsCode = bookingGoodsCode;
		this.bookingCardType = bookingCardType;
		this.bookingCardCode = bookingCardCode;
		this.bookingCategoryCode = bookingCategoryCode;
		this.bookingPartyType = bookingPartyType;
		this.bookingPartyCode = bookingPartyCode;
		this.customerProfileCode = customerProfileCode;
		this.bookingType = bookingType;
		this.address = address;
		this.payStatus = payStatus;
		this.needCallBackDate = needCallBackDate;
		this.callBackStatus = callBackStatus;
		this.commentStatus = commentStatus;
		this.info = info;
		this.guestName = guestName;
		this.guestMobile = guestMobile;
		this.cardName = cardName;
		this.productName = productName;
		this.clerkAvatar = clerkAvatar;
		this.averageRank = averageRank;
		this.id = id;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.code = code;
		this.clerkCode = clerkCode;
		this.shopCode = shopCode;
		this.companyCode = companyCode;
		this.comments = comments;
		this.status = status;
		this.products = products;
		this.cards = cards;
		this.cardPayStatus = cardPayStatus;
		this.productPayStatus = productPayStatus;
		this.clerks = clerks;
		this.sequenceType = sequenceType;
		this.projectNames = projectNames;
		this.projectCount = projectCount;
		this.customerName = customerName;
		this.customerTag = customerTag;
		this.customerMobile = customerMobile;
		this.customerAvatar = customerAvatar;
		this.operatTime = operatTime;
		this.operaterName = operaterName;
		this.source = source;
	}



	/**
	 * The accessors below are plain reads and writes with no validation. The customerMobile pair
	 * appears here, ahead of field order.
	 */
	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}




	/**
	 * Returns the raw Object stored for parentCode; the caller decides how to interpret it.
	 */
	public Object getParentCode() {
		return parentCode;
	}




	public void setParentCode(Object parentCode) {
		this.parentCode = parentCode;
	}




	public String getStartDate() {
		return startDate;
	}




	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}




	public String getEndDate() {
		return endDate;
	}




	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}




	public int getDuration() {
		return duration;
	}




	public void setDuration(int duration) {
		this.duration = duration;
	}




	public String getBookingRoomCode() {
		return bookingRoomCode;
	}




	public void setBookingRoomCode(String bookingRoomCode) {
		this.bookingRoomCode = bookingRoomCode;
	}




	public Object getBookingGoodsCode() {
		return bookingGoodsCode;
	}




	public void setBookingGoodsCode(Object bookingGoodsCode) {
		this.bookingGoodsCode = bookingGoodsCode;
	}




	public Object getBookingCardType() {
		return bookingCardType;
	}




	public void setBookingCardType(Object bookingCardType) {
		this.bookingCardType = bookingCardType;
	}




	public String getBookingCardCode() {
		return bookingCardCode;
	}




	public void setBookingCardCode(String bookingCardCode) {
		this.bookingCardCode = bookingCardCode;
	}




	public Object getBookingCategoryCode() {
		return bookingCategoryCode;
	}




	public void setBookingCategoryCode(Object bookingCategoryCode) {
		this.bookingCategoryCode = bookingCategoryCode;
	}




	public Object getBookingPartyType() {
		return bookingPartyType;
	}




	public void setBookingPartyType(Object bookingPartyType) {
		this.bookingPartyType = bookingPartyType;
	}




	public Object getBookingPartyCode() {
		return bookingPartyCode;
	}




	public void setBookingPartyCode(Object bookingPartyCode) {
		this.bookingPartyCode = bookingPartyCode;
	}




	public String getCustomerProfileCode() {
		return customerProfileCode;
	}




	public void setCustomerProfileCode(String customerProfileCode) {
		this.customerProfileCode = customerProfileCode;
	}




	public int getBookingType() {
		return bookingType;
	}




	public void setBookingType(int bookingType) {
		this.bookingType = bookingType;
	}




	public String getAddress() {
		return address;
	}




	public void setAddress(String address) {
		this.address = address;
	}




	public String getPayStatus() {
		return payStatus;
	}




	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}




	/**
	 * needCallBackDate is an Object, not a Date, so no date parsing or checking happens here.
	 */
	public Object getNeedCallBackDate() {
		return needCallBackDate;
	}




	public void setNeedCallBackDate(Object needCallBackDate) {
		this.needCallBackDate = needCallBackDate;
	}




	public String getCallBackStatus() {
		return callBackStatus;
	}




	public void setCallBackStatus(String callBackStatus) {
		this.callBackStatus = callBackStatus;
	}




	public String getCommentStatus() {
		return commentStatus;
	}




	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}




	public String getInfo() {
		return info;
	}




	public void setInfo(String info) {
		this.info = info;
	}




	public Object getGuestName() {
		return guestName;
	}




	public void setGuestName(Object guestName) {
		this.guestName = guestName;
	}




	public Object getGuestMobile() {
		return guestMobile;
	}




	public void setGuestMobile(Object guestMobile) {
		this.guestMobile = guestMobile;
	}




	public Object getCardName() {
		return cardName;
	}




	public void setCardName(Object cardName) {
		this.cardName = cardName;
	}




	public Object getProductName() {
		return productName;
	}




	public void setProductName(Object productName) {
		this.productName = productName;
	}




	public Object getClerkAvatar() {
		return clerkAvatar;
	}




	public void setClerkAvatar(Object clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}




	public Object getAverageRank() {
		return averageRank;
	}




	public void setAverageRank(Object averageRank) {
		this.averageRank = averageRank;
	}




	/**
	 * id is a primitive int, so an unset id reads as 0 and cannot be told apart from a real 0.
	 */
	public int getId() {
		return id;
	}




	public void setId(int id) {
		this.id = id;
	}




	/**
	 * createdAt and updatedAt are held as Object, unlike startDate and endDate, which are Strings,
	 * so the two pairs need different handling by callers.
	 */
	public Object getCreatedAt() {
		return createdAt;
	}




	public void setCreatedAt(Object createdAt) {
		this.createdAt = createdAt;
	}




	public Object getUpdatedAt() {
		return updatedAt;
	}




	public void setUpdatedAt(Object updatedAt) {
		this.updatedAt = updatedAt;
	}




	public String getCode() {
		return code;
	}




	public void setCode(String code) {
		this.code = code;
	}




	public String getClerkCode() {
		return clerkCode;
	}




	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}




	public String getShopCode() {
		return shopCode;
	}




	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}




	public String getCompanyCode() {
		return companyCode;
	}




	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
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




	/**
	 * products, cards and clerks are untyped Objects; this class gives them no element type, so
	 * any inner structure must be read by the caller.
	 */
	public Object getProducts() {
		return products;
	}




	public void setProducts(Object products) {
		this.products = products;
	}




	public Object getCards() {
		return cards;
	}




	public void setCards(Object cards) {
		this.cards = cards;
	}




	/**
	 * cardPayStatus and productPayStatus are Objects, while payStatus is a String, so the three
	 * statuses cannot be compared directly without conversion.
	 */
	public Object getCardPayStatus() {
		return cardPayStatus;
	}




	public void setCardPayStatus(Object cardPayStatus) {
		this.cardPayStatus = cardPayStatus;
	}




	public Object getProductPayStatus() {
		return productPayStatus;
	}




	public void setProductPayStatus(Object productPayStatus) {
		this.productPayStatus = productPayStatus;
	}




	public Object getClerks() {
		return clerks;
	}




	public void setClerks(Object clerks) {
		this.clerks = clerks;
	}




	public int getSequenceType() {
		return sequenceType;
	}




	public void setSequenceType(int sequenceType) {
		this.sequenceType = sequenceType;
	}




	public String getProjectNames() {
		return projectNames;
	}




	public void setProjectNames(String projectNames) {
		this.projectNames = projectNames;
	}




	public int getProjectCount() {
		return projectCount;
	}




	public void setProjectCount(int projectCount) {
		this.projectCount = projectCount;
	}




	public String getCustomerName() {
		return customerName;
	}




	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}




	public String getCustomerTag() {
		return customerTag;
	}




	public void setCustomerTag(String customerTag) {
		this.customerTag = customerTag;
	}




	public String getCustomerAvatar() {
		return customerAvatar;
	}




	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}




	/**
	 * operatTime and operaterName are also Objects, stored and returned exactly as set.
	 */
	public Object getOperatTime() {
		return operatTime;
	}




	public void setOperatTime(Object operatTime) {
		this.operatTime = operatTime;
	}




	public Object getOperaterName() {
		return operaterName;
	}




	public void setOperaterName(Object operaterName) {
		this.operaterName = operaterName;
	}




	/**
	 * The last accessor pair; source is a String stored as given, with no validation.
	 */
	public String getSource() {
		return source;
	}




	public void setSource(String source) {
		this.source = source;
	}

	

}

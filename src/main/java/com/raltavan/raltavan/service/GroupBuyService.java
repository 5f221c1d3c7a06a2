/*
 * Client for group-buying activities: creating and listing them, changing their status, listing
 * participants, updating join records, building share resources, and checking or resending
 * redemption codes. Each method fills a new parameter map, posts it through the inherited doPost
 * and hands the JSON reply to a model's static parser, except getResource, which returns the raw
 * reply. Company, clerk and shop codes are read from the logged-in user in Local at call time, so
 * a user must be set before any method that reads them.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.model.GroupShoppingJoinGroup;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.Map;

public class GroupBuyService extends BaseDao {

	private static final GroupBuyService INSTANCE = new GroupBuyService();

	public static final GroupBuyService getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 团购
	 * @param groupBuy
	 * @return
	 */
	public BaseModel addGroupBuy(GroupBuy groupBuy){
		// Every GroupBuy field is forwarded as it is, so a getter that returns null puts a null
		// value under its key instead of leaving the key out.
		String url = "/newapi/activity/fightGroups/add.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", groupBuy.getCode());
		params.put("objName", groupBuy.getObjName());
		params.put("cardName", groupBuy.getCardName());
		params.put("cardCode", groupBuy.getCardCode());
		params.put("imgurl", groupBuy.getImgurl());
		params.put("rule", groupBuy.getRule());
		params.put("description", groupBuy.getDescription());
		params.put("marketPrice", groupBuy.getMarketPrice());
		params.put("activityPrice", groupBuy.getActivityPrice());
		params.put("groupSize", groupBuy.getGroupSize());
		params.put("activityStartTime", groupBuy.getActivityStartTime());
		params.put("activityEndTime", groupBuy.getActivityEndTime());
		params.put("cardNum", groupBuy.getCardNum());
		params.put("payType", groupBuy.getPayType());
		params.put("quantitySale", groupBuy.getQuantitySale());
		params.put("activityType", groupBuy.getActivityType());
		params.put("activityItems", groupBuy.getActivityItems());
		// The keys are paired crosswise to the getter names: validBefore receives the validity end
		// date and validAfter receives the validity start date.
		params.put("validBefore", groupBuy.getValidityEndDate());
		params.put("validAfter", groupBuy.getValidityStartDate());
		// isAllShops is always sent as true, and no shop list goes with the request.
		params.put("isAllShops", true);
		// A gender of 0 is rewritten to 2 on the caller's own object before sending, so after this
		// call groupBuy.getGender() returns 2 instead of 0; any other value is sent unchanged.
		if(groupBuy.getGender() == 0){
			groupBuy.setGender(2);
		}
		params.put("gender", groupBuy.getGender());
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		params.put("createPartyCode", Local.getUser().getClerkCode());
		String result = doPost(url, params);
		return BaseModel.getFormBaseModel(result);
	}
	
	/**
	 * 团购列表
	 * @param page
	 * @param sta
	 * @return
	 */
	public BaseListModel<GroupBuy> getGroupList(int page,String[] sta){
		String url = "/newapi/activity/fightGroups/list.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("pageIndex", page);
		// Page size is fixed at 20 here and in both record lists below; this list sends the page
		// under pageIndex, while the record lists use the key page.
		params.put("pageSize", 20);
		params.put("belongToPartyType", "Company");
		params.put("belongToPartyCode", Local.getUser().getCompanyCode());
		// The status filter is the caller's String array, so several statuses can be requested in
		// one call.
		params.put("status", sta);
		String result = doPost(url, params);
		return GroupBuy.getListFromJson(result);
	}
	
	/**
	 * 修改团购状态
	 * @param code
	 * @param status
	 * @return
	 */
	public BaseModel updeteStatus(String code, String status){
		String url = "/newapi/activity/fightGroups/update.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", code);
		params.put("status", status);
		String result = doPost(url, params);
		return BaseModel.getFormBaseModel(result);
	}
	
	/**
	 * 获取团购详情
	 * @param code
	 * @return
	 */
	public GroupBuy getGroupDetail(String code){
		String url = "/newapi/activity/fightGroups/get.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", code);
		String result = doPost(url, params);
		return GroupBuy.getFromJson(result);
	}
	
	/**
	 * 购买过团购的用户列表
	 * @param page
	 * @param companyCode
	 * @param search
	 * @return
	 */
	public BaseListModel<JoinGroupBuy> getJoinList(int page, String companyCode, String search){
		String url = "/newapi/activity/fightGroupsRecord/pastList.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		// companyCode comes from the caller, not from Local, and the search text is sent under the
		// key customerMobileR.
		params.put("page", page);
		params.put("pageSize", 20);
		params.put("customerMobileR", search);
		params.put("companyCode", companyCode);
		String result = doPost(url, params);
		return JoinGroupBuy.getListFromJson(result);
	}
	
	/**
	 * 购买当前活动的用户列表
	 * @param page
	 * @param code
	 * @return
	 */
	public BaseListModel<GroupShoppingJoinGroup> getGroupJoinList(int page, String code){
		String url = "/newapi/activity/fightGroupsRecord/list.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", page);
		params.put("pageSize", 20);
		params.put("code", code);
		String result = doPost(url, params);
		return GroupShoppingJoinGroup.getListFromJson(result);
	}
	
	/**
	 * 更新参团记录
	 * @param groupBuy
	 * @param isAdd
	 * @param customer
	 * @return
	 */
	public BaseModel updateJoin(JoinGroupBuy groupBuy, boolean isAdd, Customer customer){
		String url = "/newapi/activity/fightGroupsRecord/update.jhtml";
		HashMap<String, Object> params = new HashMap<>();
		params.put("code", groupBuy.getCode());
		// With isAdd, relatedCustomerStatus is set to NORMAL and the whole customer profile is
		// copied in, so customer must be non-null and its tag list must not be null, or toArray
		// throws. Without isAdd, only the record code and status NORMAL are sent and customer is
		// never read.
		if(isAdd){
			params.put("relatedCustomerStatus", "NORMAL");
			params.put("clerkCode",Local.getUser().getClerkCode());
			params.put("customerName",customer.getCustomerName());
			params.put("customerType",customer.getCustomerType());
			params.put("mobile",customer.getMobile());
			params.put("birthdayType",customer.getBirthdayType());
			params.put("gender",customer.getGender());
			params.put("birthday",customer.getBirthday());
			params.put("avatar",customer.getAvatar());
			params.put("bloodType",customer.getBloodType());
			params.put("phone",customer.getPhone());
			// The customer's level is sent under the key customerTag, and further down the remark
			// is sent under description.
			params.put("customerTag",customer.getLevel());
			params.put("weight",customer.getWeight());
			params.put("weChat",customer.getWeChat());
			params.put("channelCode",customer.getChannelCode());
			params.put("height",customer.getHeight());
			params.put("arriveDay",customer.getArriveDay());
			params.put("description",customer.getRemark());
			params.put("tags",customer.getTagBeanList().toArray());
			params.put("menstruation",customer.getMenstruation());
			params.put("addressObj",customer.getAddressObj());
			params.put("profession",customer.getProfession());
			params.put("sponsor",customer.getSponsor());
			params.put("fileNumber",customer.getFileNumber());
			params.put("email",customer.getEmail());
		}else{
			params.put("status", "NORMAL");
		}
		String result = doPost(url, params);
		return BaseModel.getFormBaseModel(result);
	}
	
	/**
	 * 分享
	 * @param type
	 * @param resourcesCode
	 * @param cardBrandCode
	 * @return
	 */
	public String getResource(String type,String resourcesCode,String cardBrandCode){
		String url = "/client/shares/addResource";
		HashMap<String, Object> params = new HashMap<>();
		params.put("createBy", Local.getUser().getClerkCode());
		params.put("resourcesType", type);
		// The keys that follow resourcesType depend on type. ACTIVITY adds the caller's
		// resourcesCode. HONGBAO ignores the resourcesCode argument, sends the company code in its
		// place and adds the card brand. QRCODE sends the card brand and the company code. Any
		// other type sends only createBy and resourcesType, and a null type throws because
		// switching on a null String fails.
		switch (type) {
			case "ACTIVITY":
				params.put("resourcesCode", resourcesCode);
				break;
			case "HONGBAO":
				params.put("resourcesCode", Local.getUser().getCompanyCode());
				params.put("cardBrandCode", cardBrandCode);
				break;
			case "QRCODE":
				params.put("cardBrandCode", cardBrandCode);
				params.put("companyCode", Local.getUser().getCompanyCode());
				break;
			default:
				break;
		}
		String result = doPost(url, params);
		// The reply is returned unparsed, so callers must read the JSON themselves.
		return result;
	}
	
	/**
	 * 查询验证码
	 * @return
	 */
	public BaseModel identifyCode(JoinGroupBuy joinGroupBuy,String couponCode,String shopCode){
		String url = "/newapi/activity/expend/get.jhtml";
		Map<String,Object> params = new HashMap<>();
		// The customer profile code is taken from the join record's createPartyCode, and the join
		// record's own code is sent as recordCode.
		params.put("customerProfileCode",joinGroupBuy.getCreatePartyCode());
		params.put("activityInfoCode",joinGroupBuy.getActivityCode());
		params.put("clerkCode",Local.getUser().getClerkCode());
		params.put("couponCode",couponCode);
		params.put("recordCode",joinGroupBuy.getCode());
		// A null shopCode falls back to the logged-in user's shop; an empty string is sent as
		// given.
		if (shopCode == null){
			params.put("shopCode",Local.getUser().getShopCode());
		}else{
			params.put("shopCode",shopCode);
		}
		String result = doPost(url,params);
		return BaseModel.getFormBaseModel(result);
	}

	public BaseModel resendGroupCode(String recordCode){
		String url="/newapi/activity/valicode/resend.jhtml";
		Map<String,Object> params = new HashMap<>();
		// The record code is sent under the key recordNo.
		params.put("recordNo",recordCode);
		String s = doPost(url, params);
		return BaseModel.getFormBaseModel(s);
	}
}

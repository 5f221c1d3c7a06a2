package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.CouponMould;
import com.raltavan.raltavan.model.CouponReceive;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CouponType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 美容卡券 Service
 * @FileName CouponService.java
 */
@SuppressLint("DefaultLocale")
public class CouponService extends BaseDao<Coupon> {
	
	/**
	 * Eager singleton created at class load; every caller shares this one stateless instance.
	 */
	private static final CouponService INSTANCE = new CouponService();
	
	public static final CouponService getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 客户拥有的券
	 * @param customerId 客户id
	 * @return List<Coupon>
	 */
	public List<Coupon> findUsableByCustomerId(Integer customerId) {
		// Locale.US keeps the id in ASCII digits whatever the device's locale.
		String url = String.format(Locale.US, "/coupons/usable_of_customer.json?customer_id=%d" , customerId);
		String result = doGet(url);
		// Only the parsed list is returned; any paging data in the response is dropped.
		return Coupon.getListFromJson(result).getLists();
	}

	
	
	/**
	 * 添加券
	 * @param entity 添加的券
	 * @return String 返回json BaseModel
	 */
	@Override
	public String insert(Coupon entity) {
		String url = "/coupons.json";
		// Uses the static Coupon.toParams(entity) against the .json endpoint, not the
		// toParams(boolean) used by add and updateCoupon.
		return doPost(url , Coupon.toParams(entity));
	}

	/**
	 * 删除券
	 * @param entity 删除的券
	 * @return String 返回json BaseModel
	 */
	@Override
	public String delete(Coupon entity) {
		String url = String.format(Locale.US, "/coupons/%d.json" , entity.getId());
		return doDelete(url);
	}
	
	/**
	 * 添加卡券
	 * @param coupon 关于卡券对象
	 * @return BaseModel
	 */
	public BaseModel add(Coupon coupon) {
		String url = "/cardBrand/coupon/add";
		// add passes true to toParams and updateCoupon passes false, so the two calls build
		// different parameter sets from the same coupon.
		String json = doPost(url , coupon.toParams(true));
		Coupon added = Coupon.getFromJson(BaseModel.getBody(json));
		if (added == null) {
			return BaseModel.getFormBaseModel(json);
		}
		added.setHead(BaseModel.getHead(json));
		return added;
	}

	/**
	 * 更新卡券
	 * @param coupon 关于卡券对象
	 * @return BaseModel
	 */
	public BaseModel updateCoupon(Coupon coupon) {
		String url = "/cardBrand/coupon/update";
		// Update goes out as PUT, unlike add, which uses POST.
		String json = doPut(url , coupon.toParams(false));
		return BaseModel.getFormBaseModel(json);
	}

	
	/**
	 * 获取当前分页下优惠券列表（包含出送和尚未创建的券模版）
	 * @param page 页数
	 * @param couponType 要筛选卡券的type
	 * @param parentType 要筛选卡券的parentType 分为两类 送的券和诺记券
	 * @return BaseListModel<Coupon>
	 */
	public BaseListModel<Coupon> findBrandAllList(int page ,Integer couponType ,Integer parentType) {
		
		String url = "/cardBrand/coupon/list";
		
		HashMap<String , Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType" ,  "COMPANY");//用户类型 
		params.put("belongToPartyCode" , Coupon.getPartyCode());//员工id
		//分页
        params.put("page" , page);//分页
        // parentType must be non-null, because the next line calls equals on it.
        params.put("parentType" , parentType);//哪种卡券
        
        // couponType is sent only for TYPE_ZHUANFAYOULI, as a one-element array; for any other
        // parentType it is ignored.
        if(parentType.equals(CouponType.TYPE_ZHUANFAYOULI)){//筛选时使用
        	 Integer[] couponArr = { couponType };
        	 params.put("couponType" , couponArr);//具体哪种卡券
        }
        // Fixed status filter of five Card statuses; callers that need other statuses must use
        // findCouponList.
        List<String> list = new ArrayList<>();
        list.add(Card.STATUS_IN_DELIVERING);
        list.add(Card.STATUS_WAIT_DELIVER);
        list.add(Card.STATUS_DELIVER_PAUSE);
        list.add(Card.STATUS_DELIVER_END);
        list.add(Card.STATUS_AUDITED);
        params.put("status", list);
        
        String result = doGet(url , params);
        
		return Coupon.getListFromJson(result);
	}
	
	

	/**
	 * 获取当前分页下优惠券列表 （不包括未创建的出送优惠券模版）  
	 * @param page 页数
	 * @param couponType 要筛选卡券的type
	 * @param parentType 要筛选卡券的parentType 分为两类 送的券和诺记券
	 * @param list 筛选卡券的状态  同常量类的 Card的状态拿
	 * @return BaseListModel<Coupon>
	 */
	public BaseListModel<Coupon> findCouponList(int page ,Integer couponType ,Integer parentType , List<String> list) {
		
		String url = "/cardBrand/coupon/list";
		
		HashMap<String , Object> params = new HashMap<String, Object>();
		params.put("belongToPartyType" ,  "COMPANY");//用户类型 
		params.put("belongToPartyCode" , Coupon.getPartyCode());//员工id
		//分页
        params.put("page" , page);//分页
        params.put("parentType" , parentType);//哪种卡券
        
        if(parentType.equals(CouponType.TYPE_ZHUANFAYOULI)){//筛选时使用
        	 Integer[] couponArr = { couponType };
        	 params.put("couponType" , couponArr);//具体哪种卡券
        }
        // The caller's status list is sent unchanged, so the filter is exactly what the caller
        // passes.
        params.put("status", list);//筛选之后改变状态即可
        
        String result = doGet(url , params);
        
		return Coupon.getListFromJson(result);
	}


	/**
	 * 查询已领的卡券
	 * @param page 页数
	 * @param cardBrandCode 卡券的编号
	 * @return BaseListModel<CouponReceive>
	 */
	public BaseListModel<CouponReceive> couponReceiveList(int page, String cardBrandCode, String customerMobileR) {
		String url = "/card/objCoupon/list";
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		// All ten statuses are listed, so this query does not narrow by status.
		String[] status = new String[]{"AUDITED" , "COLLECTED" , "DELETED" , "EXPIRED" , "INIT" , "LOCKED" , "NORMAL" , "NOT_COLLECT" , "REFUND" , "USED" };
		params.put("status", status);
		// parentType is fixed at 1 and page size at 20 for received coupons.
		params.put("parentType", 1);
		
		params.put("page", page);
		params.put("pageSize", 20);
		// The mobile filter is optional and left out when null; cardBrandCode is always put, even
		// when null.
		if(customerMobileR != null){
			params.put("customerMobileR", customerMobileR);
		}
		params.put("cardBrandCode", cardBrandCode);
		
		String result = doGet(url , params);
		return CouponReceive.getListFromJson(result);
	}


	/**
	 * 获取模式类别
	 */
	public BaseListModel<CouponMould> getCouponType() {
		// Returns view-mode entries as CouponMould, scoped to the logged-in user's company.
		String url = "/cardBrand/coupon/viewMode/list";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("companyCode", Local.getUser().getCompanyCode());
		String result = doGet(url, params);
		return CouponMould.getListFromJson(result);
	}
}

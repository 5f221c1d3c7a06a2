/*
 * Builds request paths for coupons owned by the company and for the red packet web page, using one
 * shared instance and the BaseDao helpers. findCouponsOfCompany fetches one page and unwraps the
 * parsed list. getRedPacketWebUrl only formats a path string and makes no request.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.CouponType;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Strings;

import java.util.List;
import java.util.Locale;

/**
 * 优惠卡券 Service
 * @FileName CouponTypeService.java
 */
@SuppressLint("DefaultLocale")
public class CouponTypeService extends BaseDao<CouponType> {
	
	/**
	 * Created eagerly when the class loads; getInstance hands out this same object every time.
	 */
	private static final CouponTypeService INSTANCE = new CouponTypeService();
	
	public static final CouponTypeService getInstance(){
		return INSTANCE;
	}
	
	
	/**
	 * 机构拥有的券
	 * @param pageNo 页数
	 * @return List<Coupon>
	 */
	public List<Coupon> findCouponsOfCompany(Integer pageNo) {
		// Locale.US keeps the page number in ASCII digits whatever the device locale.
		String url = String.format(Locale.US, "/coupons/of_company.json?page=%d" , pageNo);
		String json = doGet(url);
		return Coupon.getListFromJson(json).getLists();
	}
	
	
	/**
	 * 获取红包的Web链接
	 * @param couponTypesId 红包id
	 * @param userDetail 用户的信息
	 * @return String 链接字符串
	 */
	public String getRedPacketWebUrl(Integer couponTypesId , UserDetail userDetail) {
		// The shop id is first passed through Strings.integerToNotNullAndZeroString and inserted
		// with %s, while the coupon, company and user ids are inserted with %d.
		String redPacketUrl = String.format(Locale.US, "/marketing/red_packet?id=%d&company_id=%d&shop_id=%s&user_id=%d" , couponTypesId , userDetail.getCompanyId() , Strings.integerToNotNullAndZeroString(userDetail.getShopId()) , userDetail.getId());
		return redPacketUrl;
	}

}

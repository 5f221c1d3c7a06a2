/*
 * Defines Integer codes for a two-level coupon type scheme, plus string codes for the coupon
 * status.
 */
package com.raltavan.raltavan.util.type;

/**
 * @ClassName: CouponType
 */
public class CouponType {
	// 第一级优惠券类型
	public static Integer TYPE_HONGBAO = 1;
	/**
	 * Each second-level code below is its first-level code times ten plus a running number, as 41
	 * to 44 under 4 and 51 to 53 under 5.
	 */
	public static Integer TYPE_XIANSHIYOUHUI = 2;
	public static Integer TYPE_CHONGZHIYINGXIAO = 3;
	public static Integer TYPE_ZHUANFAYOULI = 4;
	public static Integer TYPE_QIANTAIZENGSONG = 5;

	// 第二级优惠券类型
	public static Integer TYPE_ZHUANFAYOULI_DAIJINQUAN = 41;
	public static Integer TYPE_ZHUANFAYOULI_YOUHUIQUAN = 42;
	public static Integer TYPE_ZHUANFAYOULI_XIANGMUQUAN = 43;
	public static Integer TYPE_ZHUANFAYOULI_ZHEKOUQUAN = 44;
	public static Integer TYPE_QIANTAIZENGSONG_DAIJINQUAN = 51;
	public static Integer TYPE_QIANTAIZENGSONG_XIANGMUQUAN = 52;
	public static Integer TYPE_QIANTAIZENGSONG_ZHEKOUQUAN = 53;

	// 优惠券状态
	public static String STATUS_INIT = "INIT";// 可编辑
	/**
	 * Status values are compared as plain strings. INIT, IN_DELIVERING, DELIVER_PAUSE, DELIVER_END
	 * and DELETED have the same spelling as constants in StatusType.
	 */
	public static String STATUS_WAIT_APPROVE = "WAIT_APPROVE"; // 待审核
	public static String STATUS_APPROVE_FAIL="APPROVE_FAIL"; // 审核失败
	public static String STATUS_APPROVE_SUCC="APPROVE_SUCC"; // 审核成功
	public static String STATUS_WAIT_DELIVER = "WAIT_DELIVER"; // 待派发
	public static String STATUS_IN_DELIVERING = "IN_DELIVERING"; // 派发中
	public static String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE"; // 派发暂停
	public static String STATUS_DELIVER_END = "DELIVER_END"; // 派发结束
	public static String STATUS_AUDITED = "AUDITED"; // 审核
	public static String STATUS_DELETED = "DELETED"; // 删除
}

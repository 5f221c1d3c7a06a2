/*
 * Holds string status codes that are compared by exact value. Several of them, such as INIT and
 * DELETED, have the same spelling as CouponType's status constants, so the two sets can match each
 * other when compared.
 */
package com.raltavan.raltavan.util.type;

/**
 * ClassName: StatusType 状态类型
 */
public class StatusType {

	public static final String STATUS_INIT = "INIT";
	// 成功
	public static final String STATUS_SUCC = "SUCC";
	//失败
	public static final String STATUS_FAIL = "FAIL";
	// 取消
	public static final String STATUS_CANCLE = "CANCLE";
	// 已取消
	public static final String STATUS_CANCELED = "CANCELED";
	//锁定
	public static final String STATUS_LOCKED = "LOCKED";
	// 删除
	public static final String STATUS_DELETED = "DELETED";
	//有礼
	public static final String STATUS_YOULI = "YOULI";
	//已消费
	public static final String STATUS_USED="USED";
	public final static String STATUS_REFUND = "REFUND";
	// 正常
	public static final String STATUS_NORMAL = "NORMAL";

	/**
	 * These three delivery states have the same spelling as the matching CouponType status values.
	 */
	public static final String STATUS_IN_DELIVERING = "IN_DELIVERING";
	
	public static final String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE";
	
	public static final String STATUS_DELIVER_END = "DELIVER_END";
}

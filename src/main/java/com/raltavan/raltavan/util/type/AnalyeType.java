/*
 * Holds integer codes for the kinds of analysis report, numbered 0 to 5, and for grouping a report
 * by month or by day, numbered 0 and 1.
 */
package com.raltavan.raltavan.util.type;

public class AnalyeType {
	public static int ANALYZE_YEJI = 0;//员工业绩排名
	public static int ANALYZE_CUSTOMER = 1;//客户管理运力
	public static int ANALYZE_PRODUCT = 2;//商品销量排行
	public static int ANALYZE_NEW_CUSTOMER = 3;//新增会员统计
	public static int ANALYZE_EMPLOYEE = 4;//员工服务统计
	public static int ANALYZE_CUSTOMER_FILE = 5;//客户档案统计
	
	/**
	 * Subtype codes reuse the values 0 and 1 from the report kinds, so a code must be read
	 * together with its group.
	 */
	public static int ANALYZE_SUBTYPE_MONTH = 0;//按月统计
	public static int ANALYZE_SUBTYPE_DAY = 1;//按日统计
}

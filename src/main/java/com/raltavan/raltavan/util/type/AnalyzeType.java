/*
 * Holds the shared codes that analysis requests are built from: int codes for the analysis kind
 * and for its month or day subtype, and string keys for the sort field, the sort direction, day or
 * month data, income or outgoing, and RENTOU or RENCI.
 */
package com.raltavan.raltavan.util.type;

/**
 * @ClassName: AnalyzeType 数据分析类型
 */
public class AnalyzeType {
	/**
	 * The kind codes run from 0 to 5, and the subtype codes below reuse 0 and 1, so a bare number
	 * does not say which of the two sets it belongs to.
	 */
	public static int ANALYZE_YEJI = 0;

	public static int ANALYZE_CUSTOMER = 1;

	public static int ANALYZE_PRODUCT = 2;

	public static int ANALYZE_NEW_CUSTOMER = 3;

	public static int ANALYZE_EMPLOYEE = 4;
	
	public static int ANALYZE_CUSTOMER_FILE = 5;


	public static int ANALYZE_SUBTYPE_MONTH = 0;

	public static int ANALYZE_SUBTYPE_DAY = 1;

	public static String ANALYZE_SORT_YEJI = "YEJI";

	public static String ANALYZE_SORT_SALENUM = "SALENUM";

	public static String ANALYZE_SORT_GIFTNUM = "GIFTNUM";

	public static String ANALYZE_SORT_KAHAO = "KAHAO";

	public static String ANALYZE_SORT_HAOKA = "HAOKA";

	public static String ANALYZE_SORT_RENCI = "RENCI";

	public static String ANALYZE_SORT_FUWU = "FUWU";
	
	public static String ANALYZE_SORT_SHOUGONGFEI = "SHOUGONGFEI";
	
	public static String ANALYZE_SORT_JIFEN = "JIFEN";
	
	public static String ANALYZE_SORT_CHANPINHAO = "CHANPINHAO";
	
	public static String ANALYZE_SORT_DAODIAN = "DAODIAN";

	/**
	 * These two values are spelled the same as SQL's DESC and ASC ordering keywords.
	 */
	public static String SORT_BY_DESC = "DESC";

	public static String SORT_BY_ASC = "ASC";

	public static String DATA_DAY = "DATA_DAY";

	public static String DATA_MONTH = "DATA_MONTH";

	public static String INCOME = "INCOMING";

	public static String OUTGOING = "OUTGOING";

	public static String RENTOU = "RENTOU";

	public static String RENCI = "RENCI";

}

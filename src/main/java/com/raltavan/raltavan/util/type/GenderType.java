package com.raltavan.raltavan.util.type;

/**
 * ClassName: GenderType 性别类型
 */
public class GenderType {
	/**未知*/
	public static final Short GENDER_WEIZHI = 0;
	/**男*/
	public static final Short GENDER_NAN = 1; 
	/**女*/
	public static final Short GENDER_NV = 2;
	/**保密*/
	public static final Short GENDER_BAOMI = 3;
	/**全部*/
	public static final Short GENDER_QUANBU = 4;
}

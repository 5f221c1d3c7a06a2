package com.raltavan.raltavan.util.type;

/**
 * ClassName: RoleType    员工角色类型
 */
public class RoleType {
	//员工角色-老板
	public static final String ROLE_BOSS = "YUANZHANG";
	
	//员工角色-前台
	public static final String ROLE_CASHIER = "QIANTAI";
	
	//员工角色-顾问
	public static final String ROLE_CONSULTANT = "GUWEN";
	
	//员工角色-美容师
	public static final String ROLE_EMPLOYEE = "MEIRONGSHI";
	
	//员工角色-店长
	public static final String ROLE_MANGER = "DIANZHANG";
	
	//员工角色-库管
	public static final String ROLE_STROKE = "KUGUAN";
}

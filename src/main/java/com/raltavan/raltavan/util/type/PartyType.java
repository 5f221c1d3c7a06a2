package com.raltavan.raltavan.util.type;

/**
 * ClassName: PartyType  用户类型
 */
public class PartyType {
	// 美业帮
	public static final String PARTY_RALTAVAN = "RALTAVAN ";

	// 公司
	public static final String PARTY_COMPANY = "COMPANY";

	// 门店
	public static final String PARTY_SHOP = "SHOP";

	// 客户
	public static final String PARTY_CUSTOMER = "CUSTOMER";
	
	// 客户(APP登录)
	public static final String PARTY_CUSTOMER_LOGIN = "CUSTOMER_LOGIN";
	
	// 员工
	public static final String PARTY_STAFF = "STAFF";
	
	// 员工(APP登录)
	public static final String PARTY_CLERK_LOGIN = "CLERK_LOGIN";

	// 系统用户
	public static final String PARTY_SYSTEM = "SYSTEM";
	
	// 散客
	public static final String PARTY_CUSTOMER_SANKE= "SANKE";
    
	//系统管理员&自定义管理员角色常量
	public static final String PARTY_CLERK="CLERK";
	//自定义管理员角色常量
	public static final String PARTY_CUSTOM="CUSTOM";
	
	//散客管理角色
	public static final String PARTY_CUSTOMER_PROFILE="CUSTOMER_PROFILE";
	//拓客用户
	public static final String PARTY_CUSTOMER_TUOKE="TUOKE";
}

package com.raltavan.raltavan.util.type;

/**
* ClassName: AccountType 账号类型
 */
public class AccountType {
	
	//非内部员工,正常租户
	public static final int ACCOUNT_TYPE_NORMAL =1;
	
	//体验租户
	public static final int ACCOUNT_TYPE_EXPERIENCE=2;
	
	//测试租户
	public static final int ACCOUNT_TYPE_TEST=3;
	
	//美业帮老板账号
	public static final int ACCOUNT_TYPE_BOSS=4;
}

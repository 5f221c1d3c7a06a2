package com.raltavan.raltavan.util.type;

/**  
 * ClassName: SMSType  短信类型
 */
public class SMSType {
	//重置密码
	public static final String PREFIX_CLERK_RESET_PWD = "ClerkReset";
	//注册账号
	public static final String PREFIX_CLERK_REGIST = "ClerkReg";
	//员工登录
	public static final String PREFIX_CLERK_LOGIN = "ClerkLogin";
	//客户登录
	public static final String PREFIX_CUSTOMER_LOGIN="CustomerLogin";
	//绑定设备
	public static final String PREFIX_BIND_DEVICE = "BindDevice";
	//客户重置密码
	public static final String PREFIX_CUSTOMER_RESET_PASSWORD="CResetPwd";
	//客户注册
	public static final String PREFIX_CUSTOMER_REGIST="CReg";
	//客户修改密码
	public static final String PREFIX_CUSTOMER_CHANGE_PASSWORD="CChangePwd";
}

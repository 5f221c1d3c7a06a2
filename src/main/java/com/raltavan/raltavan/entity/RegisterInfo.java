/*
 * Serializable holder for sign-up input: mobile number, SMS code, password, invitation code and
 * user type, all as public fields.
 */
package com.raltavan.raltavan.entity;

import java.io.Serializable;

public class RegisterInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	/*手机号码*/
	public String registerMobile;
	/*验证码*/
	public String registerSmsCode;
	/*密码*/
	public String registerPassword;
	/*邀请码*/
	public String registerInvitationCode;
	/*0:老板 1：老板+独立店   2：独立店*/
	public int regiestUserType;
}

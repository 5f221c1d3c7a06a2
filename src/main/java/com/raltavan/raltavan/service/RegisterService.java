/*
 * Holds account calls: registration, password reset and change, SMS code sending, and role
 * assignment. Each builds a parameter map, posts it with doPost and parses the JSON reply, into
 * UserDetail for registration and into BaseModel for the rest. UpdatePass is the only method that
 * reads shared state: it takes the account code from Local.getUser(), so a user must be present
 * there before it runs. Role init and role update send the same payload shape to different paths.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.entity.RoleNameInfo;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 注册
 */
public class RegisterService extends BaseDao<Object> {

	private static final RegisterService INSTANCE = new RegisterService();

	/**
	 * 获取单例
	 *
	 * @return 单例
	 */
	public static final RegisterService getInstance() {

		return INSTANCE;
	}

	/**
	 * 注册
	 *
	 * @return 服务器返回用户详情
	 */
	public UserDetail regiest(String name, String mobile, String password, String smsCode,
							  int userType, String status, String inviteCode) {
		// Argument names differ from the keys sent: name goes as objName, userType as accountType
		// and inviteCode as invitationCode.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/clerk/loginAccount/regist";
		params.put("mobile", mobile);
		params.put("objName", name);
		params.put("password", password);
		params.put("smsCode", smsCode);
		params.put("status", status);
		params.put("accountType", userType);
		params.put("invitationCode",inviteCode);
		String json = doPost(url, params);
		return UserDetail.getFromJson(json);
	}


	/**
	 * 找回密码
	 */
	public BaseModel findPassWord(String mobile, String passWord, String smsCode) {
		// passWord is sent under the lowercase key password, the same key that registration uses.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/clerk/loginAccount/resetPassword";
		params.put("mobile", mobile);
		params.put("password", passWord);
		params.put("smsCode", smsCode);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

	/**
	 * 角色分配初始化
	 */
	public BaseModel initWithRoleName(List<RoleNameInfo> list) {
		String url = "/clerk/privilege/initWithRoleName";
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each RoleNameInfo becomes its own map of roleNames, status and loginAccountCode, kept in
		// list order; an empty list sends an empty loginAccountCodeRoles list, and a null list
		// throws at list.size().
		List< HashMap<String, Object>> l = new ArrayList< HashMap<String, Object>>();
		for (int i=0;i<list.size();i++){
			HashMap<String, Object> paramItem = new HashMap<>();
			paramItem.put("roleNames", list.get(i).getRoleNames());
			paramItem.put("status", list.get(i).getStatus());
			paramItem.put("loginAccountCode", list.get(i).getLoginAccountCode());
			l.add(paramItem);
		}
		params.put("loginAccountCodeRoles", l);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

	/**
	 * 角色分配更新
	 */
	public BaseModel updateWithRoleName(List<RoleNameInfo> list) {
		// Builds exactly the same loginAccountCodeRoles payload as initWithRoleName, and only the
		// path differs, so a change to the item shape belongs in both methods.
		String url = "/clerk/privilege/updateWithRoleName";
		HashMap<String, Object> params = new HashMap<String, Object>();
		List< HashMap<String, Object>> l = new ArrayList< HashMap<String, Object>>();
		for (int i=0;i<list.size();i++){
			HashMap<String, Object> paramItem = new HashMap<>();
			paramItem.put("roleNames", list.get(i).getRoleNames());
			paramItem.put("status", list.get(i).getStatus());
			paramItem.put("loginAccountCode", list.get(i).getLoginAccountCode());
			l.add(paramItem);
		}
		params.put("loginAccountCodeRoles", l);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}


	/**
	 * 发送验证码
	 */
	public BaseModel GetSmsCode(String mobile, String operType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/sms/sendSms";
		params.put("mobile", mobile);
		params.put("operType", operType);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

	/**
	 * 修改密码
	 */
	public BaseModel UpdatePass(String oldPass,String newPass) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/clerk/loginAccount/changePassword";
		// The account code is not a parameter; it is read from Local.getUser(), which must return
		// a user at this point.
		params.put("loginAccountCode", Local.getUser().getCode());
		params.put("oldPassword", oldPass);
		params.put("newPassword", newPass);
		String json = doPost(url, params);
		return BaseModel.getFormBaseModel(json);
	}

}

package com.app.imcs;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.app.imcs.ui.LoginHXUtil;
import com.app.imcs.util.HelpDeskPreferenceUtils;
import com.app.imcs.util.IMCSHelper;
import com.easemob.chat.EMChat;

/**
 * Static entry points for the chat. The start methods save the seeker account to preferences, then
 * hand login to LoginHXUtil.
 */
public class HXHelper {

	/**
	 * 初始化im
	 * @param appKey 企业的appKey
	 * @param context 上下文
	 * @param isDebug 是否打印调试logcat信息
	 */
	public static void initIMCS(String appKey, Context context, boolean isDebug) {
		//初始化环信SDK
        EMChat.getInstance().setAppkey(appKey);
        // 初始化环信客服sdk
        IMCSHelper.getInstance().init(context, isDebug);
	}
	
	


	
	/**
	 * 开启客服聊天界面
	 * @param context  上下文
	 * @param imcsUser seeker的用户名
	 * @param imcsPsw  seeker的密码
	 * @param toGroupID  客服账号
	 */
	public static void startCS(Context context, String imcsUser, String imcsPsw, String toGroupID){
		// User, password and toGroupID must all be non-null and non-empty. Otherwise a toast shows
		// and nothing is saved or logged in. The context must be an Activity, since it is cast for
		// login.
		if (!(imcsUser != null && imcsUser.length() > 0 &&
				imcsPsw != null && imcsPsw.length() > 0 &&
				toGroupID != null && toGroupID.length() > 0)) {
			Toast.makeText(context, "开启聊天失败，请检查你的ID", Toast.LENGTH_SHORT).show();
			return;
		}
		//设置参数
		setCSParameter( context,  imcsUser,  imcsPsw,  toGroupID);
		//登录环信服务器
		new LoginHXUtil((Activity)context).startLoginHX();
	}
	
	
	

	
	/**
	 * 开启客服聊天界面  分配到指定组
	 * @param context  上下文
	 * @param imcsUser seeker的用户名
	 * @param imcsPsw  seeker的密码
	 * @param toGroupID  客服账号
	 * @param groupID  指定组ID
	 * 
	 */
	public static void startCSToGroup(Context context, String imcsUser, String imcsPsw, String toGroupID, String groupID){
		// groupID itself is not checked. It must be stored after setCSParameter, which clears the
		// group.
		if (!(imcsUser != null && imcsUser.length() > 0 &&
				imcsPsw != null && imcsPsw.length() > 0 &&
				toGroupID != null && toGroupID.length() > 0)) {
			Toast.makeText(context, "开启聊天失败，请检查你的ID", Toast.LENGTH_SHORT).show();
			return;
		}
		//设置参数
		setCSParameter( context,  imcsUser,  imcsPsw,  toGroupID);
		//设置指定组
		HelpDeskPreferenceUtils.getInstance(context).setCSGroup(groupID);
		//登录环信服务器
		new LoginHXUtil((Activity)context).startLoginHX();
	}
	
	/**
	 * 开启客服聊天界面  分配到指定代表
	 * @param context  上下文
	 * @param imcsUser seeker的用户名
	 * @param imcsPsw  seeker的密码
	 * @param toGroupID  客服账号
	 * @param agentUserName 客服代表邮箱
	 * 
	 */
	public static void startCSToAgent(Context context, String imcsUser, String imcsPsw, String toGroupID, String agentUserName){
		// agentUserName is not checked. It must be stored after setCSParameter, which clears the
		// email.
		if (!(imcsUser != null && imcsUser.length() > 0 &&
				imcsPsw != null && imcsPsw.length() > 0 &&
				toGroupID != null && toGroupID.length() > 0)) {
			Toast.makeText(context, "开启聊天失败，请检查你的ID", Toast.LENGTH_SHORT).show();
			return;
		}
		//设置参数
		setCSParameter( context,  imcsUser,  imcsPsw,  toGroupID);
		//设置客服邮箱
		HelpDeskPreferenceUtils.getInstance(context).setCSEmail(agentUserName);
		//登录环信服务器
		new LoginHXUtil((Activity)context).startLoginHX();
	}
	
	
	

	//记录用户的id和客服账号
	private static void setCSParameter(Context context, String imcsUser, String imcsPsw, String toGroupID){
		//清空分配客服邮箱
		HelpDeskPreferenceUtils.getInstance(context).setCSEmail("");
		//清空分流组ID
		HelpDeskPreferenceUtils.getInstance(context).setCSGroup("");
		//将用户ID和密码保存起来
		HelpDeskPreferenceUtils.getInstance(context).setIMCSUser(imcsUser);
		HelpDeskPreferenceUtils.getInstance(context).setIMCSPsw(imcsPsw);
		// 设置客服账号
		HelpDeskPreferenceUtils.getInstance(context).setSettingCustomerAccount(toGroupID);
	}
	

}

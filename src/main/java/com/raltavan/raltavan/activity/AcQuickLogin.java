/*
 * Logs a user in with a phone number and an SMS verification code. The send button starts a
 * 60-second countdown and asks the server for a code. The login button checks that both fields are
 * filled and hands the server's answer to loginCallback. loginCallback stores the session and
 * picks the next screen from the user type, the cashier role, the device-binding flag,
 * isShowAdvert and the stored key level. An advert request sent at startup can overwrite
 * isShowAdvert whenever it returns. Back navigation always leads to AcLogin.
 */
package com.raltavan.raltavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.CountDownTimerUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * <p>Title : AcQuickLogin.java</p>
 * <p>Description:手机号快速登录 </p>
 */
public class AcQuickLogin extends BaseAc implements View.OnClickListener{
	/**
	 * Set by both getVerification and rapidLogin, and later saved by loginCallback as the stored
	 * login name.
	 */
	private String phone;//手机号
	private String smsCode;//短信验证码

	/**
	 * Starts from the "isShowAdvert" intent extra. doAdvertAction replaces it whenever its
	 * callback runs, so it holds the last value written when loginCallback reads it.
	 */
	private boolean isShowAdvert;// 广告界面是否显示

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_quick_login);
		setTitle("手机号快速登录");
		// Pre-fills the phone field with the stored login name, so a returning user only needs to
		// enter the code.
		aq.id(R.id.quick_login_et_mobile).text(Local.getLoginName());

		setListener();
		isShowAdvert = getIntent().getBooleanExtra("isShowAdvert", false);
		// Starts after the intent extra has been read, so a completed advert request decides the
		// final isShowAdvert value.
		doAdvertAction();
	}

	private void setListener() {

		aq.id(R.id.login_normal_login).clicked(this);
		aq.id(R.id.btn_action).clicked(this);
		aq.id(R.id.activity_login_send_message_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_send_message_btn:
			getVerification();
			break;
		case R.id.btn_action:
			rapidLogin();
			break;
		case R.id.login_normal_login:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void rapidLogin() {
		// The code is checked before the phone, so when both fields are empty only the "please
		// fill in the code" toast appears.
		if(Strings.isNull(aq.id(R.id.et_Verification).getText().toString())){
			UIUtils.showToast(this, "请填写验证码");
		}else if(Strings.isNull(aq.id(R.id.quick_login_et_mobile).getText().toString())){
			UIUtils.showToast(this, "请填写手机号");
		}else{
			// Both values are copied into fields because the Action's action() reads them later,
			// and loginCallback saves phone.
			smsCode = aq.id(R.id.et_Verification).getText().toString();
			phone = aq.id(R.id.quick_login_et_mobile).getText().toString();
			aq.action(new Action<UserDetail>() {
				@Override
				public UserDetail action() {
					return LoginService.getInstance().rapidLogin(phone, smsCode, true);
				}
				@Override
				public void callback(int code, String url, UserDetail object,
						AjaxStatus status) {
					loginCallback(code, url, object, status);
				}
			});
		}
	}

	private void getVerification() {
		if(Strings.isNull(aq.id(R.id.quick_login_et_mobile).getText().toString())){
			UIUtils.showToast(this, "请填写手机号");
		}else{
			phone = aq.id(R.id.quick_login_et_mobile).getText().toString();
			// Runs 60000 ms with a 1000 ms tick, about 60 updates of the send button's text. Each
			// tap with a filled phone field creates and starts a new timer.
			CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(this,aq.id(R.id.activity_login_send_message_btn).getTextView(), 60000, 1000); 
			// The countdown starts before the request is made, so it runs whether or not sending
			// succeeds.
			mCountDownTimerUtils.start();
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return LoginService.getInstance().getVerification(phone);
				}
				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {
					// Only a completed task (code 0) gives feedback. Other outcomes show
					// nothing.
					if(code == 0){
						// A null error message counts as success. Any other message is shown as it
						// is.
						if(object.getErrMsg() == null){
							UIUtils.showToast(AcQuickLogin.this, "发送成功");
						}else{
							UIUtils.showToast(AcQuickLogin.this, object.getErrMsg());
						}
					}
				}
			});
		}
	}

	/**
	 * Code 0 with a user stores the session and navigates. On failure, the exact error text
	 * "用户不存在" offers registration. The button is re-enabled for every outcome.
	 */
	private void loginCallback(int code, String url, UserDetail userLogin, AjaxStatus status) {
		if(code == 0){
			if(userLogin != null){
				Local.setUser(userLogin);
				// If the server returns no token, the previously stored token is kept and passed
				// to updateUser.
				String token = userLogin.getToken();
				if (token == null) {
					token = Local.getToken();
				}
				String password = userLogin.getPassword();
				// An empty password from the server keeps the stored login password, now saved
				// under the new phone number.
				if (Strings.isNull(password)) {
					Local.updateLoginName(phone,Local.getLoginPassword());
				}else {
					Local.updateLoginName(phone,password);
				}
				
				Local.updateUser(userLogin.getClerkCode(), token);
				Local.updateDemonstration(false);
				Local.updateAutoLogin(true);//默认自动登录
				Local.setReleaseLevel(userLogin.getReleaseLevel());//设置当前环境API（环境判别）
				Local.setKeySLevel(userLogin.getVersionType());//设置版本（套餐判别）
				Local.setProgressIsOpen(userLogin.isProgressIsOpen());
				if(Local.getSPBoolData("if_open_tuisong",true))
					PushManager.getInstance().initialize(getApplicationContext());
				// Only user types 1 and 4 may continue. Every other type gets a "not supported"
				// toast and stays on this screen.
				if (userLogin.getUserType() == 1 || userLogin.getUserType() == 4) {
					// Cashier roles only get a toast and stay here. The session data above has
					// already been stored.
					if (Strings.checkIsCashier(userLogin.getRoleNames())) {
						UIUtils.showToast(this, "您好，请使用iPad登录美业邦前台版");
					}else  {
						// Device binding opens BindDeviceActivity without finishing, so this
						// screen stays on the back stack.
						if (userLogin.isNeedBindDevice()) {
							Intent intent = new Intent();
							intent.setClass(this, BindDeviceActivity.class);
							startActivity(intent);
							UIUtils.anim2Left(this);
						} else {
							// Checks in order: the advert flag first, then key level "P0"/"P1",
							// then "PF", and any other level goes to AcMainTab.
							if (isShowAdvert) {
								GoPageUtil.goPage(this, AdvertActivity.class);// --轮播广告
							} else if (Local.getKeySLevel().equals("P0")
									|| Local.getKeySLevel().equals("P1")) {
								GoPageUtil.goPage(this, AcMainTabNew.class);
							} else if(Local.getKeySLevel().equals("PF")){//放心
								GoPageUtil.goPage(this, AcMainTabSF.class);
							} else {
								GoPageUtil.goPage(this, AcMainTab.class);
							}
							UIUtils.anim2Left(this);
							finish();
						}
					}
				}else{
					UIUtils.showToast(this, "暂不支持其他类型用户");
				}
			}
		}else {
			// On failure the outcome comes from status.getError(), and only an exact match prompts
			// registration.
			String loginFail = status.getError();
			if ("用户不存在".equals(loginFail)) {
				new PWPrompt(this, "没有账号?", "点击确定后立即注册").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						RegisterInfo info = new RegisterInfo();
						// Uses the same registration user type 1 that the splash screen passes
						// under the "info" key.
						info.regiestUserType = 1;
						bundle.putSerializable("info", info);
						GoPageUtil.goPage(AcQuickLogin.this, RegisterActivity.class, bundle);
						UIUtils.anim2Left(AcQuickLogin.this);
					}
				}).show();
			}
		}
		aq.id(R.id.btn_action).enabled(true);
	}

	//广告接口
	private void doAdvertAction(){
		aq.action(new Action<AdvertModel>() {
			@Override
			public AdvertModel action() {
				return AdvertService.getInstance().getAdvert("DATU");
			}
			@Override
			public void callback(int code, String url, AdvertModel advertModel,
					AjaxStatus status) {
				if(code == 0){
					// Adverts show only when the server enables them and the list is non-null and
					// non-empty. Any failed request clears the flag.
					if(advertModel.isIsShowAD() && advertModel.getAds() != null && !advertModel.getAds().isEmpty())
						isShowAdvert = true;
					else
						isShowAdvert = false;
				}else{
					isShowAdvert = false;
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Both the back key and the normal-login button return to AcLogin and close this screen.
		GoPageUtil.goPage(this, AcLogin.class);
		finish();
	}
}

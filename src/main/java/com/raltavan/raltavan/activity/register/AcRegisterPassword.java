/*
 * Final registration step: it takes the RegisterInfo from the launching intent, lets the user
 * enter a password and, once registration reports success, logs in automatically and opens the
 * next screen. On creation it also starts an advert lookup whose callback sets isShowAdvert. The
 * login callback later reads that flag to choose between the advert page and a main tab page. Each
 * step runs through aq.action, which hands the action's result to callback with a status code, and
 * the registration and login steps go on only when that code is 0.
 */
package com.raltavan.raltavan.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcMainTabNew;
import com.raltavan.raltavan.activity.AcMainTabSF;
import com.raltavan.raltavan.activity.AdvertActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 如果用户没有注册就必须设密码tab
 */
public class AcRegisterPassword extends BaseAc {
	private String username;
	private String password;
	private String code;
	private int userType;
	private String invitationCode;
	/**
	 * Set only by the doAdvertAction callback, and read only in the login callback; it stays false
	 * until an advert list arrives.
	 */
	private boolean isShowAdvert;//是否显示广告
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.register_password);
		setTitle("输入密码");
		
		// Runs in the background; its result is not used until login finishes.
		doAdvertAction();
		
		// Carries the mobile number, SMS code and user type; it is final because the click
		// listener below reads it.
		final RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra("info");
		
		aq.id(R.id.register_edt_password).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text swaps the commit label for the finish button and clearing the field
				// swaps them back, so finish can only be tapped with at least one character typed.
				if (s.length() != 0) {
					aq.id(R.id.register_tv_commit).gone();
					aq.id(R.id.register_tv_finish).visible();
				} else {
					aq.id(R.id.register_tv_commit).visible();
					aq.id(R.id.register_tv_finish).gone();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		aq.id(R.id.register_tv_finish).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are refilled on each tap, so the login below always uses the latest
				// typed password.
				username = info.registerMobile;
				password = aq.id(R.id.register_edt_password).getText().toString().trim();
				code = info.registerSmsCode;
				userType = info.regiestUserType;
				invitationCode = "";
				// The trimmed password must be non-empty and at least 6 characters; for example "
				// abc12 " trims to 5 characters and is rejected.
				if (Strings.isNull(password)) {
					UIUtils.showToast(AcRegisterPassword.this, "请输入您的密码");
				} else if (password.length() < 6) {
					UIUtils.showToast(AcRegisterPassword.this, "密码至少为6位");
				} else {
					aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {
							return null;
						}
						@Override
						public void callback(int code, String url, BaseModel object,
								AjaxStatus status) {
							// On code 0 it shows the success toast and then starts a second action
							// that logs in with the same username and password.
							if (code == 0) {
								UIUtils.showToast(AcRegisterPassword.this, "恭喜你注册成功");
								//自动登录
								aq.action(new Action<UserDetail>() {
									@Override
									public UserDetail action() {
										return LoginService.getInstance().Login(username, password, true);
									}

									@Override
									public void callback(int code, String url, UserDetail userLogin,
											AjaxStatus status) {
										if (code == 0) {

											/** 如果设置了开启推送，就调用开启方法。 */
											if (Local.getSPBoolData("if_open_tuisong", true)) {
												PushManager.getInstance().initialize(getApplicationContext());
												Logger.e("vincent", "开启推送服务");
											}
											
											// A null login result leaves the user on this screen
											// with no navigation.
											if (userLogin != null) {
												Local.setUser(userLogin);
												// Stores the user object, the clerk code with token,
												// and the mobile with the typed password for later
												// logins.
												Local.updateUser(userLogin.getClerkCode(), userLogin.getToken());
												Local.updateLoginName(userLogin.getMobile(), password);
												
												if (isShowAdvert) {
													GoPageUtil.goPage(AcRegisterPassword.this, AdvertActivity.class);
												}else{
													// Level P0 or P1 opens AcMainTabNew, PF opens
													// AcMainTabSF, and any other level opens AcMainTab.
													if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
														GoPageUtil.goPage(AcRegisterPassword.this, AcMainTabNew.class);
													}else if(Local.getKeySLevel().equals("PF")){
														GoPageUtil.goPage(AcRegisterPassword.this, AcMainTabSF.class);
													}else{
														GoPageUtil.goPage(AcRegisterPassword.this, AcMainTab.class);													
													}
												}
												UIUtils.anim2Left(AcRegisterPassword.this);
												// Called after the next page has been started and
												// the slide animation set.
												getApp().finishAllActivity();
											}

										}
									}
								});
							}
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Requests the "DATU" advert. isShowAdvert becomes true only when code is 0, isIsShowAD is
	 * true and the ad list is non-null and non-empty; every other case sets it to false.
	 */
	private void doAdvertAction() {
		
		aq.action(new Action<AdvertModel>() {
			@Override
			public AdvertModel action() {
				return AdvertService.getInstance().getAdvert("DATU");
			}

			@Override
			public void callback(int code, String url, AdvertModel advertModel, AjaxStatus status) {
				if(code == 0){
					if(advertModel.isIsShowAD()){
						if(advertModel.getAds() != null && !advertModel.getAds().isEmpty()){//是否有广告
							isShowAdvert = true;
						}else{
							isShowAdvert = false;
						}
					}else{
						isShowAdvert = false;
					}
				}else{
					isShowAdvert = false;
				}
			}
		});
	}

}

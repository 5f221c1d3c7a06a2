/*
 * Serves as the launch screen. It goes full screen, starts a one-shot location request, resets the
 * stored message count, configures the analytics agent, and sends a forced-update check and an
 * advert request together. When the update info has forceScale 2, DownloadManager handles the
 * upgrade and no page change follows. Otherwise, after a delay, the user goes to the splash guide,
 * auto-login with stored credentials, or AcLogin. A successful auto-login also sends the last
 * known coordinates.
 */
package com.raltavan.raltavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SharedPreferencesUtils;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.update.DownloadManager;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>Title : AcWelcome.java</p>
 * <p>Description: 启动画面 </p>
 */
 public class AcWelcome extends BaseAc implements AMapLocationListener {
	private boolean isShowAdvert;//广告界面是否显示

	/**
	 * Request code sent with BindDeviceActivity and checked again in onActivityResult.
	 */
	private static final int BIND_DEVICE = 1100;
	//定位相关数据
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Stays null until the first AMap fix arrives. setLocationAddress sends whatever these hold
	 * when it runs.
	 */
	private Double latitude;
	private Double longitude;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Full screen is set only on a fresh start, not when the activity is recreated from saved
		// state.
		if (savedInstanceState == null) {
			//设置全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		//定位
		initLocation();
		
		setContentView(R.layout.n_ac_welcome);
		// Resets the stored "raltavan_msg_number" value to 0 on every launch.
		SharedPreferencesUtils.setSharedPreferences(	"raltavan_msg_number", 0,this);
		
		//友盟
		MobclickAgent.setCatchUncaughtExceptions(Config.isDebug);
		// Both the crash capture and the debug mode of the analytics agent follow Config.isDebug.
		MobclickAgent.setDebugMode(Config.isDebug);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		// Both requests start here. isShowAdvert only affects routing if the advert callback
		// finishes before loginCallback reads it.
		checkAppForceUpdate();
		doAdvertAction();
	}

	private void checkAppForceUpdate() {//检查强制更新
		aq.action(new Action<UpdateInfo>() {

			@Override
			public UpdateInfo action() {
				return LoginService.getInstance().getAppUpdateInfo();//最新版本信息
			}

			@Override
			public void callback(int code, String url, final UpdateInfo object,
					AjaxStatus status) {
				if (code == 0) {
					// Only forceScale 2 starts the download. A null object, any other scale, or a
					// failed request falls through to the normal delayed routing.
					if (object != null&&object.getForceScale()==2) {
						new DownloadManager(aq.getContext(), object).upgrade();
					}else {
						postDelayed();
					}
				} else {
					postDelayed();
				}
			}

		},false);
	}

	private void postDelayed() {
		boolean isShowGuide = Local.hasGuide();
		// Waits 1000 ms before the splash guide, or Config.DELAY_WELCOME once the guide flag is
		// set.
		long delayMillis = 1000;
		if (isShowGuide)
			delayMillis = Config.DELAY_WELCOME;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowGuide) {
					// Auto-login needs both a stored uid and the auto-login setting. Without
					// either, the user goes to the login screen.
					if (!Strings.isNull(Local.getUid())
							&& Local.getAutoLogin()) {
						autoLogin();
					} else {
						toLogin();
					}
				} else {
					GoPageUtil.goPage(AcWelcome.this, AcSplash.class);
					UIUtils.anim2Left(AcWelcome.this);
					finish();
				}
			}
		}, delayMillis);
	}

	private void autoLogin() {
		aq.action(new Action<UserDetail>() {
			@Override
			public UserDetail action() {
				String name = Local.getLoginName();
				String password = Local.getLoginPassword();
				// Reuses the login name and password saved by an earlier login.
				return LoginService.getInstance().Login(name, password, false);
			}

			@Override
			public void callback(int code, String url, UserDetail userLogin,
					AjaxStatus status) {
				loginCallback(code, url, userLogin, status);
			}
		},false);
	}

	private void toLogin() {
		GoPageUtil.goPage(AcWelcome.this, AcLogin.class);
		UIUtils.anim2Up(AcWelcome.this);
		finish();
	}

	private void loginCallback(int code, String url, UserDetail userLogin,
			AjaxStatus status) {
		if (code == 0) {
			// 成功时候客户端进行显示
			if (userLogin != null) {
				Local.setUser(userLogin);

				// If the server sends no token, the stored token is kept.
				String token = userLogin.getToken();
				if (token == null) {
					token = Local.getToken();
				}
				Local.updateUser(userLogin.getClerkCode(), token);
				// Re-saves the same stored name and password, since this login was made with them.
				Local.updateLoginName(Local.getLoginName(),
						Local.getLoginPassword());
				Local.setReleaseLevel(userLogin.getReleaseLevel());// 设置当前环境API（环境判别）
				Local.updateAutoLogin(true);
				if(Local.getSPBoolData("if_open_tuisong",true))
					PushManager.getInstance().initialize(getApplicationContext());
				// Cashier roles get a toast and go back to AcLogin. The session has already been
				// stored above.
				if (Strings.checkIsCashier(userLogin.getRoleNames())) {
					UIUtils.showToast(this, "您好，请使用iPad登录美业邦前台版");
					GoPageUtil.goPage(AcWelcome.this, AcLogin.class);
					UIUtils.anim2Up(AcWelcome.this);
					finish();
				} else if(userLogin.isNeedBindDevice()){
					// Not finished here. onActivityResult sends the user to AcLogin once binding
					// returns RESULT_OK.
					GoPageUtil.goPage(AcWelcome.this, BindDeviceActivity.class,BIND_DEVICE);
					UIUtils.anim2Left(AcWelcome.this);
				}else {
					if(isShowAdvert)
						GoPageUtil.goPage(AcWelcome.this, AdvertActivity.class);//--轮播广告
					else if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
						GoPageUtil.goPage(AcWelcome.this, AcMainTabNew.class);
					} else if (Local.getKeySLevel().equals("PF")) {//放心版
						GoPageUtil.goPage(AcWelcome.this, AcMainTabSF.class);
					} else{
						GoPageUtil.goPage(AcWelcome.this, AcMainTab.class);
					}
					UIUtils.anim2Left(AcWelcome.this);
					finish();
				}
				// Runs for every non-null user, including cashiers and device binding, after
				// navigation has started.
				setLocationAddress();
			}
		}else {
			// Any failed auto-login falls back to the manual login screen. A successful call with
			// a null user leaves this screen open.
			GoPageUtil.goPage(AcWelcome.this, AcLogin.class);
			UIUtils.anim2Up(AcWelcome.this);
			finish();
		}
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
					// The same rule as the quick-login screen: the advert must be enabled and have
					// a non-empty list, and any failure clears the flag.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes or results are only passed to the superclass.
		if (requestCode == BIND_DEVICE && resultCode == Activity.RESULT_OK) {
			GoPageUtil.goPage(this, AcLogin.class);
			finish();
		}
	}

	private void initLocation() {//定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 间隔时间为-1，则定位只定一次
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 10, this);
		// GPS is enabled after the request has been registered.
		mLocationManagerProxy.setGpsEnable(true);
	}
	private void setLocationAddress(){//发送地址
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return LoginService.getInstance().AddAddressLog(longitude,latitude);
			}
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if(code==0){
					UIUtils.showToast(AcWelcome.this, "发送地址成功");
				}
			}
		},false);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only the AMap callback stores coordinates. The plain Location callbacks above do
			// nothing.
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates and releases the proxy. Nulling it keeps the cleanup from running twice.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}
}

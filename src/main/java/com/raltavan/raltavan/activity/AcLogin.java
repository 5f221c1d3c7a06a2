/*
 * Runs the phone-and-password login screen. It pre-fills the last login name, wires links to the
 * experience, register, password-recovery and quick-login screens, and fetches an advert flag in
 * the background when the screen is built. Tapping the action button validates the input and sends
 * a login request through the aq action helper, whose callback ends in loginCallback. A successful
 * result is written to Local and then, based on user type, role, device binding, the advert flag
 * and the stored key level, opens one of several next screens. Location callbacks store the
 * coordinates that setLocationAddress uploads.
 */
package com.raltavan.raltavan.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.AQuery;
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
import com.raltavan.raltavan.ui.XEditText;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 登录
 */
public class AcLogin extends BaseAc implements AMapLocationListener {

    /**
     * Set by initLocation, which registers this activity as the listener for location results.
     */
    private LocationManagerProxy mLocationManagerProxy;
    private Double longitude;// 经度
    private Double latitude;// 纬度

    /**
     * Toggle state for the password eye icon: it starts true, so the first tap masks the field and
     * shows the hidden-eye icon, and the second tap reveals the text.
     */
    private boolean mIsShow = true;
    /**
     * Defaults to false and is set only when the advert request returns, so a login result or
     * quick-login tap that comes first acts as if no advert should be shown.
     */
    private boolean isShowAdvert;

    private XEditText mPassword;
    /**
     * Hold the validated inputs, because the background action in startLogin reads these fields
     * when it runs rather than the text views.
     */
    private String userName;
    private String passWord;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.login);
        setTitle("登录");
        setLeftIconGone();
        // Pre-fills the phone field with the name saved by Local.updateLoginName after the last
        // successful login.
        aq.id(R.id.login_et_mobile).text(Local.getLoginName());
        setListener();
        // Started before any login so its result can be ready when loginCallback chooses the next
        // screen.
        doAdvertAction();
    }

    private void setListener() {
        aq.id(R.id.btn_action).text("进入美业邦").clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLogin();
            }
        });

        // 体验登录
        aq.id(R.id.login_experience_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Experience login and register slide up; password recovery and quick login slide
                // left.
                GoPageUtil.goPage(AcLogin.this, AcExperienceLogin.class);
                UIUtils.anim2Up(AcLogin.this);
            }
        });

        // 注册
        aq.id(R.id.login_register_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterInfo info = new RegisterInfo();
                info.regiestUserType = 1;
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("info", info);
                GoPageUtil.goPage(AcLogin.this, RegisterActivity.class, mBundle);
                UIUtils.anim2Up(AcLogin.this);
            }
        });

        // 找回密码
        aq.id(R.id.login_find_password_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcLogin.this, AcFindPassword.class);
                UIUtils.anim2Left(AcLogin.this);
            }
        });

        // 快速登录
        aq.id(R.id.login_quick_login).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowAdvert", isShowAdvert);
                GoPageUtil.goPage(AcLogin.this, AcQuickLogin.class, bundle);
                UIUtils.anim2Left(AcLogin.this);
                // Quick login carries the advert flag forward and finishes this screen, so going
                // back from it does not return here.
                AcLogin.this.finish();
            }
        });

        mPassword =(XEditText) aq.id(R.id.login_et_password).getEditText();
        // 密码可见不可见的点击监听
        mPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                // Each branch sets both the right-hand icon and the input type so they stay
                // matched; the class-text bit is kept in both, so only the password variation
                // changes.
                if (!mIsShow) {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_can_see, 0);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_un_see, 0);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsShow = !mIsShow;
            }
        });

    }

    /**
     * 活动广告
     */
    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {

            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int rc, String url, AdvertModel object, AjaxStatus status) {
                if (rc == 0) {
                    // An advert is shown only when the server enables it and the ad list is
                    // non-null and non-empty; a non-zero rc also leaves the flag false.
                    if (object.isIsShowAD() && object.getAds() != null && !object.getAds().isEmpty()) {//判断是否显示广告并且内容不为空
                        isShowAdvert = true;
                    } else {
                        isShowAdvert = false;
                    }
                } else {
                    isShowAdvert = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 尝试 自动登录
     */
    private void autoLogin() {
        aq.action(new Action<UserDetail>() {

            @Override
            public UserDetail action() {
                // Uses the locally saved name and password with false as the third argument, where
                // startLogin passes true.
                return LoginService.getInstance().Login(Local.getLoginName(), Local.getLoginPassword(), false);
            }

            @Override
            public void callback(int rc, String url, UserDetail object,
                    AjaxStatus status) {
                loginCallback(rc, url, object, status);
            }
        });
    }

    /**
     * 开始 登录校验
     */
    private void startLogin() {
        // Checks run in order: empty phone, then phone format through Strings.isMobileNO, then
        // empty password; only the first failure is shown as a toast, and no request is sent.
        final String strUserName = aq.id(R.id.login_et_mobile).getText().toString().trim();
        final String strPassword = aq.id(R.id.login_et_password).getText().toString().trim();
        if (Strings.isNull(strUserName)) {
            UIUtils.showToast(AcLogin.this, "请输入手机号");
        } else if (!Strings.isMobileNO(strUserName.trim())) {
            UIUtils.showToast(AcLogin.this, "请输入正确的手机号");
        } else if (Strings.isNull(strPassword)) {
            UIUtils.showToast(AcLogin.this, "请输入您的密码");
        } else {
            // 执行登录请求
            userName = strUserName;
            passWord = strPassword;
            // The request runs later inside the action helper and reads the userName and passWord
            // fields set just above.
            aq.action(new Action<UserDetail>() {
                @Override
                public UserDetail action() {
                    return LoginService.getInstance().Login(userName, passWord, true);
                }

                @Override
                public void callback(int rc, String url, UserDetail object, AjaxStatus status) {
                    loginCallback(rc, url, object, status);
                }
            });
        }
    }

    /**
     * 登录回调
     */
    private void loginCallback(int rc, String url, UserDetail object, AjaxStatus status) {
        // The action button is re-enabled at entry and again at the end, whatever the result.
        aq.id(R.id.btn_action).enabled(true);
        if (rc == 0) {
            UserDetail userLogin = object;
            // 存储登录返回的个人信息
            if (userLogin != null) {
                // Stores the whole user record first, then the separate keys read elsewhere in the
                // app.
                Local.setUser(userLogin);
                String token = userLogin.getToken();
                // A response without a token falls back to the token already stored, so the
                // earlier session token is kept.
                if (token == null) {
                    token = Local.getToken();
                }
                // Reads the fields again at callback time instead of reusing the values that were
                // sent. An empty password field, as on the saved-credential path, keeps the stored
                // password: a login with a blank field saves the old password unchanged.
                String loginName = aq.id(R.id.login_et_mobile).getText().toString().trim();
                String password = aq.id(R.id.login_et_password).getText().toString().trim();
                if (Strings.isNull(password)) {
                    Local.updateLoginName(loginName, Local.getLoginPassword());
                } else {
                    Local.updateLoginName(loginName, password);
                }
                // Marks the session as a real one rather than a demonstration and sets the
                // auto-login flag.
                Local.updateUser(userLogin.getClerkCode(), token);
                Local.updateDemonstration(false);
                Local.updateAutoLogin(true);
                Local.setReleaseLevel(userLogin.getReleaseLevel()); // 存储释放等级
                Local.setKeySLevel(userLogin.getVersionType());
                Local.setProgressIsOpen(userLogin.isProgressIsOpen());
                // Push messages are started only when this preference is on, and an unset
                // preference counts as on.
                if(Local.getSPBoolData("if_open_tuisong", true)){
                    PushManager.getInstance().initialize(getApplicationContext()); // 初始化推送消息
                }

                // 判断是否有权限登录
                if (userLogin.getUserType() == 1 || userLogin.getUserType() == 4) {
                    //判断登录者为新版收银用户,不允许登录
                    if(Strings.checkIsCashier(userLogin.getRoleNames())){
                        // Only user types 1 and 4 reach this check; a cashier role among them is
                        // stopped here with a toast and stays on this screen.
                        UIUtils.showToast(AcLogin.this, "您好，请使用iPad登录美业邦前台版");
                    } else if (userLogin.isNeedBindDevice()) {
                        // 需要绑定设备
                        Intent intent = new Intent();
                        // Device binding opens its own screen without finishing this one, so
                        // coming back from it returns to login.
                        intent.setClass(AcLogin.this, BindDeviceActivity.class);
                        startActivity(intent);
                        UIUtils.anim2Left(AcLogin.this);
                    } else {
                        // 判断是否显示广告
                        if(isShowAdvert) {
                            // The advert screen takes priority over every key level. Otherwise
                            // "P0" and "P1" go to AcMainTabNew, "PF" goes to AcMainTabSF, and any
                            // other level goes to AcMainTab; for example, a level of "P2" with no
                            // advert opens AcMainTab.
                            GoPageUtil.goPage(AcLogin.this, AdvertActivity.class);
                        } else if (Local.getKeySLevel().equals("P0")
                                || Local.getKeySLevel().equals("P1")) {
                            GoPageUtil.goPage(AcLogin.this, AcMainTabNew.class);
                        } else if (Local.getKeySLevel().equals("PF")) {
                            GoPageUtil.goPage(AcLogin.this, AcMainTabSF.class);
                        } else {
                            GoPageUtil.goPage(AcLogin.this, AcMainTab.class);
                        }
                        UIUtils.anim2Left(AcLogin.this);
                        // This screen finishes only on the branches that reach the advert or main
                        // screens.
                        AcLogin.this.finish();
                    }
                } else {
                    // Any other user type only gets this toast; the values already written to
                    // Local above remain.
                    UIUtils.showToast(AcLogin.this, "暂不支持其他类型用户");
                }
            }

        } else {
            // Only the exact "用户不存在" error text opens the register prompt; other errors produce no
            // message from this method.
            String err = status.getError();
            if ("用户不存在".equals(err)) {
                new PWPrompt(AcLogin.this, "没有账号?", "点击确定后立即注册").setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the same register setup as the register link (user type 1 in a
                        // RegisterInfo under the key "info") but with a left slide animation.
                        Bundle mBundle = new Bundle();
                        RegisterInfo info = new RegisterInfo();
                        info.regiestUserType = 1;
                        mBundle.putSerializable("info", info);
                        GoPageUtil.goPage(AcLogin.this, RegisterActivity.class, mBundle);
                        UIUtils.anim2Left(AcLogin.this);
                    }
                }).show();
            }
        }
        aq.id(R.id.btn_action).enabled(true);
    }

    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Results arrive in onLocationChanged(AMapLocation) because this activity is passed as the
        // listener; GPS is enabled after the request is made.
        mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * 上传 地理位置
     */
    private void setLocationAddress() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // Sends whatever coordinates the last location callback stored; both are boxed
                // Doubles and stay null until a location arrives. The empty callback ignores the
                // result.
                return LoginService.getInstance().AddAddressLog(longitude, latitude);
            }

            @Override
            public void callback(int rc, String url, BaseModel object, AjaxStatus status) {
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location leaves the previous coordinates in place.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Only the AMap-typed callback stores anything; this platform location callback and the
     * provider callbacks below are empty.
     */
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

}

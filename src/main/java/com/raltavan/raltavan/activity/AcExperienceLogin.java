/*
 * Demonstration screen where a user either registers with a mobile number, SMS code and password,
 * or logs in with a mobile number and password, chosen by a two-tab RadioGroup. Entering marks the
 * session as a demonstration with auto-login off, and going back clears that flag. A Timer runs a
 * 60-second countdown after a code request; it shares the time and timer fields with the mobile
 * field's watcher, which checks timer to pick the code label. A successful registration is
 * followed by a login with the same credentials, and both paths store the user and open a main
 * screen chosen by Local.getKeySLevel().
 */
package com.raltavan.raltavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 产品演示登录
 */
public class AcExperienceLogin extends BaseAc {

    /**
     * Chooses the submit mode. False is the default and means submit registers; only the
     * radio_left tab sets it true for login.
     */
    private boolean isLogin;
    /**
     * The form values are read at submit time and kept in fields, so the Action callbacks below,
     * which run later, use those same values.
     */
    private String userName;
    private String smsCode;
    private String password;
    /**
     * Non-null only while an SMS countdown runs. The mobile watcher tests it, and MyTimerTask
     * clears it when the countdown ends.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown. MyTimerTask decrements it once per tick and puts it back to
     * 60 once it drops below zero.
     */
    private int time = 60;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.algorithm_login);
        // Mark the session as a demonstration and keep auto-login off; onBackPressed undoes the
        // demonstration flag.
        Local.updateDemonstration(true);
        Local.updateAutoLogin(false);
        this.setTitle("产品演示");
        RadioGroup rgTab = (RadioGroup) aq.id(R.id.navigation_tab).getView();
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows its own input block and relabels the shared submit button, so the
                // submit handler must read from the block that matches isLogin.
                switch (checkedId) {
                    case R.id.radio_right: {
                        isLogin = false;
                        aq.id(R.id.algorithm_register_linear_layout).visible();
                        aq.id(R.id.algorithm_login_linear_layout).gone();
                        aq.id(R.id.experience_tv_submit_nor).getTextView().setText("注册");
                        break;
                    }
                    case R.id.radio_left: {
                        isLogin = true;
                        aq.id(R.id.algorithm_register_linear_layout).gone();
                        aq.id(R.id.algorithm_login_linear_layout).visible();
                        aq.id(R.id.experience_tv_submit_nor).getTextView().setText("登录");
                        break;
                    }
                }
            }
        });
        aq.id(R.id.experience_et_mobile).getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clickable code label is offered only for an 11-character number with no
                // countdown running. Typing an 11th digit during a countdown still leaves the
                // countdown label showing.
                if (s.length() == 11 && timer == null) {
                    aq.id(R.id.experience_tv_smscode).gone();
                    aq.id(R.id.experience_tv_smscode_nor).visible();
                } else {
                    aq.id(R.id.experience_tv_smscode).visible();
                    aq.id(R.id.experience_tv_smscode_nor).gone();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        aq.id(R.id.experience_tv_smscode_nor).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The number is sent as typed. Only the watcher's length rule gates this label;
                // the format is not checked here.
                final String mobile = aq.id(R.id.experience_et_mobile).getText().toString().trim();
                aq.id(R.id.experience_tv_smscode_nor).visibility(View.GONE);
                aq.id(R.id.experience_tv_smscode).visible();
                // Cancel any earlier countdown before starting a new one, so two timers never tick
                // the shared time field.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // The first tick comes after one second, then every second, and each tick is
                // handed to the UI thread by MyTimerTask.
                timer.schedule(new MyTimerTask(), 1000, 1000);

                aq.action(new Action<BaseModel>() {

                    @Override
                    public BaseModel action() {
                        // Requests the code with the ClerkReg purpose tag; AcFindPassword uses
                        // ClerkReset instead.
                        return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReg");
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        // Only code 0 shows the toast; other results show nothing here.
                        if (code == 0) {
                            UIUtils.showToast(AcExperienceLogin.this, "请求成功，请注意查收短信！");
                        }
                    }
                });
            }
        });

        aq.id(R.id.experience_tv_submit_nor).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Register mode reads the register block's three fields and login mode reads the
                // login block's two. In login mode smsCode keeps its earlier value and is not
                // checked.
                if (!isLogin) {
                    userName = aq.id(R.id.experience_et_mobile).getText().toString().trim();
                    smsCode = aq.id(R.id.experience_et_smscode).getText().toString().trim();
                    password = aq.id(R.id.experience_et_password).getText().toString().trim();
                } else {
                    userName = aq.id(R.id.experience_et_login_mobile).getText().toString().trim();
                    password = aq.id(R.id.experience_et_login_password).getText().toString().trim();
                }

                // Checks stop at the first failure: empty number, bad number format, missing code
                // (register only), empty password, then a password shorter than 6. For example, a
                // 5-character password gets the length toast.
                if (Strings.isNull(userName)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入手机号");
                } else if (!Strings.isMobileNO(userName)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入正确的手机号");
                } else if (!isLogin && Strings.isNull(smsCode)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入验证码");
                } else if (Strings.isNull(password)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入密码");
                } else if (password.length() < 6) {
                    UIUtils.showToast(AcExperienceLogin.this, "密码至少为6位");
                } else {
                    if (!isLogin) {
                        aq.action(new Action<UserDetail>() {

                            @Override
                            public UserDetail action() {
                                // Apart from number, password and code, the registration arguments
                                // are fixed: null, 1, NORMAL and null.
                                return RegisterService.getInstance().regiest(null, userName, password, smsCode, 1, "NORMAL", null);
                            }

                            @Override
                            public void callback(int code, String url, final UserDetail object, AjaxStatus status) {
                                if (code == 0) {
                                    UIUtils.showToast(AcExperienceLogin.this, "恭喜你注册成功");
                                    // After registering, log in at once with the same number and
                                    // password, so the user reaches a main screen without
                                    // submitting again.
                                    aq.action(new Action<UserDetail>() {

                                        @Override
                                        public UserDetail action() {
                                            return LoginService.getInstance().Login(userName, password, true);
                                        }

                                        @Override
                                        public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                                            if (code == 0) {
                                                // Start the push service unless the stored
                                                // if_open_tuisong setting is false; it defaults to
                                                // true.
                                                if (Local.getSPBoolData("if_open_tuisong", true)) {
                                                    PushManager.getInstance().initialize(getApplicationContext());
                                                    Logger.e("tester", "开启推送服务");
                                                }
                                                if (userLogin != null) {
                                                    Local.setUser(userLogin);
                                                    Local.updateUser(userLogin.getClerkCode(), userLogin.getToken());
                                                    Local.updateLoginName(userName, password);
                                                    Intent intent;
                                                    // The stored level picks the main screen: P0 or P1
                                                    // opens AcMainTabNew, PF opens AcMainTabSF, and any
                                                    // other value opens AcMainTab.
                                                    if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
                                                        intent = new Intent(AcExperienceLogin.this, AcMainTabNew.class);
                                                    } else if (Local.getKeySLevel().equals("PF")) {
                                                        intent = new Intent(AcExperienceLogin.this, AcMainTabSF.class);
                                                    } else {
                                                        intent = new Intent(AcExperienceLogin.this, AcMainTab.class);
                                                    }
                                                    startActivity(intent);
                                                    UIUtils.anim2Left(AcExperienceLogin.this);
                                                    getApp().finishAllActivity();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        aq.action(new Action<UserDetail>() {

                            @Override
                            public UserDetail action() {
                                return LoginService.getInstance().Login(userName, password, true);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                                // The login result goes through loginCallback, which also checks
                                // user type and role; the register path above does not.
                                loginCallback(code, url, userLogin, status);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Leaving by back ends the demonstration mode set in initViews.
        Local.updateDemonstration(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stop the countdown so no more ticks post label updates after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * On code 0 with a user, it saves the user, login name, password and token, reasserts the
     * demonstration flags and starts push if enabled. It opens a main screen only for user types 1
     * and 4 without a cashier role. Otherwise it only re-enables btn_action.
     */
    private void loginCallback(int code, String url, UserDetail userLogin, AjaxStatus status) {
        aq.id(R.id.btn_action).enabled(true);
        if (code == 0 && userLogin != null) {
            Local.setUser(userLogin);
            String token = userLogin.getToken();
            // Fall back to the stored token when the response carries none.
            if (token == null) {
                token = Local.getToken();
            }
            String loginName = aq.id(R.id.experience_et_login_mobile).getText().toString().trim();
            String loginPassword = aq.id(R.id.experience_et_login_password).getText().toString().trim();
            // An empty password field keeps the previously stored password instead of overwriting
            // it.
            if (Strings.isNull(loginPassword)) {
                Local.updateLoginName(loginName, Local.getLoginPassword());
            } else {
                Local.updateLoginName(loginName, loginPassword);
            }
            Local.updateUser(userLogin.getClerkCode(), token);
            // Reapply the demonstration settings from initViews, since this login belongs to the
            // demonstration.
            Local.updateDemonstration(true);
            Local.updateAutoLogin(false);
            if (Local.getSPBoolData("if_open_tuisong", true)) {
                PushManager.getInstance().initialize(getApplicationContext());
            }
            if (userLogin.getUserType() == 1 || userLogin.getUserType() == 4) {
                // A cashier role gets a toast and stays on this screen.
                if (Strings.checkIsCashier(userLogin.getRoleNames())) {
                    UIUtils.showToast(this, "您好，请使用iPad登录美业邦前台版");
                } else {
                    Intent intent;
                    if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
                        intent = new Intent(this, AcMainTabNew.class);
                    } else if (Local.getKeySLevel().equals("PF")) {
                        intent = new Intent(this, AcMainTabSF.class);
                    } else {
                        intent = new Intent(this, AcMainTab.class);
                    }
                    startActivity(intent);
                    UIUtils.anim2Left(this);
                    getApp().finishAllActivity();
                }
            } else {
                UIUtils.showToast(this, "暂不支持其他类型用户");
            }
        }
        aq.id(R.id.btn_action).enabled(true);
    }

    /**
     * Timer work is moved onto the UI thread, since the views and the time and timer fields are
     * all touched there.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    time--;
                    // With time starting at 60, ticks show 59 down to 0. The 61st tick makes it
                    // -1, which resets it to 60, restores the clickable label and stops the timer.
                    if (time >= 0) {
                        aq.id(R.id.experience_tv_smscode).text("获取验证码(" + time + "s)");
                    } else {
                        time = 60;
                        aq.id(R.id.experience_tv_smscode).text("获取验证码");
                        aq.id(R.id.experience_tv_smscode_nor).visible();
                        aq.id(R.id.experience_tv_smscode).visibility(View.GONE);
                        timer.cancel();
                        // Clearing timer lets the mobile watcher offer the clickable label again.
                        timer = null;
                    }
                }
            });

        }
    }
}

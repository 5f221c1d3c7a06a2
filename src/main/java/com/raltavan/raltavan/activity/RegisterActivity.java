/*
 * Collects name, mobile, SMS code and invite code for registration, then hands them to
 * SettingPasswordActivity. Tapping register_password_edit_text requests a "ClerkReg" code and
 * starts a one-second Timer. Its task counts time down from 60 on the UI thread and shows the
 * remaining seconds in register_check_edit_text, swapping the two views back when it ends. The
 * text watcher and the tick share the timer field, and while it is non-null the countdown view
 * stays shown. The next button validates the fields and asks LoginService to check mobile and code
 * before moving on.
 */
package com.raltavan.raltavan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统注册页面
 */
public class RegisterActivity extends BaseAc {

    /**
     * Non-null only while a countdown runs. It is set on each code request and cleared by the task
     * after the last tick.
     */
    private Timer timer;
    private String mobile;
    private String name;
    private String smsCode;
    private String inviteCode;
    /**
     * Seconds left in the code countdown; it is reset to 60 when a countdown ends.
     */
    private int time = 60;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.register);
        setTitle("用户注册");
        aq.id(R.id.register_agreement_linear_layout).visible();

        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from the agreement page.
        Local.updateDemonstration(false);
    }

    private void setListeners() {

        aq.id(R.id.register_mobile_edit_text).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At exactly 11 characters, and while no code countdown runs,
                // register_password_edit_text is shown and register_check_edit_text is hidden.
                // Otherwise this is reversed.
                if (s.length() == 11 && timer == null) {
                    aq.id(R.id.register_check_edit_text).gone();
                    aq.id(R.id.register_password_edit_text).visible();
                } else {
                    aq.id(R.id.register_check_edit_text).visible();
                    aq.id(R.id.register_password_edit_text).gone();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        aq.id(R.id.register_password_edit_text).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final String mobile = aq.id(R.id.register_mobile_edit_text).getText().toString().trim();
                // A number that fails Strings.isMobileNO gets a toast, with no timer started and
                // no request sent.
                if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                } else {
                    aq.id(R.id.register_password_edit_text).visibility(View.GONE);
                    aq.id(R.id.register_check_edit_text).visible();
                    // Any earlier timer is cancelled before a new one replaces it, so only one
                    // task ticks at a time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // The first tick comes after 1 s, then one follows every second.
                    timer.schedule(new MyTimerTask(), 1000, 1000);

                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReg");
                        }

                        @Override
                        public void callback(int code, String url, BaseModel model, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(RegisterActivity.this, "请求成功，请注意查收短信！");
                            }
                        }
                    });
                }
            }
        });

        aq.id(R.id.register_agreement_linear_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement in AcWebView by GET with request code 101, using the URL
                // that Strings.ToBeDemonstrationH5New builds from Config.LOGIN_PATH.
                AcWebView.openByGet(RegisterActivity.this, Strings.ToBeDemonstrationH5New(Config.LOGIN_PATH), 101);
            }
        });

        aq.id(R.id.register_next_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mobile = aq.id(R.id.register_mobile_edit_text).getText().toString().trim();
                name = aq.id(R.id.register_name_edit_text).getText().toString().trim();
                smsCode = aq.id(R.id.register_authcode_edit_text).getText().toString().trim();
                // Unlike the other fields, the invite code is not trimmed and may be empty; it is
                // passed on as entered.
                inviteCode = aq.id(R.id.register_invite_code_edit_text).getText().toString();

                if (Strings.isNull(name)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入姓名");
                    return;
                } else {
                    if (Strings.isNull(mobile)) {
                        UIUtils.showToast(RegisterActivity.this, "请输入手机号");
                    }
                }
                if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                } else if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入验证码");
                    return;
                } else {
                    // Reached only when the number passes Strings.isMobileNO and a code was
                    // entered.
                    doAction();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so no further ticks are posted to the page after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void doAction() {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The server checks the number and code for "ClerkReg" before the password step; a
                // non-zero result leaves the user on this page.
                return LoginService.getInstance().checkNextInfo(mobile, smsCode, "ClerkReg");
            }

            @Override
            public void callback(int code, String url, BaseModel model, AjaxStatus status) {
                if (code == 0) {

                    Bundle bundle = new Bundle();
                    // Type 102 and the collected fields go to SettingPasswordActivity. This page
                    // is not finished, so it stays in the back stack.
                    bundle.putInt("type", 102);
                    bundle.putString("name", name);
                    bundle.putString("mobile", mobile);
                    bundle.putString("code", smsCode);
                    bundle.putString("inviteCode", inviteCode);
                    GoPageUtil.goPage(RegisterActivity.this, SettingPasswordActivity.class, bundle);
                    UIUtils.anim2Left(RegisterActivity.this);
                }
            }
        });
    }

    /**
     * 验证码倒计时任务
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // A TimerTask runs on the Timer's own thread, so the body moves to the UI thread
            // before touching views and the shared time and timer fields.
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time--;
                    // With time starting at 60, the ticks show 59 down to 0. The 61st tick, about
                    // 61 s after the request, takes it to -1 and ends the countdown.
                    if (time >= 0) {
                        aq.id(R.id.register_check_edit_text).text("获取验证码" + "(" + time + "s)");
                    } else {
                        time = 60;
                        aq.id(R.id.register_check_edit_text).text("获取验证码");
                        aq.id(R.id.register_password_edit_text).visible();
                        aq.id(R.id.register_check_edit_text).visibility(View.GONE);
                        // Cancelling from inside the task stops later runs, and nulling timer lets
                        // the text watcher show the request view again.
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }
    }

}

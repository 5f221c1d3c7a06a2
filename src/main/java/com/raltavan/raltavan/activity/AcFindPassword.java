/*
 * Password recovery: the user requests an SMS code for a mobile number, then submits the number
 * and code to LoginService for checking before moving on to set a new password. The send button
 * runs a 60-second countdown on its own text while the code is requested with the ClerkReset
 * purpose tag. The next button fills the mobile and smsCode fields, and doAction's callback reads
 * them.
 */
package com.raltavan.raltavan.activity;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.CountDownTimerUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/* 找回密码 */
public class AcFindPassword extends BaseAc {

    /**
     * Set when next is clicked, then read by doAction's callbacks to build the bundle for the next
     * screen.
     */
    private String mobile;

    private String smsCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_password);
        setTitle("忘记密码");

        aq.id(R.id.activity_find_password_send_message_btn).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, on the untrimmed text; the number's format is
                // checked by the next button.
                if (Strings.isNull(aq.id(R.id.activity_find_password_et_mobile).getText().toString())) {
                    UIUtils.showToast(AcFindPassword.this, "请填写手机号");
                } else {
                    // This local shadows the field, so the request uses the number as it was at
                    // the click.
                    final String mobile = aq.id(R.id.activity_find_password_et_mobile).getText().toString().trim();

                    // Counts down 60000 ms in 1000 ms steps on the send button's TextView, giving
                    // 60 one-second ticks. Each click creates a new one.
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(AcFindPassword.this,
                                    aq.id(R.id.activity_find_password_send_message_btn).getTextView(), 60000L,
                                    1000L);
                    mCountDownTimerUtils.start();

                    aq.action(new Action<BaseModel>() {

                        @Override
                        public BaseModel action() {
                            return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReset");
                        }

                        @Override
                        public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(AcFindPassword.this, "请求成功，请注意查收短信！");
                            }
                        }
                    });
                }
            }
        });

        aq.id(R.id.find_password_next_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mobile = aq.id(R.id.activity_find_password_et_mobile).getText().toString().trim();
                smsCode = aq.id(R.id.activity_find_password_authcode_edit_text).getText().toString().trim();

                // Checks stop at the first failure: empty number, invalid number, then empty code.
                if (Strings.isNull(mobile)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入手机号");
                } else if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入正确的手机号");
                } else if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入验证码");
                } else {
                    doAction();
                }
            }
        });

    }

    /**
     * Verifies the stored number and code for the ClerkReset purpose, and opens
     * SettingPasswordActivity only when the result code is 0.
     */
    private void doAction() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return LoginService.getInstance().checkNextInfo(mobile, smsCode, "ClerkReset");
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    // The bundle carries type 101 plus the number and code that were just
                    // verified.
                    bundle.putInt("type", 101);
                    bundle.putString("mobile", mobile);
                    bundle.putString("code", smsCode);
                    GoPageUtil.goPage(AcFindPassword.this, SettingPasswordActivity.class, bundle);
                    UIUtils.anim2Left(AcFindPassword.this);
                }
            }
        });
    }
}

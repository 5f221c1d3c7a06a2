/*
 * Authorises a new device for the logged-in user by SMS. On creation a confirm dialog shows the
 * masked login number. Confirming requests a "BindDevice" code and starts the resend countdown;
 * cancelling returns RESULT_OK and closes the page. Meanwhile doAdvertAction records whether a
 * "DATU" advert is switched on. After a successful bind, that flag decides between AdvertActivity
 * and a main page chosen by key level.
 */
package com.raltavan.raltavan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.service.BindDeviceService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.CountTimerView;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.DialogConfirmBindDevice;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 设备授权页面
 */
public class BindDeviceActivity extends BaseAc implements View.OnClickListener {

    private CountTimerView countTimerView;
    private DialogConfirmBindDevice pwConfirmOrCancel;
    private String mobile;
    private String smsCode;
    /**
     * Stays false until the advert request answers, so a bind that succeeds earlier goes straight
     * to a main page.
     */
    private boolean isShowAdvert;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_device);
        setTitle("设备授权");
        mobile = Local.getLoginName();

        Button button = aq.id(R.id.btn_reSend).getButton();
        button.setOnClickListener(this);
        aq.id(R.id.btn_action).clicked(this);
        countTimerView = new CountTimerView(button, R.string.smssdk_resend_identify_code);

        // Masking needs at least 7 characters; an 11-digit number such as 13812345678 is shown as
        // 138****5678.
        String subMobile = mobile.substring(0, 3);
        String endMobile = mobile.substring(7);
        pwConfirmOrCancel = new DialogConfirmBindDevice(this, "新设备授权", "我们将发送短信验证码到手机号:" + subMobile + "****" + endMobile + ",为此设备授权");
        pwConfirmOrCancel.setOnEventListener(new OnEventListener() {
            @Override
            public void onEvent(View v, EventAction a) {
                if (a.isCancel) {
                    // This cancel and the title-bar back in onLeftClick both report RESULT_OK, so
                    // the caller cannot tell them apart by result code.
                    setResult(RESULT_OK);
                    pwConfirmOrCancel.dismiss();
                    finish();
                } else {
                    reSendSMSCode();
                }
            }
        });
        pwConfirmOrCancel.show();

        doAdvertAction();//判断是否需要广告
    }

    @Override
    public void onLeftClick() {
        setResult(RESULT_OK);
        super.onLeftClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action://设备授权
                EditText et = aq.id(R.id.et_sms_bind).getEditText();
                // The code is trimmed. An empty code stops here with a toast, and no request is
                // sent.
                smsCode = et.getText().toString().trim();
                if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(this, "请填写验证码");
                    return;
                }
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        // Sends the current user's code with the login number and the entered SMS
                        // code. A non-zero result does nothing here, and the page stays open.
                        return BindDeviceService.getInstance().bindDevice(Local.getUser().getCode(), mobile, smsCode);
                    }

                    @Override
                    public void callback(int code, String url, BaseModel model, AjaxStatus status) {
                        if (code == 0) {
                            if (isShowAdvert)//需要显示广告
                                GoPageUtil.goPage(BindDeviceActivity.this, AdvertActivity.class);
                            else if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {
                                GoPageUtil.goPage(BindDeviceActivity.this, AcMainTabNew.class);
                            }else if (Local.getKeySLevel().equals("PF")) {
                                GoPageUtil.goPage(BindDeviceActivity.this, AcMainTabSF.class);
                            }else {
                                GoPageUtil.goPage(BindDeviceActivity.this, AcMainTab.class);
                            }
                            UIUtils.anim2Left(BindDeviceActivity.this);
                            finish();
                        }
                    }
                });
                break;
            case R.id.btn_reSend://重发验证码
                reSendSMSCode();
                break;
            default:
                break;
        }
    }

    private void doAdvertAction() {

        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int code, String url, AdvertModel model, AjaxStatus status) {
                if (code == 0) {
                    // The advert counts as on only when the flag is set and the list has at least
                    // one entry. Any other answer, or a failed request, leaves it off.
                    if (model.isIsShowAD() && model.getAds() != null && !model.getAds().isEmpty()) {
                        isShowAdvert = true;
                    } else {
                        isShowAdvert = false;
                    }
                } else {
                    isShowAdvert = false;// 获取广告失败，不显示广告
                }
            }
        });
    }

    private void reSendSMSCode() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Uses the stored login number with the "BindDevice" purpose. Both the dialog's
                // confirm and the resend button come through here.
                return RegisterService.getInstance().GetSmsCode(mobile, "BindDevice");
            }

            @Override
            public void callback(int code, String url, BaseModel model, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(BindDeviceActivity.this, "发送成功，请注意查收短信！");
                }
            }
        });
        // The countdown starts as soon as the request is issued, whatever the server answers.
        countTimerView.start();
    }

}

/*
 * Final step of both sign-up and password reset: the user types a new password twice, and the
 * action button either registers the account or resets the password, depending on the type extra.
 * Extras from the previous screen supply the name, mobile, verification code, invite code and
 * type. checkPassword validates the two fields and stores the trimmed password that the service
 * calls read. A successful registration chains straight into a login, saves the returned user, and
 * opens either the advert page or a main tab chosen by key level. An advert lookup starts in
 * initViews, and its callback sets the flag that this routing reads.
 */
package com.raltavan.raltavan.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.AdvertModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AdvertService;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.XEditText;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class SettingPasswordActivity extends BaseAc {

    /**
     * Values of the type extra; TYPE_REGISTER is 102. Any other value takes the reset-password
     * path, including 0 when the extra is absent, because getInt defaults to 0.
     */
    public static final int TYPE_FIND_PASSWORD = 101;
    public static final int TYPE_REGISTER = TYPE_FIND_PASSWORD + 1;

    /**
     * Visibility toggle state, starting true so the first tap on the right drawable takes the
     * masking branch: it sets the password input type and the un_see icon, then flips the flag to
     * false, and the next tap shows the text again.
     */
    private boolean mIsShow = true;
    private boolean mIsCheckShow = true;

    private XEditText mPassword;
    private XEditText mCheckPassword;

    private String name;
    private String mobile;
    private String password;
    private String checkPassword;
    private String code;
    private String inviteCode;
    private int type;
    /**
     * Stays false until the advert callback in doAdvertAction sets it; the post-login routing in
     * doRegister reads whatever value it holds at that moment.
     */
    private boolean isShowAdvert;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_password);
        Bundle bundle = getIntent().getExtras();
        setListener();
        // The advert request is fired before the extras are read, so its result can arrive while
        // the user is still typing.
        doAdvertAction();
        // Without extras the title is left unset and the action button gets no click handler, so
        // nothing can be submitted.
        if (bundle != null) {
            name = bundle.getString("name");
            mobile = bundle.getString("mobile");
            code = bundle.getString("code");
            type = bundle.getInt("type");
            inviteCode = bundle.getString("inviteCode");

            if (type == TYPE_REGISTER) {
                setTitle("新用户注册");
            } else {
                setTitle("重置密码");
            }

            // One button serves both flows; the branch on type picks register or reset on each
            // tap.
            aq.id(R.id.btn_action).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (type == TYPE_REGISTER) {
                        doRegister();
                    } else {
                        doFindPassword();
                    }
                }
            });
        }

    }

    private void setListener() {
        // Both views are fetched once and kept as fields so the drawable listeners can change
        // their input type and icons.
        mPassword = (XEditText) aq.id(R.id.setting_password_edit_text).getEditText();
        mCheckPassword = (XEditText) aq.id(R.id.setting_check_password_edit_text).getEditText();

        // Tapping the right-hand drawable swaps between visible-password and password input types,
        // while the left lock icon is reapplied unchanged.
        mPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                if (!mIsShow) {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0,
                            R.drawable.icon_password_can_see, 0);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0,
                            R.drawable.icon_password_un_see, 0);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsShow = !mIsShow;
            }
        });

        // Same toggle for the confirmation field, with its own flag so the two fields are shown or
        // hidden independently.
        mCheckPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                if (!mIsCheckShow) {
                    mCheckPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0,
                            R.drawable.icon_password_can_see, 0);
                    mCheckPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mCheckPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0,
                            R.drawable.icon_password_un_see, 0);
                    mCheckPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsCheckShow = !mIsCheckShow;
            }
        });
    }

    // 检查password 非空检查和一致性
    private boolean checkPassword() {
        // Reads both fields fresh and trims them into the fields that doRegister and
        // doFindPassword pass to the services, so a password with surrounding spaces is sent
        // without them.
        password = aq.id(R.id.setting_password_edit_text).getTextView().getText().toString().trim();
        checkPassword = aq.id(R.id.setting_check_password_edit_text).getTextView().getText().toString().trim();

        if (Strings.isNull(password)) {
            UIUtils.showToast(this, "请输入密码");
            return false;
        }
        // Any trimmed password of fewer than 6 characters is rejected: "12345" fails here,
        // "123456" passes.
        if (password.length() < 6) {
            UIUtils.showToast(this, "请输入密码长度大于6");
            return false;
        }
        // Compares trimmed values, so "abc123 " and "abc123" count as matching. The first failing
        // check shows its toast and skips the rest.
        if (!password.equals(checkPassword)) {
            UIUtils.showToast(this, "两次密码不一致");
            return false;
        }
        return true;
    }


    private void doFindPassword() {
        // Must pass before the request starts, since the service call reads the password field
        // that checkPassword sets.
        if (checkPassword()) {
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // SettingPasswordActivity.this.code names the verification code from the
                    // extras, kept apart from the int status code the callback receives.
                    return RegisterService.getInstance().findPassWord(mobile, password, SettingPasswordActivity.this.code);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // On status 0 the user is sent back to the login screen and this page closes;
                    // on any other status nothing is shown here.
                    if (code == 0) {
                        UIUtils.showToast(SettingPasswordActivity.this, "密码已经重置，欢迎回到星辰！");
                        GoPageUtil.goPage(SettingPasswordActivity.this, AcLogin.class);
                        UIUtils.anim2Right(SettingPasswordActivity.this);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Registration and login run as two chained requests: the login starts only from the
     * registration callback after a status of 0.
     */
    private void doRegister() {
        if (checkPassword()) {
            aq.action(new Action<UserDetail>() {

                @Override
                public UserDetail action() {
                    // Passes the fixed values 1 and "NORMAL" along with the collected fields;
                    // inviteCode is null when that extra was missing.
                    return RegisterService.getInstance().regiest(name, mobile, password, SettingPasswordActivity.this.code, 1, "NORMAL",inviteCode);
                }

                @Override
                public void callback(int code, String url, UserDetail object, AjaxStatus status) {
                    if (code == 0) {
                        UIUtils.showToast(SettingPasswordActivity.this, "恭喜你注册成功");
                        aq.action(new Action<UserDetail>() {

                            @Override
                            public UserDetail action() {
                                // Logs in with the mobile and password just registered, so the
                                // user enters the app without a second form.
                                return LoginService.getInstance().Login(mobile, password, true);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                                if (code == 0) {
                                    // The push service starts only when the stored if_open_tuisong
                                    // preference is true, which is the default when it is unset.
                                    if (Local.getSPBoolData("if_open_tuisong", true)) {
                                        PushManager.getInstance().initialize(getApplicationContext());
                                        Logger.e("dev", "开启推送服务");
                                    }
                                    // With a null user object nothing further happens: no
                                    // navigation, and this screen stays open.
                                    if (userLogin != null) {
                                        Local.setUser(userLogin);
                                        Local.updateUser(userLogin.getClerkCode(), userLogin.getToken());

                                        Local.updateLoginName(mobile, password);
                                        if (isShowAdvert) {
                                            GoPageUtil.goPage(SettingPasswordActivity.this, AdvertActivity.class);
                                            // 跳转主界 面
                                        } else {

                                            // Routing by key level: P0 or P1 opens AcMainTabNew,
                                            // PF opens AcMainTabSF, and any other level, for
                                            // example P2, opens AcMainTab.
                                            if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1")) {

                                                GoPageUtil.goPage(SettingPasswordActivity.this, AcMainTabNew.class);
                                            } else if (Local.getKeySLevel().equals("PF")) {
                                                GoPageUtil.goPage(SettingPasswordActivity.this, AcMainTabSF.class);
                                            } else {
                                                GoPageUtil.goPage(SettingPasswordActivity.this, AcMainTab.class);

                                            }
                                        }
                                        UIUtils.anim2Left(SettingPasswordActivity.this);
                                        // Called after the next page has been started, so the open
                                        // activities of this flow are closed behind it.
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
    /**
     * Asks the advert service for the "DATU" advert and keeps only a yes-or-no result.
     */
    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int code, String url, AdvertModel advertModel, AjaxStatus status) {
                if (code == 0) {
                    // True only when the status is 0, the model's show flag is set and its ad list
                    // is non-null and non-empty; an empty list, for instance, gives false.
                    if (advertModel.isIsShowAD()&&advertModel.getAds() != null && !advertModel.getAds().isEmpty()) {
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

}

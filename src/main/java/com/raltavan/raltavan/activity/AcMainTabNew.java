/*
 * Runs the app's main screen, a four-tab bottom radio bar whose buttons swap fragments in one
 * container. The third tab instead opens a shop web page in another activity and puts the
 * selection back. onCreate sets the layout, registers with EventBus and adds a floating button
 * that opens customer-service chat, then initView works out the user's role from Local storage,
 * picks icons and fragment classes, shows the first tab, runs the company setup check and uploads
 * stored crash logs. Role changes go through a single-choice picker started for a result, and
 * onActivityResult stores the choice and sends the user back to login. Two back presses within two
 * seconds end the process, and red-point events toggle a badge.
 */
package com.raltavan.raltavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.app.imcs.HXHelper;
import com.app.imcs.SetAttributeHelper;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.activity.company.AcCompanyForm;
import com.raltavan.raltavan.activity.shops.ShopWebViewNewAc;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.database.dao.CrashDao;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.entity.SelObject;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.fragment.CustomerFragment1;
import com.raltavan.raltavan.fragment.MainDiscoverFragment;
import com.raltavan.raltavan.fragment.MainWorkFragment1;
import com.raltavan.raltavan.fragment.UserCenterFragment1;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ExceptionService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.FloatDragView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AcMainTabNew extends FragmentActivity {

    /**
     * Created in onCreate before initView, which needs it for background actions and view lookups.
     */
    private AQ aq;

    /**
     * Shared by the experience-role picker and the company form opened by check();
     * onActivityResult logs out a non-experience user for any result carrying this code.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Request code for the role-switch picker opened by changeRole.
     */
    private static final int REQUEST_CHANGE_ROLE = 1;

    /**
     * Fragment class for each tab index; index i matches radios[i] and the fragment tag
     * String.valueOf(i).
     */
    private Class<?>[] fragmentClasses;

    /**
     * Radio id that was checked when a fragment was last shown; re-checked after the shop tab so
     * that tab never stays selected.
     */
    private int lastCheckId;
    private RadioGroup radioGroup;

    /**
     * Time of the back press that last showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long startTime;
    private long endTime;

    private FragmentManager fragmentManager;

    /**
     * Tab icons, indexed in step with radios, so it needs at least radios.length entries.
     */
    private int[] drawableIds;

    /**
     * Tab labels, indexed in step with radios.
     */
    private String[] texts;

    /**
     * View ids of the four tab buttons; a button's position here is its tab index.
     */
    private int[] radios = {R.id.radio0, R.id.radio1, R.id.radio2 , R.id.radio3};

    /**
     * Index of the fragment on screen; -1 until the first showFragment call.
     */
    private int curFragmentId;

    /**
     * 没有绑定店铺
     */
    private boolean noBindShop = false;

    private void initView() {
        // 检查版本更新
        Tools.checkUpdate(aq, null);

        // 0 means no role has been stored yet, which triggers the derivation below for type 1
        // users.
        int roleChange = Local.getChageRole();
        fragmentManager = getSupportFragmentManager();

        UserDetail user = Local.getUser();
        // For a type 1 user with no stored role, the role names decide it: containing "DIANZHANG"
        // gives 1 and anything else gives 3, e.g. "MEIRONGSHI,QIANTAI" gives 3. The result is
        // saved so later launches skip this step.
        if (user != null && user.getUserType() == 1 && roleChange == 0) {
            if (user.getRoleNames() != null) {
                if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                    roleChange = 1;
                } else if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                    roleChange = 3;
                } else {
                    roleChange = 3;
                }
            } else {
                roleChange = 3;
            }
            Local.setChageRole(roleChange);
        }

        texts = new String[]{"首页", "档案", "商城", "我的"};
        drawableIds = new int[]{R.drawable.tab_home_page_btn
                , R.drawable.tab_customer_new_btn
                , R.drawable.tab_find_btn
                , R.drawable.tab_myself_new_btn};

        // A type 1 user in role 2 gets the cashier icon on the first tab in place of the home
        // icon.
        if (user.getUserType() == 1 && roleChange == 2) {
            drawableIds = new int[]{R.drawable.tab_cashier_btn
                    , R.drawable.tab_customer_new_btn
                    , R.drawable.tab_find_btn
                    , R.drawable.tab_myself_new_btn};
        }

        // 初始化栏位和标题
        switch (user.getUserType()) {
            // For type 1 users the fragment list is chosen by the role resolved above.
            case 1: {

                switch (roleChange) {
                    case 1:
                        fragmentClasses = new Class<?>[]{
                                MainWorkFragment1.class,

                                CustomerFragment1.class

                                , MainDiscoverFragment.class , UserCenterFragment1.class};
                        break;
                    case 2:
                        fragmentClasses = new Class<?>[]{
                                MainWorkFragment1.class,

                                CustomerFragment1.class,

                                MainDiscoverFragment.class , UserCenterFragment1.class};
                        break;
                    case 3:

                        // Shop code empty or clerk status "INIT" selects this branch.
                        if (Strings.isNull(Local.getUser().getShopCode()) || "INIT".equals(Local.getUser().getClerkStatus())) {
                            fragmentClasses = new Class<?>[]{
                                    MainWorkFragment1.class,

                                    CustomerFragment1.class

                                    , MainDiscoverFragment.class ,  UserCenterFragment1.class};
                        } else {
                            fragmentClasses = new Class<?>[]{MainWorkFragment1.class,

                                    CustomerFragment1.class

                                    , MainDiscoverFragment.class , UserCenterFragment1.class};
                        }

                        break;
                }
                break;
            }
            case 2: {
                fragmentClasses = new Class<?>[]{
                        MainWorkFragment1.class,
                        CustomerFragment1.class,

                        MainDiscoverFragment.class , UserCenterFragment1.class};
                break;
            }
            // Type 4 resets the button ids and icons to the default set, overriding any role-based
            // icon chosen above.
            case 4: {
                radios =  new int[]{R.id.radio0, R.id.radio1, R.id.radio2 , R.id.radio3};
                drawableIds = new int[]{R.drawable.tab_home_page_btn
                        , R.drawable.tab_customer_new_btn
                        , R.drawable.tab_find_btn
                        , R.drawable.tab_myself_new_btn};
                fragmentClasses = new Class<?>[]{
                        MainWorkFragment1.class,
                        CustomerFragment1.class,

                        MainDiscoverFragment.class , UserCenterFragment1.class};
                break;
            }

        }

        // Each button gets its icon on top and its label; the first is checked here before the
        // listener is attached, so no callback fires and showFragment(0) is called explicitly
        // below.
        for (int i = 0; i < radios.length; i++) {
            RadioButton rb = (RadioButton) findViewById(radios[i]);
            rb.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableIds[i]), null, null);
            rb.setText(texts[i]);
            if (i == 0) {
                rb.setChecked(true);
            }
        }

        radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to a tab index, leaving -1 for an id that is not
                // in radios.
                int idx = -1;
                for (int i = 0; i < radios.length; i++) {
                    if (radios[i] == checkedId) {
                        idx = i;
                        break;
                    }
                }

                if (idx >= 0) {
                    // Tab 2 opens the shop web page with the user's mobile number in the query,
                    // then re-checks the previous button. That re-check fires this listener again,
                    // e.g. from tab 0 it calls showFragment(0), which shows the fragment already
                    // displayed.
                    if (idx == 2) {
                        Bundle bundlew = new Bundle();
                        bundlew.putString("url", "https://m.shop.mall.example/appLogin.html?mobile=" + Local.getUser().getMobile());
                        GoPageUtil.goPage(AcMainTabNew.this, ShopWebViewNewAc.class, bundlew);
                        UIUtils.anim2Left(AcMainTabNew.this);
                        radioGroup.check(lastCheckId);
                    } else {
                        showFragment(idx);
                    }
                }
            }
        });

        // Reset before the first show so curFragmentId always reflects a real showFragment call.
        curFragmentId = -1;

        // Shows the first tab explicitly, since checking its button above happened before any
        // listener was attached.
        showFragment(0);

        // check() may open the company form or detail page, and in the zero-shop case it finishes
        // this activity.
        check();

        //检查app异常日志,并上传
        checkAppCrashInfo();
    }

    // 异常投表
    private void checkAppCrashInfo() {
        // Reads every stored crash record. In non-debug builds with at least one record, it
        // uploads them in a background action and clears the table only when the callback code is
        // 0, so a failed upload keeps the records for the next call.
        final CrashDao crashDao = new CrashDao(this);
        final List<CrashDB> list = crashDao.queryAll();
        if (!Config.isDebug && list.size() != 0) {
            aq.action(new Action<CrashDB>() {

                @Override
                public CrashDB action() {
                    return ExceptionService.getInstance().putExceptionLog(list);
                }

                @Override
                public void callback(int code, String url, CrashDB object,
                                     AjaxStatus status) {
                    if (code == 0) {
                        crashDao.clear();
                        Logger.e("CHENG_GONG");
                    }
                }
            });
        }
    }

    /**
     * Hides every tab fragment found by tag, then either shows the cached fragment for idx or
     * creates one by reflection from fragmentClasses[idx] (which needs a public no-argument
     * constructor) and adds it under its tag. Hidden fragments stay alive, so each tab keeps its
     * state between switches.
     */
    private void showFragment(int idx) {
        // Read here rather than by the caller; the checked button is already the new one, so this
        // stores the id of the tab being shown for the shop tab to restore.
        lastCheckId = radioGroup.getCheckedRadioButtonId();
        String tag = String.valueOf(idx);
        Fragment frag = fragmentManager.findFragmentByTag(tag);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragmentClasses.length; i++) {
            Fragment preFrag = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (preFrag != null) transaction.hide(preFrag);
        }

        curFragmentId = idx;

        if (frag == null) {
            try {
                frag = (Fragment) fragmentClasses[idx].newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            transaction.add(R.id.realtabcontent, frag, tag);
        } else {
            transaction.show(frag);
        }
        // Allowing state loss lets the commit run even after state is saved, at the cost that this
        // change may be dropped if the activity is restored.
        transaction.commitAllowingStateLoss(); // 提交事务
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the app's started list, which finishAllActivity uses; onDestroy
        // removes it again.
        BaseApp.getApp(this).addStartedActivity(this);
        setContentView(R.layout.main_tab_new);
        aq = new AQ(this);


        // Needed for onEventMainThread to receive RedPointEvent; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(AcMainTabNew.this);
        //消息录入 设置悬浮窗事件
        RelativeLayout mRootView = (RelativeLayout) findViewById(R.id.my_view);
        // The floating button copies the user's name, company and login name into the chat
        // attributes, then opens group customer service. Debug builds append "debug" to the user
        // code to form the chat account name.
        FloatDragView.addFloatDragView(this, mRootView, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(AcMainTabNew.this, UmengUtil.getUmengUtilInstacnce().WoDi_KeFu);
                    String username = "";
                    if(Config.isDebug){
                        username = Local.getUser().getCode()+"debug";
                    }else{
                        username = Local.getUser().getCode();
                    }
                    SetAttributeHelper.getInstance(AcMainTabNew.this).setUserNickname(Local.getUser().getName());
                    SetAttributeHelper.getInstance(AcMainTabNew.this).setUserTrueName(Local.getUser().getName());
                    SetAttributeHelper.getInstance(AcMainTabNew.this).setUserCompanyName(Local.getUser().getCompanyName());
                    SetAttributeHelper.getInstance(AcMainTabNew.this).setUserPhone(Local.getLoginName());
                    HXHelper.startCSToGroup(AcMainTabNew.this, username, "IM_PASSWORD_PLACEHOLDER", "serviceagent", "mybcenter");
                }

            });

        // Runs last because it needs the layout and aq set up above.
        initView();
    }

    @Override
    protected void onDestroy() {
        BaseApp.getApp(this).removeActivity(this);
        EventBus.getDefault().unregister(AcMainTabNew.this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Only back is consumed here; other keys are passed on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms exits. E.g. a press at 10000 with startTime 0 gives
        // 10000, so the toast shows and startTime becomes 10000; a press at 11500 gives 1500, so
        // all activities are finished and the process is killed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endTime = System.currentTimeMillis();
            if (endTime - startTime < 2000) {
                UIUtils.cancelToast();
                BaseApp.getApp(AcMainTabNew.this).finishAllActivity();
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                }
                MobclickAgent.onKillProcess(AcMainTabNew.this);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                UIUtils.showToast(AcMainTabNew.this, "再按一次退出程序", aq.id(R.id.line).getView());
                startTime = endTime;
            }
        }
        // Back is always reported handled, so the default back behaviour never finishes only this
        // activity.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void changeRole() {
        // The picker preselects the stored role; onActivityResult reads the returned ids 1, 2 and
        // 3 as manager, front desk and beautician.
        AcCommonSingleSel.open(AcMainTabNew.this, "选择要切换的角色", Tools.getSelObjectList(new String[]{"店长", "前台", "美容师"}, 1), Local.getChageRole(), REQUEST_CHANGE_ROLE);
        UIUtils.anim2Left(AcMainTabNew.this);
    }

    public void changeExperienceRole() {
        // Four choices, preselected with getRole(); onActivityResult treats id 0 as a type 2 user
        // and the other ids as type 1 roles.
        AcCommonSingleSel.open(AcMainTabNew.this, "选择要体验的角色", Tools.getSelObjectList(new String[]{"院长", "店长", "前台", "美容师"}), getRole(), REQUEST_CODE);
        UIUtils.anim2Up(AcMainTabNew.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the resultCode check, so even a cancelled pick logs out a user who is not in
        // experience mode.
        if (requestCode == REQUEST_CODE) {
            if (!Local.getUser().isExperience()) {
                UIUtils.logout(this);
            }
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CHANGE_ROLE) {
                    final ISelObject object = AcCommonSingleSel.getData(data);
                    final int id = object.getId();

                    final UserDetail user = Local.getUser();

                    // Each role needs its permission flag on the stored user; without it an alert
                    // shows and break leaves the switch with nothing changed.
                    if (id == 1 && !user.isRoleManager()) {
                        UIUtils.alert(AcMainTabNew.this, "需要院长给您设置店长角色后才能切换");
                        break;
                    } else if (id == 2 && !user.isRoleCashier()) {
                        UIUtils.alert(AcMainTabNew.this, "需要院长给您设置前台角色后才能切换");
                        break;
                    } else if (id == 3 && !user.isRoleBeautician()) {
                        UIUtils.alert(AcMainTabNew.this, "需要院长给您设置美容师角色后才能切换");
                        break;
                    }

                    // Picking the current role does nothing; any other choice asks for
                    // confirmation, then stores the role and returns to login so the tabs are
                    // rebuilt.
                    if (id != Local.getChageRole()) {
                        new PWPrompt(AcMainTabNew.this, "切换角色", "切换到" + object.getLabel() + "角色?").setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Local.setChageRole(id);
                                UIUtils.toLogin(AcMainTabNew.this);
                            }
                        }).show();
                    }
                    break;
                } else if (requestCode == REQUEST_CODE) {
                    // Id 0 maps to user type 2 and other ids to type 1, compared against the
                    // current type from getRole. E.g. current role 3 picking 1 keeps type 1, so
                    // the role is stored and login reopens; picking 0 changes type, so an
                    // experience user of type 2 is fetched first.
                    SelObject object = (SelObject) AcCommonSingleSel.getData(data);
                    int utype = 1;
                    int id = object.getId();

                    if (id == 0)
                        utype = 2;

                    int utype_org = 1;
                    int role = getRole();

                    if (role == 0)
                        utype_org = 2;

                    if (utype == utype_org) {
                        if (id != role) {
                            Local.setChageRole(id);
                            UIUtils.toLogin(AcMainTabNew.this);
                        }
                        break;
                    } else {
                        final int uid = id;
                        final int uty = utype;
                        aq.action(new Action<UserDetail>() {

                            @Override
                            public UserDetail action() {
                                return UserService.getInstance().getExperienceUser(uty);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail object,
                                                 AjaxStatus status) {
                                if (code == 0) {
                                    Local.setUser(object);
                                    // 动态口令
                                    String token = object.getToken() == null ? Local.getToken() : object.getToken();
                                    Local.updateUser(object.getClerkCode(), token);
                                    // Stored only after the new user is saved, so the relogin sees
                                    // a matching user and role.
                                    Local.setChageRole(uid);
                                    UIUtils.toLogin(AcMainTabNew.this);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Returns 0 for a type 2 user, the stored role for any other type, and 3 when no user is
     * stored.
     */
    private int getRole() {
        int selId = 3;
        UserDetail UserDetail = Local.getUser();

        if (UserDetail != null) {
            if (UserDetail.getUserType() == 2)
                selId = 0;
            else
                selId = Local.getChageRole();
        }

        return selId;
    }

    /**
     * 登录成功后，判断角色及是否创建公司
     */
    private void check() {
        // Only type 4 (merchant) users are checked. With no company, the company form opens for a
        // result with REQUEST_CODE.
        UserDetail user = Local.getUser();
        if (user.getUserType().intValue() == 4) {
            List<Company> list = user.getCompanies();
            // 商家角色，且未创建公司
            if (list.size() == 0) {
                GoPageUtil.goPage(this, AcCompanyForm.class, REQUEST_CODE);
                UIUtils.anim2Up(this);
            } else {
                // 如果账户下已经有公司，则取第一个公司
                UserDetail userDetail = Local.getUser();
                // The first company's id, code and name are copied onto the stored user.
                userDetail.setCompanyId(list.get(0).getId());
                userDetail.setCompanyCode(list.get(0).getCode());
                userDetail.setCompanyName(list.get(0).getName());
                Local.setUser(userDetail);
                // 根据店铺数执行相关操作
                if (user.getShopCount() == 0) {
                    // 店铺数为0,进入公司详情填写此公司所属的第一家店铺信息
                    Bundle bundle = new Bundle();
                    // With zero shops, the company detail page opens in init and update mode to
                    // enter the first shop, and this activity finishes.
                    bundle.putBoolean("isInit", true);
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(this, AcCompanyDetail.class, bundle);
                    UIUtils.anim2Left(this);
                    finish();
                }
            }
        }
    }

    /**
     * Called by EventBus on the main thread. Only the code "GZ00" matters: a non-null, non-zero
     * number shows the badge, while null or 0 hides it.
     */
    public void onEventMainThread(RedPointEvent event) {
        if(event == null || event.getCode() == null || !event.getCode().equals("GZ00")) {
            return ;
        }
        if(event.getNumber() != null && !event.getNumber().equals(0)) {
            //界面有红点显示
            aq.id(R.id.red_point_m).getImageView().setVisibility(View.VISIBLE);
        }else{
            aq.id(R.id.red_point_m).getImageView().setVisibility(View.GONE);
        }
    }
}

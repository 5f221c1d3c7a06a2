/*
 * Hosts the main four-tab screen. initView reads the stored user and switched role from Local,
 * picks tab icons and fragment classes, checks the first or third radio button and shows the
 * matching fragment. Tab fragments are created on first use and kept in the fragment manager under
 * tags "0" to "3"; switching tabs hides and shows them rather than replacing them.
 * onActivityResult handles two role pickers, one for a normal role switch and one for an
 * experience role that may fetch a different user from the server, and both end on the login page.
 * The activity also uploads stored crash logs, exits on a double back press, and toggles a badge
 * on RedPointEvent while registered with EventBus between onCreate and onDestroy.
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
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.database.dao.CrashDao;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.entity.SelObject;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.fragment.UserCenterFragment;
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

public class AcMainTab extends FragmentActivity {
    /**
     * Index order here is shared with drawableIds, texts, fragmentClasses and the fragment tags,
     * so radio i always maps to fragment tag "i".
     */
    private int[] radios = new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
    // tab选中的图片和文字
    private int[] drawableIds;
    private String[] texts;
    private Class<?>[] fragmentClasses;

    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    /**
     * Index last passed to showFragment, or -1 before the first tab is shown.
     */
    private int curFragmentId;
    /**
     * Id of the radio button that was checked when showFragment last ran.
     */
    private int lastCheckId;
    /**
     * Time of the previous counted back press; it starts at 0, so the first press always shows the
     * toast.
     */
    private long startTime = 0;
    private long endTime;

    /**
     * Request codes that tell the picker results apart in onActivityResult; REQUEST_CODE is also
     * used when check() opens the company form.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REQUEST_CHANGE_ROLE = 1;
    private AQ aq;
    /**
     * True when the user has no usable shop binding; the screen then opens on tab 2 instead of tab
     * 0.
     */
    private boolean noBindShop = false;

    /**
     * 根据用户类型来初始界面
     */
    private void initView() {
        // 检查更新
        Tools.checkUpdate(aq, null);

        // A stored role of 0 means no role has been chosen yet for this user.
        int changeRole = Local.getChageRole();
        fragmentManager = getSupportFragmentManager();
        UserDetail user = Local.getUser();

        //判断角色
        if (user != null) {
            // A type 1 user with no stored role gets one derived from the role names and
            // persisted, so later starts skip this step. For example, names containing "DIANZHANG"
            // give role 1, and any other names, or null names, give role 3.
            if (user.getUserType() == 1 && changeRole == 0) {
                if (user.getRoleNames() != null) {
                    if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                        changeRole = 1;
                    } else if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        changeRole = 3;
                    } else {
                        changeRole = 3;
                    }
                } else {
                    changeRole = 3;
                }
                Local.setChageRole(changeRole);
            }
        }
        this.texts = new String[]{"工作", "档案", "发现", "我"};
        // The icon set depends on type and role. A type 1 user in role 3 gets the message icon in
        // slot 1, role 2 gets the cashier icon in slot 0, and all others get the feed and customer
        // icons.
        if (user.getUserType() == 1 && changeRole == 3) {
            this.drawableIds = new int[]{R.drawable.tab_feed_btn, R.drawable.tab_message_btn, R.drawable.tab_apply_btn, R.drawable.tab_myself_btn};
        } else {
            //设置美容师不能使用收银界面
            this.drawableIds = new int[]{R.drawable.tab_feed_btn, R.drawable.tab_customer_btn, R.drawable.tab_apply_btn, R.drawable.tab_myself_btn};
            if (user.getUserType() == 1 && changeRole == 2) {
                this.drawableIds = new int[]{R.drawable.tab_cashier_btn, R.drawable.tab_customer_btn, R.drawable.tab_apply_btn, R.drawable.tab_myself_btn};
            }
        }
        // 根据用户类型加载界面
        switch (user.getUserType()) {
            case 1:
                switch (changeRole) {
                    case 1:
                        this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                                UserCenterFragment.class};
                        break;
                    case 2:
                        this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                                UserCenterFragment.class};

                        break;
                    case 3:
                        if (Strings.isNull(Local.getUser().getShopCode()) || "INIT".equals(Local.getUser().getClerkStatus())) {
                            this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                                    UserCenterFragment.class};
                        } else {
                            this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                                    UserCenterFragment.class};
                        }
                        break;
                }
                break;
            case 2:
                this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                        UserCenterFragment.class};
                break;
            case 4:
                // Type 4 reassigns the same four radio ids and uses the icon set that has the
                // message icon in slot 1.
                this.radios = new int[]{R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
                this.drawableIds = new int[]{R.drawable.tab_feed_btn, R.drawable.tab_message_btn, R.drawable.tab_apply_btn, R.drawable.tab_myself_btn};
                this.fragmentClasses = new Class[]{com.raltavan.raltavan.fragment.MainWorkFragment.class, com.raltavan.raltavan.fragment.CustomerFragment.class, com.raltavan.raltavan.fragment.MainDiscoverFragment.class,
                        UserCenterFragment.class};

                break;
        }
        // A clerk status of "YOULI" always counts as unbound. Otherwise only a type 1 user with an
        // empty shop code does.
        if (Local.getUser().getClerkStatus() != null && Local.getUser().getClerkStatus().equals("YOULI")) {
            noBindShop = true;
        } else {
            noBindShop = user.getUserType() == 1 && Strings.isNull(Local.getUser().getShopCode());
        }
        //如果没有绑定门店,则重置切换的角色
        if (noBindShop) {
            // Clearing the stored role makes the next initView derive it again from the role
            // names.
            Local.setChageRole(0);
        }

        // 设置文字说明
        for (int i = 0; i < this.radios.length; ++i) {
            RadioButton rb = (RadioButton) findViewById(this.radios[i]);
            rb.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(this.drawableIds[i]), null,
                    null);
            rb.setText(texts[i]);
            if (noBindShop) {
                if (i == 2) {
                    rb.setChecked(true);
                }
            } else {
                if (i == 0) {
                    rb.setChecked(true);
                }
            }

        }

        this.radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);

        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its tab index; an id not in radios leaves -1 and
                // nothing is shown.
                int idx = -1; // 没有选中
                for (int i = 0; i < radios.length; ++i) {
                    if (radios[i] == checkedId) {
                        idx = i;
                        break;
                    }
                }

                // 切换fragment
                if (idx >= 0) {
                    showFragment(idx);
                }
            }

        });

        this.curFragmentId = -1;
        // The starting tab matches the radio button checked in the loop above.
        if (noBindShop) {
            showFragment(2);
        } else {
            showFragment(0);
        }
        // The company check and the crash upload run only after the tabs and the first fragment
        // are set up.
        check();
        checkAppCrashInfo();
    }

    /**
     * 检测程序崩溃信息，有则发给服务器
     */
    private void checkAppCrashInfo() {
        // Reads every stored crash row up front; the same list is sent and the same dao is cleared
        // in the callback.
        final CrashDao dao = new CrashDao(this);
        final List<CrashDB> list = dao.queryAll();
        // Crash rows are uploaded only in non-debug builds. The local table is cleared only when
        // the callback reports code 0, so after a failed upload the rows are sent again on the
        // next start.
        if (!Config.isDebug) {
            if (list.size() != 0) {
                aq.action(new Action<CrashDB>() {
                    @Override
                    public CrashDB action() {
                        return ExceptionService.getInstance().putExceptionLog(list);

                    }

                    @Override
                    public void callback(int code, String url, CrashDB object, AjaxStatus status) {
                        if (code == 0) {
                            dao.clear();
                            Logger.e("CHENG_GONG");
                        }
                    }
                });
            }
        }
    }

    /**
     * @param idx 选中的tab的索引
     */
    private void showFragment(int idx) {
        this.lastCheckId = this.radioGroup.getCheckedRadioButtonId();
        String tag = "" + idx;

        // The target fragment is looked up before anything is hidden. It is null the first time
        // this index is shown.
        Fragment frag = this.fragmentManager.findFragmentByTag(tag);

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();

        // 隐藏已添加的fragment
        for (int i = 0; i < this.fragmentClasses.length; ++i) {
            Fragment prefrag = this.fragmentManager.findFragmentByTag("" + i);

            if (prefrag != null) {
                transaction.hide(prefrag);
            }
        }

        this.curFragmentId = idx;

        // 执行fragment的显示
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

        // Allowing state loss lets the switch commit even after the activity state has been saved;
        // in that case the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with the app's activity list lets finishAllActivity in onKeyDown close this
        // screen along with the others.
        BaseApp.getApp(this).addStartedActivity(this);
        setContentView(R.layout.main_tab);
        this.aq = new AQ(this);
        // Registration lets onEventMainThread receive RedPointEvent; it is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);

        RelativeLayout mRootView = (RelativeLayout) findViewById(R.id.my_view);
        // The floating button logs an analytics event, copies the user's name, company and login
        // name into the chat attributes, then opens the customer-service chat. In debug builds the
        // client id gets a "debug" suffix, so code "A1" becomes "A1debug".
        FloatDragView.addFloatDragView(AcMainTab.this, mRootView, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AcMainTab.this, UmengUtil.getUmengUtilInstacnce().WoDi_KeFu);
                String clientId = Config.isDebug ? (Local.getUser().getCode() + "debug") : Local.getUser().getCode();
                SetAttributeHelper.getInstance(AcMainTab.this).setUserNickname(Local.getUser().getName());
                SetAttributeHelper.getInstance(AcMainTab.this).setUserTrueName(Local.getUser().getName());
                SetAttributeHelper.getInstance(AcMainTab.this).setUserCompanyName(Local.getUser().getCompanyName());
                SetAttributeHelper.getInstance(AcMainTab.this).setUserPhone(Local.getLoginName());
                HXHelper.startCSToGroup(AcMainTab.this, clientId, "YOUR_PASSWORD", "support_agent", "mybcenter");

            }
        });

        // initView must run after setContentView and the creation of aq, because it uses
        // findViewById and aq.
        this.initView();
    }

    @Override
    protected void onDestroy() {
        UIUtils.cancelToast();
        BaseApp.getApp(this).removeActivity(this);
        EventBus.getDefault().unregister(this);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 2000 ms exits. Presses at 10000 and 11500 differ by 1500 and
        // quit the app. Presses at 10000 and 12500 only show the toast again, and 12500 becomes
        // the new start time. Exiting closes the tracked activities, pops one back-stack entry,
        // notifies analytics and then kills the process.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.endTime = System.currentTimeMillis();

            if ((this.endTime - this.startTime) < 2000) {
                UIUtils.cancelToast();
                BaseApp.getApp(this).finishAllActivity();
                FragmentManager manager = getSupportFragmentManager();
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                }
                MobclickAgent.onKillProcess(this);
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                UIUtils.showToast(this, "再按一次退出程序");
                this.startTime = this.endTime;
            }
            // Consuming the back key stops the default handling from finishing the activity on a
            // single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void changeRole() {
        // The stored role is preselected, and the result comes back under REQUEST_CHANGE_ROLE.
        AcCommonSingleSel.open(this, "选择要切换的角色", Tools.getSelObjectList(new String[]{"店长", "前台", "美容师"}, 1),
                Local.getChageRole(), REQUEST_CHANGE_ROLE);
        UIUtils.anim2Left(this);
    }

    public void changeExperienceRole() {
        // The current selection comes from getRole, where 0 stands for a type 2 user. The result
        // comes back under REQUEST_CODE.
        AcCommonSingleSel.open(this, "选择要体验的角色",
                Tools.getSelObjectList(new String[]{"院长", "店长", "前台", "美容师",}), this.getRole(),
                REQUEST_CODE);
        UIUtils.anim2Up(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any REQUEST_CODE result for a user who is not in experience mode logs out. This also
        // covers the company form that check() opens with the same code.
        if ((requestCode == REQUEST_CODE) && !Local.getUser().isExperience()) {
            UIUtils.logout(this);
        }

        switch (resultCode) {
            case Activity.RESULT_OK: {
                // Role ids 1, 2 and 3 are allowed only if the matching role flag is set on the
                // user; otherwise an alert is shown and the switch is left. Choosing the role
                // already stored does nothing. A different role is stored only after the prompt is
                // confirmed, and the user is then sent to log in again.
                if (requestCode == REQUEST_CHANGE_ROLE) {
                    ISelObject object = AcCommonSingleSel.getData(data);
                    final int id = object.getId();
                    UserDetail user = Local.getUser();
                    if ((id == 1) && !user.isRoleManager()) {
                        UIUtils.alert(this, "需要院长给您设置店长角色后才能切换");
                        break;
                    }
                    if ((id == 2) && !user.isRoleCashier()) {
                        UIUtils.alert(this, "需要院长给您设置前台角色后才能切换");
                        break;
                    }
                    if ((id == 3) && !user.isRoleBeautician()) {
                        UIUtils.alert(this, "需要院长给您设置美容师角色后才能切换");
                        break;
                    }
                    if (id != Local.getChageRole()) {
                        new PWPrompt(AcMainTab.this, "切换角色", "切换到" + object.getLabel() + "角色?").setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Local.setChageRole(id);
                                UIUtils.toLogin(AcMainTab.this);
                            }
                        }).show();
                    }
                    break;
                }
                if (requestCode == REQUEST_CODE) {
                    final SelObject object = (SelObject) AcCommonSingleSel.getData(data);
                    // Picker id 0 means user type 2 and any other id means type 1; the current
                    // role is classified the same way. For example, from role 3, choosing 1 keeps
                    // type 1, so the role is stored and login restarts. Choosing 0 changes the
                    // type, so an experience user of type 2 is fetched first.
                    int userType = 1;
                    final int id = object.getId();
                    if (id == 0) {
                        userType = 2;
                    }
                    final int utype = userType;
                    int utype_org = 1;
                    final int role = this.getRole();
                    if (role == 0) {
                        utype_org = 2;
                    }
                    // 用户类型不一样的情况下,需要到数据后台获取新用户
                    if (userType == utype_org) {
                        if (id != role) {
                            Local.setChageRole(id);
                            UIUtils.toLogin(this);
                        }
                    } else {
                        aq.action(new Action<UserDetail>() {
                            @Override
                            public UserDetail action() {
                                return UserService.getInstance().getExperienceUser(utype);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail object, AjaxStatus status) {
                                // On success the fetched user replaces the stored one, and the old
                                // token is kept if the response has none. Only then are the role
                                // stored and the login page opened; on failure nothing changes.
                                if (code == 0) {
                                    Local.setUser(object);
                                    String token = object.getToken();
                                    if (token == null) {
                                        token = Local.getToken();
                                    }
                                    Local.updateUser(object.getClerkCode(), token);
                                    Local.setChageRole(id);
                                    UIUtils.toLogin(AcMainTab.this);
                                }
                            }
                        });
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns 0 for a type 2 user, the stored role for other users, and 3 when no user is stored.
     */
    private int getRole() {
        int selId = 3;
        UserDetail userDetail = Local.getUser();
        if (userDetail != null) {
            if (userDetail.getUserType() == 2) {
                selId = 0;
            } else {
                selId = Local.getChageRole();
            }
        }

        return selId;
    }

    // 判断用户是否有创建公司（医院）
    private void check() {
        UserDetail user = Local.getUser();
        if (user.getUserType() == 4) {
            List<Company> list = user.getCompanies();
            if (list.size() == 0) {
                GoPageUtil.goPage(this, AcCompanyForm.class, REQUEST_CODE);
                UIUtils.anim2Up(this);
            } else {
                /**
                 * 设置默认的公司信息
                 */
                UserDetail userDetail = Local.getUser();
                userDetail.setCompanyId(list.get(0).getId());
                userDetail.setCompanyCode(list.get(0).getCode());
                userDetail.setCompanyName(list.get(0).getName());
                Local.setUser(userDetail);

                if (user.getShopCount() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isInit", true);
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(this, AcCompanyDetail.class, bundle);
                    UIUtils.anim2Left(this);
                    this.finish();
                }
            }
        }
    }

    /**
     * 在我上面右上角的角标
     *
     * @param event
     */
    public void onEventMainThread(RedPointEvent event) {
        // Only events with code "GZ00" change the badge. It is shown when the number is present
        // and not equal to 0, and hidden when it is null or 0; other codes leave it as it is.
        if (event != null) {
            if (event.getCode() != null && event.getCode().equals("GZ00")) {
                if (event.getNumber() != null && !event.getNumber().equals(0)) {
                    aq.id(R.id.red_point_m).getImageView().setVisibility(View.VISIBLE);
                } else {
                    aq.id(R.id.red_point_m).getImageView().setVisibility(View.GONE);
                }
            }
        }
    }

}

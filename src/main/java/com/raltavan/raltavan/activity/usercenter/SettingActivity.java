/*
 * Shows the settings screen as a grouped list whose rows are built by MyAdapter, each tagged with
 * one of the TYPE_ constants. Every row routes its click to this activity's onClick, which reads
 * the tag back and opens a screen, unbinds the salon, clears the image cache, checks for updates
 * or opens the about page. A footer button under the list logs the user out. Which rows appear
 * depends on the cached user's type and on Local.getChageRole, and both are read each time a row
 * view is built.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

public class SettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * Row identifiers that are tagged onto views and switched on in onClick, so each one must stay
     * distinct.
     */
    private static final int TYPE_UPDATE_PASSWORD = 101;
    private static final int TYPE_UPDATE_MOBILE = 102;
    private static final int TYPE_ABOUT = 103;
    private static final int TYPE_CLEAR_CACHE = 104;
    private static final int TYPE_UNBIND_BOSS = 105;//解除美容院
    private static final int TYPE_UPDATE = 106;
    private static final int TYPE_SHARE = 107;
    private static final int TYPE_SAFE = 108;
    private static final int TYPE_BIND_BOSS = 109;

    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("设置");

        adapter = new MyAdapter(this);

        ListView lv = aq.id(R.id.group_list).getListView();
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_button, null);
        TextView tv = (TextView) footerView.findViewById(R.id.btn_action);
        // The footer is added to the list view before the adapter is set on it at the end of
        // initViews.
        lv.addFooterView(footerView);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two Local flags are written before UIUtils.logout is called.
                Local.updateDemonstration(false);
                Local.updateAutoLogin(true);
                UIUtils.logout(SettingActivity.this);
            }
        });

        // Applies to the view last selected with aq.id, the group list above.
        aq.adapter(adapter);
    }

    /**
     * Only calls super, so row texts such as the bind or unbind label are not refreshed on return
     * to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(final View v) {
        // Reads the type that setTexts stored on the row through setTypedClicked.
        int type = MyAdapter.getType(v);
        switch (type) {
            case TYPE_UPDATE_PASSWORD:
                GoPageUtil.goPage(this, AcUpdatePassword.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_SHARE:
                GoPageUtil.goPage(this, AcShareCore.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_BIND_BOSS:
                GoPageUtil.goPage(this, IdentitySelectActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_UNBIND_BOSS:
                // Unbinding is offered only to user type 1 with a shop code; anyone else gets the
                // "not bound" toast.
                if (Local.getUser().getUserType() == 1 && !Strings.isNull(Local.getUser().getShopCode())) {
                    PWPrompt prompt = new PWPrompt(this, "解绑", "确认解绑美容院关系?");
                    prompt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            aq.action(new Action<BaseModel>() {
                                @Override
                                public BaseModel action() {
                                    // Sends the user id, company code and shop code with the
                                    // staff-cancel operation type.
                                    return FindBossService.getInstance().BindBossShop(Local.getUid(),
                                            Local.getUser().getCompanyCode(), Local.getUser().getShopCode(), FindBossService.UPDATE_OPERTYPE_YUANGONG_QUXIAO);
                                }

                                @Override
                                public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                                    if (what == 0) {
                                        UIUtils.showToast(SettingActivity.this, "解绑成功!");
                                        // Resetting the role to 0 makes the row show the bind
                                        // label the next time it is built.
                                        Local.setChageRole(0);
                                        UIUtils.reloginPay(SettingActivity.this);
                                    }
                                }
                            });
                        }
                    }).show();
                } else {
                    UIUtils.showToast(this, "您还没有绑定美容院");
                }
                break;
            case TYPE_CLEAR_CACHE:
                //清除本地图片缓存
                aq.action(new Action<String>() {
                    @Override
                    public String action() {
                        // Cleans the AQuery cache folder with both size limits set to 0, and runs
                        // in the background step of aq.action.
                        AQUtility.cleanCache(AQUtility.getCacheDir(SettingActivity.this), 0, 0);
                        return null;
                    }

                    @Override
                    public void callback(int what, String url, String object, AjaxStatus status) {
                        UIUtils.showToast(SettingActivity.this, "清除成功");
                        // v is final so this callback can rewrite the clicked row's label with a
                        // fresh size from recountCacheSize.
                        aq.id(v.findViewById(R.id.group_list_item_text)).text("清除本地缓存(" + adapter.recountCacheSize() + ")");
                    }
                });
                break;
            case TYPE_SAFE:
                GoPageUtil.goPage(this, SafeActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_UPDATE:
                Tools.checkUpdate(aq, new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View target, EventAction<Object> event) {
                        // A null event is the "no newer version" case and is the only one that
                        // shows a toast here.
                        if (event == null) {
                            UIUtils.showToast(SettingActivity.this, "当前版本已是最新");
                        }
                    }
                });
                break;
            case TYPE_ABOUT:
                // The token is joined onto ABOUT_PATH with "&" before the link passes through
                // Strings.ToBeDemonstrationH5New.
                AcWebView.openByGet(this,
                        Strings.ToBeDemonstrationH5New(Config.ABOUT_PATH + "&token=" + Local.getUser().getToken()), 101, "关于美业邦");
                break;
        }
    }

    /**
     * Builds every row view and wires each click back to the enclosing activity.
     */
    private class MyAdapter extends BaseGroupListAdapter<String> {

        private View.OnClickListener clickListener;
        /**
         * Cached size text shown in the clear-cache row; set in the constructor and again after
         * each clean.
         */
        private String strCacheSize;

        public MyAdapter(Context context) {
            super(context);
            this.clickListener = SettingActivity.this;
            recountCacheSize();
        }

        public String recountCacheSize() {
            // Measures Local.getCachePath, for example producing a label such as "清除本地缓存(1.2MB)"
            // once joined in getChildView.
            strCacheSize = Tools.getAutoFileOrFilesSize(Local.getCachePath());
            return strCacheSize;
        }

        @Override
        public int getGroupCount() {
            // Four sections: account, cache, security, then share, version and about.
            return 4;
        }

        @Override
        public int getChildrenCount(int section) {
            switch (section) {
                case 0:
                    // The second account row (bind or unbind) exists only for user type 1, so
                    // other users see just the password row.
                    if (Local.getUser().getUserType() == 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                case 1:
                    return 1;
                case 2:
                    return 1;
                case 3:
                    return 3;
                default:
                    break;
            }
            return 0;
        }

        protected void setTexts(int imgicon, String text, View target, int type) {
            // With a non-zero icon, the icon is set and then hidden, and the text view gets a
            // wrap-content width, a 50dp height and a 10px left margin before its text is set.
            if (imgicon != 0) {
                aq.id(R.id.group_list_item_img).image(imgicon).gone();
                TextView textView = aq.id(R.id.group_list_item_text).getTextView();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, Local.dip2px(50.0f));
                params.setMargins(10, 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setText(text);
            }
            // The click tag and listener are attached even when no icon is given.
            setTypedClicked(target, type, clickListener);
        }

        @Override
        public View getChildView(int section, int index, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so labels always
            // reflect the current Local values.
            View target = getView(R.layout.group_list_item, null);

            switch (section) {
                case 0:
                    if (index == 0) {
                        setTexts(R.drawable.icon_password, "修改密码", target, TYPE_UPDATE_PASSWORD);
                    } else if (index == 1) {
                        // A role of 0 shows the bind row and any other value shows the unbind row,
                        // both using the same icon.
                        if (Local.getChageRole() == 0) {//普通
                            setTexts(R.drawable.icon_unbind_boss, "绑定美容院", target, TYPE_BIND_BOSS);
                        } else {
                            setTexts(R.drawable.icon_unbind_boss, "解绑美容院", target, TYPE_UNBIND_BOSS);
                        }

                    }
                    break;
                case 1:
                    // The right-side image is hidden only on the cache row.
                    aq.id(R.id.right_cell_img).gone();
                    setTexts(R.drawable.default_cover, "清除本地缓存(" + strCacheSize + ")", target, TYPE_CLEAR_CACHE);
                    break;
                case 2:
                    setTexts(R.drawable.icon_password, "账户安全", target, TYPE_SAFE);
                    break;
                case 3:
                    if (index == 0) {
                        setTexts(R.drawable.default_cover, "分享美业邦", target, TYPE_SHARE);
                    } else if (index == 1) {
                        // Shows the app version name; tapping this row runs the update check.
                        setTexts(R.drawable.default_cover, "当前版本 V" + Tools.getVersion().versionName, target, TYPE_UPDATE);
                    } else if (index == 2) {
                        setTexts(R.drawable.icon_about, "关于美业邦", target, TYPE_ABOUT);
                    }
                    break;
                default:
                    break;
            }
            return target;
        }
    }
}

/*
 * Settings screen that shows two rows in a grouped list, one for base data and one for system
 * settings. When the adapter builds a row, it tags the row with a type code through
 * setTypedClicked. On a click, onClick reads that code back and picks the page. The base-data row
 * first asks for the password in a PWCheckInput popup and compares it with the locally stored
 * login password. On a match it opens one of two data-setting pages, chosen by user type.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置页面
 * @see BaseAc
 */
public class MainSettingActivity extends BaseAc implements View.OnClickListener {

    /**
     * Codes that setTypedClicked stores on each row and onClick switches on; the two must differ
     * or both rows would open the same page.
     */
    private static final int TYPE_SYSTEM = 101;                                              // 系统设置
    private static final int TYPE_BASE_INFO = 102;                                        //基础资料设置


    private InitDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);

        setTitle("设置");

        adapter = new InitDetailAdapter(this);
        // Set before the adapter is attached, so rows built later by the list already carry this
        // activity as their listener.
        adapter.setOnClickListener(this);
        aq.id(R.id.group_list).adapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Reads back the type code that setTypedClicked stored on the tapped row.
        int type = InitDetailAdapter.getType(v);
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_SYSTEM:
                GoPageUtil.goPage(this, SettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_BASE_INFO: {
                // The analytics event is logged before the password prompt, so it counts every
                // tap, even when the password turns out wrong.
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().WoDi_JiChuZhiLiao);
                PWCheckInput pwCheckInput = new PWCheckInput(this, 3);
                pwCheckInput.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View source, EventAction act) {
                        // The popup must pass its input field as the event source; any other view
                        // type would fail this cast.
                        EditText etMessage = (EditText) source;
                        String etPassword = etMessage.getText().toString();
                        // Exact, case-sensitive match against the stored login password; a
                        // mismatch only shows a toast.
                        if (etPassword.equals(Local.getLoginPassword())) {//密码确认正确
                            UIUtils.hideKeyboard(source);
                            // User type 4 opens DataSettingActivity; every other value opens
                            // ManagerDataSettingActivity.
                            if (Local.getUser().getUserType() == 4) {
                                GoPageUtil.goPage(MainSettingActivity.this, DataSettingActivity.class);
                            } else {
                                GoPageUtil.goPage(MainSettingActivity.this, ManagerDataSettingActivity.class);
                            }
                        } else {
                            UIUtils.showToast(MainSettingActivity.this, "密码不正确");
                        }
                    }
                }).show();

            }
            break;
            default:
                break;
        }
    }

    /**
     * Fixed-shape adapter: two groups of one row each, with no backing data list.
     */
    class InitDetailAdapter extends BaseGroupListAdapter<String> {

        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public InitDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        private void setTexts(int imgId, String text, View v, int type) {
            // Icon and text are set only when an icon id is given; the click tag is set either
            // way.
            if (imgId != 0) {
                aq.id(R.id.group_list_item_img).image(imgId);
                aq.id(R.id.group_list_item_text).text(text);
            }
            setTypedClicked(v, type, clickListener);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A fresh row is inflated on each call, and convertView is not used.
            View v = getView(R.layout.group_list_item, null);

            // Group 0 is the base-data row; any other group, here only group 1, is the system row.
            if (groupPosition == 0) {
                setTexts(R.drawable.icon_init_detail, "基础资料设置", v, TYPE_BASE_INFO);
            } else {
                setTexts(R.drawable.icon_setting_info, "系统设置", v, TYPE_SYSTEM);
            }
            return v;
        }
    }

}

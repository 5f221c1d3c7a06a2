/*
 * Confirmation page shown after an open request is submitted, offering four shortcut entries to
 * other setup screens. Each entry view gets this activity as its click listener, and onClick maps
 * the view id to the page that opens.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

public class MiniProSubmitSucceedNotifyActivity extends BaseAc implements View.OnClickListener {

    private View beautySalon;
    private View family;
    private View price;
    private View data;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_pro_submit_succeed_notify);
        setTitle("提交成功");
        initView();
    }

    private void initView() {
        beautySalon = searchViewById(R.id.jump_beautySalon);
        family = searchViewById(R.id.jump_family);
        price = searchViewById(R.id.jump_price);
        data = searchViewById(R.id.basics_data);
        beautySalon.setOnClickListener(this);
        family.setOnClickListener(this);
        price.setOnClickListener(this);
        data.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // None of the cases call finish, so this page stays underneath the one opened; only the
        // family entry also logs an analytics event and plays a slide animation.
        switch (v.getId()){
            case R.id.jump_beautySalon:
                GoPageUtil.goPage(this, BeautySalonActivity.class);
                break;
            case R.id.jump_family:
                // Records the WoDi_JiaRen event through Umeng's MobclickAgent before navigating.
                MobclickAgent.onEvent(MiniProSubmitSucceedNotifyActivity.this,
                        UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                GoPageUtil.goPage(this, EmployeeListNewActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.jump_price:
                GoPageUtil.goPage(this, ProjectProductSettingActivity.class);
                break;
            case R.id.basics_data:
                GoPageUtil.goPage(this, DataSettingSActivity.class);
                break;
        }
    }
}

/*
 * Menu of reminder categories that shows whether system notifications are enabled for the app and
 * opens a settings screen per category. Each row passes one REMIND_TYPE code as the "type" extra:
 * the worker row goes to NotificationActivity, the stock row to StockMessageSettingActivity, and
 * the rest to NotificationSettingAvtivity.
 */
package com.raltavan.raltavan.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.NotificationsUtils;
import com.merchant.raltavan.R;

/**
 * @Title: 提醒设置
 */
public class ReminderSettingActivity extends BaseAc implements OnClickListener {
    /**
     * Category codes sent as the "type" extra and used by the next screen in its SettingService
     * calls.
     */
    public static final String REMIND_TYPE_KUCUN = "KUCUN";
    public static final String REMIND_TYPE_DIANWU = "DIANWU";
    public static final String REMIND_TYPE_HUODONG = "HUODONG";
    public static final String REMIND_TYPE_DONGTAI = "DONGTAI";
    public static final String REMIND_TYPE_XITONG = "XITONG";
    public static final String REMIND_TYPE_GONGGAO = "GONGGAO";
    public static final String REMIND_TYPE_GZXX = "GZXX";
    /**
     * Read once in initViews and only used to pick the status label text.
     */
    private boolean open;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reminder_setting);
        setTitle("提醒设置");

        // Must be set before initView, which reads it to choose between "已开启" and "已关闭".
        open = NotificationsUtils.isNotificationEnabled(this);

        initView();
    }

    private void initView() {
        if (open) {
            aq.id(R.id.tv_is_open).text("已开启");
        } else {
            aq.id(R.id.tv_is_open).text("已关闭");
        }

        aq.id(R.id.ll_worker_message).clicked(this);
        aq.id(R.id.ll_shop_message).clicked(this);
        aq.id(R.id.ll_dynamic_message).clicked(this);
        aq.id(R.id.ll_stock_message).clicked(this);
        aq.id(R.id.ll_exercise_message).clicked(this);
        aq.id(R.id.ll_notice_message).clicked(this);
        aq.id(R.id.ll_raltavan_message).clicked(this);

    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click that carries only the "type" code.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            // The worker category opens NotificationActivity rather than the rule settings screen.
            case R.id.ll_worker_message:
                bundle.putString("type", REMIND_TYPE_GZXX);
                GoPageUtil.goPage(this, NotificationActivity.class, bundle);
                // Each navigation is followed by the same slide transition.
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_shop_message:
                bundle.putString("type", REMIND_TYPE_DIANWU);
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_dynamic_message:
                bundle.putString("type", REMIND_TYPE_DONGTAI);
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            // Stock reminders open a sub-menu that splits them into three separate rule screens.
            case R.id.ll_stock_message:
                bundle.putString("type", REMIND_TYPE_KUCUN);
                GoPageUtil.goPage(this, StockMessageSettingActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_exercise_message:
                bundle.putString("type", REMIND_TYPE_HUODONG);
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_notice_message:
                bundle.putString("type", REMIND_TYPE_GONGGAO);
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_raltavan_message:
                bundle.putString("type", REMIND_TYPE_XITONG);
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
        }

    }
}

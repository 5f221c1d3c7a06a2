/*
 * Stock message sub-menu with three rows, for stock level, expiry and transfer reminders, each
 * labelled with the current rule name for the codes "KUCUN", "YOUXIAOQI" and "DIAOKU". The shop is
 * resolved as in NotificationSettingAvtivity: the user's own shop, or one picked from a wheel by
 * user type 4. Either way doLoadAction fetches the settings and fills each row label by its remind
 * type. Clicking a row opens NotificationSettingAvtivity for a result with isStock, the shop code
 * and that row's type. onActivityResult then writes the returned rule name into the row matching
 * the request code.
 */
package com.raltavan.raltavan.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.model.SettingRules;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 仓库消息设置
 */
public class StockMessageSettingActivity extends BaseAc implements OnEventListener<Integer>, OnClickListener {
    /**
     * Request codes that pair each row with its result: 101 stock level, 102 expiry, 103 transfer.
     */
    private static final int TYPE_ORDER = 101;
    private static final int TYPE_VISIT = 102;
    private static final int TYPE_ALIENATE = 103;
    /**
     * Created only for user type 4; onEvent reads the picked shop from it.
     */
    private PWShopWheel shopSpinner;

    /**
     * Current shop, forwarded to each rule screen and used for loading.
     */
    private String shopCode;
    private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
    private int requestType;
    private TextView tv_stock_warning;
    private TextView tv_term_warning;
    private TextView tv_diao_warning;
    /**
     * Type code from the intent, "KUCUN" when opened from ReminderSettingActivity; sent to
     * getSetting.
     */
    private String types;
    /**
     * Rule name from the last returned result; written into the row chosen by the request code.
     */
    private String type;
    private String orderTypeId;
    private String visitTypeId;
    private String alienateTypeId;
    private String menstruationId;
    private String stockTypeId;
    private String birthdayTypeId;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_stock_setting);

        setTitle("仓库消息");

        types = getIntent().getStringExtra("type");

        setListener();

        // Listeners go on first; for users other than type 4, checkIsBoss starts loading
        // immediately.
        checkIsBoss();
    }

    private void setListener() {
        tv_stock_warning = aq.id(R.id.tv_stock_warning).getTextView();
        tv_term_warning = aq.id(R.id.tv_term_warning).getTextView();
        tv_diao_warning = aq.id(R.id.tv_diao_warning).getTextView();

        aq.id(R.id.ll_stock_warning).clicked(this);
        aq.id(R.id.ll_term_warning).clicked(this);
        aq.id(R.id.ll_diao_warning).clicked(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_stock_warning:// 库存提醒设置

                // isStock makes the rule screen hide its shop picker and load with the shopCode
                // passed here, which for user type 4 is the last shop picked in the wheel.
                bundle.putBoolean("isStock", true);
                bundle.putString("shopCode", shopCode);
                bundle.putString("type", "KUCUN");
                // Started for a result so the chosen rule name comes back to onActivityResult
                // under TYPE_ORDER.
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle, TYPE_ORDER);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_term_warning:// 有效期提醒设置

                bundle.putBoolean("isStock", true);
                bundle.putString("shopCode", shopCode);
                bundle.putString("type", "YOUXIAOQI");
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle, TYPE_VISIT);
                UIUtils.anim2Left(this);
                break;
            case R.id.ll_diao_warning:// 调库提醒设置

                bundle.putBoolean("isStock", true);
                bundle.putString("shopCode", shopCode);
                bundle.putString("type", "DIAOKU");
                GoPageUtil.goPage(this, NotificationSettingAvtivity.class, bundle, TYPE_ALIENATE);
                UIUtils.anim2Left(this);
                break;
        }

    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        doSaveUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // type is taken from any returned data, but labels change only on RESULT_OK.
        if (data != null) {
            type = data.getStringExtra("type");
        }
        // E.g. saving "不提醒" on the expiry screen returns RESULT_OK with request 102, so
        // tv_term_warning shows "不提醒".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_ORDER:
                    aq.id(R.id.tv_stock_warning).text(type);
                    break;
                case TYPE_VISIT:
                    aq.id(R.id.tv_term_warning).text(type);
                    break;
                case TYPE_ALIENATE:
                    aq.id(R.id.tv_diao_warning).text(type);
                    break;
            }
        }
    }

    private void doSaveUpdate() {
    }

    private void checkIsBoss() {
        // User type 4 picks a shop from the wheel; every other user is fixed to their own shop
        // code.
        if (Local.getUser().getUserType() == 4) {
            shopSpinner = new PWShopWheel(this);
            shopSpinner.setOnOKListener(this);
            setOnClicked();
        } else {
            shopCode = Local.getUser().getShopCode();
            aq.id(R.id.common_shop).gone();
            doLoadAction(shopCode);
        }
    }

    private void setOnClicked() {
        aq.id(R.id.common_ib_shop_click).clicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel opens only once shopCode holds a value; otherwise a toast is shown
                // instead.
                if (Strings.isNull(shopCode)) {
                    UIUtils.showToast(StockMessageSettingActivity.this, "店面没有找到~");
                } else {
                    shopSpinner.show(v);
                }
            }
        });
    }

    @Override
    public void onEvent(View view, EventAction<Integer> action) {
        // action.obj is the index of the chosen entry in the wheel's shop list.
        Shop s = shopSpinner.getShops().get(action.obj);
        shopCode = s.getCode();
        aq.id(R.id.common_tv_shop_name).text(s.getName());
        doLoadAction(s.getCode());
    }

    private void doLoadAction(final String shopCode) {
        aq.action(new Action<BaseListModel<Setting>>() {

            @Override
            public BaseListModel<Setting> action() {
                // Uses getSetting, not getListRemind, so one call returns entries for all three
                // stock codes.
                return SettingService.getInstance().getSetting(shopCode, types);
            }

            @Override
            public void callback(int what, String url, BaseListModel<Setting> settings, AjaxStatus status) {
                if (what == 0) {
                    List<Setting> set = settings.getLists();
                    if (set.size() > 0) {
                        for (int i = 0; i < set.size(); i++) {
                            // Entries are routed by remind type, and entries with other codes are
                            // ignored; if several share a code, the last one sets the label, which
                            // shows the rule name passed through Strings.text.
                            if (set.get(i).getRemindType().equals("YOUXIAOQI")) {
                                aq.id(R.id.tv_term_warning).text(Strings.text(set.get(i).getRuleNameR()));
                            }
                            if (set.get(i).getRemindType().equals("DIAOKU")) {
                                aq.id(R.id.tv_diao_warning).text(Strings.text(set.get(i).getRuleNameR()));
                            }
                            if (set.get(i).getRemindType().equals("KUCUN")) {
                                aq.id(R.id.tv_stock_warning).text(Strings.text(set.get(i).getRuleNameR()));
                            }
                        }
                    }
                }
            }
        });
    }
}

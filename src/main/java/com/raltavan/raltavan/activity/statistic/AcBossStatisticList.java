/*
 * Shows a performance statistics list that switches between daily and monthly figures on top of
 * the date-selection list base class, which calls getData with a date and fills adapter.
 * statisticType (2 for day, 3 for month) is shared by the radio buttons, getData and itemClicked.
 * Users of type 4 get the queries that take no shop code, and other users get queries for their
 * own shop code. Tapping a row opens AchievementDetailActivity with the type, the row's shop code
 * and the currently selected date.
 */
package com.raltavan.raltavan.activity.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.raltavan.raltavan.activity.base.BaseAcSelDateList;
import com.raltavan.raltavan.activity.company.AcCompanyForm;
import com.raltavan.raltavan.activity.pay.AcPay;
import com.raltavan.raltavan.adapter.StatisticAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ShopStatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcBossStatisticList extends BaseAcSelDateList<Statistic, BaseListModel<Statistic>> {

    private static final int REQUEST_CODE = 0;
    /**
     * The ShopStatisticService singleton behind all four queries in getData.
     */
    private ShopStatisticService statisticDao = ShopStatisticService.getInstance();
    private RadioButton dayStatisticButton;
    private RadioButton monthStatisticButton;
    /**
     * 2 selects daily figures and 3 selects monthly figures. The screen starts on daily, the same
     * codes AchievementDetailActivity expects as "type".
     */
    private int statisticType = 2;

    @Override
    protected void initViews (Bundle savedInstanceState) {

        setContentView(R.layout.trade_statistic);
        setTitle("业绩分析");

        // The starting intent must carry extras with a "date" entry, which seeds the date
        // selector.
        setDate((Date) getIntent().getExtras().getSerializable("date"));

        dayStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_day_statistic);
        dayStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The day button sets type 2, resets the selector and sets selection type 0. The
                // month button pairs type 3 with selection type 1, so the query and the selector
                // stay in step.
                statisticType = 2;
                selDateView.init();
                setSelType(0);
            }
        });
        monthStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_month_statistic);
        monthStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                statisticType = 3;
                selDateView.init();
                setSelType(1);
            }
        });

        adapter = new StatisticAdapter(this);
    }

    /**
     * An unpaid user is sent to AcPay with "Pay" set to 1. A paid user without a company id is
     * sent to AcCompanyForm. Both are started for a result so onActivityResult reloads afterwards.
     */
    private void check () {
        UserDetail user = Local.getUser();
        if (!user.isPayed()) {
            Intent intent = new Intent(this, AcPay.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Pay", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            if (user.getCompanyId() == null) {
                Intent intent = new Intent(this, AcCompanyForm.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    /**
     * Reloads on any return, whatever the request or result code.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doAction();
    }

    @Override
    public BaseListModel<Statistic> getData (Date date) {
        // Type 4 users get findByDay and findByMonth, which take no shop code. Everyone else is
        // limited to Local.getUser().getShopCode(). A statisticType other than 2 or 3 falls
        // through to null.
        if (Local.getUser().getUserType() == 4) {
            if (statisticType == 2) {
                return statisticDao.findByDay(date);
            } else if (statisticType == 3) {
                return statisticDao.findByMonth(date);
            }
        } else {
            if (statisticType == 2) {
                return statisticDao.getShopStatisticByDay(Local.getUser().getShopCode(), date);
            } else if (statisticType == 3) {
                return statisticDao.getShopStatisticByMonth(Local.getUser().getShopCode(), date);
            }
        }
        return null;
    }

    @Override
    public void itemClicked (AdapterView<?> parent, View view, int position, Statistic item, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", statisticType);
        bundle.putString("shopCode", item.getShopCode());
        // The date comes from the selector at tap time rather than the intent's date, so the
        // detail matches the period on screen.
        bundle.putSerializable("date", selDateView.getDate());
        GoPageUtil.goPage(this, AchievementDetailActivity.class, bundle);
        UIUtils.anim2Left(this);
    }
}

/*
 * Boss home screen that shows shop statistics by day or by month and opens a detail screen for a
 * tapped shop. On creation and after any returning activity, check() sends an unpaid user to
 * payment first and a user without a company to the company form. After a returning activity the
 * data reloads through the base class's doAction(). statisticType travels with the tapped shop's
 * code and the selected date into StatisticDetailActivity.
 */
package com.raltavan.raltavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.raltavan.raltavan.activity.company.AcCompanyForm;
import com.raltavan.raltavan.activity.pay.AcPay;
import com.raltavan.raltavan.activity.statistic.StatisticDetailActivity;
import com.raltavan.raltavan.adapter.StatisticAdapter;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.ShopStatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

/**
 * 院长首页
 */
public class BossMainFragment extends BaseFrSelDate<Statistic> {

    private RadioButton dayStatisticButton;
    private RadioButton monthStatisticButton;

    private static final int REQUEST_CODE = 0;

    /**
     * 2 selects daily statistics and 3 monthly; it starts at the daily value.
     */
    private int statisticType = 2;
    private ShopStatisticService statisticDao = ShopStatisticService.getInstance();

    @Override
    public int initInflateView() {
        return R.layout.trade_statistic;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        check();
        setTitle("院长首页");

        dayStatisticButton = (RadioButton) v.findViewById(R.id.trade_rdobtn_day_statistic);
        dayStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day button resets the date picker and switches it to selection type 0.
                statisticType = 2;

                selDateView.init();

                setSelType(0);
            }
        });

        monthStatisticButton = (RadioButton) v.findViewById(R.id.trade_rdobtn_month_statistic);
        monthStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month button resets the date picker and switches it to selection type 1.
                statisticType = 3;

                selDateView.init();

                setSelType(1);
            }
        });

        // Fills the base class's adapter field after the buttons are wired.
        adapter = new StatisticAdapter(getActivity());
        return v;
    }

    private void check() {
        UserDetail user = Local.getUser();
        // Payment comes first; the company form only opens once the stored user counts as paid.
        // Both screens share REQUEST_CODE.
        if (!user.isPayed()) {
            Intent intent = new Intent(getActivity(), AcPay.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Pay", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (user.getCompanyId() == null) {
            Intent intent = new Intent(getActivity(), AcCompanyForm.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs whatever the request code or result, so a user who is still unpaid is sent back to
        // the payment screen.
        check();

        doAction();
    }

    @Override
    protected List<Statistic> getData(Date date) {
        return null;
    }


    @Override
    protected void itemClicked(AdapterView<?> adapterView, View view, int position, Statistic statistic, long l) {
        Bundle bundle = new Bundle();
        // The detail screen gets the statistic type, the shop code of the tapped row and the date
        // shown in the picker.
        bundle.putInt("type", statisticType);
        bundle.putString("shopCode", statistic.getShopCode());
        bundle.putSerializable("date", selDateView.getDate());

        GoPageUtil.goPage(getActivity(), StatisticDetailActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }
}

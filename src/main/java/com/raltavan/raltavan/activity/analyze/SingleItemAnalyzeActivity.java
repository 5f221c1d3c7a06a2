/*
 * Hosts a WebViewFragment that loads an H5 analysis page, titled from the intent extras. initViews
 * reads the extras and adds a right-side button for personal analysis. It attaches the fragment
 * only once. initData builds the fragment's arguments: the page URL and a JSON parameter map with
 * the date and the user's company code. The right-side button opens AcEmployeeCommissionList with
 * a clerk code and the same date.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltavan.raltavan.activity.commission.AcEmployeeCommissionList;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.WebViewFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.Map;

/**
 * The Class SingleItemAnalyzeActivity
 * 单项分析
 *
 */
public class SingleItemAnalyzeActivity extends BaseAc {

    /**
     * This analyzeType value adds the right-side button that leads to the commission list.
     */
    public static final int PERSONAL_ANALYZE = 1102;

    private String title = "";
    private String clerkCode;
    private int analyzeType;
    private Date date;
    private String productCode;
    private String shopCode;

    protected void doAction(String action) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_customer_analyze);
        aq.id(R.id.common_shop).gone();


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            clerkCode = bundle.getString("clerkCode");
            // A missing analyzeType reads as -1, which never matches PERSONAL_ANALYZE.
            analyzeType = bundle.getInt("analyzeType", -1);
            date = (Date) bundle.getSerializable("date");
            productCode = bundle.getString("productCode");
            shopCode = bundle.getString("shopCode");

            // A missing date falls back to the current time; initData formats this date into the
            // request.
            if (date == null)
                date = new Date();

            if (analyzeType == PERSONAL_ANALYZE)
                setRightText("明细");
        }
        setTitle(title);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment manager restores the fragment into the container. The
        // fragment is added only when none exists, so two never stack.
        if (fm.findFragmentById(R.id.web_view_container) == null) {
            addFragment(fm);
        }

    }

    @Override
    public void onRightClick() {
        // Personal analysis uses the logged-in user's id from Local.getUid() in place of the
        // clerkCode extra.
        if (analyzeType == PERSONAL_ANALYZE)
            clerkCode = Local.getUid();

        Bundle bundle = new Bundle();
        bundle.putString("clerkCode", clerkCode);
        bundle.putSerializable("date", date);
        GoPageUtil.goPage(SingleItemAnalyzeActivity.this, AcEmployeeCommissionList.class, bundle);
        UIUtils.anim2Left(this);
    }

    private void addFragment(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();

        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = initData();
        webViewFragment.setArguments(args);
        ft.add(R.id.web_view_container, webViewFragment);
        ft.commit();
    }

    protected Bundle initData() {
        Bundle args = new Bundle();
        args.putString("url", Strings.ToBeDemonstrationH5(Config.ANALYZE_PATH));
        // Parameters start from Tools.getH5HashMap and are serialized to JSON as the fragment's
        // "json" argument. cat is fixed at 1 and subType at 0.
        Map<String, Object> params = Tools.getH5HashMap();

        params.put("cat", 1);
        params.put("date", Strings.formatDate(date));
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("subType", 0);
        String json = JsonUtil.toJson(params);
        args.putString("json", json);
        return args;
    }

}

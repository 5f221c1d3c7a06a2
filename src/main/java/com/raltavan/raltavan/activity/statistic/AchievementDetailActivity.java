/*
 * Shows one shop's performance detail as a web page inside a WebViewFragment. initViews reads the
 * "date", "type" and "shopCode" extras and maps type 2 (day) to subType 1 and any other type to
 * subType 0. showFragment then hands the fragment the analysis URL and a JSON string of parameters
 * built from those values. The fragment is added only when the container is empty, so re-creating
 * the activity does not stack a second copy.
 */
package com.raltavan.raltavan.activity.statistic;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.WebViewFragment;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AchievementDetailActivity extends BaseAc {


    private int type; // 2 代表日统计，3 代表月统计
    private String shopCode;

    /**
     * Replaced by the "date" extra whenever extras are present, even if that extra is missing.
     */
    private Date date = new Date();
    /**
     * Set only when extras exist. Otherwise null goes into the fragment's "date" parameter.
     */
    private String stringDate;

    private int subType = 1;

    private FragmentManager fragmentManager;

    @Override
    protected void initViews (Bundle savedInstanceState) {

        setContentView(R.layout.achievement_detail_activity);
        setTitle("业绩分析详情");
        Bundle bundle = getIntent().getExtras();
        fragmentManager = getSupportFragmentManager();
        if (bundle != null) {
            date = (Date) bundle.getSerializable("date");
            stringDate = Strings.formatDate(date);
            type = bundle.getInt("type", 0);
            shopCode = bundle.getString("shopCode");
            // For example, type 2 gives subType 1, while type 3, or a missing type read as 0,
            // gives subType 0.
            if (type == 2) {
                subType = 1;
            } else {
                subType = 0;
            }
        }
        // After re-creation the fragment manager already holds the fragment, so adding again would
        // put two web views in the container.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            showFragment();
        }
    }

    /**
     * Builds a similar parameter map, with the raw Date and type 0 instead of the formatted date
     * and analysis type. It posts the map as JSON in an EventCommon with code 110 on the default
     * EventBus.
     */
    private void doAction () {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cat", 1);
        params.put("date", date);
        params.put("type", 0);
        params.put("shopCode", shopCode);
        params.put("subType", subType);
        String s = JsonUtil.toJson(params);
        EventBus.getDefault().post(new EventCommon(110, s));
    }

    private void showFragment () {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        String url = Strings.ToBeDemonstrationH5New(Config.ANALYZE_PATH);
        bundle.putString("url", url);
        // Starts from the shared map returned by Tools.getH5HashMap and adds cat 1, the formatted
        // date, the AnalyzeType.ANALYZE_YEJI type, the shop code and subType.
        Map<String, Object> params = Tools.getH5HashMap();
        params.put("cat", 1);
        params.put("date", stringDate);
        params.put("type", AnalyzeType.ANALYZE_YEJI);
        params.put("shopCode", shopCode);
        params.put("subType", subType);
        String s = JsonUtil.toJson(params);
        // Logs the JSON handed to the web page.
        Logger.e(s);
        bundle.putString("json", s);
        webViewFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_container, webViewFragment);
        fragmentTransaction.commit();
    }
}

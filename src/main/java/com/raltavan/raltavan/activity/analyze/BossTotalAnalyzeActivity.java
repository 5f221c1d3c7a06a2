/*
 * Shows a company-wide summary for one day or one month: two headline totals (yeji on the left,
 * haoka on the right) and a per-shop list with the same two figures. initView sets an empty
 * adapter on the list and then calls doLoadData. The background action in doLoadData asks
 * AnalyzeService for the period, and its callback fills in the totals and hands the shop rows to
 * the adapter. The inherited checkType picks day or month formatting, both for the data request
 * and for the trend page URL. Tapping a shop opens ManagerTotalAnalyzeActivity for that shop and
 * period, and tapping the chart title opens a web page.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BossAnalyzeModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.MeasureListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class BossTotalAnalyzeActivity extends BaseAnalyzeTopDateActivity implements View.OnClickListener {

    /**
     * Created in initView with an empty list. The load callback writes its rows into it, so it
     * must exist before doLoadData's callback runs.
     */
    private MyAdapter mAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_total_analyze;
    }

    @Override
    protected void initView() {
        setTitle("综合分析");
        shouldShowTopDate(true);
        MeasureListView lv = (MeasureListView) aq.id(R.id.share_group_list).getView();
        mAdapter = new MyAdapter(this, R.layout.item_shops_analyze_adapter, new ArrayList<BossAnalyzeModel.ShopAnalyzeModel>());
        lv.setAdapter(mAdapter);

        // Called only after the adapter is set, because the callback dereferences mAdapter.
        doLoadData();

        aq.id(R.id.tv_chart_item_analyze_title).clicked(this);
        final ScrollView s = ((ScrollView) aq.id(R.id.scrollView_boss_total_analyze).getView());
        // This listener is never removed, so the page scrolls back to the top after every layout
        // pass, including the one caused by the list filling in.
        s.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                s.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void doLoadData() {
        aq.action(new Action<BossAnalyzeModel>() {

            @Override
            public BossAnalyzeModel action() {
                // checkType 0 means a single day: the date is formatted with textDate and sent
                // with DATA_DAY. Any other value sends the month form with DATA_MONTH. The current
                // user's shop code scopes the query.
                return AnalyzeService.getInstance().bossTotalAnalyzeIndex(
                        checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()),
                        checkType == 0 ? "DATA_DAY" : "DATA_MONTH", Local.getUser().getShopCode());
            }

            @Override
            public void callback(int code, String url, BossAnalyzeModel object, AjaxStatus status) {
                setDateView();
                String haoka = object.getHaoka();
                String yeji = object.getYeji();
                aq.id(R.id.tv_title_left_value).getTextView().setText(yeji);
                aq.id(R.id.tv_title_right_value).getTextView().setText(haoka);
                List<BossAnalyzeModel.ShopAnalyzeModel> data = object.getShopAnalyzeModels();
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
                // A ScrollView scrolls a focused descendant into view, so focusing the top block
                // brings the page back to its top after the list is refilled.
                View v = aq.id(R.id.total_analyze_top_ll).getView();
                v.setFocusable(true);
                v.requestFocus();
            }
        });
    }

    /**
     * Drills into one shop. It passes the shop's name and code, plus the current date and
     * checkType, so the next page covers the same period, and then plays the slide-left
     * transition.
     */
    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        BossAnalyzeModel.ShopAnalyzeModel data = mAdapter.getItem(position);
        String shopName = data.getShopName();
        String shopCode = data.getShopCode();
        Bundle bundle = new Bundle();
        bundle.putString("name", shopName);
        bundle.putString("shopCode", shopCode);
        bundle.putSerializable("date", getDate());
        bundle.putInt("checkType", checkType);
        GoPageUtil.goPage(this, ManagerTotalAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View v) {
        // searchDate follows the same day-or-month format rule as doLoadData, so the web page
        // shows the period currently picked.
        Bundle bun = new Bundle();
        bun.putString(
                "url",
                Strings.ToBeDemonstrationH5New("/analyse/comprehensive?companyCode=" + Local.getUser().getCompanyCode()
                        + "&searchDate=" + (checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate()))));
        bun.putInt("type", 101);
        bun.putString("title", "近七天趋势分析");
        GoPageUtil.goPage(this, AcWebView.class, bun);
    }

    /**
     * Binds one row per shop. The row layout also holds a cash-reward section and a divider, and
     * this screen hides both.
     */
    private class MyAdapter extends BaseArrayAdapter<BossAnalyzeModel.ShopAnalyzeModel, MyAdapter.ViewHolder> {

        public MyAdapter(Context c, int resourceId, List<BossAnalyzeModel.ShopAnalyzeModel> data) {
            super(c, resourceId, data);
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder vh) {
            ViewHolder holder = new ViewHolder();
            holder.shopName = (TextView) v.findViewById(R.id.item_shop_name_analyze_adapter);
            holder.yejiMoney = (TextView) v.findViewById(R.id.item_shop_in_money_analyze_adapter);
            holder.haokaMoney = (TextView) v.findViewById(R.id.item_shop_out_money_analyze_adapter);
            holder.cashLl = (LinearLayout) v.findViewById(R.id.cash_reward_ll);
            holder.divider = v.findViewById(R.id.cash_reward_divider);
            holder.yejiMoneyTitle = (TextView) v.findViewById(R.id.item_shop_in_money_analyze_adapter_title);
            holder.haokaMoneyTitle = (TextView) v.findViewById(R.id.item_shop_out_money_analyze_adapter_title);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, BossAnalyzeModel.ShopAnalyzeModel data, View v, ViewGroup parent) {
            // Titles and visibility are set again on every bind, so a reused row always shows the
            // two labels and never the cash section.
            holder.yejiMoneyTitle.setText("业绩");
            holder.haokaMoneyTitle.setText("耗卡");
            holder.divider.setVisibility(View.GONE);
            holder.cashLl.setVisibility(View.GONE);
            holder.shopName.setText(data.getShopName());
            holder.yejiMoney.setText(data.getYeji());
            holder.haokaMoney.setText(data.getHaoka());
            return v;
        }

        class ViewHolder {
            TextView shopName;

            TextView yejiMoney;

            TextView haokaMoney;

            LinearLayout cashLl;

            View divider;

            TextView yejiMoneyTitle;

            TextView haokaMoneyTitle;
        }

    }
}

/*
 * Lists in-and-out figures per branch for one day or month and opens the detail screen of a tapped
 * branch. initView disables both pull directions, reads date and searchType from the intent, shows
 * the date and fetches at once. doLoadData derives both values again from the base class's
 * getDate() and checkType, then fetches again. The AnalyzeService result goes straight to
 * ShopsAnalyzeAdapter. doClickItemAction forwards date, searchType and the tapped shop to
 * InAndOutAnalyzeActivity.
 */
package com.raltavan.raltavan.activity.analyze;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.ShopsAnalyzeAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ShopsInAndOut;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 分店收支
 *
 */
public class ShopsInAndOutAnalyzeActivity extends BaseAnalyzeTopDateActivity {

    private PullableListView pullableListView;
    private ShopsAnalyzeAdapter shopsAnalyzeAdapter;
    /**
     * The background is saved at start so it can be put back after the empty-list background was
     * shown.
     */
    private Drawable refreshViewBg;

    private String date;
    private String searchType;

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }

    @Override
    protected void initView() {
        setTitle("分店收支");
        // searchType and date come from the caller's intent until doLoadData replaces them.
        searchType = getIntent().getStringExtra("searchType");
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullDownEnable(false); // 下拉控制
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullUpEnable(false); // 上拉控制
        refreshViewBg = aq.id(R.id.refresh_view).getView().getBackground();

        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();

        shopsAnalyzeAdapter = new ShopsAnalyzeAdapter(this);

        pullableListView.setAdapter(shopsAnalyzeAdapter);

        // 顶部时间布局
        shouldShowTopDate(true);

        date = getIntent().getStringExtra("date");
        aq.id(R.id.appointment_date_tv).text(date);

        doAction();
    }

    @Override
    protected BaseListModel requestData(int pageStart, int pageSize, Date date) {
        return null;
    }

    @Override
    protected void doLoadData() {
        // checkType 0 means a day: the date goes through Strings.textDate and DATA_DAY is sent.
        // Any other value formats a month and sends DATA_MONTH. The label is updated before the
        // request.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<ShopsInAndOut>>() {

            @Override
            public BaseListModel<ShopsInAndOut> action() {
                return AnalyzeService.getInstance().shopsInAndOutAnalyze(date, searchType);
            }

            @Override
            public void callback(int code, String url, BaseListModel<ShopsInAndOut> list, AjaxStatus status) {
                if (code == 0) {
                    // The adapter gets the list even when it is null. A null list switches the
                    // background to the empty-list drawable; a non-null list restores the saved
                    // background.
                    shopsAnalyzeAdapter.setData(list.getLists());
                    shopsAnalyzeAdapter.notifyDataSetChanged();
                    if (list.getLists() == null) {
                        aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                    } else {
                        aq.id(R.id.refresh_view).getView().setBackgroundDrawable(refreshViewBg);
                    }
                }
            }
        });
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        // The current date and searchType are passed, so a row opened after a day/month switch
        // carries the new format. The tapped row at position supplies the shop code and name.
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("searchType", searchType);
        bundle.putString("shopCode", shopsAnalyzeAdapter.getData().get(position).getShopCode());
        bundle.putString("shopName", shopsAnalyzeAdapter.getData().get(position).getShopName());
        GoPageUtil.goPage(ShopsInAndOutAnalyzeActivity.this, InAndOutAnalyzeActivity.class, bundle);
        UIUtils.anim2Left(ShopsInAndOutAnalyzeActivity.this);
    }
}

/*
 * Loads per-shop customer visit figures for one day or month and shows them under a header row of
 * totals. initView builds the list with an inflated header, sets the date to yesterday in day mode
 * and calls doAction. doLoadData rebuilds the date and searchType from the base class's checkType
 * and getDate(), then calls doAction again. doAction fetches through AnalyzeService and, when the
 * code is zero and the result is non-null, fills the adapter and the header. Tapping a shop row
 * opens CustomerComeShopDetailActivity with the current date, searchType and that shop's code and
 * name.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CustomerComeShopAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComeShop;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

public class CustomerComeShopActivity extends BaseAnalyzeTopDateActivity
        implements AdapterView.OnItemClickListener {
    private PullableListView pullableListView;
    private AQ headAq;
    private String date;
    /**
     * Starts in day mode, so the first request from initView is a daily query made before any date
     * is picked.
     */
    private String searchType = AnalyzeType.DATA_DAY;
    private CustomerComeShopAdapter shopsAnalyzeAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }

    @Override
    protected void initView() {
        setTitle("顾客到店");
        // Both pull gestures are switched off just below, so the list only reloads through the
        // doAction calls made by initView and doLoadData.
        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullDownEnable(false);
        ((PullToRefreshLayout) aq.id(R.id.refresh_view).getView()).setPullUpEnable(false);
        shopsAnalyzeAdapter = new CustomerComeShopAdapter(this);
        //设置头部
        View headView = LayoutInflater.from(this).inflate(R.layout.item_customer_come_shop_header, null);
        headAq = new AQ(headView);
        // The header is added before setAdapter, which older ListView versions require. It
        // occupies list position 0, so every data row's position is one higher than its index in
        // the adapter data.
        pullableListView.addHeaderView(headView);

        pullableListView.setAdapter(shopsAnalyzeAdapter);
        pullableListView.setOnItemClickListener(this);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 对当前日期进行减1操作
        calendar.add(Calendar.DATE, -1);
        // getTime() gives milliseconds, and dividing by 1000 passes seconds to Strings.longToDate;
        // the resulting string is both the request date and the label text.
        this.date = Strings.longToDate(calendar.getTime().getTime() / 1000);
        shouldShowTopDate(true);
        aq.id(R.id.appointment_date_tv).text(this.date);
        doAction();
    }

    private void doAction() {
        aq.action(new Action<CustomerComeShop>() {

            @Override
            public CustomerComeShop action() {
                return AnalyzeService.getInstance().customerComeShop(date, searchType);
            }

            @Override
            public void callback(int code, String url, CustomerComeShop object, AjaxStatus status) {
                // On a non-zero code or a null result nothing is touched, so the list and header
                // keep whatever they showed before.
                if (code == 0 && object != null) {
                    shopsAnalyzeAdapter.setData(object.getList());
                    updateHead(object);
                    shopsAnalyzeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected BaseListModel requestData(int page, int pageSize, Date date) {
        // Returns null because this screen fetches its data only through doAction.
        return null;
    }

    @Override
    protected void doLoadData() {
        // A checkType of 0 picks the day format via Strings.textDate, and any other value picks
        // the month format via formatDateToMonth. searchType below follows the same test, so the
        // two always match.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        doAction();
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored. For example, tapping the first shop row gives
        // position 1, which reads getData().get(0).
        if (position != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("date", date);
            bundle.putString("searchType", searchType);
            bundle.putString("shopCode", shopsAnalyzeAdapter.getData().get(position - 1).getCode());
            bundle.putString("name", shopsAnalyzeAdapter.getData().get(position - 1).getName());
            GoPageUtil.goPage(this, CustomerComeShopDetailActivity.class, bundle);
            UIUtils.anim2Left(this);
        }
    }


    /**
     * Fills the three header figures from the response totals, each passed through Strings.text.
     */
    private void updateHead(CustomerComeShop object) {
        headAq.id(R.id.item_people_customer_come_shop_header).text(Strings.text(object.getRentou()));
        headAq.id(R.id.item_people_new_customer_come_shop_header).text(Strings.text(object.getXinke()));
        headAq.id(R.id.item_people_times_customer_come_shop_header).text(Strings.text(object.getRenci()));
    }

}

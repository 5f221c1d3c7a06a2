/*
 * Shows one clerk's commission rows for a chosen month and opens the matching detail screen for a
 * tapped row. The clerk code and start date arrive as intent extras. Every fetch goes through
 * getData(Date, int), which asks CommissionService for that clerk, page and month within the
 * logged-in user's company. When a detail screen opened for a result returns RESULT_OK, the tapped
 * row is dropped from the adapter.
 */
package com.raltavan.raltavan.activity.commission;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.adapter.CommissionAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Commission;
import com.raltavan.raltavan.service.CommissionService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcEmployeeCommissionList extends BaseAcSelDateCmnList<Commission> {

    /**
     * Request code shared by the consumption and recharge detail screens; onActivityResult reacts
     * only to this code.
     */
    private static final int RESULT_TRADE_DETAIL = 10;
    private PagedListListener<Commission> pagedListListener;
    private CommissionService commissionDao = CommissionService.getInstance();
    private String clerkCode;
    private Date date;
    /**
     * Page used by getData(Date); nothing in this class changes it, so that path always asks for
     * page 1.
     */
    private int page = 1;
    /**
     * Row last tapped, kept so onActivityResult can remove it after a detail screen reports
     * RESULT_OK.
     */
    private Commission commission;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_employee_commission_list);
        setTitle("绩效明细");
        setSelType(1);
        listView = aq.id(R.id.list_by_date).getListView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clerkCode = bundle.getString("clerkCode");
            // The month comes from the caller; without extras, clerkCode and date keep their null
            // defaults.
            date = (Date) bundle.getSerializable("date");
            setDate(date);
        }

        adapter = new CommissionAdapter(this);
        // Pull-to-refresh and load-more are wired only for an XListView; for any other list view
        // no paged listener is created.
        if (listView instanceof XListView) {
            listView.setFocusable(false);
            listView.setFocusableInTouchMode(false);
            ((XListView) listView).setPullRefreshEnable(true);
            ((XListView) listView).setPullLoadEnable(true);
            pagedListListener = new PagedListListener<Commission>(aq, (XListView) listView, adapter) {

                @Override
                protected BaseListModel<Commission> doLoad(int start, int size) {
                    // Reads the date from the selector view rather than the date field, so paging
                    // follows the user's current pick; the listener's start value is passed
                    // through as the page number.
                    return getData(selDateView.getDate(), start);
                }
            };
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getHeaderView() {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed;
        // root layout params from the XML are not applied.
        View v = inflater.inflate(R.layout.item_commission_head, null);
        return v;
    }

    @Override
    protected BaseListModel<Commission> getData(Date date) {
        return getData(date, page);
    }

    private BaseListModel<Commission> getData(Date date, int page) {
        // The company code comes from the logged-in user, so results are limited to that user's
        // company.
        return commissionDao.findByMonth(clerkCode, page, date, Local.getUser().getCompanyCode());
    }

    @Override
    protected void itemClicked(AdapterView<?> parent, View view,
                               int position, Commission obj, long id) {
        // 开卡跳到会员卡，充值，耗卡 跳到交易明细
        Bundle bundle = new Bundle();
        // The row is remembered for onActivityResult. Meta type 3 opens the card detail. Types 1
        // and 4 open the consumption detail, and any other type opens the recharge detail. Those
        // last two pass the type as a string with a request code.
        commission = obj;
        if (obj.getMetaType() == 3) {
            bundle.putString("code", obj.getRelateCode());
            GoPageUtil.goPage(this, CreditCardDetailActivity.class, bundle);
        } else if (obj.getMetaType() == 1 || obj.getMetaType() == 4) {
            bundle.putString("code", obj.getRelateCode());
            bundle.putString("type", "" + obj.getMetaType());
            GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle, RESULT_TRADE_DETAIL);
        } else {
            bundle.putString("code", obj.getRelateCode());
            bundle.putString("type", "" + obj.getMetaType());
            GoPageUtil.goPage(this, RechargeDetailActivity.class, bundle, RESULT_TRADE_DETAIL);
        }
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The null check covers a result that arrives before any row was tapped; only request
            // code 10 removes a row.
            if (requestCode == RESULT_TRADE_DETAIL && commission != null) {
                adapter.remove(commission);
                adapter.notifyDataSetChanged();
            }
        }
    }
}

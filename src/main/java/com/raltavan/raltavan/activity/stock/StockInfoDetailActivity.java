/*
 * Shows one product's stock details. On creation it reads the product code from the intent and
 * loads a StockDetail in the background through StockService. The query uses that code and the
 * inventory code from Local's stored stock info, and the result feeds a two-section grouped list.
 * The adapter is built first but is attached to the list only after a successful load, so until
 * then no rows show. Section 0 is one summary row with name, count and cost. Section 1 has one row
 * per StockInfo entry in the detail's list.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class StockInfoDetailActivity extends BaseAc implements TraceFieldInterface {
    /**
     * Product code from the "productCode" intent extra. It is null if the extra is missing, and it
     * is passed unchanged to the stock query.
     */
    private String productCode;
    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("库存详情");
        productCode = getIntent().getStringExtra("productCode");
        adapter = new MyAdapter(this);
        doLoadAction();
    }

    /**
     * Runs the query through aq.action. action() performs the fetch, and callback() receives its
     * result together with a status code.
     */
    private void doLoadAction() {
            aq.action(new Action<StockDetail>() {

            @Override
            public StockDetail action() {
                // The inventory code is read from Local's current stock info, so a stock info must
                // already be available when this screen loads.
                return StockService.getInstance().getStockInfoDetail(productCode, Local.getStockInfo().getInventoryCode());
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // The adapter gets data and is attached only when the callback code is 0. Any
                // other code leaves the list with no adapter.
                if (code == 0) {
                    adapter.setData(object);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Two-section adapter over a single StockDetail. Headers come from initGroupView and rows from
     * getChildView, and both read the shared data field that the load callback sets.
     */
    private class MyAdapter extends BaseGroupListAdapter<StockDetail> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public View initGroupView(int section, boolean isExpanded, View contentView, ViewGroup parent) {
            // Section 0 gets an empty header label and section 1 the heading "明细" (details).
            // getGroupCount returns 2, so no other index reaches this switch.
            switch (section) {
            case 0:
                setGroupTexts("");
                break;
            case 1:
                setGroupTexts("明细");
                break;
            }
            return contentView;
        }

        @Override
        public int getChildrenCount(int section) {
            // Section 0 always has one summary row. Section 1 has one row per StockInfo, or none
            // while data is still null. For example, a list of three entries gives 3 and an empty
            // list gives 0.
            return section == 0 ? 1 : (data == null ? 0 :(data.getStockInfoList().size() == 0 ? 0 : data.getStockInfoList().size()));
        }

        @Override
        public View getChildView(int section, int row, final boolean isLastChild, View contentView, ViewGroup parent) {
            switch (section) {
            case 0:
                // Each call inflates a new view instead of reusing contentView. Both layouts use
                // the same three text view ids, so the two cases differ only in which fields they
                // read.
                contentView = getView(R.layout.activity_stock_info_detail, null);
                aq.id(R.id.stock_info_detail_name_text_view).text(Strings.text(data.getProductName()));
                aq.id(R.id.stock_info_detail_number_text_view).text(Strings.text(data.getInventoryCount()));
                // Cost is shown as a yuan sign followed by the Strings.textMoneyByYuan text of the
                // product cost.
                aq.id(R.id.stock_info_detail_price_text_view).text("¥"+Strings.textMoneyByYuan(data.getProductCost()));
                break;
            case 1:
                contentView = getView(R.layout.item_stock_info_detail, null);
                // row indexes the StockInfo list directly. It stays in range because
                // getChildrenCount returns that list's size for this section.
                StockInfo stockInfo = data.getStockInfoList().get(row);
                aq.id(R.id.stock_info_detail_name_text_view).text(Strings.text(stockInfo.getInventoryName()));
                aq.id(R.id.stock_info_detail_number_text_view).text(Strings.text(stockInfo.getStockNumber()));
                aq.id(R.id.stock_info_detail_price_text_view).text("¥"+Strings.textMoneyByYuan(stockInfo.getInventoryProductCost()));
                break;
            }
            return contentView;
        }
    }
}

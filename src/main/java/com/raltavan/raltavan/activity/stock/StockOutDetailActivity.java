/*
 * Shows the items of a stock-out application received in the launching intent under "data", and
 * lets the user either reject it with a typed reason or approve it. Both buttons go through
 * doAction, which runs the approval service call through aq.action and, when the result code is 0,
 * posts a refresh event and closes the screen. Approval also opens StockApplyOutActivity with the
 * same application. submitList is set in initViews and read by every later step, so initViews must
 * run before any click. The lifecycle overrides report to the trace engine before calling super.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockOutDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 出库详情
 */
@NBSInstrumented
public class StockOutDetailActivity extends BaseAc implements View.OnClickListener, TraceFieldInterface {

    private ListView dataListView;
    private StockOutDetailAdapter mAdapter;
    private StockApply submitList;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_out_detial);
        setTitle("出库单详情");
        dataListView = aq.id(R.id.data_list_view).getListView();
        aq.id(R.id.cancle_text_view).clicked(this);
        aq.id(R.id.sure_text_view).clicked(this);

        mAdapter = new StockOutDetailAdapter(this, R.layout.item_ask_child_layout);
        dataListView.setAdapter(mAdapter);
        // The cast expects the launching intent to carry a StockApply under "data"; if the extra
        // is missing, submitList is null and the next line throws.
        submitList = (StockApply) getIntent().getSerializableExtra("data");
        mAdapter.setData(submitList.getInventoryApplyItemModels());
    }

    @Override
    public void onClick(View v) {
        // This enter call is paired with the exit call after the switch, so that exit must be
        // reached on every path through the method.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cancle_text_view:
                // Opens an input popup for the rejection reason. Its listener casts the view it
                // receives to EditText and sends that text as the comment.
                PWCheckInput pw = new PWCheckInput(this, 2, "拒绝理由", "发送");
                pw.setOnEventListener(new OnEventListener() {

                    @Override
                    public void onEvent(View v, EventAction action) {

                        doAction("STATUS_DIAOKU_REJECTED", ((EditText) v).getText().toString());
                    }
                }).show();
                break;
            case R.id.sure_text_view:
                // Approval needs no reason, so the comment is an empty string.
                doAction("STATUS_DIAOKU_WAIT_OUT", "");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Both parameters are final because the anonymous Action reads them later, when the request
     * finishes.
     */
    private void doAction(final String status, final String comments) {
        aq.action(new Action() {
            @Override
            public Object action() {
                // Runs the request for the current application's code; the result arrives in
                // callback below.
                return StockService.getInstance().stotckApprove(submitList.getApplyCode(), status, comments);
            }

            @Override
            public void callback(int code, String url, Object data, AjaxStatus ajaxStatus) {
                // A non-zero code does nothing, so the screen stays open and the user can press a
                // button again.
                if (code == 0) {
                    if ("STATUS_DIAOKU_REJECTED".equals(status)) {
                        EventBus.getDefault().post(new StockRefreshEvent("ZONGYUANHUIDIAO_REFRESH"));
                        finish();
                    } else if ("STATUS_DIAOKU_WAIT_OUT".equals(status)) {
                        // Passes the same application with type 103 to the outbound screen, then
                        // tells list screens to refresh before this one closes.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", submitList);
                        bundle.putInt("type", 103);
                        GoPageUtil.goPage(StockOutDetailActivity.this, StockApplyOutActivity.class, bundle);
                        EventBus.getDefault().post(new StockRefreshEvent("ZONGYUANHUIDIAO_REFRESH"));
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

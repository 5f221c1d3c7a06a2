/*
 * Lists the current inventory's stock-in applications of two apply types and sends a tapped row to
 * one of two screens based on its status. initViews reads an optional pageType extra and builds
 * the list and its paged loader in init. doAction then loads page 1, and the same reload happens
 * when a StockRefreshEvent named RUKUXIANGQING_REFRESH is delivered. The right button opens the
 * stock list in stock-in mode. Back reopens StockInActivity only when the screen was reached after
 * a successful submit.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.adapter.ApplyListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 入库详情 Activity
 */
@NBSInstrumented
public class StockInDetailActivity extends BaseAc implements AdapterView.OnItemClickListener,TraceFieldInterface {

    /**
     * 待处理入库申请
     */
    private XListView dataXlistView;

    /**
     * Backs the list; click handlers read its getData() at the tapped position minus one.
     */
    private ApplyListAdapter mAdapter;

    /**
     * Paged loader that calls doLoad with the current page and page size; setCurPage and startLoad
     * drive it.
     */
    private PagedListListener<StockApply> listListener;

    private View rootView;

    /**
     * Apply type codes, joined by Strings.listToStrings into the single type filter sent to
     * getApplyList.
     */
    private List<String> typesList;

    /**
     * Stays null when the intent has no extras, in which case back() does nothing extra.
     */
    private String pageType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_in_detail);
        setTitle("入库详情");
        setRightText("入库单");

        if(getIntent().getExtras() != null){
            pageType = getIntent().getExtras().getString("pageType");
        }

        // init must run before doAction, because doAction uses listListener, which init creates.
        init();
        doAction();
    }

    private void init() {
        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
        rootView = aq.id(R.id.stock_in_list_root).getView();
        dataXlistView.setPullRefreshEnable(true);// 下拉刷新
        dataXlistView.setPullLoadEnable(true);
        dataXlistView.setOnItemClickListener(this);
        mAdapter = new ApplyListAdapter(this, R.layout.item_stock_in_out_list, 2);
        dataXlistView.setAdapter(mAdapter);
        typesList = new ArrayList<String>();
        typesList.add("APPLY_SHENQINGRUKU");//申请入库
        typesList.add("APPLY_XIAFADAODIAN");//下发到店

        // The current inventory code is passed for both of the first two arguments, and empty
        // strings for the other filters; only the page numbers change between calls.
        listListener = new PagedListListener<StockApply>(aq, dataXlistView, mAdapter) {
            @Override
            protected BaseListModel<StockApply> doLoad(
                    int curPage, int perPage) {

                    BaseListModel<StockApply> data = StockService
                            .getInstance().getApplyList(
                                    Local.getStockInfo().getInventoryCode(),
                                    Local.getStockInfo().getInventoryCode(),
                                    "", Strings.listToStrings(typesList), "", "",
                                    curPage, perPage);

                return data;
            }
        };
    }

    private void doAction() {
        // Resetting to page 1 makes every call, including an event-driven refresh, load from the
        // first page.
        listListener.setCurPage(1);
        listListener.startLoad();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Bundle b = new Bundle();
        // STOCK_IN is the same code StockInSureActivity uses for stock-in.
        b.putInt("type", StockFinal.STOCK_IN);
        GoPageUtil.goPage(this, StockListActivity.class, b);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        Bundle bundle = new Bundle();
        // Rows are read at position - 1, so list position 1 maps to adapter item 0. Status
        // DENGDAIRUKU or XIAFADAODIANWAIT opens StockApplyInActivity with the whole item, and the
        // second status also adds inType IN_TYPE_DIAOKURUKU. Any other status opens
        // StockAskActivity with only the item's type name, apply code and type.
        if("DENGDAIRUKU".equals(mAdapter.getData().get(position - 1).getStatus()) ||
                "XIAFADAODIANWAIT".equals(mAdapter.getData().get(position - 1).getStatus())){
            bundle.putSerializable("data", mAdapter.getData().get(position - 1));
            if("XIAFADAODIANWAIT".equals(mAdapter.getData().get(position - 1).getStatus())){
                bundle.putString("inType", "IN_TYPE_DIAOKURUKU");
            }
            GoPageUtil.goPage(this, StockApplyInActivity.class, bundle);
        }else{
            bundle.putString("titleType", mAdapter.getData().get(position - 1).getTypeName());
            bundle.putString("applyCode", mAdapter.getData().get(position - 1).getApplyCode());
            bundle.putString("applyType",  mAdapter.getData().get(position - 1).getType());
            GoPageUtil.goPage(this, StockAskActivity.class, bundle);
        }

        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 自定义事件的回调方法,当事件发生时被调用
     */
    public void onEventMainThread(StockRefreshEvent event) {
        // Events with any other refresh name are ignored.
        if ("RUKUXIANGQING_REFRESH".equals(event.getRefreshName())) {
            doAction();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the reopen and finish in back() happen only for
        // the success page type.
        back();
    }

    private void back(){
        // Acts only for pageType INANDOUTSTOCK_SUC, the marker the confirm screens send after a
        // successful submit. It posts CHOOSE_PRODUCT_FINISHI before reopening StockInActivity with
        // inOutType STOCK_IN.
        if("INANDOUTSTOCK_SUC".equals(pageType)) {
            EventBus.getDefault().post(new StockRefreshEvent(
                    "CHOOSE_PRODUCT_FINISHI"));
            Bundle bundle = new Bundle();
            bundle.putInt("inOutType",StockFinal.STOCK_IN);
            GoPageUtil.goPage(this, StockInActivity.class, bundle);
            finish();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The tracing hooks in these lifecycle methods record the class name before the superclass
        // runs.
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

/*
 * Lists stock in or out records for the current inventory within a date range and a product-type
 * filter, and opens the detail screen for a tapped record. The two arguments choose the filter (0,
 * 1 or 2) and the direction types, which goes to the adapter and to every request. The range
 * starts as the first of the current month through today, kept both as text in two views and as
 * millisecond strings that the paging listener's doLoad sends. The date pickers edit the text, and
 * only an accepted end-date pick recomputes both millisecond values and reloads from page 1.
 */
package com.raltavan.raltavan.fragment.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.stock.StockListDetailActivity;
import com.raltavan.raltavan.adapter.StockListAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInListEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Date;

@NBSInstrumented
public class StockListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Selects productType in initViews; a value other than 0, 1 or 2 leaves productType null.
     */
    private int mParam1;
    /**
     * Direction of the list, compared with StockFinal.STOCK_IN when a row is tapped to pick which
     * codes are sent.
     */
    private int types;
    /**
     * Millisecond strings read by doLoad; they change only in initViews and after an accepted
     * end-date pick, never after a start-date pick alone.
     */
    private String starTimes = "";
    private String endTimes = "";
    private TextView startTime;
    private TextView endTime;

    private StockListAdapter mStockListAdapter;
    private String productType;
    private PagedListListener<StockInListEntity.ContentBean> listListener;
    private XListView dataXlistView;

    public StockListFragment() {
    }

    public static StockListFragment newInstance(int param1, int types) {
        StockListFragment fragment = new StockListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, types);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            types = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_list;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        startTime = aq.id(R.id.start_time_text_view).getTextView();
        endTime = aq.id(R.id.end_time_text_view).getTextView();
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        // The start text is the current year-month with -01 appended and the end text is today's
        // date; both are converted at 00:00, so the first query ends at the start of today.
        startTime.setText(Strings.longToDateYM(System.currentTimeMillis()) + "-01");
        endTime.setText(Strings.longToDate(System.currentTimeMillis(), true));
        starTimes = Strings.dateHHMMToLong(startTime.getText().toString() + " 00:00", true) + "";
        endTimes = Strings.dateHHMMToLong(endTime.getText().toString() + " 00:00", true) + "";
        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
        dataXlistView.setPullRefreshEnable(true);
        dataXlistView.setPullLoadEnable(true);
        mStockListAdapter = new StockListAdapter(getActivity(), R.layout.item_stock_in_out_list, types);
        dataXlistView.setAdapter(mStockListAdapter);
        dataXlistView.setOnItemClickListener(this);

        // Maps the filter argument to the product type sent with requests: 0 sends an empty string
        // (no filter), 1 company products, 2 custom products.
        switch (mParam1) {
            case 0:
                productType = "";
                break;
            case 1:
                productType = "PRODUCT_COMPANY";
                break;
            case 2:
                productType = "PRODUCT_CUSTOM";
                break;
        }

        // doLoad reads starTimes, endTimes and productType at call time, so changing them and
        // calling doAction is enough to run the new query.
        listListener = new PagedListListener<StockInListEntity.ContentBean>(aq, dataXlistView, mStockListAdapter) {

            @Override
            protected BaseListModel<StockInListEntity.ContentBean> doLoad(int curPage, int pageSize) {
                BaseListModel data = StockService.getInstance()
                        .getStockList(types, Local.getStockInfo().getInventoryType(), productType, starTimes, endTimes, Local.getStockInfo().getInventoryCode(), curPage, pageSize);
                return data;
            }
        };
        doAction();
        return v;
    }

    /**
     * Resets to page 1 before loading so a changed range replaces the list instead of appending to
     * earlier pages.
     */
    private void doAction() {
        listListener.setCurPage(1);
        listListener.startLoad();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time_text_view:
                // The picker opens on the date shown in the start field, or on the current date
                // when that field is empty.
                final PWSelDate pw = new PWSelDate(getActivity(), TextUtils.isEmpty(startTime.getText().toString())?new Date():Strings.parseDate(startTime.getText().toString()), 0);
                pw.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        // A start date on or after the end date is rejected with a toast; an
                        // accepted one only changes the text, and requests keep the old range
                        // until an end date is picked.
                        if (Strings.dateToLong(endTime.getText().toString()) <= Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
                            UIUtils.showToast(getActivity(), "请选择正确的时间");
                        } else {
                            startTime.setText(Strings.formatDate(pw.getDate()));
                        }
                    }
                }).show(v);
                break;
            case R.id.end_time_text_view:
                final PWSelDate endpw = new PWSelDate(getActivity(), TextUtils.isEmpty(endTime.getText().toString())?new Date():Strings.parseDate(endTime.getText().toString()), 0);
                endpw.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View v, EventAction action) {
                        // The end date must be strictly after the start date, so picking the same
                        // day as the start is rejected with a toast.
                        if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) <= Strings.dateToLong(startTime.getText().toString())) {
                            UIUtils.showToast(getActivity(), "请选择正确的时间");
                        } else {
                            endTime.setText(Strings.formatDate(endpw.getDate()));
                            // Both bounds are recomputed from the texts here, which is where an
                            // earlier start-date change first reaches the query.
                            starTimes = Strings.dateToLong(startTime.getText().toString(), true) + "";
                            endTimes = Strings.dateToLong(endTime.getText().toString(), true) + "";
                            doAction();
                        }
                    }
                }).show(v);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        Bundle bundle = new Bundle();
        bundle.putInt("inOrOutType", types);
        // Row i maps to adapter item i - 1. Only when types is STOCK_IN are the in-code and in-type
        // sent; otherwise the out-code is sent.
        if (types == StockFinal.STOCK_IN) {
            bundle.putString("orderNo", mStockListAdapter.getItem(i - 1).getInCode());
            bundle.putString("inType", mStockListAdapter.getItem(i - 1).getInType());
        } else {
            bundle.putString("orderNo", mStockListAdapter.getItem(i - 1).getOutCode());
        }
        GoPageUtil.goPage(getActivity(), StockListDetailActivity.class, bundle);
        NBSEventTraceEngine.onItemClickExit();
    }
}

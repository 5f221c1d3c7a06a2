/*
 * Lists stock transfer applications for the current inventory that are waiting to be processed or
 * waiting to go out, and routes a tapped row to the screen matching its status. initViews fixes
 * the two status values and builds a paging listener whose doLoad queries StockService with them,
 * the current inventory code and the APPLY_DIAOKU type. Loading always goes through doAction,
 * which resets to page 1 before starting; it runs at start under the condition noted on
 * newInstance, and again from onEventMainThread when the event name is ZONGYUANHUIDIAO_REFRESH.
 */
package com.raltavan.raltavan.fragment.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.stock.StockApplyOutActivity;
import com.raltavan.raltavan.activity.stock.StockAskActivity;
import com.raltavan.raltavan.activity.stock.StockOutDetailActivity;
import com.raltavan.raltavan.adapter.ApplyListAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/*
 * 总院待出库
 */
@NBSInstrumented
public class StockApplyOutFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set from the arguments in onCreate; compared with StockFinal.STOCK_OUT to decide whether the
     * list loads when the views are built.
     */
    private int inOrOutType;
    private List<String> statusList;
    private XListView dataXlistView;

    private PagedListListener<StockApply> listListener;

    /**
     * The list only loads on start when inOutType is STOCK_OUT and the user type is 1.
     */
    public static StockApplyOutFragment newInstance(int inOutType) {
        StockApplyOutFragment fragment = new StockApplyOutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, inOutType);
        fragment.setArguments(args);
        return fragment;
    }

    public StockApplyOutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inOrOutType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_stock_list;
    }

    /**
     * Holds the loaded applications; onItemClick reads the tapped application from its data list.
     */
    private ApplyListAdapter mAdapter;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // The time-range row of the shared layout is hidden; nothing in this fragment reads a
        // date.
        aq.id(R.id.stock_choose_time_lin).getView().setVisibility(View.GONE);
        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
        dataXlistView.setPullRefreshEnable(true);
        dataXlistView.setPullLoadEnable(true);
        dataXlistView.setOnItemClickListener(this);
        mAdapter = new ApplyListAdapter(getActivity(), R.layout.item_stock_cell, 1);
        dataXlistView.setAdapter(mAdapter);
        // Both statuses are joined by Strings.listToStrings on each page load, so one request
        // covers applications in either state.
        statusList = new ArrayList<>();
        statusList.add("STATUS_DIAOKU_WAIT_OUT");
        statusList.add("STATUS_DIAOKU_WAIT_PROCESS");
        listListener = new PagedListListener<StockApply>(aq, dataXlistView, mAdapter) {
            @Override
            protected BaseListModel<StockApply> doLoad(int curPage, int pageSize) {
                BaseListModel data = StockService.getInstance()
                        .getApplyList(Local.getStockInfo().getInventoryCode(), "", Strings.listToStrings(statusList), "APPLY_DIAOKU", "", "", curPage, pageSize);
                return data;
            }
        };
        if (Local.getUser().getUserType() == 1 && inOrOutType == StockFinal.STOCK_OUT) {
            doAction();
        }
        return v;
    }

    private void doAction() {
        // Resetting to page 1 first makes every reload start from the top instead of continuing
        // after the last page fetched.
        listListener.setCurPage(1);
        listListener.startLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        Bundle bundle = new Bundle();
                // The adapter index is one less than the row position; an application with a null
                // or empty item list only shows a toast and opens nothing.
                List<ApplyItem> list = mAdapter.getData().get(i - 1).getInventoryApplyItemModels();
                if (list == null || list.isEmpty()) {
                    UIUtils.showToast(getActivity(), "数据出错");
                } else {
                    // Waiting-for-process rows open the detail screen from this fragment with
                    // request code 10, waiting-out rows open the out screen with type 103, and any
                    // other status opens the ask screen with the apply code.
                    if ("STATUS_DIAOKU_WAIT_PROCESS".equals(mAdapter.getData().get(i - 1).getStatus())) {//带审批
                        bundle.putSerializable("data", mAdapter.getData().get(i - 1));
                        GoPageUtil.goPage(this, StockOutDetailActivity.class, bundle, 10);
                    } else if ("STATUS_DIAOKU_WAIT_OUT".equals(mAdapter.getData().get(i - 1).getStatus())) {//出库
                        bundle.putSerializable("data", mAdapter.getData().get(i - 1));
                        bundle.putInt("type", 103);
                        GoPageUtil.goPage(getActivity(), StockApplyOutActivity.class, bundle);
                    } else {
                        bundle.putString("titleType", "回调");
                        bundle.putString("applyCode", mAdapter.getData().get(i - 1).getApplyCode());
                        GoPageUtil.goPage(getActivity(), StockAskActivity.class, bundle);
                    }
                }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Only the named refresh reloads the list; StockRefreshEvent instances with other names are
     * ignored here.
     */
    public void onEventMainThread(StockRefreshEvent event) {
        if ("ZONGYUANHUIDIAO_REFRESH".equals(event.getRefreshName())) {
            doAction();
        }
    }
}

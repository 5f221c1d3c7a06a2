/*
 * Lists gene orders in pages from one of two sources chosen by the int argument: 1 calls
 * getOrderForShop and any other value calls getOrderForWeimeng. initViews sets up the pull
 * listener and adapter and starts the first load. onRefresh, onLoadMore and setSelectText all go
 * through getData and share the page, loadingMore and time-range fields. For argument 1 or 2, a
 * first page's record count is posted on the default EventBus as an OrderNumEvent.
 */
package com.raltavan.raltavan.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.GeneOrderAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.event.OrderNumEvent;
import com.raltavan.raltavan.model.GeneOrder;
import com.raltavan.raltavan.service.GeneService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

public class GeneOrderFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener{
    private static final String ARG_PARAM1 = "param1";

    /**
     * Next page to request: 1 after a refresh or new time range, 2 after a non-empty first page,
     * then one more for each non-empty later page.
     */
    private int page = 1;
    private boolean loadingMore = false;
    private int mParam1;
    private PullToRefreshLayout refresh_view;
    private ListView listView;
    private GeneOrderAdapter adapter;

    public GeneOrderFragment() {
    }

    /**
     * Time range passed unchanged to each request; both start at 0 until setSelectText is called.
     */
    private long startTime = 0l;
    private long endTime = 0l;
    /**
     * Replaces the time range and reloads from page 1; the callback uses refresh_view, so this
     * should only be called after initViews.
     */
    public void setSelectText(long startTime,long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        page = 1;
        getData();
    }

    public static GeneOrderFragment newInstance(int param1) {
        GeneOrderFragment fragment = new GeneOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }

    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_gene_order;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);

        listView = (ListView) aq.id(R.id.commission_group_list).getView();

        adapter = new GeneOrderAdapter(getActivity(),mParam1);

        listView.setAdapter(adapter);

        getData();

        return v;
    }

    private void getData() {
        // The flag is copied and cleared at once, so it marks only the request started by this
        // pull-up and later refreshes are not taken for one.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<GeneOrder>() {

            @Override
            public GeneOrder action() {

                GeneOrder order = mParam1==1 ? GeneService.getInstance().getOrderForShop(startTime,endTime,page) : GeneService.getInstance().getOrderForWeimeng(startTime,endTime,page);

                return order;

            }

            @Override
            public void callback(int code, String url, GeneOrder object, AjaxStatus status) {
                refresh_view.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    if (page == 1) {
                        // 发送订单数量事件
                        if (mParam1 == 1) {
                            // The count is posted only on page 1, so listeners get the total for
                            // the current range rather than per page.
                            EventBus.getDefault().post(new OrderNumEvent(object.getRecordCount(),mParam1));
                        }
                        if (mParam1 == 2) {
                            EventBus.getDefault().post(new OrderNumEvent(object.getRecordCount(),mParam1));
                        }

                        // A first page may come from a pull-up, so the matching animation is
                        // finished.
                        if (more) {
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        adapter.setData(object.getContent());
                        // An empty first page turns pull-up off and shows the empty-list
                        // background; any rows restore the plain background.
                        if (object.getContent() == null || object.getContent().isEmpty()) {
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        }else {
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        // An empty later page only shows a toast and leaves page unchanged, so the
                        // next pull-up asks for the same page again.
                        if (object.getContent() == null || object.getContent().isEmpty()) {
                            UIUtils.showToast(getActivity(), "没有更多了");
                        }else {
                            page++;
                            // New rows are appended to the adapter's list, which is then handed
                            // back to refresh the view.
                            if (adapter.getData() != null) {
                                adapter.getData().addAll(object.getContent());
                            }
                            adapter.setData(adapter.getData());
                        }
                    }
                }else {
                    // A failure closes the pull-down only for a first-page refresh; otherwise the
                    // pull-up finishes as failed.
                    if (page == 1 && !more) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // loadingMore needs no reset here because getData already cleared it after the last
        // pull-up.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        getData();
    }
}

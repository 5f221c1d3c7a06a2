/*
 * Shows a pull-to-refresh, paged list of rows fetched from AnalyzeService.shoppatronage, and posts
 * an AnalyzeEvent with three counts from every first-page result. Arguments from newInstance fix
 * the type and shop code and set the starting date and search type; setData later swaps date and
 * search type and reloads. The first display, refresh, load-more and setData all go through
 * doAction, which shares the page counter and the loadingMore flag. Its callback uses the values
 * captured at request time to choose whether to replace or append rows and which gesture to
 * finish.
 */
package com.raltavan.raltavan.fragment.analyze;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CustomerComeShopDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.event.AnalyzeEvent;
import com.raltavan.raltavan.model.CustomerComeShopDetailList;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

public class CustomerComeShopFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String TYPE = "TYPE";
    private static final String DATE = "date";
    private static final String SEARCHTYPE = "searchType";
    private static final String SHOP_CODE = "shopCode";

    /**
     * The type argument; it goes both to the adapter and to every shoppatronage request.
     */
    private String mParam1;
    private String date;
    private String searchType;
    private String shopCode;

    private PullableListView pullableListView;

    public void setData(String date, String searchType) {
        // Only date and search type change; type and shop code stay, and paging restarts at page
        // 1.
        this.page = 1;
        this.date = date;
        this.searchType = searchType;
        doAction();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment
     */
    public static CustomerComeShopFragment newInstance(String param1,String date,String searchType,String shopCode) {
        CustomerComeShopFragment fragment = new CustomerComeShopFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, param1);
        args.putString(DATE,date);
        args.putString(SEARCHTYPE,searchType);
        args.putString(SHOP_CODE,shopCode);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomerComeShopFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null, and doAction sends them to the request as
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(TYPE);
            date = getArguments().getString(DATE);
            searchType = getArguments().getString(SEARCHTYPE);
            shopCode = getArguments().getString(SHOP_CODE);
        }
    }

    private CustomerComeShopDetailAdapter mCustomerComeShopDetailAdapter;
    private PullToRefreshLayout refreshView;
    /**
     * The next page to request; 1 means the load replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Set by onLoadMore and cleared by the next doAction, so it marks exactly one request as a
     * load-more.
     */
    private boolean loadingMore = false;
    @Override
    public int initInflateView() {
        return R.layout.fragment_customer_come_shop;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {

        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        refreshView = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        // This fragment receives the refresh and load-more gestures, and each one is sent on to
        // doAction.
        refreshView.setOnPullListener(this);
        mCustomerComeShopDetailAdapter = new CustomerComeShopDetailAdapter(getActivity(), mParam1);
        pullableListView.setAdapter(mCustomerComeShopDetailAdapter);
        doAction();
        return v;
    }

    private void doAction() {
        // Page and flag are captured because the callback runs later, when page may already be
        // reset. The flag is cleared right away so a following refresh is not taken for a
        // load-more.
        final int requestPage = page;
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<CustomerComeShopDetailList>() {
            @Override
            public CustomerComeShopDetailList action() {
                return AnalyzeService.getInstance().shoppatronage(requestPage, date, searchType, mParam1, shopCode);
            }

            @Override
            public void callback(int what, String url, CustomerComeShopDetailList obj, AjaxStatus status) {
                // A later page asked for before a refresh reset page is dropped; only its
                // load-more gesture is finished.
                if (requestPage != 1 && requestPage != page) {
                    refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                    return;
                }
                // Pull-up is enabled again on every response and disabled only when a first page
                // comes back empty.
                refreshView.setPullUpEnable(true);
                if (what == 0 && obj != null) {
                    // A load-more can also ask for page 1 when page never moved on, for example
                    // after a failed first load. Its result then replaces the whole list while the
                    // load-more gesture is finished.
                    if (requestPage == 1) {
                        AnalyzeEvent analyzeEvent = new AnalyzeEvent(obj.getRentou(), obj.getRenci(), obj.getXinke());
                        EventBus.getDefault().post(analyzeEvent);
                        // 0: finished successfully
                        if (more) {
                            refreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        mCustomerComeShopDetailAdapter.setData(obj.getList());
                        // An empty first page disables pull-up and shows the empty-list background
                        // instead of the grey one.
                        if (obj.getList() == null || obj.getList().isEmpty()) {
                            refreshView.setPullUpEnable(false);
                            refreshView.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            // Set to 2 rather than incremented, so after any successful refresh
                            // the next load-more asks for page 2.
                            page = 2;
                            refreshView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }
                    } else {
                        refreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (obj.getList() == null || obj.getList().isEmpty()) {
                            UIUtils.showToast(getActivity(), "没有更多了");
                        } else {
                            // For example, rows returned for page 2 make page 3. An empty page
                            // leaves page as it is, so the next pull-up asks for the same page
                            // again.
                            page++;
                            // Rows are appended only when the adapter already holds a list;
                            // setData is then called with that same list so the view redraws.
                            if (mCustomerComeShopDetailAdapter.getData() != null) {
                                mCustomerComeShopDetailAdapter.getData().addAll(obj.getList());
                            }
                            mCustomerComeShopDetailAdapter.setData(mCustomerComeShopDetailAdapter.getData());
                        }
                    }
                } else {
                    // 1: finished with failure
                    if (requestPage == 1 && !more) {
                        // On failure, page is not advanced. The requested page and the load-more
                        // flag decide whether the refresh or the load-more gesture is finished.
                        refreshView.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {

                        refreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from page 1; loadingMore stays false, so the callback
        // finishes the refresh gesture.
        page = 1;
        doAction();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Page is left as it is, so the request asks for the next page that has not been loaded
        // yet.
        loadingMore = true;
        doAction();
    }

}

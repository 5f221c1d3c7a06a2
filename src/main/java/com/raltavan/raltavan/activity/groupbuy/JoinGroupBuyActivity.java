/*
 * Shows the join records of one group buy, passed in as the "data" extra, in two pull-to-refresh
 * lists: the full list and a keyword search list, only one of them visible at a time. getData and
 * getSearchData run the same paged request against separate page counters and adapters, and the
 * loadingMore flag set by onLoadMore tells each response whether a pull-up triggered it. The
 * search box, its action key and the cancel/search label switch between the two lists. Both
 * adapter buttons open another screen with request code 1, and onActivityResult uses the returned
 * customer to update matching records in both lists.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.CustomerNewFormActivity;
import com.raltavan.raltavan.adapter.JoinGroupBuyAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.ClearEditText;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.KeyboardChangeListener;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * Receives keyboard visibility changes, the cancel/search label click, pull events from both
 * refresh layouts and the two adapter button callbacks, so all list and navigation events come
 * back to this one activity.
 */
@NBSInstrumented
public class JoinGroupBuyActivity extends BaseAc implements KeyboardChangeListener.KeyBoardListener, View.OnClickListener, PullToRefreshLayout.OnPullListener, JoinGroupBuyAdapter.ButtonClick, TraceFieldInterface {
    /**
     * Next page of the full list to request. It advances only after a non-empty response and goes
     * back to 1 on pull-to-refresh.
     */
    private int page = 1;
    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;
    private PullToRefreshLayout mRefreshLayoutSearch;
    private ListView mListViewSearch;
    private GroupBuy mGroupBuy;
    private JoinGroupBuyAdapter mAdapter;
    private JoinGroupBuyAdapter searchAdapter;
    private KeyboardChangeListener mKeyboardChangeListener;
    private ClearEditText mClearEditText;
    private TextView searchCancel;
    /**
     * Next page of search results to request. A new search, a pull-to-refresh on the search list
     * or the cancel button resets it to 1.
     */
    private int pageSearch = 1;
    /**
     * Set by onLoadMore, then read and cleared at the start of getData or getSearchData. The
     * response callback can then tell a pull-up load from a refresh even when the page counter is
     * still 1.
     */
    private boolean loadingMore = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join_group_buy);
        mGroupBuy = (GroupBuy) getIntent().getSerializableExtra("data");
        initView();
    }

    private void initView() {
        setTitle("参团记录");
        // The header is filled only when a group buy came with the intent.
        if (mGroupBuy != null) {
            aq.id(R.id.tv_group_buy_name).text(Strings.text(mGroupBuy.getObjName()));
            aq.id(R.id.tv_group_buy_date).text("有效期：" + Strings.formatDatePointDD(mGroupBuy.getActivityStartTime()) + "至" + Strings.formatDatePointDD(mGroupBuy.getActivityEndTime()));
            // Only the exact value "ONLINE" shows the online-payment label. Any other pay type,
            // null included, shows pay-in-store, and calling equals on the literal keeps a null
            // pay type from throwing.
            aq.id(R.id.person_count_pay_way).text(Strings.text(mGroupBuy.getGroupSize()) + "人团·" + ("ONLINE".equals(mGroupBuy.getPayType()) ? "在线支付" : "到店支付"));
        }
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);

        // Two adapters let search results load without overwriting the full list. Both are built
        // with the group buy's status and send their button clicks here.
        mAdapter = new JoinGroupBuyAdapter(this, mGroupBuy.getStatus());
        searchAdapter = new JoinGroupBuyAdapter(this, mGroupBuy.getStatus());
        mAdapter.setButtonClick(this);
        searchAdapter.setButtonClick(this);
        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        mRefreshLayout.setOnPullListener(this);
        mRefreshLayoutSearch = (PullToRefreshLayout) aq.id(R.id.refresh_view_search).getView();
        mRefreshLayoutSearch.setOnPullListener(this);
        mListView = aq.id(R.id.share_group_list).getListView();
        mListViewSearch = aq.id(R.id.share_group_list_search).getListView();
        mClearEditText = (ClearEditText) aq.id(R.id.filter_edit).getView();
        searchCancel = aq.id(R.id.search_cancle).getTextView();
        searchCancel.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // The label always mirrors whether the box has text. onClick compares this label text
            // to choose between cancelling a search and raising the keyboard.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    searchCancel.setText("取消");
                } else {
                    searchCancel.setText("搜索");
                }
            }
        });
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. With text present, it swaps
                // in the search list and restarts paging at 1, so the response replaces that list.
                // Returning false leaves the editor's default action handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString())) {
                        UIUtils.hideKeyboard(mClearEditText);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRefreshLayoutSearch.setVisibility(View.VISIBLE);
                        pageSearch = 1;
                        getSearchData();
                    } else {
                        UIUtils.showToast(JoinGroupBuyActivity.this, "请输入搜索关键字");
                    }
                }
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        mListViewSearch.setAdapter(searchAdapter);
        getData();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Clearing focus when the keyboard hides keeps the box from staying focused with no
        // keyboard shown.
        if (!isShow) {
            mClearEditText.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.search_cancle:
                // Cancel path: clearing the text also fires the watcher, which sets the label
                // back. The full list returns unchanged, and the search list is emptied with its
                // page reset to 1, so the next search starts fresh.
                if ("取消".equals(searchCancel.getText().toString())) {
                    UIUtils.hideKeyboard(mClearEditText);
                    mClearEditText.setText("");
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mRefreshLayoutSearch.setVisibility(View.GONE);
                    pageSearch = 1;
                    searchAdapter.setData(null);
                    searchCancel.setText("搜索");
                } else {
                    // Search-label path: the soft keyboard is toggled only when the input method
                    // manager reports itself inactive.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (!imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void getData() {
        // The flag is copied into a final local and cleared right away. The callback then sees the
        // value from this call, and a later refresh is not mistaken for a load-more.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<JoinGroupBuy>>() {

            @Override
            public BaseListModel<JoinGroupBuy> action() {
                // A null keyword fetches the unfiltered list. The page field is read when the
                // action runs.
                return GroupBuyService.getInstance().getJoinList(page, mGroupBuy.getCode(), null);
            }

            @Override
            public void callback(int code, String url, BaseListModel<JoinGroupBuy> object, AjaxStatus status) {
                // Pull-up is re-enabled on every response and switched off again below when a page
                // comes back empty.
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // Page 1 replaces the list and finishes the refresh indicator, or the
                    // load-more one when a pull-up asked for it. Any later page is appended and
                    // finishes the load-more indicator.
                    if (page == 1) {
                        if (more) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        mAdapter.setData(object.getLists());
                        // When page 1 is empty, pull-up is disabled and the empty-list background
                        // is shown. page stays 1, so the next refresh asks for page 1 again.
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            mRefreshLayout.setPullUpEnable(false);
                            mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            // Example: page 1 returns rows, so page becomes 2. A pull-up then
                            // requests 2. If page 2 returns rows, page becomes 3. If it returns
                            // nothing, a toast shows, pull-up is disabled and page stays 2.
                            page++;
                            mRefreshLayout.setBackgroundDrawable(new ColorDrawable((Color.parseColor("#f4f4f4"))));
                        }

                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            UIUtils.showToast(JoinGroupBuyActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        } else {
                            page++;
                            // New rows go into the list the adapter already holds. That same list
                            // is then passed back so the adapter redraws.
                            if (mAdapter.getData() != null)
                                mAdapter.getData().addAll(object.getLists());
                            mAdapter.setData(mAdapter.getData());
                        }
                    }
                } else {
                    // On failure or a null result, the page counter does not move, so a retry asks
                    // for the same page. Only a plain refresh of page 1 finishes the refresh
                    // indicator. Every other failure finishes the load-more indicator.
                    if (page == 1 && !more) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }

                }

            }
        });
    }

    /**
     * Follows the same paging and indicator rules as getData, but uses pageSearch, the search
     * layout and searchAdapter.
     */
    private void getSearchData() {
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<JoinGroupBuy>>() {

            @Override
            public BaseListModel<JoinGroupBuy> action() {
                // The keyword is whatever the search box holds when the action runs, not when the
                // search was submitted.
                return GroupBuyService.getInstance().getJoinList(pageSearch, mGroupBuy.getCode(), mClearEditText.getText().toString());
            }

            @Override
            public void callback(int code, String url, BaseListModel<JoinGroupBuy> object, AjaxStatus status) {
                mRefreshLayoutSearch.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    if (pageSearch == 1) {
                        if (more) {
                            mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayoutSearch.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        searchAdapter.setData(object.getLists());
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            mRefreshLayoutSearch.setPullUpEnable(false);
                            mRefreshLayoutSearch.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            pageSearch++;
                            mRefreshLayoutSearch.setBackgroundDrawable(new ColorDrawable((Color.parseColor("#f4f4f4"))));
                        }

                    } else {
                        mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() == null || object.getLists().isEmpty()) {
                            UIUtils.showToast(JoinGroupBuyActivity.this, "没有更多了");
                            mRefreshLayoutSearch.setPullUpEnable(false);
                        } else {
                            pageSearch++;
                            if (searchAdapter.getData() != null)
                                searchAdapter.getData().addAll(object.getLists());
                            searchAdapter.setData(searchAdapter.getData());
                        }
                    }
                } else {
                    if (pageSearch == 1 && !more) {
                        mRefreshLayoutSearch.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both addCustomer and sureCome start their screens with request code 1, so a result from
        // either one is handled here. A customer is applied only when the result carries one under
        // "item".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Customer customer = null;
            if (data != null) {
                customer = (Customer) data.getSerializableExtra("item");
            }
            if (customer != null) {
                List<JoinGroupBuy> receiveList = mAdapter.getData();
                // Records in the full list whose customer mobile matches are marked NORMAL and
                // take the customer's name. The list is changed in place and then set again to
                // redraw it. An empty customer mobile skips this list.
                if (receiveList != null && !receiveList.isEmpty() && !TextUtils.isEmpty(customer.getMobile())) {
                    for (JoinGroupBuy couponReceive : receiveList) {
                        if (customer.getMobile().equals(couponReceive.getCustomerMobile())) {
                            couponReceive.setStatus("NORMAL");
                            couponReceive.setCustomerName(customer.getCustomerName());
                        }
                    }
                    mAdapter.setData(receiveList);
                }
                // The same change is applied to the search list, so a record shows the same state
                // in both views.
                List<JoinGroupBuy> adapterList = searchAdapter.getData();
                if (adapterList != null) {
                    for (JoinGroupBuy couponReceive : adapterList) {
                        if (customer.getMobile().equals(couponReceive.getCustomerMobile())) {
                            couponReceive.setStatus("NORMAL");
                            couponReceive.setCustomerName(customer.getCustomerName());
                        }
                    }
                    searchAdapter.setData(adapterList);
                }

            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Both layouts share this listener, so the visibility of the full list decides which one
        // is refreshing. Resetting its counter to 1 makes the response replace that list.
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            page = 1;
            getData();
        } else {
            pageSearch = 1;
            getSearchData();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more keeps the current counter, which already points at the next page, and only
        // sets the flag the fetch methods read.
        loadingMore = true;
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            getData();
        } else {
            getSearchData();
        }
    }

    @Override
    public void addCustomer(String mobile, String code) {
        // Opens the new-customer form for the row's mobile number. The row's code is passed as
        // "redCode", with flags that hide the title and mark the group-buy case. Request code 1
        // routes the result to onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mobile", mobile);
        bundle.putBoolean("isHideTitle", true);
        bundle.putString("redCode", code);
        bundle.putBoolean("isGroupBuy", true);
        GoPageUtil.goPage(this, CustomerNewFormActivity.class, bundle, 1);
        UIUtils.anim2Left(this);
    }

    @Override
    public void sureCome(JoinGroupBuy item) {
        Bundle bundle = new Bundle();
        // Sends the whole record, keyed "GroupItem", to the code check screen, also with request
        // code 1.
        bundle.putSerializable("GroupItem", item);
        GoPageUtil.goPage(this, IdentifyGroupCodeActivity.class, bundle, 1);
    }


    /**
     * This lifecycle override and the three after it report the event to the NBS monitoring agent
     * before calling the superclass.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);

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

    /**
     * Stop is reported to the application state monitor, pairing with the start report in onStart.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }
}

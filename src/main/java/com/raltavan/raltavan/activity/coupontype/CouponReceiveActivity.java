/*
 * Shows one coupon's summary and a paged list of its receive records, with a second paged list for
 * keyword search. The main and search lists each have their own adapter, pull-to-refresh layout
 * and page counter, and only one layout is visible at a time. Refresh and load-more go to
 * whichever list is shown. Both fetches share the loadingMore flag, which onLoadMore sets and the
 * next fetch reads and clears. A record's add-customer action opens CustomerFormActivity with
 * request code 1, and the returned customer is written into matching records of both lists.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.content.Context;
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
import com.raltavan.raltavan.activity.customer.CustomerFormActivity;
import com.raltavan.raltavan.adapter.CouponReceiveAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.ClearEditText;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.CouponReceive;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.KeyboardChangeListener;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 优惠券领取记录
 */
public class CouponReceiveActivity extends BaseAc implements
        KeyboardChangeListener.KeyBoardListener, View.OnClickListener,
        CouponReceiveAdapter.AddCustomerClick, PullToRefreshLayout.OnPullListener {
    /**
     * Read from the "coupon" extra; the header is filled only when it is non-null, but both
     * fetches read its code.
     */
    private Coupon mCoupon; // 优惠券
    private KeyboardChangeListener mKeyboardChangeListener; // 键盘监听
    private PullToRefreshLayout mRefreshLayout; // 列表控制
    private ListView mListView; // 列表
    private CouponReceiveAdapter mAdapter; // 优惠券领取adapter
    private ListView mListViewSearch; // 搜索列表
    private CouponReceiveAdapter mAdapterSearch; // 优惠券领取adapter
    private ClearEditText mClearEditText; // 搜索文字
    private TextView searchCancel; // 搜索取消按钮
    private PullToRefreshLayout mRefreshLayoutSearch; // 搜索列表下拉加载

    /**
     * Next page to request for the main list: reset to 1 on refresh, set to 2 after a non-empty
     * first page and incremented after each non-empty later page.
     */
    private int page = 1; // 页数
    /**
     * Same role as page, for the search list.
     */
    private int pageSearch = 1; // 搜索页数
    /**
     * Set by onLoadMore and consumed by the next getData or getSearchData, which copy it and clear
     * it so later requests start as refreshes.
     */
    private boolean loadingMore = false; // 当前请求是否由上拉加载发起

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_receive);
        mCoupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        setTitle("领取记录");
        if (mCoupon != null) {
            aq.id(R.id.tv_coupon_name_coupon_receive).text(Strings.text(mCoupon.getObjName()));
            aq.id(R.id.tv_coupon_money_coupon_receive).text("优惠券" + Strings.textMoneyByYuan(mCoupon.getAmount()) + "元");
            aq.id(R.id.tv_coupon_date_coupon_receive).text("有效期：" + Strings.formatDatePointDD(mCoupon.getStartDate()) + "至" + Strings.formatDatePointDD(mCoupon.getEndDate()));
            // Received count is total minus remaining, e.g. total 100 and remaining 30 shows 70.
            int takeCount = mCoupon.getTotalCount() - mCoupon.getRemainCount();
            aq.id(R.id.tv_coupon_num_coupon_receive).text(Strings.text(takeCount));
        }
        // Reports keyboard show and hide to onKeyboardChange, which clears the search field's
        // focus when it hides.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        mAdapter = new CouponReceiveAdapter(this);
        mAdapterSearch = new CouponReceiveAdapter(this);
        mAdapter.setAddCustomerClick(this);
        mAdapterSearch.setAddCustomerClick(this);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The button label doubles as state: onClick treats "取消" as text present and "搜索" as
            // an empty field.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    searchCancel.setText("取消");
                } else {
                    searchCancel.setText("搜索");
                }
            }
        });
        // Pressing the keyboard search key with non-empty text switches to the search list and
        // loads its first page; empty text only shows a toast.
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString())) {
                        UIUtils.hideKeyboard(mClearEditText);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRefreshLayoutSearch.setVisibility(View.VISIBLE);
                        pageSearch = 1;
                        getSearchData();
                    } else {
                        UIUtils.showToast(CouponReceiveActivity.this, "请输入搜索关键字");
                    }
                }
                // Returning false leaves the event unconsumed, so the default handling for the
                // action also runs.
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        mListViewSearch.setAdapter(mAdapterSearch);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Copied into a final local because the callback runs later and must know whether this
        // request was a load-more, even after the field is reset.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<CouponReceive>>() {
            @Override
            public BaseListModel<CouponReceive> action() {
                // The main list passes null as the keyword, where getSearchData passes the field
                // text.
                return CouponService.getInstance().couponReceiveList(page, mCoupon.getCode(), null);
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<CouponReceive> object,
                                 AjaxStatus status) {
                // Pull-up is re-enabled on every response and turned off again below when there is
                // nothing more to load.
                mRefreshLayout.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // A first-page response replaces the data. It closes the load-more animation
                    // when a load-more triggered it, e.g. after an earlier first-page failure left
                    // page at 1, and the refresh animation otherwise.
                    if (page == 1) {
                        if (more) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        mAdapter.setData(object.getLists());
                        // An empty first page disables pull-up and shows the empty background
                        // instead of the list colour.
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            page = 2;
                            mRefreshLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            mRefreshLayout.setPullUpEnable(false);
                            mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            // Each non-empty later page advances the counter, e.g. pages 2 and 3
                            // loaded leave page at 4.
                            page++;
                            if (mAdapter.getData() != null) {
                                // New records are appended to the adapter's own list and passed
                                // back through setData to redraw.
                                mAdapter.getData().addAll(object.getLists());
                            }
                            mAdapter.setData(mAdapter.getData());
                        } else {
                            // An empty later page ends paging: the toast reports no more, and
                            // pull-up stays off until the next response.
                            UIUtils.showToast(CouponReceiveActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                } else {
                    // On failure or a null result, the refresh animation is closed only for a
                    // first-page refresh; any load-more, on any page, closes the load-more
                    // animation.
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
     * 获取搜索数据
     */
    private void getSearchData() {
        // Mirrors getData for the search list, using pageSearch, mAdapterSearch and
        // mRefreshLayoutSearch.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<CouponReceive>>() {
            @Override
            public BaseListModel<CouponReceive> action() {
                // The keyword is the search field's text at the time action() runs, so each page
                // of a search uses whatever the field holds when that page is requested.
                return CouponService.getInstance().couponReceiveList(pageSearch, mCoupon.getCode(), mClearEditText.getText().toString());
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<CouponReceive> object,
                                 AjaxStatus status) {
                mRefreshLayoutSearch.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    if (pageSearch == 1) {
                        if (more) {
                            mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayoutSearch.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        mAdapterSearch.setData(object.getLists());
                        // As in getData, an empty first page shows the empty background and stops
                        // pull-up.
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            pageSearch = 2;
                            mRefreshLayoutSearch.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            mRefreshLayoutSearch.setPullUpEnable(false);
                            mRefreshLayoutSearch.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {
                        mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()) {
                            pageSearch++;
                            if (mAdapterSearch.getData() != null) {
                                mAdapterSearch.getData().addAll(object.getLists());
                            }
                            mAdapterSearch.setData(mAdapterSearch.getData());
                        } else {
                            UIUtils.showToast(CouponReceiveActivity.this, "没有更多了");
                            mRefreshLayoutSearch.setPullUpEnable(false);
                        }
                    }
                } else {
                    // Failure handling matches getData: refresh animation for a first-page
                    // refresh, load-more animation otherwise.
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
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Logger.e("========", "onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        // Only the hide event acts; showing the keyboard is just logged above.
        if (!isShow) {
            mClearEditText.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancle:
                // With text present, cancelling hides the keyboard, empties the field, returns to
                // the main list and drops search results and paging, so the next search starts
                // from page 1.
                if ("取消".equals(searchCancel.getText().toString())) {
                    UIUtils.hideKeyboard(mClearEditText);
                    mClearEditText.setText("");
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mRefreshLayoutSearch.setVisibility(View.GONE);
                    pageSearch = 1;
                    mAdapterSearch.setData(null);
                    searchCancel.setText("搜索");
                } else {
                    // With the field empty, the button acts as search and forces the soft keyboard
                    // open when the input method is not active; no request is sent.
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from the adapter for a record's add-customer action. Starts CustomerFormActivity with
     * request code 1, passing the mobile, a flag to hide its title and the coupon code as
     * "redCode", and records an analytics event.
     */
    @Override
    public void addCustomer(String mobile, String couponCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mobile",mobile);
        bundle.putBoolean("isHideTitle",true);
        bundle.putString("redCode",couponCode);
        MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().YingYong_HongBaoZhuanRuDangAn);
        GoPageUtil.goPage(this, CustomerFormActivity.class, bundle, 1);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the customer form opened by addCustomer uses request code 1; its "item" extra is
        // the saved customer.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            Customer customer = null;
            if (data != null) {
                customer = (Customer) data.getSerializableExtra("item");
            }
            if(customer != null) {
                List<CouponReceive> list = mAdapter.getData();
                Logger.e("eeeeeeee","4444444444444444444444444");
                // Records are matched by receiver mobile; each match is marked "NORMAL" and given
                // the customer's name, then setData redraws the list.
                if(list != null && !list.isEmpty() && !TextUtils.isEmpty(customer.getMobile())) {
                    for (CouponReceive couponReceive : list) {
                        if(customer.getMobile().equals(couponReceive.getCustomerMobileR())) {
                            couponReceive.setRelatedCustomerStatus("NORMAL");
                            couponReceive.setCustomerNameR(customer.getCustomerName());
                        }
                    }
                    mAdapter.setData(list);
                }
                // The search list is updated the same way, so a record shows the new customer in
                // whichever list is visible.
                List<CouponReceive> listSearch = mAdapterSearch.getData();
                if(listSearch != null) {
                    for (CouponReceive couponReceive : listSearch) {
                        if(customer.getMobile().equals(couponReceive.getCustomerMobileR())) {
                            couponReceive.setRelatedCustomerStatus("NORMAL");
                            couponReceive.setCustomerNameR(customer.getCustomerName());
                        }
                    }
                    mAdapterSearch.setData(listSearch);
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The visible layout decides which list refreshes: the main list when shown, otherwise the
        // search list, each restarting at page 1.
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
        // Set before fetching so the fetch treats this as a load-more; the page counter is left
        // alone, so the next page is requested.
        loadingMore = true;
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            getData();
        } else {
            getSearchData();
        }
    }
}

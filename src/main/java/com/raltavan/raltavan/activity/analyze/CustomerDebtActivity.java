/*
 * Shows a paged list of customer debts for one shop, with summary totals above it. Pull-down
 * reloads page 1 and pull-up loads later pages. A user of type 4 picks the shop from a
 * PWShopListTitle popup on the title, and onEvent then loads that shop; other users load their own
 * shop straight away. getData fetches the current page through AnalyzeService. The page and
 * loadingMore fields, shared between the pull callbacks and the response handler, decide whether
 * rows replace or extend the list and which finish call the refresh layout receives.
 */
package com.raltavan.raltavan.activity.analyze;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.todo.BaseTopSelectDateActivity;
import com.raltavan.raltavan.adapter.CustomerDebtAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerDebt;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopListTitle;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class CustomerDebtActivity extends BaseTopSelectDateActivity
        implements PullToRefreshLayout.OnPullListener, OnEventListener<Integer> {
    private PullToRefreshLayout refresh_view;
    private PullableListView pullableListView;
    private CustomerDebtAdapter mCustomerDebtAdapter;
    /**
     * Holds the next page to request. At 1 the response replaces the list; a non-empty first page
     * moves it to 2, and each non-empty later page adds one.
     */
    private int page = 1;
    /**
     * Set by onLoadMore and read once by getData, which clears it right away so a following
     * refresh is not treated as a load-more.
     */
    private boolean loadingMore = false;
    private PWShopListTitle shopSpinner;
    private String shopCode;

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }

    @Override
    protected void initView() {
        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);
        mCustomerDebtAdapter = new CustomerDebtAdapter(this);
        pullableListView.setAdapter(mCustomerDebtAdapter);
        aq.id(R.id.ll_debt).visible();
        UserDetail user = Local.getUser();
        // For user type 4 nothing is fetched here; the title acts as the shop picker, and the
        // first load waits for onEvent.
        if(user.getUserType() == 4){
            shopSpinner = new PWShopListTitle(this, aq.id(R.id.tv_title).getTextView(),
                    R.drawable.icon_arrow_down_white, R.drawable.icon_arrow_up_white);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
        }else{
            shopCode = user.getShopCode();
            setTitle("顾客负债");
            getData();
        }

        // The date bar is hidden because the request takes only the shop code and page.
        shouldShowTopDate(false);
    }

    private void getData() {
        // Captured before the asynchronous call, so the callback knows which gesture started this
        // request even after loadingMore is reset.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<CustomerDebt>() {

            @Override
            public CustomerDebt action() {
                return AnalyzeService.getInstance().customerDebt(shopCode, page);
            }

            @Override
            public void callback(int code, String url, CustomerDebt object, AjaxStatus status) {
                // Pull-up is re-enabled on every response and is turned off again only when a
                // first page comes back empty.
                refresh_view.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    // Page 1 with more set happens when the user pulls up before any non-empty
                    // first page, for example after a failed first load. The layout then gets
                    // loadmoreFinish to end the gesture that was started.
                    if (page == 1) {
                        if (more) {
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        mCustomerDebtAdapter.setData(object.getDebtsList());
                        // An empty or null first page disables pull-up and shows the empty
                        // background, while page stays at 1.
                        if(object.getDebtsList() == null || object.getDebtsList().isEmpty()){
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        }else {
                            // Moves to 2 so the next pull-up requests the second page.
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        // An empty later page only shows a toast and leaves page unchanged, so
                        // another pull-up asks for the same page again.
                        if(object.getDebtsList() == null || object.getDebtsList().isEmpty()){
                            UIUtils.showToast(CustomerDebtActivity.this,"没有更多了");
                        }else {
                            page ++;
                            // New rows are appended to the adapter's own list, and that same list
                            // is passed back to setData so the adapter redraws.
                            if(mCustomerDebtAdapter.getData()!=null){
                                mCustomerDebtAdapter.getData().addAll(object.getDebtsList());
                            }
                            mCustomerDebtAdapter.setData(mCustomerDebtAdapter.getData());
                        }
                    }
                    // The totals are refreshed on every successful response, including later
                    // pages.
                    updateHeadUi(object);
                } else {
                    // On failure, the finish call matches the gesture, and page is left as it was,
                    // so a retry fetches the same page.
                    if (page == 1 && !more) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private void updateHeadUi(CustomerDebt object) {
        aq.id(R.id.tv_debt_all_customer_debt).text(Strings.text(object.getTotalCustomerDebt()));
        aq.id(R.id.tv_balance_all_customer_debt).text(Strings.text(object.getTotalBalance()));
        aq.id(R.id.tv_card_all_customer_debt).text(Strings.text(object.getTotalUnusedcard()));
        aq.id(R.id.tv_debt_money_customer_debt).text(Strings.text(object.getTotalArrears()));
        aq.id(R.id.appointment_rest_tv).text("截止时间："+Strings.text(object.getDate()));
    }

    @Override
    protected BaseListModel requestData(int page, int pageSize, Date date) {
        // Returns null because this screen pages through getData instead.
        return null;
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Leaves page as it is, so the request asks for the next page already stored.
        loadingMore = true;
        getData();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onEvent(View view, EventAction<Integer> action) {
        page = 1;
        // action.obj is used as an index into the popup's shop list. page is reset to 1 beforehand
        // so the new shop's list replaces the old one.
        shopCode = shopSpinner.getShops().get(action.obj).getCode();
        setTitle(shopSpinner.getShops().get(action.obj).getName());
        getData();
    }
}

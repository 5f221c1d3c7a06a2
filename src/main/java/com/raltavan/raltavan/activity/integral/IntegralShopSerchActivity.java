/*
 * Searches points-mall products by the typed keyword and pages through the results in a
 * pull-to-refresh list. Each trigger (the search button, the keyboard search action, pull-down and
 * pull-up) first requires a non-blank keyword, then calls initData, which fetches one page of 20
 * through aq.action and handles the result in callback. Three pieces of state link these steps:
 * page is the next page to request, loadingMore marks a pull-up and is used up by initData, and
 * the pull-enable flags on refresh_view are turned off for empty input or empty results and back
 * on by typing or a response. Rows open the exchange screen for the tapped product.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.IntegralMallModify;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class IntegralShopSerchActivity extends BaseAc {
    private PullToRefreshLayout refresh_view;
    /**
     * Next page to request; 1 means the result replaces the list. For example, a first search
     * returning 20 items sets it to 2, and a load-more returning 20 more sets it to 3.
     */
    private int page = 1;
    /**
     * Set only by onLoadMore; initData copies it and clears it, so it applies to exactly one
     * request.
     */
    private boolean loadingMore = false;
    private EditText searchEdit;
    private IntegralProductAdapter integralProductAdapter;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_search);
        setTitle("搜索");
        initView();
    }

    private void initView() {
        aq.id(R.id.filter_edit).getEditText().setHint("搜索产品名称");
        integralProductAdapter = new IntegralProductAdapter(this);
        aq.id(R.id.share_group_list).getListView().setAdapter(integralProductAdapter);
        searchEdit = aq.id(R.id.filter_edit).getEditText();
        aq.id(R.id.search_cancle).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces gets the same toast as empty
                // input.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
                }else{
                    page = 1;
                    initData();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted as well, so an Enter key that reports no
                // specific action still searches. The method returns true only when a search was
                // started; blank input returns false and the editor falls back to its default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String keytag = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keytag)){
                        UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
                    }else{
                        page = 1;
                        initData();
                        return true;
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so typing only a space enables pulling, but the pull
                // handlers still reject blank text with a toast. refresh_view is assigned below,
                // after this watcher is added; that works because the watcher only fires on later
                // edits.
                if (s.toString().length() > 0) {
                    refresh_view.setPullUpEnable(true);
                    refresh_view.setPullDownEnable(true);
                } else {
                    refresh_view.setPullUpEnable(false);
                    refresh_view.setPullDownEnable(false);
                }
            }
        });

        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();

        refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // page is reset before the keyword check, so it is back at 1 even when the blank
                // keyword stops the refresh.
                page = 1;
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
                }else{
                    initData();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
                }else{
                    // page is not reset here, so the request continues from the stored next page.
                    loadingMore = true;
                    initData();
                }
            }
        });

        // Both pull gestures start disabled and are turned on by typing or by a response.
        refresh_view.setPullUpEnable(false);
        refresh_view.setPullDownEnable(false);
    }

    private void initData() {
        // Copied into a final local because the callback runs later; clearing the field right away
        // keeps the next request from being taken as a pull-up.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<IntegralMallModify>>() {

            @Override
            public BaseListModel<IntegralMallModify> action() {
                // Keyword and page are read when action() runs, and the page size of 20 matches
                // the "fewer than 20" last-page checks below.
                return CustomerIntegralService.getInstance()
                        .getProductList(searchEdit.getText()
                                .toString().trim(), page, 20);
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<IntegralMallModify> object, AjaxStatus status) {
                // Both pulls are turned on after every response, successful or not; the branches
                // below turn them off again where needed.
                refresh_view.setPullUpEnable(true);
                refresh_view.setPullDownEnable(true);
                if (code == 0 && object != null) {
                    // page is still 1 here, so this result replaces the adapter data and ends the
                    // gesture that asked for it.
                    if (page == 1) {
                        // A pull-up can reach this branch while page is still 1, so the finish
                        // call matches the gesture that started the request rather than the page.
                        if (more) {
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        integralProductAdapter.setData(object.getLists());
                        if (object.getLists() == null
                                || object.getLists().isEmpty()) {
                            // An empty first page turns off both pulls and shows the empty view.
                            // Typing turns pulling back on through the watcher.
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setPullDownEnable(false);
                            aq.id(R.id.empty_view).getView()
                                    .setVisibility(View.VISIBLE);
                        } else {
                            // Page 1 is now shown, so the next load-more asks for page 2; the list
                            // also scrolls to the top for the new results.
                            page = 2;
                            aq.id(R.id.share_group_list)
                                    .getListView().setSelection(0);
                            aq.id(R.id.empty_view).getView()
                                    .setVisibility(View.GONE);
                            // A short page is treated as the last one. For example, 13 items turns
                            // off pull-up while pull-down stays available.
                            if (object.getLists().size() < 20) {
                                refresh_view.setPullUpEnable(false);
                            }
                        }
                    } else {
                        refresh_view
                                .loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() == null
                                || object.getLists().isEmpty()) {
                            // An empty later page leaves page unchanged and turns off pull-up, so
                            // the same page is not requested again.
                            UIUtils.showToast(IntegralShopSerchActivity.this,
                                    "没有更多了");
                            refresh_view.setPullUpEnable(false);
                        } else {
                            page = page + 1;
                            // New items are added only when the adapter already holds a list. The
                            // grown list is then passed back through setData, the same call the
                            // first page uses to show its data.
                            if (integralProductAdapter.getData() != null){
                                integralProductAdapter.getData().addAll(
                                        object.getLists());
                            }
                            integralProductAdapter.setData(integralProductAdapter.getData());
                            if (object.getLists().size() < 20) {
                                refresh_view.setPullUpEnable(false);
                            }
                        }
                    }
                } else {
                    // On failure page and adapter data stay as they were. refreshFinish is used
                    // only for a non-pull-up request while page is 1, which includes button and
                    // keyboard searches; every other case ends as a failed load-more.
                    if (page == 1 && !more) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    /**
     * Binds one product per row from item_integral_shop. Tapping a row opens
     * IntegralExchangeActivity with the product and status 1.
     */
    class IntegralProductAdapter extends BaseArrayAdapter<IntegralMallModify, IntegralProductAdapter.ViewHolder>{

        public IntegralProductAdapter(Context context) {
            super(context, R.layout.item_integral_shop);
        }

        public class ViewHolder{
            public ImageView productImage;
            public TextView productName;
            public TextView item_integral_exc_num;
            public TextView item_integral_num;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.productImage = (ImageView) view.findViewById(R.id.productImage);
            holder.productName = (TextView) view.findViewById(R.id.productName);
            holder.item_integral_exc_num = (TextView) view.findViewById(R.id.item_integral_exc_num);
            holder.item_integral_num = (TextView) view.findViewById(R.id.item_integral_num);
            return holder;
        }

        @Override
        protected View initView(int position, final ViewHolder holder,
                                final IntegralMallModify item, View view, ViewGroup parent) {
            // Both branches set the image and the click behaviour because rows are recycled;
            // without a cover, the listener and clickable flag are cleared so a tap does not
            // enlarge an earlier product's cover.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), IntegralShopSerchActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productName.setText(item.getObjName());
            holder.item_integral_num.setText("积分：" + Strings.textNoDecimal(item.getScore()));
            // The row listener is replaced on every bind so a recycled row opens the product it
            // currently shows.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("integral_mall",item);
                    bundle.putInt("INTEGRAL_EXCHANGE_STATUS",1);
                    GoPageUtil.goPage(IntegralShopSerchActivity.this, IntegralExchangeActivity.class, bundle);
                    UIUtils.anim2Left(IntegralShopSerchActivity.this);
                }
            });
            return view;
        }
    }
}

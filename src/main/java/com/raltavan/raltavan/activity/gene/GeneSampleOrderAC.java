/*
 * Lists sample reports page by page in a pull-to-refresh list, filtered by a time range or by a
 * report status chosen from a drop-down menu. Pulling down or changing the filter restarts at page
 * 1, while pulling up asks for the page number held in page and appends the reply. getData
 * captures the page, a load generation and the load-more flag for each request, so replies that
 * arrive after a restart are dropped and only end their gesture. Tapping a row opens its online
 * report in a web view when one exists.
 */
package com.raltavan.raltavan.activity.gene;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.adapter.GeneSampleAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.GeneSampleData;
import com.raltavan.raltavan.service.GeneService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.SelectPicPopupWindow;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.SoundToast;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

public class GeneSampleOrderAC extends BaseAc implements PullToRefreshLayout.OnPullListener, AdapterView.OnItemClickListener {

    private PullableListView mPullableListView;
    private GeneSampleAdapter adapter;
    private PullToRefreshLayout refresh_view;
    /**
     * Next page to request. It stays 1 until a first page with rows arrives, then holds one past
     * the last page appended.
     */
    private int page = 1;
    /**
     * Set by onLoadMore and consumed by the next getData. A pull-up while page is still 1 is
     * therefore finished as a load-more even though it fetches page 1.
     */
    private boolean loadingMore = false;
    /**
     * Range bounds in epoch milliseconds; both 0 means no time limit.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gene_sample_order_ac);

        // Set before the first getData so the first request sends an empty status and counts as
        // unfiltered.
        reportStatus = "";

        setTitle("样本报告");
        setRightText("全部");
        initView();

        getData();
    }

    private String reportStatus;
    /**
     * Bumped on each page-1 request. A callback whose captured value differs belongs to an earlier
     * list and must not touch the adapter.
     */
    private int loadGeneration;

    private void getData() {
        if (page == 1) {
            loadGeneration++;
        }
        // Copies are taken because page and loadingMore can change again before the reply comes
        // back.
        final int reqPage = page;
        final int reqGeneration = loadGeneration;
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<GeneSampleData>() {

            @Override
            public GeneSampleData action() {
                return GeneService.getInstance().sampleList("", startTime, endTime, reqPage, reportStatus);
            }

            @Override
            public void callback(int code, String url, GeneSampleData object, AjaxStatus status) {
                // A reply to a request made before the list was reset only ends its gesture.
                if (reqGeneration != loadGeneration) {
                    if (reqPage != 1 || more) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    return;
                }
                // Re-enables pull-up in case an earlier empty result turned it off; the empty
                // branch below turns it off again.
                refresh_view.setPullUpEnable(true);
                if (code == 0 && object != null) {
                    if (reqPage == 1) {
                        // 无任何筛选条件时标记为首次加载
                        if (startTime == 0 && endTime == 0 && TextUtils.isEmpty(reportStatus)) {
                            adapter.setFirst(true);
                        }
                        // The toast reports the server's record count, not the number of rows in
                        // this page.
                        SoundToast.makeText(GeneSampleOrderAC.this, object.getRecordCount() + "个样本报告", false).show();
                        if (more) {
                            refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        adapter.setData(object.getContent());
                        if (object.getContent() == null || object.getContent().isEmpty()) {
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            // Example: after page 1 fills, page becomes 2, and a successful
                            // pull-up for page 2 then sets it to 3. An empty first page keeps page
                            // at 1 and shows the empty background.
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getContent() == null || object.getContent().isEmpty()) {
                            // An empty later page leaves page unchanged, so the next pull-up asks
                            // for the same page again.
                            UIUtils.showToast(GeneSampleOrderAC.this, "没有更多了");
                        } else {
                            page++;
                            // Rows are appended to the adapter's own list, which is then set back
                            // so the list redraws.
                            if (adapter.getData() != null)
                                adapter.getData().addAll(object.getContent());
                            adapter.setData(adapter.getData());
                        }
                    }
                } else {
                    // Only a plain refresh ends with refreshFinish. A failed pull-up, including
                    // one that fetched page 1, ends the load-more gesture.
                    if (reqPage == 1 && !more) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private void initView() {
        itemMenuNames = new String[]{"全部", "最近一周", "最近一个月", "最近三个月", "已出报告", "未出报告"};
        mPullableListView = (PullableListView) aq.id(R.id.commission_group_list).getView();
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);
        adapter = new GeneSampleAdapter(this);
        mPullableListView.setAdapter(adapter);

        menuWindow = new SelectPicPopupWindow(this, itemsOnClick, itemMenuNames);
        aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablePadding(15);
        UIUtils.setDrawable(this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);


        mPullableListView.setOnItemClickListener(this);
    }

    private SelectPicPopupWindow menuWindow; // 弹出框
    private String[] itemMenuNames;

    /**
     * Each choice sets both the time range and the status, so the two kinds of filter exclude each
     * other: picking a range clears the status, and picking a status clears the range.
     */
    AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> p, View v, int position, long arg3) {
            TextView mMenuName = (TextView) v.findViewById(R.id.select_text);
            setRightText(mMenuName.getText().toString());
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            //全部,最近一周,最近一个月,最近三个月,已出报告,未出报告
            switch (position) {
                case 0:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "";
                    break;
                case 1:
                    calendar.add(Calendar.DATE, -7);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                case 2:
                    calendar.add(Calendar.MONTH, -1);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                case 3:
                    calendar.add(Calendar.MONTH, -3);
                    endTime = now.getTime();
                    startTime = calendar.getTime().getTime();
                    reportStatus = "";
                    break;
                // "6" and "noReport" are passed to sampleList as given.
                case 4:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "6";
                    break;
                case 5:
                    startTime = 0;
                    endTime = 0;
                    reportStatus = "noReport";
                    break;
            }

            // Restarting at page 1 begins a new generation, so replies still in flight for the old
            // filter are ignored.
            page = 1;
            getData();
            menuWindow.dismiss();
        }

    };


    /**
     * Opens or closes the filter menu and flips the arrow icon up while it is open. The dismiss
     * listener puts the down arrow back however the menu closes.
     */
    @Override
    public void onRightClick() {
        menuWindow.setTitleText(aq.id(R.id.tv_righticon).getTextView().getText().toString());
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtils.setDrawable(GeneSampleOrderAC.this, R.drawable.icon_down_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            }
        });
        if (!menuWindow.isShowing()) {
            UIUtils.setDrawable(this, R.drawable.icon_up_tag, aq.id(R.id.tv_righticon).getTextView(), 2);
            menuWindow.showAsDropDown(findViewById(R.id.oncc));
        } else {
            menuWindow.dismiss();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down always reloads from page 1 with the current filter.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is left as it is, so the request asks for the next page not yet loaded.
        loadingMore = true;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's rows directly. Rows without an online report address do
        // nothing when tapped.
        String onlineReport = adapter.getData().get(position).getOnlineReport();
        if (!Strings.isNull(onlineReport)) {
            Bundle bundles = new Bundle();
            bundles.putString("url", onlineReport);
            bundles.putInt("type", 101);
            GoPageUtil.goPage(this, AcWebView.class, bundles);
        }
    }
}

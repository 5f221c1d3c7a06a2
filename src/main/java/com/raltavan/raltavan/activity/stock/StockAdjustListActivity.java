/*
 * Shows a paged list of stock transfer applications and lets the user switch between in-progress
 * and finished ones. At start the role check picks the application type: APPLY_DIAOKU for the boss
 * role and APPLY_PINGDIAO otherwise. Every page load reads the shared isBoss, type and status
 * fields, so the radio handler only rewrites status and then refreshes. Each row shows the time,
 * the status, the first product, a shop name and one inflated sub-row per item. Tapping a row
 * opens a page chosen from the role, the status and whether the local inventory is the
 * application's toCode.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class StockAdjustListActivity extends BaseAc implements TraceFieldInterface {

    private XListView listView;
    private RadioGroup radioGroup;
    private PagedListListener<StockApply> listListener;
    private MyAdapter adapter;

    /**
     * status holds the joined form of statusList and is read by doLoad on every load, so it has to
     * be set before any load or refresh.
     */
    private List<String> statusList = new ArrayList<>();
    private String status = "";
    private String type = "APPLY_DIAOKU";
    /**
     * Counts resumes: 1 means the first onResume after creation, whose load doAction already
     * started.
     */
    private int isFirst = 1;
    private boolean isBoss;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_adjust);
        setTitle("调库");
        setRightText("新增");
        // Must run before type is picked and before any load, because both branches and doLoad
        // read isBoss.
        checkIsBoss();
        if (isBoss) {
            type = "APPLY_DIAOKU";
        } else {
            type = "APPLY_PINGDIAO";
        }
        radioGroup = (RadioGroup) findViewById(R.id.stock_list_radios);
        listView = (XListView) aq.id(R.id.stock_adjust_xlist_view).getListView();
        adapter = new MyAdapter(this);
        // Runs before the listener is built and before doAction, so the first load already filters
        // by the three waiting statuses.
        init();
        listListener = new PagedListListener<StockApply>(aq, listView, adapter) {

            @Override
            protected BaseListModel<StockApply> doLoad(int curPage, int perPage) {
                // The boss passes an empty first argument and the local inventory code second,
                // while other roles pass the local code in both places; the two trailing empty
                // strings are passed unchanged and paging comes from the listener.
                return isBoss ? StockService.getInstance().getApplyList("", Local.getStockInfo().getInventoryCode(), status, type, "", "", curPage, perPage) :
                        StockService.getInstance().getApplyList(Local.getStockInfo().getInventoryCode(), Local.getStockInfo().getInventoryCode(), status, type, "", "", curPage, perPage);
            }
        };

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The left tab restores the waiting statuses and the right tab the complete,
                // cancelled and rejected ones; each then reloads from the first page.
                switch (checkedId) {
                    case R.id.stock_list_left_radio:
                        (StockAdjustListActivity.this).init();
                        StockAdjustListActivity.this.listListener.onRefresh();
                        break;
                    case R.id.stock_list_right_radio:
                        statusList.clear();
                        statusList.add("STATUS_DIAOKU_COMPLETE");
                        statusList.add("STATUS_DIAOKU_CANCLE");
                        statusList.add("STATUS_DIAOKU_REJECTED");
                        status = Strings.listToStrings(statusList);
                        listListener.onRefresh();
                        break;
                }
            }
        });
        doAction();
    }

    private void checkIsBoss() {
        // Role 1 is the only value treated as not boss; any other value returned by Local counts
        // as boss.
        this.isBoss = Local.getChageRole() != 1;
    }

    private void init() {
        // Clearing first keeps statuses from the right tab from mixing into the waiting filter.
        statusList.clear();
        statusList.add("STATUS_DIAOKU_WAIT_PROCESS");
        statusList.add("STATUS_DIAOKU_WAIT_OUT");
        statusList.add("STATUS_DIAOKU_WAIT_IN");
        status = Strings.listToStrings(statusList);
    }

    private void doAction() {
        // Resets to page 1 before the first load starts.
        listListener.setCurPage(1);
        listListener.startLoad();
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, StockAdjustFromActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from the new-application or detail pages, refresh the
        // list so changes made there appear.
        if (isFirst == 1) {
            isFirst++;
        } else {
            listListener.onRefresh();
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The tracing agent is notified before the framework call in each of these lifecycle
        // hooks.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private class MyAdapter extends BaseArrayAdapter<StockApply, MyAdapter.ViewHolder> {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            super(context, R.layout.item_stock_cell);
            mInflater = LayoutInflater.from(context);
        }

        public final class ViewHolder {
            private TextView timeTv, typeTv, nameTv, shopNameTv;
            private LinearLayout linearLayout;
        }

        @Override
        protected ViewHolder initViewHolder(View view, MyAdapter.ViewHolder holder) {
            holder = new ViewHolder();
            holder.timeTv = (TextView) view.findViewById(R.id.item_stock_left_one_text_view);
            holder.typeTv = (TextView) view.findViewById(R.id.item_stock_right_one_text_view);
            holder.nameTv = (TextView) view.findViewById(R.id.item_stock_left_two_text_view);
            holder.shopNameTv = (TextView) view.findViewById(R.id.item_stock_right_two_text_view);
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.item_product_show);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final StockApply item, View view, ViewGroup parent) {

            // The create time is formatted to the minute and parsed back into a Date for
            // getFriendlyTime; if parsing fails, only the stack trace is printed and timeTv keeps
            // whatever text the row already had.
            String time = Strings.longToDateHHMM(item.getCreateTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date parse = sdf.parse(time);
                holder.timeTv.setText(Strings.getFriendlyTime(parse));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.typeTv.setText(Strings.text(item.getStatusName()));

            // With a null or empty item list nameTv is not set at all, so it keeps its previous
            // text.
            if (item.getInventoryApplyItemModels() != null && !item.getInventoryApplyItemModels().isEmpty()) {
                holder.nameTv.setText(Strings.text(item.getInventoryApplyItemModels().get(0).getInventorySku().getProductName()));
            }

            // When the local inventory is the destination (toCode), the row shows the
            // application's inventory name; otherwise it shows the destination name.
            if (Local.getStockInfo().getInventoryCode().equals(item.getToCode())) {
                holder.shopNameTv.setText("调库店：" + Strings.text(item.getInventoryName()));
            } else {
                holder.shopNameTv.setText("调库店：" + Strings.text(item.getToName()));
            }

            aq.id(R.id.stock_cell).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Bundle bundle = new Bundle();
                    bundle.putString("applyCode", item.getApplyCode());
                    // The boss always opens the detail page with only applyCode. Other roles are
                    // routed by status: WAIT_PROCESS or WAIT_OUT with the local inventory as
                    // toCode open the out-detail or out page, and WAIT_IN with a different toCode
                    // opens the in page, each with the whole item under "data". For example,
                    // WAIT_IN where toCode equals the local code falls through to the detail page.
                    if (isBoss) {
                        GoPageUtil.goPage(StockAdjustListActivity.this, StockAdjustDetailActivity.class, bundle);
                        UIUtils.anim2Left(StockAdjustListActivity.this);
                    } else {
                        String inventoryCode = Local.getStockInfo().getInventoryCode();
                        if ("STATUS_DIAOKU_WAIT_PROCESS".equals(item.getStatus()) && item.getToCode().equals(inventoryCode)){
                            bundle.putSerializable("data", item);
                            GoPageUtil.goPage(StockAdjustListActivity.this, StockOutDetailActivity.class, bundle);
                            UIUtils.anim2Left(StockAdjustListActivity.this);
                        } else if ("STATUS_DIAOKU_WAIT_OUT".equals(item.getStatus()) && item.getToCode().equals(inventoryCode)){
                            bundle.putSerializable("data",item);
                            GoPageUtil.goPage(StockAdjustListActivity.this,StockApplyOutActivity.class,bundle);
                            UIUtils.anim2Left(StockAdjustListActivity.this);
                        } else if ("STATUS_DIAOKU_WAIT_IN".equals(item.getStatus()) && !item.getToCode().equals(inventoryCode)) {
                            bundle.putSerializable("data",item);
                            GoPageUtil.goPage(StockAdjustListActivity.this,StockApplyInActivity.class,bundle);
                            UIUtils.anim2Left(StockAdjustListActivity.this);
                        } else {
                            GoPageUtil.goPage(StockAdjustListActivity.this, StockAdjustDetailActivity.class, bundle);
                            UIUtils.anim2Left(StockAdjustListActivity.this);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Clears item rows left from the previous use of this row's layout before the current
            // items are added.
            holder.linearLayout.removeAllViewsInLayout();
            if (item.getInventoryApplyItemModels() != null) {
                for (int i = 0; i < item.getInventoryApplyItemModels().size(); i++) {
                    ProductSku productSku = item.getInventoryApplyItemModels().get(i).getInventorySku();
                    String pName = Strings.text(productSku.getProductName());
                    String pSpecification = Strings.text(productSku.getGoodsStandards());
                    String pUnit = Strings.text(productSku.getGoodsStandardsUnit());
                    String pBarcode = Strings.text(productSku.getGoodsNumber());
                    View inflate = inflater.inflate(R.layout.item_show_product_outline, holder.linearLayout, false);
                    View line = inflate.findViewById(R.id.line);
                    // The divider is hidden only for the first item, so it appears between items
                    // but not above the first one.
                    if (i != 0) {
                        line.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                    }
                    TextView pNameTv = (TextView) inflate.findViewById(R.id.stock_list_product_name);
                    pNameTv.setText(pName);
                    TextView pSpecificationTv = (TextView) inflate.findViewById(R.id.stock_list_product_specification);
                    // Specification and unit are joined with no separator, so "500" and "ml" show
                    // as "500ml".
                    pSpecificationTv.setText(pSpecification + pUnit);
                    TextView pBarcodeTv = (TextView) inflate.findViewById(R.id.stock_list_product_num);
                    pBarcodeTv.setText("编号：" + pBarcode);
                    holder.linearLayout.addView(inflate);
                }
            }
            return view;
        }

    }

}

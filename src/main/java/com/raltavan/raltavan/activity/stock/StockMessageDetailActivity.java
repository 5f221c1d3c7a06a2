/*
 * Shows the detail of one stock reminder. On creation it reads the reminder id and type name from
 * the intent extras. Only when extras exist does it fetch a StockMessageDetail through
 * StockService and bind it to a grouped list. The first group has three label/value rows:
 * production date, warehouse and reminder type. The second group has a brand title row and a row
 * with the product name and remaining stock. The adapter reads the fetched object through its
 * shared data field and the type name from this activity's field.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.stock.StockMessageDetail;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class StockMessageDetailActivity extends BaseAc implements TraceFieldInterface {

    /**
     * Reminder id from the "id" extra; Bundle.getInt returns 0 when the key is absent. It is sent
     * to the service as a decimal string, so 42 becomes "42".
     */
    private int id;
    /**
     * Reminder type name from the intent, shown as-is in the third row of group 0. The fetched
     * detail is not used for this row.
     */
    private String typeName;
    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("提醒详情");
        adapter = new MyAdapter(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and the list never gets an adapter.
        if (bundle != null) {
            id = bundle.getInt("id");
            typeName = bundle.getString("typeName");
            doAction();
        }
    }

    private void doAction() {
            aq.action(new Action<StockMessageDetail>() {

            @Override
            public StockMessageDetail action() {
                return StockService.getInstance().getStockMessageDetail(String.valueOf(id));
            }

            @Override
            public void callback(int code, String url, StockMessageDetail object, AjaxStatus status) {
                // The adapter gets data and is attached only when the callback code is 0.
                if (code == 0) {
                    // When attaching, the group_list view is cast to GroupListView, so that view
                    // in ac_group_list must be of that class.
                    adapter.setData(object);
                    ((GroupListView)aq.id(R.id.group_list).getListView()).setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each lifecycle override below reports its event to the tracing agent and then runs the
     * normal super behaviour.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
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
    
    private class MyAdapter extends BaseGroupListAdapter<StockMessageDetail> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 always has three rows and group 1 two. The counts are fixed and do not
            // depend on the data.
            return groupPosition == 0 ? 3 : 2;
        }
        
        @Override
        protected View initChildView(int groupPosition, int childPosition, boolean isLastChild, View contentView, ViewGroup parent) {
            // Picks the layout per row and inflates a new view on each call. Every group 0 row,
            // and row 1 of group 1, uses the common left/right text cell. Row 0 of group 1 uses
            // the title layout.
            contentView = groupPosition == 0 ? getView(R.layout.item_common_text_view_cell, null) : 
                (childPosition == 0 ? getView(R.layout.stock_check_item_title, null) : getView(R.layout.item_common_text_view_cell, null));
            switch (groupPosition) {
                case 0:
                    if (childPosition == 0) {
                        // The production date row shows the stock item's create time, formatted by
                        // Strings.longToDate.
                        setContentText("生产日期", Strings.longToDate(data.getStockItem().getCreateTime()));
                    } else if (childPosition == 1) {
                        // Any product type other than "PRODUCT_CUSTOM" is shown as 院装仓.
                        setContentText("所在仓库", data.getProductSku().getProductType().equals("PRODUCT_CUSTOM") ? "客装仓" : "院装仓");
                    } else if (childPosition == 2) {
                        setContentText("提醒类型", typeName);
                        // Only this row's value text gets a fixed highlight colour.
                        aq.id(R.id.item_common_right_text_view).getTextView().setTextColor(0xffff3366);
                    }
                    break;
                case 1:
                    if (childPosition == 0) {
                        aq.id(R.id.item_header).text(Strings.text(data.getProductSku().getProductBrandName()));
                    } else {
                        // The left side shows the product name. The right side shows "剩余数量 "
                        // (remaining quantity) followed by the available stock number.
                        setContentText(Strings.text(data.getProductSku().getProductName()), "剩余数量 "+data.getStockItem().getAvailableStockNumber());
                    }
                    break;
            }
            return contentView;
        }
        
        /**
         * Fills the common cell's two text views. Only the right-hand text is passed through
         * Strings.text here, so callers wrap the left-hand text themselves when needed.
         */
        private void setContentText(String leftText, String rightText) {
            aq.id(R.id.item_common_left_text_view).text(leftText);
            aq.id(R.id.item_common_right_text_view).text(Strings.text(rightText));
        }
    }
}

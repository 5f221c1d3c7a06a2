/*
 * Lists stock in/out log entries for one SKU, filtered by a start and end date and paged through
 * PagedListListener. The SKU, inventory code, inventory type and product name come from the Intent
 * extras. init builds the adapter, list view and date fields before the listener is created,
 * because the listener needs the list and adapter. Each load sends the date text shown in the two
 * views and keeps the whole response in stockInAndOutLogDetail, returning only its log list to the
 * pager. Picking a start date only changes the text, while picking an end date also refreshes, so
 * both dates apply on that refresh.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.entity.stock.StockInAndOutLog;
import com.raltavan.raltavan.entity.stock.StockInAndOutLogDetail;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 出入库流水
 */

public class StockInAndOutLogActivity extends BaseAc {

    private TextView startTime, endTime;

    private MyAdapter adapter;

    private PagedListListener<StockInAndOutLog> pagedListListener;

    private XListView listView;

    /**
     * All three stay null when the Intent has no extras, and are then passed to getInAndOutLog as
     * null.
     */
    private String InventoryType,inventoryCode,productName;

    /**
     * Defaults to an empty string rather than null, and keeps that value when the Intent has no
     * extras.
     */
    private String inventorySkuCode = "";

    /**
     * Each load replaces this with the service's full response; the initial instance only keeps
     * the field non-null before the first load.
     */
    private StockInAndOutLogDetail stockInAndOutLogDetail = new StockInAndOutLogDetail();
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.stock_log_xlistview);
         setTitle("出入库流水");
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the Intent carries no extras, and the fields then keep their
        // defaults.
        if(bundle!=null) {
            inventoryCode =this.getIntent().getStringExtra("inventoryCode");
            InventoryType = this.getIntent().getStringExtra("InventoryType");
            inventorySkuCode = bundle.getString("inventorySkuCode");
            productName=bundle.getString("productName");
        }

        // init must run first, because the listener below takes listView and adapter, which init
        // creates.
        init();

        pagedListListener = new PagedListListener<StockInAndOutLog>(aq, listView, adapter) {
            @Override
            protected BaseListModel<StockInAndOutLog> doLoad(int curPage, int perPage) {
                // 获取出入库流水
                stockInAndOutLogDetail = StockService.getInstance()
                                        .getInAndOutLog(inventorySkuCode,
                                                curPage,
                                                perPage,
                                                startTime.getText().toString(),
                                                endTime.getText().toString(),inventoryCode,InventoryType);
                // The pager receives only the log list, while the rest of the response stays in
                // stockInAndOutLogDetail.
                return stockInAndOutLogDetail.getStockInAndOutLogs()!=null?stockInAndOutLogDetail.getStockInAndOutLogs():null;
            }
        };

        doAction();

        // 设置点击
        setListener();


    }

    // 执行查询动作
    private void doAction() {
        pagedListListener.setCurPage(1);
        pagedListListener.startLoad();
    }

    /**
     * 初始化
     */
    private void init() {
        adapter = new MyAdapter(this);
        listView = (XListView) aq.id(R.id.common_xlistview).getListView();
        startTime = aq.id(R.id.start_time_text_view).getTextView();
        endTime = aq.id(R.id.end_time_text_view).getTextView();
        // The range defaults to the first day of the current month through today. doLoad sends
        // these exact strings.
        startTime.setText(Strings.format(new Date(),"yyyy-MM-01"));
        endTime.setText(Strings.format(new Date(),"yyyy-MM-dd"));
        // The header shows the product name only when one was passed.
        if(!Strings.isNull(productName)){
            aq.id(R.id.header).text(productName);
        }
    }

    /**
     * 设置点击
     */
    private void setListener() {
        aq.id(R.id.start_time_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PWSelDate pw = new PWSelDate(StockInAndOutLogActivity.this, TextUtils.isEmpty(startTime.getText().toString())?new Date()
                        :Strings.parseDate(startTime.getText().toString()), 0);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        // Only the text changes here. The new start takes effect the next time the
                        // list loads, such as when an end date is picked.
                        startTime.setText(Strings.formatDate(pw.getDate()));
                    }
                }).show(v);
            }
        });

        aq.id(R.id.end_time_text_view).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PWSelDate pw = new PWSelDate(StockInAndOutLogActivity.this, TextUtils.isEmpty(endTime.getText().toString())?new Date()
                        : Strings.parseDate(endTime.getText().toString()), 0);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        endTime.setText(Strings.formatDate(pw.getDate()));
                        // onRefresh reloads using the current text of both date views.
                        pagedListListener.onRefresh();

                        adapter.notifyDataSetChanged();

                    }
                }).show(v);
            }
        });
    }

    // 自定义Adapter
    class MyAdapter extends BaseArrayAdapter<StockInAndOutLog, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_stock_in_and_out_log);
        }

       public final class ViewHolder{
            public TextView  time;
            public TextView  typeName;
            public TextView  changeNumber;
            public TextView  orderCode;
            public TextView  stockNumber;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            ViewHolder holder1 = new ViewHolder();
            holder1.time = ((TextView) convertView.findViewById(R.id.in_and_out_log_time_text_view));
            holder1.typeName = ((TextView) convertView.findViewById(R.id.in_and_out_log_name_text_view));
            holder1.changeNumber = ((TextView) convertView.findViewById(R.id.in_and_out_log_change_number_text_view));
            holder1.orderCode = ((TextView) convertView.findViewById(R.id.in_and_out_log_order_code_text_view));
            holder1.stockNumber = ((TextView) convertView.findViewById(R.id.in_and_out_log_stock_number_text_view));
            return holder1;
        }

        @Override
        protected View initView(int position, ViewHolder holder, final StockInAndOutLog item, View view, ViewGroup parent) {

            holder.time.setText(Strings.longToDateHHMM(item.getCreateTime()));
            // Labels are built by concatenation: the type name plus "数量" (quantity), the change
            // count after "订单数量" (order quantity), and the in/out code after "订单编号：" (order
            // number).
            holder.typeName.setText(item.getTypeName() + "数量");
            holder.changeNumber.setText("订单数量 " + Strings.text(item.getChangeStockNumber()));
            holder.orderCode.setText("订单编号：" + Strings.text(item.getInoutCode()));
            // A negative new stock number selects the colour 0xFFFF3366, and any other value
            // selects 0xFF666666.
            if(item.getNewStockNumber()<0){
                aq.id(R.id.in_and_out_log_stock_number_text_view).getTextView().setTextColor(0xFFFF3366);
            }else{
                aq.id(R.id.in_and_out_log_stock_number_text_view).getTextView().setTextColor(0xFF666666);
            }
            // The stock number view is hidden on every row, whatever colour was just chosen.
            holder.stockNumber.setVisibility(View.GONE);

            // 当前项绑定事件
            aq.id(R.id.item_cell).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                }
            });


            return view;
        }

    }
}

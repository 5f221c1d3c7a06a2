/*
 * Shows a paged list of stock records for one product in one inventory, filtered by a date range
 * the user picks. The product and inventory codes come from the launching Intent. The range starts
 * at the first day of the current month and ends today. Each date picker checks that the end stays
 * strictly after the start, writes the chosen date into its view, recomputes the millisecond
 * bounds starTimes and endTimes, and calls doAction, which restarts paging. The
 * PagedListListener's doLoad reads those fields on each load. The inner adapter renders each
 * record and opens an in or out detail screen when a row is tapped.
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
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInListEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class     StockHistoricalRecordActivity extends BaseAc implements android.view.View.OnClickListener {

    private TextView startTime, endTime;
    private XListView dataXlistView;
    private StockHistoricalRecordListAdapter mStockListAdapter;
    private PagedListListener<StockInListEntity.ContentBean> listListener;
    private String productCode, inventoryCode;
    /**
     * Range bounds are kept as decimal strings of millisecond values because doLoad passes them to
     * findProductInOutLogList as text. They start empty and are filled in initData before the
     * first load.
     */
    private String starTimes = "";
    private String endTimes = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_stock_hostorical_record);
        // Either extra is null if the caller did not put it, and the value is passed to the query
        // unchanged.
        productCode = getIntent().getStringExtra("productCode");
        inventoryCode = getIntent().getStringExtra("inventoryCode");
        setTitle("历史记录");
        initData();
    }

    private void initData() {
        startTime =aq.id(R.id.start_time_text_view).getTextView();
        endTime = aq.id(R.id.end_time_text_view).getTextView();
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        // The start defaults to the first day of the current month, built by appending "-01" to
        // the year-month text. The end defaults to today's date.
        startTime.setText(Strings.longToDateYM(System.currentTimeMillis())+"-01");
        endTime.setText(Strings.longToDate(System.currentTimeMillis(), true));
        // Both bounds are derived from the displayed text plus " 00:00", so each is the start of
        // its day.
        starTimes = ""+Strings.dateHHMMToLong(startTime.getText().toString()+" 00:00",true);
        endTimes = ""+Strings.dateHHMMToLong(endTime.getText().toString()+" 00:00",true);

        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
        dataXlistView.setPullRefreshEnable(true);
        dataXlistView.setPullLoadEnable(true);
        mStockListAdapter = new StockHistoricalRecordListAdapter(this);
        dataXlistView.setAdapter(mStockListAdapter);
        // doLoad reads starTimes and endTimes when a load runs rather than capturing them.
        // Updating the fields before doAction is therefore enough to change the query.
        listListener = new PagedListListener<StockInListEntity.ContentBean>(aq,dataXlistView, mStockListAdapter) {
            protected BaseListModel<StockInListEntity.ContentBean> doLoad(int curPage, int perPage) {

                    BaseListModel<StockInListEntity.ContentBean> data = StockService.getInstance().findProductInOutLogList(
                            inventoryCode,productCode, starTimes,endTimes,
                                    curPage,perPage);
                    return data;
            }
        };
        // First load, using the default range.
        doAction();
    }
    @Override
    public void onClick(View v) {
         switch (v.getId()) {
            case R.id.start_time_text_view:
                // The picker opens on the date already shown, or on the current date if the view
                // is empty.
                final PWSelDate pw = new PWSelDate(StockHistoricalRecordActivity.this,
                        TextUtils.isEmpty(startTime.getText().toString()) ? new Date()
                        : Strings.parseDate(startTime.getText().toString()),0);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        // Rejects a start that is on or after the shown end. Picking the same day
                        // as the end gives equal values, so the toast ("please choose a correct
                        // time") appears and the text, bounds and list stay unchanged.
                        if (Strings.dateToLong(endTime.getText().toString()) <=
                                Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
                            UIUtils.showToast(StockHistoricalRecordActivity.this, "请选择正确的时间");
                        } else {
                            startTime.setText(Strings.formatDate(pw.getDate()));
                            // Both bounds are recomputed from the visible text, here with
                            // dateToLong rather than the dateHHMMToLong form used at startup.
                            starTimes =""+Strings.dateToLong(startTime.getText().toString(),true) ;
                            endTimes =""+Strings.dateToLong(endTime.getText().toString(),true) ;
                            doAction();
                        }

                    }
                }).show(v);
                break;
            // Mirror of the start case: the new end must be strictly later than the shown start,
            // otherwise the same toast shows and nothing changes.
            case R.id.end_time_text_view:
                final PWSelDate endpw = new PWSelDate(StockHistoricalRecordActivity.this,
                        TextUtils.isEmpty(endTime.getText().toString()) ? new Date()
                        : Strings.parseDate(endTime.getText().toString()),0);
                endpw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) <=
                                Strings.dateToLong(startTime.getText().toString())) {
                            UIUtils.showToast(StockHistoricalRecordActivity.this, "请选择正确的时间");
                        } else {
                            endTime.setText(Strings.formatDate(endpw.getDate()));
                            starTimes =""+Strings.dateToLong(startTime.getText().toString(),true) ;
                            endTimes =""+Strings.dateToLong(endTime.getText().toString(),true) ;
                            doAction();
                        }
                    }
                }).show(v);
                break;

        }
    }

    /**
     * Resetting to page 1 before startLoad makes a changed range reload from the top instead of
     * continuing from the old page.
     */
    private void doAction() {
        listListener.setCurPage(1);
        listListener.startLoad();
    }
    /**
     * Row adapter for ltem_stock_historical_record. Each row shows the time, order number, stock
     * type and signed quantity, and can be tapped.
     */
    class StockHistoricalRecordListAdapter extends BaseArrayAdapter<StockInListEntity.ContentBean, StockHistoricalRecordListAdapter.ViewHolder> {

        private Context context;

         public StockHistoricalRecordListAdapter(Context c) {
            super(c, R.layout.ltem_stock_historical_record);
            context = c;
        }

         public class ViewHolder {
            TextView time, orderNo, types, number;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
                    ViewHolder holder1 = new ViewHolder();
                    holder1.time = aq.id(R.id.item_stock_left_one_text_view).getTextView();
                    holder1.orderNo = aq.id(R.id.tv_orderno).getTextView();
                    holder1.types = aq.id(R.id.tv_stock_type).getTextView();
                    holder1.number = aq.id(R.id.tv_number).getTextView();
                        return holder1;
        }


        @Override
        protected View initView(int position, final ViewHolder holder, final StockInListEntity.ContentBean item, View view, ViewGroup parent) {

                    holder.time.setText(Strings.longToDateHHMM(item.getCreateTime(),false));
                    // A missing receipt code still shows the "单号:" (order number) label with
                    // nothing after it.
                    if(!Strings.isNull(item.getReceiptCode())){
                        holder.orderNo.setText("单号:" + item.getReceiptCode());
                    }else{
                        holder.orderNo .setText("单号:");
                    }

                    // Draws the "库存类型：" (stock type) label and the type value in one TextView, in
                    // the text_lign_black and red_analyze colours.
                    UIUtils.textViewDifferenceColor(holder.types, "库存类型：",
                            Strings.text(item.getType()), getContext().getResources().getColor(R.color.text_lign_black),
                            getContext().getResources().getColor(R.color.red_analyze));
                    // The quantity's sign follows the type name: "出库" (out) gets a leading minus,
                    // "入库" (in) a leading plus, and any other type shows the number as given. An
                    // out record with num 5, for example, shows -5.
                    if(item.getTypeName().equals("出库")){
                        holder.number.setText("-"+item.getNum());
                    }else if(item.getTypeName().equals("入库")){
                        holder.number.setText("+"+item.getNum());
                    }else{
                        holder.number.setText(item.getNum());
                    }

            // The listener is attached to the whole row view on every bind, so a recycled row's
            // tap uses the item it currently shows.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Out records open the out detail with inOrOutType STOCK_OUT. In records open the in
                    // detail with STOCK_IN and also pass inventoryCode. Any other type does nothing on
                    // tap.
                    if(item.getTypeName().equals("出库")){
                        bundle.putInt("inOrOutType", StockFinal.STOCK_OUT);
                        bundle.putString("orderNo",item.getInOrOutCode());
                        GoPageUtil.goPage(StockHistoricalRecordActivity.this, NewStockOutRecordDetailActivity.class, bundle);
                    }else if(item.getTypeName().equals("入库")){
                        bundle.putInt("inOrOutType", StockFinal.STOCK_IN);
                        bundle.putString("orderNo",item.getInOrOutCode());
                        bundle.putString("inventoryCode",item.getInventoryCode());
                        GoPageUtil.goPage(StockHistoricalRecordActivity.this, NewStockInRecordDetailActivity.class, bundle);

                    }
                }
            });

                return view;
        }
    }


}

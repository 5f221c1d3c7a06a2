/*
 * Shows a read-only detail screen for one stock transfer request that is passed in through the
 * launching intent. initViews reads the StockApply, hides the action buttons, and binds the header
 * and the item list in a fixed order. The header and the list rows both read the request's status
 * string and show or hide parts of their layouts depending on it. StockDispatchDetailAdapter turns
 * each ApplyItem of the request into one row of the list.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.DispachStockDetail;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class NewStockDispatchNoHandleOrRejectActivity extends BaseAc {

    private View headView;
    private StockDispatchDetailAdapter mStockDetailAdapter;
    private String applyCode;
    private DispachStockDetail stockInAndOutDetailEntity;
    /**
     * Holds the request read from the intent. The header methods and every adapter row read it, so
     * it must be set before initHeadView runs or the adapter is attached.
     */
    private StockApply stockApply;
    private ListView mListView;
    private String status;
    private String inType;
    private String pageType;
    private TextView stock_dispatch_time, shen_qing_store_house, dispatch_out_store, out_type,
            shen_pi_person, statusTv,remark;
    private TextView creatUserName;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        // Expects a serializable StockApply under the "listItem" extra; any other type stored
        // there fails this cast.
        stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
        setTitle("调库单详情");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dispatch_detail_layout, null);
        // Hiding the bottom bar and both buttons makes this shared layout display-only, so nothing
        // here can approve or reject the request.
        aq.id(R.id.bottom_linear_layout).visibility(View.GONE);
        aq.id(R.id.btn_reject).visibility(View.GONE);
        aq.id(R.id.btn_commit).visibility(View.GONE);
        // Must run before updateHead, because it binds the TextView fields that updateHead writes
        // to.
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // The header is added before setAdapter, which older ListView versions require; the header
        // then sits above the first item row.
        mListView.addHeaderView(headView);
        // The adapter keeps this list reference as its data, so the rows show the request's own
        // item list.
        mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
        mListView.setAdapter(mStockDetailAdapter);
        updateHead();
    }
    /**
     * Looks up the header views and hides rows that do not apply to the status. An unprocessed
     * request hides both the out-type row and the approver row. A request waiting for stock-in
     * hides only the out-type row. Any other status keeps both rows.
     */
    private void initHeadView() {
        if("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            headView.findViewById(R.id.ll_out_type_name).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
        }
        stock_dispatch_time = (TextView) headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house = (TextView) headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store = (TextView) headView.findViewById(R.id.dispatch_out_store);
        out_type = (TextView) headView.findViewById(R.id.out_type);
        creatUserName = (TextView)headView.findViewById(R.id.line_5_data);
        shen_pi_person = (TextView) headView.findViewById(R.id.shen_pi_person);
        statusTv = (TextView) headView.findViewById(R.id.status);
        remark = (TextView) headView.findViewById(R.id.remark);
        if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
            headView.findViewById(R.id.ll_out_type_name).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the request, formatting createTime with Strings.longToDateHHMM.
     */
    private void updateHead() {
        stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
        shen_qing_store_house.setText(Strings.text(stockApply.getInventoryName()));
        dispatch_out_store.setText(Strings.text(stockApply.getToName()));
        creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
        shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
        // The status label is set only for the two statuses handled here. For any other status the
        // status view keeps the text the layout gives it.
        if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())) {
            statusTv.setText("等待入库");
        }
         if("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            statusTv.setText("未处理");
        }
        remark.setText(Strings.text(stockApply.getComments()));
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    class StockDispatchDetailAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount can return 0 before setData is called.
         */
        private List<ApplyItem> applyItem = new ArrayList<>();

        /**
         * Replaces the list reference and does not copy it; the caller sets it before setAdapter.
         */
        public void setData(List<ApplyItem> beanList) {
            applyItem = beanList;
        }

        @Override
        public int getCount() {
            return applyItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from applyItem in getView, so getItem and getItemId are not
            // used to find row data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds one row for the item at this position. A request waiting for stock-in shows line1
         * and the real-out container holding the real quantity. Any other status hides all four
         * lines and the real-out container. Every row hides the real-in and date containers.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(NewStockDispatchNoHandleOrRejectActivity.this, R.layout.item_stock_dispatch_in_edit_detail, null);
            TextView productName = (TextView) view.findViewById(R.id.productName);
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            TextView  stockInCount = (TextView) view.findViewById(R.id.tv_stock_in_count);
            TextView stockOutCount = (TextView) view.findViewById(R.id.tv_stock_out_count);
            if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
                view.findViewById(R.id.real_out_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                view.findViewById(R.id.line3).setVisibility(View.GONE);
                view.findViewById(R.id.line4).setVisibility(View.GONE);
                stockOutCount.setText(Strings.text(applyItem.get(position).getRealQuantity()));
            }
            else{
                view.findViewById(R.id.line1).setVisibility(View.GONE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                view.findViewById(R.id.line3).setVisibility(View.GONE);
                view.findViewById(R.id.line4).setVisibility(View.GONE);
                view.findViewById(R.id.real_out_container).setVisibility(View.GONE);
            }
            view.findViewById(R.id.real_in_container).setVisibility(View.GONE);
            view.findViewById(R.id.date_container).setVisibility(View.GONE);
            // With no inventory SKU, the product fields and the quantity keep their layout text
            // and no image is loaded.
            if(applyItem.get(position).getInventorySku() !=null){
                productName.setText(Strings.text(applyItem.get(position).getInventorySku().getProductName()));
                // Both the placeholder and the error image are the default card icon, so a missing
                // or failed cover looks the same.
                GlideUtil.loadImageWithSize(NewStockDispatchNoHandleOrRejectActivity.this, applyItem.get(position).getInventorySku().getCover(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
                productUnit.setText("单位："+Strings.text(applyItem.get(position).getInventorySku().getGoodsUnit()));
                // The standards value and its unit are joined with no separator, so "500" and "g"
                // appear as "500g" after the label.
                productStandard.setText("规格：" + Strings.text(applyItem.get(position).getInventorySku().getGoodsStandards()) + Strings.text(applyItem.get(position).getInventorySku().getGoodsStandardsUnit()));
                productSellCode.setText("编号："+Strings.text(applyItem.get(position).getInventorySku().getGoodsNumber()));
                stockInCount.setText(Strings.text(applyItem.get(position).getQuantity()));
            }
            return view;
        }
    }

}

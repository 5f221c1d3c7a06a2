/*
 * Shows a read-only detail screen for one stock transfer application, which arrives in the intent
 * under the "listItem" key. initViews builds the layout, hides the action buttons and prepares a
 * header whose sections depend on the passed status, then calls doAction. doAction runs a request
 * through aq.action: action() asks StockService for the full detail, and callback stores the
 * result in dispachStockDetail, gives its product list to the inner adapter and fills the header.
 * The adapter reads dispachStockDetail while drawing rows, so rows can only appear after that
 * callback has stored a result.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.DispachStockDetail;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class NewStockDispatchFinishActivity extends BaseAc {

    /**
     * Set only in the doAction callback, and only when the request returns a non-null result;
     * getView depends on it being set.
     */
    private DispachStockDetail dispachStockDetail;
    private ListView mListView;
    private StockDispatchDetailAdapter mStockDetailAdapter;

    private View headView;
    private TextView stock_dispatch_time;
    private TextView shen_qing_store_house;
    private TextView dispatch_out_store;
    private TextView creatUserName;
    private TextView in_receipt_code;
    private TextView out_receipt_code;
    private TextView shen_pi_person;
    private TextView statusTv;
    private TextView remark;
    /**
     * Summary record taken from the intent; its apply code and status drive both the header layout
     * and the detail request.
     */
    private StockApply stockApply;
    private TextView rejectReason;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        // The intent must carry extras with a StockApply under "listItem", or getExtras or the
        // cast fails before anything is shown.
        stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
        setTitle("调库单详情");
        aq.id(R.id.btn_commit).text("确认入库");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        // Inflated with no parent so that it can be attached to the list as a header rather than
        // to a container.
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dipatch_finish_layout, null);

        // All bottom actions are hidden, which leaves the screen with nothing to submit.
        aq.id(R.id.bottom_linear_layout).visibility(View.GONE);
        aq.id(R.id.btn_reject).visibility(View.GONE);
        aq.id(R.id.btn_commit).visibility(View.GONE);

        // Must run before updateHead can be called, because it looks up every header TextView that
        // updateHead writes to.
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // Added before setAdapter, since older Android versions do not allow addHeaderView after
        // an adapter is set.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);
        // Started only after the adapter exists, because the callback writes into it.
        doAction();
    }

    /**
     * Any status other than STATUS_DIAOKU_COMPLETE, including null, is shown in its rejected form:
     * the receipt code sections are hidden, the reject reason section is shown and the time label
     * is replaced. The choice uses the status from the intent, not the fetched one.
     */
    private void initHeadView() {
        stock_dispatch_time = (TextView) headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house = (TextView) headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store = (TextView) headView.findViewById(R.id.dispatch_out_store);
        TextView created_time = (TextView) headView.findViewById(R.id.created_time);
        if (!"STATUS_DIAOKU_COMPLETE".equals(stockApply.getStatus())) {
            headView.findViewById(R.id.out_code_container).setVisibility(View.GONE);
            headView.findViewById(R.id.in_code_container).setVisibility(View.GONE);
            headView.findViewById(R.id.reject_reason_container).setVisibility(View.VISIBLE);
            created_time.setText("驳回时间");
        } else {
            headView.findViewById(R.id.reject_reason_container).setVisibility(View.GONE);
        }
        // Looked up in both branches, so updateHead can always write to it even when its container
        // is hidden.
        rejectReason = (TextView) headView.findViewById(R.id.reason_text);

        in_receipt_code = (TextView) headView.findViewById(R.id.in_receipt_code);
        out_receipt_code = (TextView) headView.findViewById(R.id.out_receipt_code);
        creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
        shen_pi_person = (TextView) headView.findViewById(R.id.shen_pi_person);
        statusTv = (TextView) headView.findViewById(R.id.status);
        remark = (TextView) headView.findViewById(R.id.remark);
    }

    /**
     * Every value comes from the fetched record's transfer apply and goes through Strings.text
     * before display. The displayed time is the update time, formatted by Strings.longToDateHHMM.
     */
    private void updateHead(DispachStockDetail entity) {
        //创建时间
        stock_dispatch_time.setText(Strings.text(Strings.longToDateHHMM(entity.getTransferApply().getUpdateTime())));
        //入库单号
        in_receipt_code.setText(Strings.text(entity.getTransferApply().getInCode()));
        //出库单号
        out_receipt_code.setText(Strings.text(entity.getTransferApply().getOutCode()));
        //申请仓库
        shen_qing_store_house.setText(Strings.text(entity.getTransferApply().getInventoryName()));
        //调出门店
        dispatch_out_store.setText(Strings.text(entity.getTransferApply().getToName()));
        //申请人
        creatUserName.setText(Strings.text(entity.getTransferApply().getCreateUserName()));
        //审批人
        shen_pi_person.setText(Strings.text(entity.getTransferApply().getApproverName()));
        //状态
        if ("STATUS_DIAOKU_REJECTED".equals(entity.getTransferApply().getStatus())) {
            // The label has only two outcomes: only STATUS_DIAOKU_REJECTED gives this text, and
            // any other value, null included, falls through to the completed text.
            statusTv.setText("已驳回");
        } else {
            statusTv.setText("已完成");
        }
        //备注原因
        remark.setText(Strings.text(entity.getTransferApply().getComments()));
        //驳回原因
        rejectReason.setText(Strings.text(entity.getTransferApply().getRefuseReason()));
    }

    private void doAction() {
        aq.action(new Action<DispachStockDetail>() {
            @Override
            public DispachStockDetail action() {
                // Both the apply code and the status from the intent are sent with the request.
                return StockService.getInstance().findApplyDatail(stockApply.getApplyCode(), stockApply.getStatus());
            }

            @Override
            public void callback(int code, String url, DispachStockDetail object, AjaxStatus status) {
                // A null result leaves the list empty and the header at its layout defaults, and
                // no message is shown.
                if (object != null) {
                    dispachStockDetail = object;
                    // The list and dispachStockDetail are both set before notifyDataSetChanged, so
                    // the redraw sees the new rows and the status that getView checks.
                    mStockDetailAdapter.setData(dispachStockDetail.getProductList());
                    updateHead(dispachStockDetail);
                    mStockDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Turns each product line of the fetched detail into one row. Its status check reads the outer
     * dispachStockDetail rather than data passed to it.
     */
    class StockDispatchDetailAdapter extends BaseAdapter {

        /**
         * Starts empty so getCount returns 0 and getView is not reached before data arrives.
         */
        private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList = new ArrayList<>();

        public void setData(List<StockInAndOutDetailEntity.InItemListBean> beanList) {
            // Keeps the given list itself; it must not be null, because getCount calls size on it.
            this.inItemListBeanArrayList = beanList;
        }

        @Override
        public int getCount() {
            return inItemListBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so nothing carries over from an earlier row.
            // That is why sections hidden below never need to be made visible again.
            View view = View.inflate(NewStockDispatchFinishActivity.this, R.layout.item_stock_dispatch_finish_detail, null);
            TextView productName = (TextView) view.findViewById(R.id.productName);
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            TextView stockInCount = (TextView) view.findViewById(R.id.tv_stock_in_count);
            TextView tv_stock_out_count = (TextView) view.findViewById(R.id.tv_stock_out_count);
            TextView realInCount = (TextView) view.findViewById(R.id.edit_real_stock_in_count);
            TextView tv_stock_produce_date = (TextView) view.findViewById(R.id.tv_stock_produce_date);
            //未完成状态下隐藏真实出库、入库与生产日期
            if (!"STATUS_DIAOKU_COMPLETE".equals(dispachStockDetail.getTransferApply().getStatus())) {
                // Uses the fetched status, unlike the header, which uses the status from the
                // intent. For any status other than complete, the real in/out counts, the
                // production date and their divider lines are hidden.
                view.findViewById(R.id.real_out_container).setVisibility(View.GONE);
                view.findViewById(R.id.real_in_container).setVisibility(View.GONE);
                view.findViewById(R.id.date_container).setVisibility(View.GONE);
                view.findViewById(R.id.line1).setVisibility(View.GONE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                view.findViewById(R.id.line3).setVisibility(View.GONE);
            }
            // 生产日期
            tv_stock_produce_date.setText(Strings.longToDate(inItemListBeanArrayList.get(position).getProductionTime()));
            //真实入库数量
            realInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));
            //商品名称
            productName.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));
            //照片
            GlideUtil.loadImageWithSize(NewStockDispatchFinishActivity.this, inItemListBeanArrayList.get(position).getCover(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            //商品单位
            productUnit.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
            //商品规格
            productStandard.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
            //商品编号
            productSellCode.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
            //库存数量
            stockInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));
            // The two count views show different values: the in-count view gets quantity and this
            // view gets out quantity.
            tv_stock_out_count.setText(Strings.text(inItemListBeanArrayList.get(position).getOutQuantity()));

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // Only passes to BaseAc, so back handling is unchanged.
        super.onBackPressed();
    }

    @Override
    public void onLeftClick() {
        // Only passes to BaseAc, so the left title action is unchanged.
        super.onLeftClick();
    }
}

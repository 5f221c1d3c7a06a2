/*
 * Shows one outbound or transfer stock application, lets the user edit the actual quantity of each
 * item, and then either rejects it with a reason or approves it and posts the stock-out. initViews
 * reads the application and its type from the intent. initHeadView binds the header fields and
 * chooses which rows show, and updateHead fills them. The list adapter writes each typed quantity
 * back into the shared ApplyItem list, which handleApply checks and stockOut turns into a request.
 * Approval runs two calls in order: the approve call first, and only its success starts the
 * stock-out call; a rejection stops after the approve call.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NewStockDispatchRecordDetailEditableActivity extends BaseAc implements View.OnClickListener  {

    private View headView;
    private ListView mListView;
    private StockDispatchDetailAdapter mStockDetailAdapter;

    /**
     * Application passed in under the "listItem" extra. Its status, together with type, chooses
     * titles, labels, visible rows and the status codes sent.
     */
    private StockApply stockApply;
    /**
     * Header TextViews found in initHeadView; they must be bound before updateHead writes to them.
     * receive is bound only for the two out types, and updateHead writes it only in those same
     * branches.
     */
    private TextView out_type,receive,shen_pi_person,statusTv, stock_dispatch_time,shen_qing_store_house,dispatch_out_store,creatUserName,remark;
    private LinearLayout reject_reason_container;
    private TextView reason_text;
    private TextView tv_operator;

    /**
     * Read from the "type" extra. The two out-type codes mean a sales or consignment stock-out;
     * any other value, including null, is handled as a transfer.
     */
    private String type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
        type = getIntent().getStringExtra("type");
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type) || "OUT_TYPE_JICUNCHUKU".equals(type)){
            setTitle("出库单详情");
        }else {
            setTitle("调库单详情");
        }

        // A rejected application can no longer be acted on, so both buttons are hidden here even
        // though the bottom bar is made visible below.
        if("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
            aq.id(R.id.btn_commit).visibility(View.GONE);
            aq.id(R.id.btn_reject).visibility(View.GONE);
        }

        // The commit button reads "确认出库" for every type.
        aq.id(R.id.btn_commit).text("确认出库");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dispatch_detail_layout, null);

        aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
        aq.id(R.id.btn_reject).clicked(this);
        aq.id(R.id.btn_commit).clicked(this);

        // initHeadView has to run before updateHead, because it binds the fields updateHead writes
        // and sets row visibility from type and status.
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // The adapter holds the application's own item list, not a copy. Quantities edited in the
        // rows therefore land in the same items that handleApply and stockOut later read.
        mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
        // The header is added before the adapter is set, which ListView requires on older platform
        // versions.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);

        updateHead();
    }

    /**
     * Fills the header from stockApply. Labels follow type, while the status text follows the
     * status. The waiting transfer status and the consignment-out status both show "待出库". The two
     * rejected statuses also fill the refuse reason and show "已驳回". Any other status shows the
     * server's status name. For a transfer, the out-store row shows the application's toName.
     */
    private void updateHead() {
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type)){
            out_type.setText("销售出库");
            receive.setText(Strings.text(stockApply.getCreateUserName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));//操作时间
        } else if("OUT_TYPE_JICUNCHUKU".equals(type)) {
            out_type.setText("寄存出库");
            tv_operator.setText("操作人");
            receive.setText(Strings.text(stockApply.getCreateUserName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));//操作时间
        }else {
            out_type.setText("调库出库");
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
            dispatch_out_store.setText(Strings.text(stockApply.getToName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
        }
        shen_qing_store_house.setText(Strings.text(stockApply.getInventoryName()));
        creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
        if ("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            statusTv.setText("待出库");
        } else if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
            reason_text.setText(Strings.text(stockApply.getRefuseReason()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
            statusTv.setText("已驳回");
        } else if ("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
            statusTv.setText("待出库");
        } else {
            statusTv.setText(Strings.text(stockApply.getStatusName()));
        }
        remark.setText(Strings.text(stockApply.getComments()));
    }

    /**
     * Binds the header views and sets row visibility. For the two out types, the reject-reason
     * block and the approver row appear only when the application is rejected, and the time label
     * switches between reject time and operation time. The transfer-only rows are hidden for these
     * types. For a transfer that is still waiting, the approver row is hidden.
     */
    private void initHeadView() {
        TextView inventory_name = (TextView)headView.findViewById(R.id.inventory_name);
        TextView created_time = (TextView)headView.findViewById(R.id.created_time);
        tv_operator = (TextView)headView.findViewById(R.id.tv_operator);
        reason_text = (TextView)headView.findViewById(R.id.reason_text);
        reject_reason_container = (LinearLayout)headView.findViewById(R.id.reject_reason_container);

        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type) || "OUT_TYPE_JICUNCHUKU".equals(type)){
            if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
                reject_reason_container.setVisibility(View.VISIBLE);
                created_time.setText("驳回时间");
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.VISIBLE);
            } else {
                created_time.setText("操作时间");
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
                headView.findViewById(R.id.ll_stock_dispatch_time).setVisibility(View.VISIBLE);
            }
            headView.findViewById(R.id.dispatch_inventory).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_line_receive).setVisibility(View.GONE);
            // receive is bound only in this branch and stays null for transfers.
            receive = (TextView)headView.findViewById(R.id.line_receive);
            inventory_name.setText("出库仓库");
        }else {
            if ("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
            }
        }
        // These fields are bound for every type, so updateHead can write them in any branch.
        stock_dispatch_time = (TextView)headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house = (TextView)headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store = (TextView)headView.findViewById(R.id.dispatch_out_store);
        out_type = (TextView)headView.findViewById(R.id.out_type);
        creatUserName = (TextView)headView.findViewById(R.id.line_5_data);
        shen_pi_person = (TextView)headView.findViewById(R.id.shen_pi_person);
        statusTv = (TextView)headView.findViewById(R.id.status);
        remark = (TextView)headView.findViewById(R.id.remark);
    }

    /**
     * Reject opens an input popup and sends the typed text as the reason, with a reject status
     * chosen by type. Approve picks its status from the application's status instead: sales
     * complete, consignment complete, or otherwise the transfer wait-out status. Both send an
     * empty reason.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_reject://驳回

                new PWCheckInput(this, 2, "驳回理由", "发送")
                        .setOnEventListener(new OnEventListener() {

                            @Override
                            public void onEvent(View view, EventAction event) {
                                // The event view is cast to EditText, and its text is the reason
                                // passed on.
                                if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type)){
                                    handleApply("OUT_TYPE_XIAOSHOUCHUKU_REJECTED",((EditText) view).getText().toString());
                                } else if ("OUT_TYPE_JICUNCHUKU".equals(type)){
                                    handleApply("OUT_TYPE_JICUNCHUKU_REJECTED",((EditText) view).getText().toString());
                                } else {
                                    handleApply("STATUS_DIAOKU_REJECTED", ((EditText) view).getText().toString());
                                }
                            }
                        }).show();
                break;

            case R.id.btn_commit://通过
                if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockApply.getStatus())){
                    handleApply("OUT_TYPE_XIAOSHOUCHUKU_COMPLETE", "");
                }else if ("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
                    handleApply("OUT_TYPE_JICUNCHUKU_COMPLETE", "");
                } else {
                    handleApply("STATUS_DIAOKU_WAIT_OUT","");
                }
                break;
        }

    }

    /**
     * Sends the status and reason to the approve call. The quantity check runs when the reason is
     * empty and the status is neither the transfer reject code nor the transfer wait-out code. In
     * that case every item must have a real quantity above zero. For example, items with
     * quantities 3 and 0 show a toast, and nothing is sent. On success, a pass status goes on to
     * stockOut with the same status. Any other status shows "已驳回", returns RESULT_OK and closes.
     */
    private void handleApply(final String status, final String rejectReason){
        if (Strings.isNull(rejectReason) && !"STATUS_DIAOKU_REJECTED".equals(status) && !"STATUS_DIAOKU_WAIT_OUT".equals(status)) {
            List<ApplyItem> applyDatas = mStockDetailAdapter.getData();
            // An empty item list passes this check without a toast.
            for (ApplyItem applyItem : applyDatas) {
                if (!"".equals(applyItem.getRealQuantity() + "") && applyItem.getRealQuantity() > 0) {
                } else {
                    UIUtils.showToast(this, "出库数量为0不能出库");
                    return;
                }
            }
        }
        aq.action(new Action() {
            @Override
            public Object action() {
                return StockService.getInstance().stotckApprove(stockApply.getApplyCode(), status, rejectReason);
            }

            @Override
            public void callback(int what, String url, Object object, AjaxStatus ajaxStatus) {
                // A non-zero result leaves the screen open, with no further step here.
                if (what == 0) {
                    if ("STATUS_DIAOKU_WAIT_OUT".equals(status) || "OUT_TYPE_XIAOSHOUCHUKU_COMPLETE".equals(status) || "OUT_TYPE_JICUNCHUKU_COMPLETE".equals(status)) {
                        stockOut(status);
                    }else {
                        UIUtils.showToast(NewStockDispatchRecordDetailEditableActivity.this,"已驳回");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Builds the stock-out request from the edited items and the application, then posts it. Each
     * item becomes one entry holding its real quantity as text, its SKU code and an empty third
     * field.
     */
    private void stockOut(final String status){
        StockOutRequest request = new StockOutRequest();
        final List<StockOutRequest.InventoryOutItemsBean> requestList = new ArrayList<>();
        List<ApplyItem> applyDatas = mStockDetailAdapter.getData();
        for (ApplyItem applyItem : applyDatas) {
            // Quantity is sent as text. An item without an inventory SKU sends its own SKU code.
            String skuCode = applyItem.getInventorySku() != null ? applyItem.getInventorySku().getInventorySkuCode() : applyItem.getInventorySkuCode();
            requestList.add(new StockOutRequest.InventoryOutItemsBean(applyItem.getRealQuantity()+"",skuCode,""));
        }
        request.setInventoryOutItems(requestList);
        // The handler code and name are sent empty, as is the out pattern below.
        request.setJingshourenCode("");
        request.setJingshourenName("");
        // The branch is chosen by the application's status. For sales and consignment, the apply
        // type, warehouse and destination are copied as they stand. For a transfer, the apply type
        // is fixed and source and destination are swapped: stock leaves the warehouse in
        // toCode/toName and goes to the one in inventoryCode/inventoryName.
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockApply.getStatus())){
            request.setApplyType(stockApply.getType());
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
            request.setInventoryName(stockApply.getInventoryName());
            request.setInventoryCode(stockApply.getInventoryCode());
            request.setToCode(stockApply.getToCode());
            request.setToName(stockApply.getToName());
        }else if ("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
            request.setApplyType(stockApply.getType());
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_JICUNCHUKU");
            request.setInventoryName(stockApply.getInventoryName());
            request.setInventoryCode(stockApply.getInventoryCode());
            request.setToCode(stockApply.getToCode());
            request.setToName(stockApply.getToName());
        }else {
            request.setApplyType("APPLY_PINGDIAO");
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_DIAOKUCHUKU");
            request.setInventoryName(stockApply.getToName());
            request.setInventoryCode(stockApply.getToCode());
            request.setToCode(stockApply.getInventoryCode());
            request.setToName(stockApply.getInventoryName());
        }
        request.setOutPattern("");
        request.setComments(stockApply.getComments());

        // The receipt code is "C", then today's date as eight yyyyMMdd digits, then five random
        // digits from 0 to 9. That gives fourteen characters in all.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String format = simpleDateFormat.format(new Date());
        String orderNumRandom = "C" + format;
        Random random = new Random();
        for (int i = 0; i < 5; i++) {
            int num = random.nextInt(10);
            orderNumRandom = orderNumRandom + num;
        }
        request.setReceiptCode(orderNumRandom);


        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                return StockService.getInstance().stockOut(request);
            }

            @Override
            public void callback(int code, String url, InAndOutResultEntity object, AjaxStatus status) {
                // On success it shows "出库成功", returns RESULT_OK to the caller and closes. A
                // non-zero code leaves the screen open.
                if (code == 0) {
                    UIUtils.showToast(NewStockDispatchRecordDetailEditableActivity.this, "出库成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Row adapter over the application's item list. getItem and getItemId return fixed values, and
     * rows read applyItems by position directly.
     */
    class StockDispatchDetailAdapter extends BaseAdapter {
        private List<ApplyItem> applyItems = new ArrayList<>();

        public void setData(List<ApplyItem> applys){
            applyItems = applys;
        }
        public List<ApplyItem> getData(){
            return applyItems;
        }

        @Override
        public int getCount() {
            // A null list and an empty list both give zero rows.
            return applyItems != null && applyItems.size() > 0 ? applyItems.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call. This makes the watcher added below the only
            // one on its EditText, bound to this row's position.
            View view = View.inflate(NewStockDispatchRecordDetailEditableActivity.this, R.layout.item_stock_dispatch_edit_detail, null);
            TextView productName = (TextView) view.findViewById(R.id.productName);
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);
            TextView stockInCount = (TextView) view.findViewById(R.id.tv_stock_in_count);
            EditText realInCount = (EditText) view.findViewById(R.id.edit_real_stock_in_count);
            LinearLayout layout = (LinearLayout)findViewById(R.id.ll_real_stock_in_count);
            // Rejected applications hide the real-quantity input and its divider. Otherwise, a
            // quantity of zero shows as an empty field rather than "0".
            if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
                view.findViewById(R.id.ll_real_stock_in_count).setVisibility(View.GONE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }else {
                if (applyItems.get(position).getRealQuantity() == 0){
                    realInCount.setText("");
                }else {
                    realInCount.setText(Strings.text(applyItems.get(position).getRealQuantity()));
                }
            }
            stockInCount.setText(Strings.text(applyItems.get(position).getQuantity()));
            realInCount.clearFocus();
            realInCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0 ){
                        try {
                            applyItems.get(position).setRealQuantity(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException e) {
                            // The item keeps its previous quantity.
                        }
                    } else {
                        applyItems.get(position).setRealQuantity(Integer.parseInt("0"));
                    }
                }
            });

            // Product name, image, unit, spec and number come only from the inventory SKU. Without
            // one, those views keep their layout defaults and only the quantities are shown.
            if (applyItems.get(position).getInventorySku() != null){
                productName.setText(Strings.text(applyItems.get(position).getInventorySku().getProductName()));
                GlideUtil.loadImageWithSize(NewStockDispatchRecordDetailEditableActivity.this,applyItems.get(position).getInventorySku().getCover(),productImage,R.drawable.default_card_icon,R.drawable.default_card_icon);
                productUnit.setText("单位：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsUnit()));
                productStandard.setText("规格：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandards()) +
                        Strings.text(applyItems.get(position).getInventorySku().getGoodsStandardsUnit()));
                productSellCode.setText("编号：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsNumber()));
                stockInCount.setText(Strings.text(applyItems.get(position).getQuantity()));
            }
            return view;
        }
    }

}

/*
 * Confirms stock-in for a transfer application received in the "data" extra. Its items are shown
 * through StockApplyOutAdapter in STOCK_IN mode. On submit, the adapter's items are turned into
 * ProductSku entries and the application type is mapped to an in-type. StockService.stockIn is
 * then called through aq.action. On success the stock detail page opens with the new in-code, a
 * refresh event is posted and this screen closes.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockApplyOutAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class StockApplyInActivity extends BaseAc implements View.OnClickListener, TraceFieldInterface {
    private ListView mListView;
    private TextView stockSubmitTextView;
    private EditText stockNo;
    private StockApplyOutAdapter mAdapter;
    private StockApply data;
    private String inType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_out);
        setTitle("确认入库");
        // Must come before initView, since the adapter is built from data's item list.
        getIntentValues();
        initView();
    }

    private void initView() {
        mListView = aq.id(R.id.stock_sure_list_view).getListView();
        stockSubmitTextView = aq.id(R.id.stock_submit_text_view).getTextView();
        stockSubmitTextView.setText("提交入库");
        stockNo = aq.id(R.id.stock_no).getEditText();
        stockSubmitTextView.setOnClickListener(this);
        // STOCK_IN is the same value sent as inOrOutType when the result page opens.
        mAdapter = new StockApplyOutAdapter(this, R.layout.item_out_layout, data.getInventoryApplyItemModels(), StockFinal.STOCK_IN, true);
        mListView.setAdapter(mAdapter);
    }

    private void getIntentValues() {
        // data is used without a null check and get(0) is read here and again when submitting, so
        // the extra must hold an application with at least one item.
        data = (StockApply) getIntent().getSerializableExtra("data");

        ProductSku inventorySku = data.getInventoryApplyItemModels().get(0).getInventorySku();
        // This field, not the value computed inside action(), is what the success callback
        // forwards to the result page.
        inType = getIntent().getStringExtra("inType");
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        doAction();
        NBSEventTraceEngine.onClickEventExit();
    }

    private void doAction() {
        // action() builds and sends the stock-in request and returns its result, which callback()
        // then receives together with a result code.
        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                List<ProductSku> list = new ArrayList<>();
                List<ApplyItem> data = mAdapter.getData();

                // Each ProductSku is changed in place and added to the request. Quantity becomes a
                // string, the expiry is fixed at "0", and price, version and production time come
                // from the item's inventory record.
                for (ApplyItem item : data) {
                    ProductSku inventorySku = item.getInventorySku();
                    inventorySku.setQuantity(""+item.getQuantity());
                    inventorySku.setProductExpiredime("0");
                    inventorySku.setSinglePrice("" + item.getInventoryItem().getAveragePrice());
                    inventorySku.setVersion(item.getInventoryItem().getVersion());
                    inventorySku.setProductionTime("" + item.getInventoryItem().getCreateTime());
                    list.add(item.getInventorySku());
                }

                // APPLY_SHENQINGRUKU maps to IN_TYPE_SHENQINGRUKU, APPLY_XIAFADAODIAN to
                // IN_TYPE_DIAOKURUKU and APPLY_PINGDIAO passes through unchanged; any other type
                // sends null.
                String inType = null;
                String type = StockApplyInActivity.this.data.getType();
                if ("APPLY_SHENQINGRUKU".equals(type)){
                    inType = "IN_TYPE_SHENQINGRUKU";
                } else if ("APPLY_XIAFADAODIAN".equals(type)){
                    inType = "IN_TYPE_DIAOKURUKU";
                } else if ("APPLY_PINGDIAO".equals(type)){
                    inType = "APPLY_PINGDIAO";
                }

                // The product type comes from the first item and the local inventory supplies the
                // code and name. The application's code, type, toCode and comments are passed
                // unchanged, along with the number typed into stockNo.
                return StockService.getInstance().stockIn(list, stockNo.getText().toString(), StockApplyInActivity.this.data.getInventoryApplyItemModels()
                        .get(0).getInventorySku().getProductType(),inType,StockApplyInActivity.this.data.getApplyCode(),
                        StockApplyInActivity.this.data.getType(), Local.getStockInfo().getInventoryCode(), Local.getStockInfo().getInventoryName(),
                        StockApplyInActivity.this.data.getToCode(), StockApplyInActivity.this.data.getComments());

            }

            @Override
            public void callback(int resultCode, String url, InAndOutResultEntity data, AjaxStatus status) {
                // Only result code 0 leaves the screen; any other code keeps the user here with
                // their input.
                if (resultCode == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("inOrOutType", StockFinal.STOCK_IN);
                    bundle.putString("orderNo", data.getInCode());
                    bundle.putString("inType", inType);
                    GoPageUtil.goPage(StockApplyInActivity.this, StockListDetailActivity.class, bundle);
                    // Posted before finish so screens listening for this key reload their stock-in
                    // details.
                    EventBus.getDefault().post(new StockRefreshEvent("RUKUXIANGQING_REFRESH"));
                    finish();
                }
            }
        });
    }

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

}

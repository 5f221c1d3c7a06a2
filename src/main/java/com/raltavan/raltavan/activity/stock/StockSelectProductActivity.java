/*
 * Lets the user pick several stock products and sends them back to the calling screen. It reuses
 * the list, adapter, isHospital flag and two selection lists from StockBaseProductActivity, hides
 * the next button, and shows a "完成" action on the right. Each item click adds or removes the
 * product in the selection list that isHospital chooses, then redraws the list. The right action
 * returns that same list under "productSkuList" with RESULT_OK and closes the screen.
 */
package com.raltavan.raltavan.activity.stock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.adapter.StockCheckGoodsAdapter;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

/**
 * 选择有库存的商品
 */
@NBSInstrumented
public class StockSelectProductActivity extends StockBaseProductActivity implements StockCheckGoodsAdapter
        .OnMyListItemClickListener, TraceFieldInterface {

    public static final int SELECT_TYPE_MORE = 102;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_stock_product);
        setTitle("选择库存商品");
        // Called after setContentView because the override hides a view that belongs to this
        // layout.
        doSomething();
    }

    @Override
    protected void doSomething() {
        // super runs first so that goodsAdapter exists before the listener is set on it.
        super.doSomething();
        goodsAdapter.setListItemClickListener(this);
        setRightText("完成");
        aq.id(R.id.stock_next_text_view).visibility(View.GONE);
    }

    @Override
    public void onRightClick() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Only the list for the current mode is returned. The cast relies on the list's runtime
        // class being Serializable.
        if (isHospital) {
            bundle.putSerializable("productSkuList", (Serializable) productHospitalSkuListSelect);
        } else {
            bundle.putSerializable("productSkuList", (Serializable) productCustomSkuListSelect);
        }
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        // Closing through onBackPressed delivers the result set above to the caller.
        onBackPressed();
    }

    @Override
    public void setOnItemClick(ProductSku model) {
        if (isHospital) {
            // indexOf uses equals, so clicks toggle the product: the first click on product A adds
            // it, a second click removes it. This means the list never holds A twice.
            if (productHospitalSkuListSelect.indexOf(model) == -1) {
                productHospitalSkuListSelect.add(model);
            } else {
                productHospitalSkuListSelect.remove(model);
            }
            goodsAdapter.setSelectProductSku(productHospitalSkuListSelect);
        } else {
            if (productCustomSkuListSelect.indexOf(model) == -1) {
                productCustomSkuListSelect.add(model);
            } else {
                productCustomSkuListSelect.remove(model);
            }
            goodsAdapter.setSelectProductSku(productCustomSkuListSelect);
        }
        // The selection is passed to the adapter first, so the redraw shows the updated marks.
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

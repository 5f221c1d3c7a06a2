/*
 * Loads one stock warning by code through StockService in a background Action. The callback fills
 * the page's text lines from the result: type, warehouse and date, then brand, product and
 * remaining number from its ProductSku.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockMessageDetail;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 提醒详情: one stock warning (low stock or expiry), opened with its "code" (or the "id" of the
 * warning list), showing the warning type, the warehouse and the product with its stock number.
 */
public class NewStockMessageDetailActivity extends BaseAc {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_message_detail_new);
        setTitle("提醒详情");
        // A "code" extra wins; otherwise the int "id" extra becomes the code string, for example
        // 42 becomes "42", and a missing id gives "0".
        final String code = getIntent().hasExtra("code") ? getIntent().getStringExtra("code")
                : String.valueOf(getIntent().getIntExtra("id", 0));
        aq.action(new Action<StockMessageDetail>() {
            @Override
            public StockMessageDetail action() {
                return StockService.getInstance().getStockMessageDetail(code);
            }

            @Override
            public void callback(int callcode, String url, StockMessageDetail object, AjaxStatus status) {
                // Named callcode so it does not shadow the captured code; on failure nothing on
                // screen changes.
                if (callcode == 0 && object != null) {
                    // A missing SKU is replaced by an empty ProductSku, so the brand, product and
                    // number lines still render instead of failing on null.
                    ProductSku sku = object.getProductSku() == null ? new ProductSku() : object.getProductSku();
                    aq.id(R.id.stock_message_type).text("提醒类型：" + Strings.text(object.getTypeName()));
                    aq.id(R.id.stock_message_inventory).text("所在仓库：" + Strings.text(object.getInventoryName()));
                    aq.id(R.id.stock_message_date).text("日期：" + Strings.text(object.getDate()));
                    aq.id(R.id.stock_message_brand).text("品牌：" + Strings.text(sku.getProductBrandName()));
                    aq.id(R.id.stock_message_product).text("产品：" + Strings.text(sku.getProductName()));
                    aq.id(R.id.stock_message_number).text("剩余数量 " + sku.getStockNumber());
                }
            }
        });
    }
}

/*
 * Screen whose only behaviour is to inflate the add-stock-product layout in initViews.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

public class NewAddStockProductActivity extends BaseAc {

    @Override
    protected void initViews(Bundle saveInstanceState) {
        setContentView(R.layout.activity_add_stock_product);
    }

}

package com.raltavan.raltavan.activity.stock;

/**
 * 出库单详情: one stock-out record ("inOrOutType" STOCK_OUT, "orderNo"), shown as the stock-in record is.
 */
public class NewStockOutRecordDetailActivity extends NewStockInRecordDetailActivity {
}

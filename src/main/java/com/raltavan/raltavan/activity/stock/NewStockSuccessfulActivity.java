/*
 * Shows a confirmation page after a stock-in, a stock-out or a sent transfer request. initViews
 * reads the type, order number and inventory code from the intent. initData picks the three
 * message lines by type, and its details button opens the matching record screen and then finishes
 * this page.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 
 * 主要功能:成功界面
 * 
 */
public class NewStockSuccessfulActivity extends BaseAc {

	/**
	 * STOCK_IN is stock in, STOCK_OUT stock out, 103 a transfer request. Any other value keeps the layout's
	 * text and makes the details button do nothing.
	 */
	private int type;
	private String orderNo;
	private String inventoryCode;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_successful);
		// getExtras() expects the intent to carry extras; if inOrOutType is absent the value is 0,
		// which matches no branch below.
		type = getIntent().getExtras().getInt("inOrOutType");
		orderNo = getIntent().getStringExtra("orderNo");
		// Only the stock-in details screen receives this code.
		inventoryCode = getIntent().getStringExtra("inventoryCode");
		initData();
	}

	private void initData() {
		// Each branch overwrites the three text views in the same order: title, first sentence,
		// follow-up sentence.
		if (type == StockFinal.STOCK_IN) {
			aq.id(R.id.tv_stock_successful_one).text("已成功入库");
			aq.id(R.id.tv_stock_successful_two).text("恭喜您，已成功将产品入库，");
			aq.id(R.id.tv_stock_successful_three).text("您的仓库内增加了产品，赶快去查看一下吧！");
		} else if(type == StockFinal.STOCK_OUT){
			aq.id(R.id.tv_stock_successful_one).text("已成功出库");
			aq.id(R.id.tv_stock_successful_two).text("恭喜您，已成功将产品出库，");
			aq.id(R.id.tv_stock_successful_three).text("您的仓库已减少了一些产品，赶快去查看一下吧！");
		} else if (type == 103){
			aq.id(R.id.tv_stock_successful_one).text("成功发送调货申请！");
			aq.id(R.id.tv_stock_successful_two).text("恭喜您，调货申请已成功发送至对方，");
			aq.id(R.id.tv_stock_successful_three).text("请耐心等待对方的回复，我们会在第一时间通知您！");
		}
		aq.id(R.id.btn_stock_look_details).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if(type == StockFinal.STOCK_IN){
					bundle.putInt("inOrOutType", type);
					bundle.putString("orderNo", orderNo);
					bundle.putString("inventoryCode", inventoryCode);
					GoPageUtil.goPage(NewStockSuccessfulActivity.this,
							NewStockInRecordDetailActivity.class, bundle);
					// finish() runs after starting the details screen, so Back from details does
					// not return to this success page.
					finish();
				}else if(type == StockFinal.STOCK_OUT){
					bundle.putInt("inOrOutType", type);
					bundle.putString("orderNo", orderNo);
					GoPageUtil.goPage(NewStockSuccessfulActivity.this,
							NewStockOutRecordDetailActivity.class, bundle);
					finish();
				} else if (type == 103){
					bundle.putInt("inOrOutType", type);
					GoPageUtil.goPage(NewStockSuccessfulActivity.this,
							NewStockDispatchNoHandleOrRejectActivity.class);
					finish();
				}
			}
		});
	}
}

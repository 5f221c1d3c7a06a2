/*
 * Toggles the deposit-store setting with one button. The starting state comes from the "isOpened"
 * extra and sets the button background. Each click asks StockService for the opposite state.
 * isOpened and the background flip only when the reply has code 0 and head error code "1000000".
 * On a non-zero code, error "10086001" shows that unclaimed products block closing, and any other
 * code shows a network error toast.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

public class NewStockDepositActivity extends BaseAc implements View.OnClickListener {
	private boolean isOpened;

	@Override
	protected void initViews(Bundle saveInstanceState) {
		setContentView(R.layout.activity_stock_deposit);
		isOpened = getIntent().getBooleanExtra("isOpened",false);
		setTitle("寄存库设置");
		initView();
	}

	private void initView() {
		aq.id(R.id.enable).clicked(this);
		if (isOpened) {
			aq.id(R.id.enable).background(R.drawable.btn_handle_true);
		} else {
			aq.id(R.id.enable).background(R.drawable.btn_handle_false);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enable:
				setIsOpened();
				break;
		}
	}

	private void setIsOpened() {
		aq.action(new Action<StockDetail>() {
			@Override
			public StockDetail action() {
				// Sends 0 when currently open and 1 when closed, always asking for the opposite
				// state.
				return isOpened? StockService.getInstance().getSetIsOpened(0):StockService.getInstance().getSetIsOpened(1);
			}

			@Override
			public void callback(int code, String url, StockDetail object, AjaxStatus status) {
				if (code == 0 ) {
					// Local state changes only after the server confirms; code 0 with any other
					// error code leaves everything as it was.
					if (object.getHead().getErrCode().equals("1000000")) {
						if(isOpened) {
							isOpened = false;
							aq.id(R.id.enable).background(R.drawable.btn_handle_false);
							UIUtils.showToast(NewStockDepositActivity.this,"寄存库已关闭");
						} else {
							isOpened = true;
							aq.id(R.id.enable).background(R.drawable.btn_handle_true);
							UIUtils.showToast(NewStockDepositActivity.this,"寄存库开启");
						}
					}
				} else {
					if (object.getHead().getErrCode().equals("10086001")) {
						UIUtils.showToast(NewStockDepositActivity.this,"寄存库有未领取产品，无法关闭");
					} else {
						UIUtils.showToast(NewStockDepositActivity.this,"网络异常");
					}
				}
			}
		});
	}
}

/*
 * Shows the detail of a trade in one of five modes: gift, receive, refund, points or plain order.
 * initViews reads the flags, sets the title and builds a TradeDetailAdapter for the mode, then
 * doAction fetches the Account and passes it to the adapter when the result code is 0.
 */
package com.raltavan.raltavan.activity.trade;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.TradeDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.service.AccountService;
import com.merchant.raltavan.R;

public class AcTradeDetail extends BaseAc {

	private TradeDetailAdapter adapter;

	private String code;
	private String type;
	private boolean isGifts;
	private boolean receive;
	private boolean refund;
	private boolean isIntegral;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		isGifts = getIntent().getBooleanExtra("isGifts", false);
		receive = getIntent().getBooleanExtra("receive", false);
		refund = getIntent().getBooleanExtra("refund", false);
		isIntegral = getIntent().getBooleanExtra("isIntegral", false);
		// The title checks receive before refund; every other mode shows the order title.
		if (receive) {
			setTitle("领取详情");
		} else if(refund) {
			setTitle("退款详情");
		}else
			setTitle("订单详情");			
		
		// Only the first true flag picks the adapter mode, in the order gifts, receive, refund,
		// points. For example, isGifts plus refund gives gifts mode under the refund title.
		if(isGifts)
			adapter = new TradeDetailAdapter(this, isGifts, false, false, false);
		else if (receive) {
			adapter = new TradeDetailAdapter(this, false, receive, false, false);
		} else if (refund) {
			adapter = new TradeDetailAdapter(this, false, false, refund, false);
		}else if (isIntegral) {
			adapter = new TradeDetailAdapter(this, false, false, false, isIntegral);
		}else 
			adapter = new TradeDetailAdapter(this);

		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {
		aq.action(new Action<Account>() {

			@Override
			public Account action() {
				// Receive records are fetched by code alone; refund and every other mode fetch by
				// type and code.
				return receive ? AccountService.getInstance().findReceiveDetail(code) 
						: refund ? AccountService.getInstance().findAccountDetail(type, code)
								: AccountService.getInstance().findAccountDetail(type, code);
			}

			@Override
			public void callback(int code, String url, Account object, AjaxStatus status) {
				// A non-zero result code leaves the adapter without data.
				if (code == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

}

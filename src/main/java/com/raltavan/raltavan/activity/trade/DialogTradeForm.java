/*
 * Builds a confirmation dialog that lists a trade's details for a customer. Its title comes from
 * the trade type: 0, 1 and 2 map to the three labels, and any other value leaves only the confirm
 * suffix. Pressing OK forwards the click to the optional listener, then dismisses. The setter
 * returns the dialog so it can be chained after the constructor.
 */
package com.raltavan.raltavan.activity.trade;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.adapter.DialogTradeDetailAdapter;
import com.raltavan.raltavan.model.BaseTrade;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.pop.BaseAD;
import com.merchant.raltavan.R;

public class DialogTradeForm extends BaseAD implements View.OnClickListener {

	private View.OnClickListener onClickListener;

	public DialogTradeForm setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	public DialogTradeForm(Context context, BaseTrade trade, Customer customer) {
		super(context, R.layout.dialog_account_detail);
		setBaseSize(0.9f, 0.8888889f);
		String title = "";
		if (trade.getTradeType() == 0) {
			title = "消费";
		} else if (trade.getTradeType() == 1) {
			title = "办疗程卡";
		} else if (trade.getTradeType() == 2) {
			title = "划疗程卡";
		}
		setTitle(title + "确认");
		// The adapter is attached to the list first; setData plus notifyDataSetChanged then
		// redraws it with the trade.
		DialogTradeDetailAdapter adapter = new DialogTradeDetailAdapter(context, customer);
		aq.id(R.id.list).adapter(adapter).getView();
		adapter.setData(trade);
		adapter.notifyDataSetChanged();
		aq.id(R.id.btn_ok).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is optional; without it, OK just closes the dialog.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		// Dismissal happens after the listener runs, on every OK press.
		dialog.dismiss();
	}
}

/*
 * Shows a confirmation dialog that lists an Account's details through DialogAccountDetailAdapter.
 * It is titled as a top-up (充值) when the debit type is "C_D_0_1" and as a debt repayment (还欠款)
 * otherwise. The OK button passes its click to the optional listener and then dismisses the
 * dialog.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.adapter.DialogAccountDetailAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.pop.BaseAD;
import com.merchant.raltavan.R;

public class DialogAccountForm extends BaseAD implements View.OnClickListener{
	
	private View.OnClickListener onClickListener;
	
	public DialogAccountForm setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	
	public DialogAccountForm(Context context, Account account, Customer customer) {
		super(context, R.layout.dialog_account_detail);

		setBaseSize(0.9f, 0.8888889f);

		String title;
		// The debit type must be non-null, because equals is called on it directly.
		if(account.getDebitType().equals("C_D_0_1")) {
			title = "充值";
		} else {
			title = "还欠款";
		}
		setTitle(title+"确认");
		DialogAccountDetailAdapter adapter = new DialogAccountDetailAdapter(context, customer);
		aq.id(R.id.list).adapter(adapter).getView();
		adapter.setData(account);
		adapter.notifyDataSetChanged();
		aq.id(R.id.btn_ok).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is optional; the dialog is dismissed whether or not one was set.
		if(onClickListener != null) {
			onClickListener.onClick(v);
		}
		dialog.dismiss();
	}
}

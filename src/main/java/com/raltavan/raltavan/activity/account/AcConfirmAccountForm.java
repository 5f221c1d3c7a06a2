/*
 * Shows a read-only confirmation of the customer and account entry passed in the intent, and saves
 * the entry through AccountService when the right button is pressed. Wherever the debit type is
 * "C_Q_1_1", the title, group header and toast use repayment wording; any other type gets refund
 * wording. On success code 0 it shows a toast, sends request code 0 for AcRepayAccount through the
 * application object, then closes. The inner adapter lays out three groups: the customer, the
 * money (amount and payment method), and the sales employees.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcConfirmAccountForm extends BaseAc {

	private MyAdapter adapter;
	private Customer customer = new Customer();
	private Account account = new Account();

	@Override
	protected void initViews(Bundle savedInstanceState) {

		// Both extras replace the field defaults. The "account" extra must be present and have a
		// debit type, or the check below throws.
		customer = (Customer) this.getIntent().getSerializableExtra("customer");
		account = (Account) this.getIntent().getSerializableExtra("account");

		setContentView(R.layout.ac_group_list);

		if (account.getDebitType().equals("C_Q_1_1"))
			setTitle("还欠款确认");
		else
			setTitle("退款确认");
		setLeftText("取消");
		setRightText("确定");

		adapter = new MyAdapter(this);
		// Binds the adapter to the group list view.
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRightClick() {
		
		// action() runs the insert. callback() gets its result code, and only code 0 is treated as
		// success; other codes leave the screen open with no message.
		aq.action(new Action<String>() {
					@Override
					public String action() {
						return AccountService.getInstance().insert(account);
					}

					@Override
					public void callback(int what, String url, String result, AjaxStatus status) {
						if (what == 0) {

							if (account.getDebitType().equals("C_Q_1_1"))
								UIUtils.showToast(AcConfirmAccountForm.this, "还欠款成功");
							else
								UIUtils.showToast(AcConfirmAccountForm.this, "退款成功");

							// Sends request code 0 for AcRepayAccount through the application
							// object before this screen closes.
							getApp().sendRequest(AcRepayAccount.class, 0);
							
							onBackPressed();
						}
					}
				});
	}

	/**
	 * Rows per group are 1, 2 and 1, so four rows in total, each mapped to one of the four child
	 * types below.
	 */
	private class MyAdapter extends BaseGroupListAdapter<Account> {

		public static final int CHILD_TYPE_CUSTOMER = 0;
		public static final int CHILD_TYPE_MONEY = 1;
		public static final int CHILD_TYPE_PAYMETHOD = 2;
		public static final int CHILD_TYPE_EMPLOYEE = 3;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			switch (groupPosition) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 1;
			default:
				return 0;
			}
		}

		@Override
		public View initGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			AQuery aq = null;
			// Labels the header through the adapter's shared query object and returns convertView
			// as passed in.
			aq = this.aq.id(R.id.header);
			switch (groupPosition) {
			case 0:
				aq.text("顾客");
				break;
			case 1:
				if (account.getDebitType().equals("C_Q_1_1"))
					aq.text("还欠款");
				else
					aq.text("退款");
				break;
			case 2:
				aq.text("销售员工");
				break;
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View v = getView(R.layout.item_common_sel, convertView);
			// Hides the row's action element so each row is display-only.
			aq.id(R.id.item_action).gone();

			// For example, group 1, child 1 maps to type 2, so that row shows the payment method.
			int childType = getChildType(groupPosition, childPosition);

			switch (childType) {
			case CHILD_TYPE_CUSTOMER:
				aq.id(R.id.item_name).text("顾客");
				aq.id(R.id.item_content).text(Strings.text(customer.getCustomerName()));
				break;

			case CHILD_TYPE_MONEY:
				aq.id(R.id.item_name).text("金额");
				aq.id(R.id.item_content).text(
						Strings.textMoneyByYuan(account.getMoney()));
				break;

			case CHILD_TYPE_PAYMETHOD:
				aq.id(R.id.item_name).text("付款方式");
				// "C_D_1_2" shows cash; any other account type shows bank card.
				if (account.getAccountType().equals("C_D_1_2")) {
					aq.id(R.id.item_content).text("现金");
				} else {
					aq.id(R.id.item_content).text("银行卡");
				}
				break;

			case CHILD_TYPE_EMPLOYEE:
				aq.id(R.id.item_name).text("");
				// Builds three employee lines. A slot whose id is null prints empty name and rate,
				// e.g. "员工:\t  提成:%". The "%%" prints a literal percent sign.
				aq.id(R.id.item_content).text(
						String.format("员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%\n"
								+ "员工:%s\t  提成:%s%%",
								account.getEmployee1Id() == null ? ""
										: Strings.text(account.getEmployee1Name()),
								account.getEmployee1Id() == null ? ""
										: Strings.text(account.getEmployee1Rate()),
								account.getEmployee2Id() == null ? ""
										: Strings.text(account.getEmployee2Name()),
								account.getEmployee2Id() == null ? ""
										: Strings.text(account.getEmployee2Rate()),
								account.getEmployee3Id() == null ? ""
										: Strings.text(account.getEmployee3Name()),
								account.getEmployee3Id() == null ? ""
										: Strings.text(account.getEmployee3Rate())));

				break;
			}

			return v;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {

			// Group 0 gives the customer row. In group 1, child 0 gives money and any other child
			// gives the payment method. Group 2, and any other group, gives the employee row.
			if (groupPosition == 0)
				return 0;
			else if (groupPosition == 1)
				if (childPosition == 0)
					return 1;
				else
					return 2;

			else

				return 3;

		}

		@Override
		public int getChildTypeCount() {
			// Must cover every type returned above, which runs from 0 to 3.
			return 4;
		}
	}
}

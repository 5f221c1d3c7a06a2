/*
 * Repayment detail page: the code, type and isIntegral extras pick a record, AccountService
 * fetches it, and a sectioned adapter built on BaseBillAdapter renders it. Until the fetch returns
 * status 0 the adapter has no data and reports zero sections. After setData it shows five: basics,
 * repayment, payments, customer signature and notes. getChildrenCount and getChildView must agree
 * on row order, above all in the repayment section, where isIntegral and the rate check add or
 * drop rows.
 */
package com.raltavan.raltavan.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BaseBillAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcAccountDetail extends BaseAc {

	private String code;
	private String type;
	private boolean isIntegral;

	private AccountDetailAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		setTitle("订单详情");
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		// Defaults to false when absent; when true it adds a score row to the repayment section.
		isIntegral = getIntent().getBooleanExtra("isIntegral", false);

		adapter = new AccountDetailAdapter(this);
		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {

		aq.action(new Action<Account>() {

			@Override
			public Account action() {
				return AccountService.getInstance().findAccountDetail(type, AcAccountDetail.this.code);
			}

			@Override
			public void callback(int code, String url, Account object, AjaxStatus status) {
				// Only a 0 status stores the result and redraws; otherwise the list stays empty.
				if (code == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class AccountDetailAdapter extends BaseBillAdapter {

		public AccountDetailAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Five fixed sections once data exists and zero before, so no headers show while
			// loading.
			return data != null ? 5 : 0;
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
			if (section == 0) {
				this.setGroupTexts("基础信息");
			}
			else if (section == 1) {
				this.setGroupTexts("还款信息");
			}
			else if (section == 2) {
				this.setGroupTexts("支付明细");
			}
			else if (section == 3) {
				this.setGroupTexts("顾客签字");
			}
			else if (section == 4) {
				this.setGroupTexts("备注");
			}
			return view;
		}

		@Override
		public int getChildrenCount(int section) {
			int customerSize = 2;
			if (data == null) {
				customerSize = 0;
			}
			else if (section == 0) {
				// Basics has 6 rows for records whose data type is INIT and 5 otherwise;
				// initBaseDate fills them by row index.
				customerSize = data != null && "INIT".equals(data.getDataType()) ? 6 : 5;
			}
			else if (section == 1) {
				// Repayment rows are the amount, then the score when isIntegral, then a rate row
				// unless checkIsHasNoRate is true. With isIntegral true and a rate present that
				// gives 3 rows, and row 2 gets the rate layout.
				if (this.checkIsHasNoRate()) {

					customerSize = isIntegral ? 2 : 1;
				}
				else {
					customerSize = isIntegral ? 3 : 2;
				}
			}
			else if (section == 2) {
				// One row per payment; a null or empty list gives 0 rows.
				customerSize = data.getPayments() == null || data.getPayments().size() == 0 ? 0 : data.getPayments()
						.size();
			}
			else if (section == 3) {
				customerSize = 1;
			}
			else if (section == 4) {
				customerSize = 1;
			}
			return customerSize;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
			if (section == 1) {
				if (isIntegral) {
					if (row == 0) {
						view = getView(R.layout.n_item_common_cell, null);
					}
					else if (row == 1) {
						view = getView(R.layout.n_item_common_cell, null);
					}
					else if (row == 2) {
						view = getView(R.layout.n_item_employee_rate_cell, null);
					}
				}
				else {
					if (row == 0) {
						view = getView(R.layout.n_item_common_cell, null);
					}
					else if (row == 1) {
						view = getView(R.layout.n_item_employee_rate_cell, null);
					}
				}

			}
			else if (section == 3) {
				view = getView(R.layout.n_item_common_sign_cell, null);
			}
			else if (section == 4) {
				view = getView(R.layout.n_item_bill_note_cell, null);
			}
			else {
				view = getView(R.layout.n_item_common_cell, null);
			}
			// Points the AQuery at the newly inflated row, so lookups by id below resolve inside
			// it.
			aq.recycle(view);

			switch (section) {
			// 基本信息
			case 0:
				initBaseDate(row);
				break;
			case 1:
				if (isIntegral) {
					if (row == 0) {
						this.setTextsByMoney("还款金额", Strings.textMoneyByYuan(data.getMoney()));
					}
					else if (row == 1) {
						this.setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
					}
					else {
						// Reached only for row 2, which exists only when a rate is present.
						initRateView();
					}
				}
				else {
					if (row == 0) {
						this.setTextsByMoney("还款金额", Strings.textMoneyByYuan(data.getMoney()));
					}
					else {
						initRateView();
					}
				}
				break;
			// 支付方式
			case 2:
				initPayments(row);
				break;
			case 3:
				initSignView();
				break;
			case 4:
				initNoteView();
				break;
			}

			return view;
		}

	}

}

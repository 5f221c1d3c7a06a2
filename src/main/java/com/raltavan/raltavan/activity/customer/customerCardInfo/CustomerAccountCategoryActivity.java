/*
 * Reads a Customer from the launching intent and, on a tap of either category row, passes that
 * same customer on to the account list or the HuaKa list screen.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class CustomerAccountCategoryActivity extends BaseAc {

	private Customer customer;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_account_category);
		setTitle("账户记录");
		// The intent must carry extras with a Customer under "customer"; with no extras,
		// getExtras() returns null and this line throws.
		customer = (Customer) getIntent().getExtras().getSerializable("customer");
	}

	public void goPageRecord(View view) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer", customer);
		switch (view.getId()) {
		case R.id.ll_account_category_get_money:
			GoPageUtil.goPage(this, CustomerAccountListActivity.class, bundle);
			break;
		case R.id.ll_account_category_huaka:
			GoPageUtil.goPage(this, CustomerHuaKaListActivity.class, bundle);
			break;
		default:
			break;
		}
		// Runs for every click, even for ids matched by neither case.
		UIUtils.anim2Left(this);
	}
}

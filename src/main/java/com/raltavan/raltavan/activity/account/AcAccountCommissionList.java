/*
 * Lists account commission entries through the date-selecting list base class, and opens the
 * account detail screen for a tapped entry, passing that entry's account id.
 */
package com.raltavan.raltavan.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.adapter.AccountCommissionAdapter;
import com.raltavan.raltavan.model.AccountCommission;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 业绩列表
 */
public class AcAccountCommissionList extends
		BaseAcSelDateCmnList<AccountCommission> {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_account_commission_list);
		setTitle("业绩");
		
		// The adapter is created after the layout is set, so the base class has it once the list
		// is shown.
		adapter = new AccountCommissionAdapter(this);
	}

	@Override
	protected BaseListModel<AccountCommission> getData(Date begin) {
		return null;
	}

	@Override
	protected void itemClicked(AdapterView<?> ad, View view, int position,
			AccountCommission t, long id) {
		Bundle extras = new Bundle();
		// The detail screen reads the id under the key "accountId".
		extras.putInt("accountId", t.getAccountId());
		GoPageUtil.goPage(this, AcAccountDetail.class, extras);
		// Plays the left-slide transition right after starting the detail screen.
		UIUtils.anim2Left(this);
	}
}

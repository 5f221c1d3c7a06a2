/*
 * Shows a titled pull-to-refresh list with both pull-down refresh and pull-up loading enabled; no
 * data source or listener is attached to it here.
 */
package com.raltavan.raltavan.activity.message;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.XListView;
import com.merchant.raltavan.R;

public class AcMessageList extends BaseAc {
	private XListView xListView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("账号信息");

		getIntent().getExtras();

		xListView = (XListView) aq.id(R.id.common_xlistview).getView();
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

	}

}

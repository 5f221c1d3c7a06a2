/*
 * Shows a grouped menu page. Only when the intent's "type" is 20 does it set the title "限时优惠" and
 * attach a MaktineAdapter with group type 20. Taps on menu items are routed by
 * MaktineAdapter.getType to the deal list, the deal form or the deal order list.
 */
package com.raltavan.raltavan.activity.deal;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.activity.dealorder.DealOrderListActivity;
import com.raltavan.raltavan.adapter.MaktineAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class DealActivity extends BaseAc implements View.OnClickListener {

	/**
	 * These values are compared with what MaktineAdapter.getType returns for a tapped view.
	 */
	public static final int DEAL_LIST = 0x1;
	public static final int DEAL_ADD = 0x2;
	public static final int DEAL_ORDER_LIST = 0x3;
	private int type;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		type = getIntent().getIntExtra("type", 0);
		// A missing "type" gives 0, which, like any value other than 20, leaves the list with no
		// adapter and no title.
		if(type == 20 ){
			setTitle("限时优惠");
			initAdapter(20);
		}
	}
	
	private void initAdapter(int typeTime) {
		aq.id(R.id.header).gone();
		MaktineAdapter adapter = new MaktineAdapter(this);
		adapter.setGroupType(typeTime);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// This local type shadows the field and comes from the tapped view, not from the intent.
		// Unknown values do nothing.
		int type = MaktineAdapter.getType(v);
		switch (type) {
			case DEAL_LIST:
				GoPageUtil.goPage(this, DealListActivity.class);
				UIUtils.anim2Left(this);
				break;
			case DEAL_ADD:
				GoPageUtil.goPage(this, DealFormActivity.class);
				// The form slides up, while both list pages slide left.
				UIUtils.anim2Up(this);
				break;
			case DEAL_ORDER_LIST:
				GoPageUtil.goPage(this, DealOrderListActivity.class, new Bundle());
				UIUtils.anim2Left(this);
				break;
			default:
				break;
		}
		
	}
}

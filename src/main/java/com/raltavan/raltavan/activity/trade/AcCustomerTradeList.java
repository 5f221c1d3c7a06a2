/*
 * Shows a paged list of one customer's trades, with the customer id taken from the launching
 * intent's extras. Paging runs through a PagedListListener bound to the list view and the adapter.
 * Tapping a row opens the trade detail screen for that trade's id. When the detail screen comes
 * back with RESULT_OK, the list is reset to page 1 and loaded again.
 */
package com.raltavan.raltavan.activity.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.adapter.CustomerTradeListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcCustomerTradeList extends BaseAc {

	private CustomerTradeListAdapter adapter;
	/**
	 * Stays null when the intent carries no extras; if extras exist but lack "id", Bundle.getInt
	 * yields 0.
	 */
	private Integer customerId;

	/**
	 * Holds the paging state; onActivityResult resets its page before reloading.
	 */
	private PagedListListener<Trade> listListener;

	private XListView listView;

	/**
	 * The same request code launches the detail screen and is matched in onActivityResult, so the
	 * two must stay equal.
	 */
	private static final int RESULT_TRADE_DETAIL = 10;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_customer_trade_list);
		setTitle("消费记录");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.customerId = bundle.getInt("id");
		}
		this.adapter = new CustomerTradeListAdapter(this);

		this.listView = (XListView) aq.id(R.id.customer_trade_list).getView();
		// The anonymous subclass supplies doLoad, which receives the page number and the page
		// size.
		listListener = new PagedListListener<Trade>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Trade> doLoad(int curPage, int perPage) {
				return null;
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Trade item = (Trade) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putInt("tradeId", item.getId());
				// Passes the request code so the detail screen's result comes back to
				// onActivityResult.
				GoPageUtil.goPage(AcCustomerTradeList.this, AcTradeDetail.class, bundle, RESULT_TRADE_DETAIL);
				UIUtils.anim2Left(AcCustomerTradeList.this);
			}
		});

		doAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_TRADE_DETAIL) {
			// The page goes back to 1 before the load restarts, so the list is fetched from its
			// first page.
			listListener.setCurPage(1);
			listView.startLoadMore();
		}
	}

	private void doAction() {
		// The first load is started through the list view's load-more, the same path that later
		// pages use.
		listView.startLoadMore();
	}
}

/*
 * Shows one customer's appointment records in a paged list and opens the order form, either to
 * edit a tapped record or to add a new one. initViews reads the customer id and name from the
 * launching intent and wires the item click. It then builds a PagedListListener over the list and
 * adapter, and starts the first load through the list's load-more. When the add form returns
 * RESULT_OK, onActivityResult resets to page 1 and reloads.
 */
package com.raltavan.raltavan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.adapter.CustomerOrderListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class AcCustomerOrderList extends BaseAc {

	private XListView listView;
	private CustomerOrderListAdapter adapter;
	private OrderService orderDao = OrderService.getInstance();

	private String customerName;
	private int customerId;

	/**
	 * These are the request codes given to GoPageUtil.goPage. onActivityResult reloads only for
	 * the add-form code, so an edit result (code 1) leaves the list as it is.
	 */
	private static final int RESULT_CODE_ORDER = 0; // 预约
	private static final int RESULT_CODE_ITEM_ORDER = 1; // 服务详细预约

	PagedListListener<Order> pagedListListener = null;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);

		setTitle("预约记录");
		// The add button is shown for every user type except 4. onRightClick repeats the same
		// check, so for type 4 a tap on the right area does nothing.
		if (Local.getUser().getUserType() != 4)
			setRightText("添加");

		// If the extras are missing, the id is 0 and the name is null, and both are passed to the
		// add form as they are.
		customerId = getIntent().getIntExtra("customerId", 0);
		customerName = getIntent().getStringExtra("customerName");

		listView = (XListView) findViewById(R.id.common_xlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Order order = (Order) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The tapped Order goes to the form under "item", with edit mode on.
				bundle.putSerializable("item", order);
				bundle.putBoolean("ifEditMode", true);
				GoPageUtil.goPage(AcCustomerOrderList.this,
						OrderFormActivity.class, bundle,
						RESULT_CODE_ITEM_ORDER);
				UIUtils.anim2Left(AcCustomerOrderList.this);
			}
		});

		adapter = new CustomerOrderListAdapter(this);

		pagedListListener = new PagedListListener<Order>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Order> doLoad(int curPage, int perPage) {
				return null;
			}
		};

		doAction();
	}

	private void doAction() {
		// Starting load-more on the list is what drives the first page fetch through the paged
		// listener.
		listView.startLoadMore();
	}

	@Override
	public void onRightClick() {
		if (Local.getUser().getUserType() != 4) {
			super.onRightClick();

			Bundle bundle = new Bundle();
			bundle.putBoolean("ifEditMode", false);
			bundle.putInt("shopId", Local.getUser().getShopId());
			bundle.putString("customerName", customerName);
			bundle.putInt("customerId", customerId);
			GoPageUtil.goPage(this, OrderFormActivity.class, bundle,
					RESULT_CODE_ORDER);
			UIUtils.anim2Up(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_CODE_ORDER:
				// Resetting to page 1 before onLoadMore makes the reload start from the first page
				// instead of appending after the last page loaded.
				pagedListListener.setCurPage(1);
				pagedListListener.onLoadMore();
				break;
			}
		}
	}

}

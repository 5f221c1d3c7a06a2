/*
 * Shows a customer's coupons in a paged list, taken either from the coupons still in use or from
 * the coupon history, as the "isHistory" extra selects. initViews reads the extras, sets which
 * buttons show, wires row clicks to the coupon detail page and builds a PagedListListener whose
 * doLoad picks the matching CardService query. doAction then starts the first load. The
 * send-coupon form and the history screen are both opened with REFRESH_COUPON, and an OK result
 * for that code reloads the list from page 1.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.coupon.AcCouponDetail;
import com.raltavan.raltavan.activity.coupon.AcCouponForm;
import com.raltavan.raltavan.adapter.CustomerCouponAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券Activity
 */
public class CustomerCouponListActivity extends BaseAc {

	private CustomerCouponAdapter adapter;
	private XListView listView = null;
	private Customer customer;
	private String customerCode;
	/**
	 * Request code shared by the send-coupon form and the history screen; onActivityResult reloads
	 * only for this code.
	 */
	private static final int REFRESH_COUPON = 10;

	private PagedListListener<Card> listener = null;

	/**
	 * Chosen once from the extras; it picks the service query, the adapter mode and which of the
	 * two footer links is shown.
	 */
	private boolean isHistory = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview_coupon);
		setTitle("优惠券");
		Bundle bundle = getIntent().getExtras();
		isHistory = bundle.getBoolean("isHistory", false);
		customer = (Customer) bundle.getSerializable("customer");
		// With no customer extra the code becomes an empty string, and loads still run with that
		// value.
		customerCode = null == customer ? "" : customer.getCode();

		int role = Local.getChageRole();
		// Only role 2 gets the bar with the send-coupon button; every other role value hides it.
		if (role != 2) {
			aq.id(R.id.common_xlistview_relative_layout).gone();
		} else {
			aq.id(R.id.common_xlistview_relative_layout).visible();
			aq.id(R.id.common_xlistview_text_view).text("送优惠券");
		}

		adapter = new CustomerCouponAdapter(this, isHistory);

		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Card o = (Card) parent.getItemAtPosition(index);
				// A row with no Card behind it is ignored, so nothing opens.
				if (null != o) {
					Bundle bundle = new Bundle();
					bundle.putString("cardCode", o.getCode());
					GoPageUtil.goPage(CustomerCouponListActivity.this, AcCouponDetail.class, bundle);
					UIUtils.anim2Left(CustomerCouponListActivity.this);
				}
			}
		});
		// The history screen offers a link back, and the normal screen offers a link to the
		// history; exactly one is visible.
		if (isHistory) {
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.GONE);
		} else {
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.GONE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.VISIBLE);
		}

		listener = new PagedListListener<Card>(aq, listView, adapter) {

			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				// Both parent coupon types are queried together, so one list holds both kinds.
				List<Integer> parentType = new ArrayList<Integer>();
				parentType.add(CouponType.TYPE_QIANTAIZENGSONG);
				parentType.add(CouponType.TYPE_HONGBAO);
				BaseListModel<Card> baseListModel = isHistory ? CardService
						.getInstance().findCustomerCouponAllListHistory(
								CardMetaType.CARD_TYPE_COUPON.shortValue(),
								parentType, customerCode, curPage, perPage) 
						:CardService
								.getInstance()
								.findCustomerCouponAllListUse(
										CardMetaType.CARD_TYPE_COUPON
												.shortValue(), parentType,
										customerCode, curPage, perPage);
				return baseListModel;
			}
		};
		aq.id(R.id.common_xlistview_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer", customer);
				// Started for a result so that an OK return with REFRESH_COUPON reloads this list.
				GoPageUtil.goPage(CustomerCouponListActivity.this, AcCouponForm.class, bundle, REFRESH_COUPON);
				UIUtils.anim2Up(CustomerCouponListActivity.this);
			}
		});
		aq.id(R.id.tv_lookbacklist).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setting a result returns RESULT_CANCELED to the caller, so its
				// list is not reloaded.
				finish();
			}
		});
		aq.id(R.id.tv_lookhistorylist).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer", customer);
				bundle.putBoolean("isHistory", true);
				// Opens a second instance of this same activity in history mode.
				GoPageUtil.goPage(CustomerCouponListActivity.this, CustomerCouponListActivity.class, bundle, REFRESH_COUPON);
				UIUtils.anim2Up(CustomerCouponListActivity.this);
			}
		});
		doAction();
	}

	private void doAction() {
		listView.startLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code or result, including a cancel, leaves the list as it is. The page
		// is set to 1 before startLoad, so the reload begins at the first page.
		if (resultCode == Activity.RESULT_OK && requestCode == REFRESH_COUPON) {
			listener.setCurPage(1);
			listener.startLoad();
		}
	}
}

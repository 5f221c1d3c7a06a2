/*
 * Lists the coupons held by one customer, page by page. Each request goes to CardService filtered
 * to the coupon card type and two parent coupon types. Tapping a row opens the coupon detail
 * screen by card code. When Local.getChageRole() returns 2, a header button is shown that opens
 * the coupon form for this customer. An OK result from that form resets paging to page 1 and
 * reloads the list.
 */
package com.raltavan.raltavan.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.coupon.AcCouponDetail;
import com.raltavan.raltavan.activity.coupon.AcCouponForm;
import com.raltavan.raltavan.adapter.CustomerCouponAdapter;
import com.raltavan.raltavan.base.BaseFragment;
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

public class FrCustomerCouponList extends BaseFragment {

	/**
	 * Request code handed to GoPageUtil when opening AcCouponForm and matched again in
	 * onActivityResult.
	 */
	private static final int REFRESH_COUPON = 10;

	private XListView listView = null;
	private PagedListListener<Card> listener = null;
	private CustomerCouponAdapter adapter;
	private Customer customer;
	private String customerCode;


	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		customer = (Customer) getArguments().getSerializable("customer");
		// A null customer gives an empty code, so doLoad never has to touch the customer object
		// itself.
		customerCode = customer == null ? "" : customer.getCode();

		aq.id(R.id.common_xlistview_title).gone();
		// The header bar with the give-coupon button only appears for role 2; every other role
		// value hides it.
		if(Local.getChageRole()!=2){
			aq.id(R.id.common_xlistview_relative_layout).gone();
		} else {
			aq.id(R.id.common_xlistview_relative_layout).visible();
			aq.id(R.id.common_xlistview_text_view).text("送优惠券");
		}
		adapter = new CustomerCouponAdapter(getActivity());
		listView = (XListView)v.findViewById(R.id.common_xlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The null check skips positions that do not map to a Card item; only real coupons
				// open a detail page.
				Card item = (Card) adapterView.getItemAtPosition(position);
				if (item != null) {
					Bundle b = new Bundle();
					b.putString("cardCode", item.getCode());
					GoPageUtil.goPage(getActivity(), AcCouponDetail.class, b);
					UIUtils.anim2Left(getActivity());
				}
			}
		});
		listener = new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				// The parent-type filter is rebuilt on each page request with the same two coupon
				// types.
				List<Integer> parentType = new ArrayList<Integer>();
				parentType.add(CouponType.TYPE_QIANTAIZENGSONG);
				parentType.add(CouponType.TYPE_HONGBAO);
				return CardService.getInstance().findCustomerCouponAllList(CardMetaType.CARD_TYPE_COUPON.shortValue(), parentType, customerCode, curPage, perPage);
			}
		};
		aq.id(R.id.common_xlistview_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("customer",customer);
				// Passes this fragment and REFRESH_COUPON, the code onActivityResult checks, so
				// the list can be refreshed when the form finishes.
				GoPageUtil.goPage(FrCustomerCouponList.this, AcCouponForm.class, b,REFRESH_COUPON);
				UIUtils.anim2Up(getActivity());
			}
		});

		doAction();
		return v;
	}

	private void doAction() {
		listView.startLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and any other request code, leave the list untouched.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case REFRESH_COUPON:
					// Resetting to page 1 before startLoad makes the reload begin from the first
					// page rather than after the last page fetched.
					listener.setCurPage(1);
					listener.startLoad();
					break;
			}
		}
	}
}

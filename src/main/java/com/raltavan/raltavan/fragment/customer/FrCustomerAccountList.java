/*
 * Shows a customer's accounts in a paged XListView and lets the user open or void an entry.
 * initViews reads the Customer from the fragment arguments. It then wires a PagedListListener
 * whose doLoad asks AccountService for each page by customer code, and starts the first load. A
 * row tap opens a detail screen with REFRESH_CODE, and an OK result resets paging to page 1 and
 * reloads. The adapter's delete click reaches setOnItemClick, which confirms through
 * PWConfirmInvalid, deletes in the background through one of three services, then removes the row
 * and notifies an optional OnMyRefreshClickListener.
 */
package com.raltavan.raltavan.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.adapter.CustomerAccountAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class FrCustomerAccountList extends BaseFragment implements CustomerAccountAdapter.OnMyListItemClickListener {

	private PagedListListener<Account> listener;

	private XListView listView = null;

	private CustomerAccountAdapter adapter;
	private Customer customer;
	
	private OnMyRefreshClickListener refreshListener;

	private static final int REFRESH_CODE = 101;

	private static final int RESULT_TRADE_DETAIL = 10;
	private static final int TYPE_CHARGE = 1;
	private static final int TYPE_TRADE = 2;
	private static final int TYPE_RETURN_CARD = 3;

	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {

		aq.id(R.id.common_xlistview_title).gone();

		Bundle bundle = getArguments();
		// getArguments() must carry a Serializable Customer under "customer", because doLoad reads
		// its code on every page load.
		customer = (Customer) bundle.getSerializable("customer");

		listView = (XListView) v.findViewById(R.id.common_xlistview);

		adapter = new CustomerAccountAdapter(getActivity());
		adapter.setCanDelete(true);
		adapter.setListItemClickListener(this);
		// The listener drives paging: it calls doLoad with the requested page number and feeds the
		// result to the adapter and list view.
		listener = new PagedListListener<Account>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Account> doLoad(int curPage, int perPage) {
				return AccountService.getInstance().findAccountsList(curPage, customer.getCode(), null, null, -1);
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				
				Account account = (Account) parent.getItemAtPosition(position);	
				bundle.putString("code", account.getCode());
				bundle.putString("type", account.getMetaType());

				// The two subject checks are independent; a code matching neither opens no page,
				// yet the slide animation below still runs.
				if (account.getBusinessSubjectCode().equals("BS1001")) {
					GoPageUtil.goPage(FrCustomerAccountList.this, AcTradeDetail.class, bundle,REFRESH_CODE );
				}
				if (account.getBusinessSubjectCode().equals("BS1006") ||
						account.getBusinessSubjectCode().equals("BS1008")) {
					GoPageUtil.goPage(FrCustomerAccountList.this, AcAccountDetail.class, bundle,REFRESH_CODE );
				}
				UIUtils.anim2Left(getActivity());
				
			}
		});

		doAction();

		return v;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled returns leave the list as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case RESULT_TRADE_DETAIL: 
		case REFRESH_CODE:
			// Page 1 is set before startLoadMore so the reload starts from the first page rather
			// than the next one.
			listener.setCurPage(1);
			listView.startLoadMore();
			break;
		}
	}
	
	private void doAction() {
		listView.startLoadMore();
	}

	@Override
	public void setOnItemClick(final Account account,final int position) {
		// A null account is ignored; otherwise nothing is deleted until the confirm popup is
		// clicked.
		if (account!=null) {
			new PWConfirmInvalid(aq.getContext()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					aq.action(new Action<String>() {

						@Override
						public String action() {
							
							String ret = null;
							
							// The branches are tried in order: an account of type "C_D_1_2" is
							// deleted as an account, else a nonzero trade id deletes that trade,
							// else a nonzero card id deletes that card; if none match, ret stays
							// null.
							if (account.getAccountType().equals("C_D_1_2")) {
								ret = AccountService.getInstance().delete(account);
							} else if (account.getTradeId()!=null && account.getTradeId()!=0) {
								Trade trade = new Trade();
								trade.setId(account.getTradeId());
								ret = TradeService.getInstance().delete(trade);
							} else if (account.getCardId()!=null && account.getCardId()!=0) {
								Card card = new Card();
								card.setId(account.getCardId());
								ret = CardService.getInstance().delete(card);
							}
							
							return ret;
						}

						@Override
						public void callback(int code, String url, String object, AjaxStatus status) {
							// Only code 0 changes the UI: the row is removed by the position
							// captured at click time, then the host is told to refresh the
							// customer.
							if (code == 0) {
								UIUtils.showToast(getActivity(), "作废成功");
								adapter.remove(adapter.getItem(position));
								adapter.notifyDataSetChanged();
								if (refreshListener!=null) {
									refreshListener.setOnRefreshCustomer();
								}
							}

						}
					});
				}
			}).show();
		}	
	}

 
	/**
	 * 刷新页面接口，刷新顾客时调用
	 *
	 */
	 public interface OnMyRefreshClickListener {
		/**
		 * Called after a successful void so the host can reload the customer.
		 */
		public void setOnRefreshCustomer();
	 }
	 
	public void setRefreshClickListener(OnMyRefreshClickListener refreshListener){
		this.refreshListener = refreshListener;
	}



}

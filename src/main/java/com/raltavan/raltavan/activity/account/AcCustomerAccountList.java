/*
 * Shows a customer's account records in a paged XListView; deleting is allowed only when the
 * intent's "canDelete" flag is true. A tapped row opens one of three screens. Account type
 * "C_D_1_2" opens the account detail by code and meta type. Otherwise a nonzero card id opens the
 * card detail, and failing that a nonzero trade id opens the trade detail. Delete requests come
 * from the adapter into setOnItemClick, which asks for confirmation in a popup, voids the record
 * through the matching service, and removes the row on result code 0.
 */
package com.raltavan.raltavan.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.card.AcCardDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.adapter.CustomerAccountAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcCustomerAccountList extends BaseAc implements
		CustomerAccountAdapter.OnMyListItemClickListener {

	private int customerId;
	private XListView listView = null;
	private CustomerAccountAdapter adapter;
	private boolean canDelete;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_customer_account_list);
		// Defaults to 0 when the intent has no "id".
		customerId = getIntent().getIntExtra("id", 0);
		// Defaults to false, which disables deletion in the adapter.
		canDelete = getIntent().getBooleanExtra("canDelete", false);
		setTitle("账户记录");
		listView = (XListView) findViewById(R.id.list);
		adapter = new CustomerAccountAdapter(this);
		adapter.setCanDelete(canDelete);
		adapter.setListItemClickListener(this);
		new PagedListListener<Account>(aq, listView, adapter) {

			@Override
			protected BaseListModel<Account> doLoad(int curPage, int perPage) {
				return null;
			}
		};

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle extras = new Bundle();
				Account account = (Account) parent.getItemAtPosition(position);
				if (account.getAccountType().equals("C_D_1_2")) {
					extras.putString("code", account.getCode());
					extras.putString("type", account.getMetaType());
					GoPageUtil.goPage(AcCustomerAccountList.this,
							AcAccountDetail.class, extras);
					UIUtils.anim2Left(AcCustomerAccountList.this);
				} else if(account.getCardId() != null && account.getCardId() != 0){
					extras.putInt("cardId", account.getCardId());
					GoPageUtil.goPage(AcCustomerAccountList.this,
							AcCardDetail.class, extras);
					UIUtils.anim2Left(AcCustomerAccountList.this);
				}else if(account.getTradeId() != null && account.getTradeId() != 0){
					extras.putInt("tradeId", account.getTradeId());
					GoPageUtil.goPage(AcCustomerAccountList.this,
							AcTradeDetail.class, extras);
					UIUtils.anim2Left(AcCustomerAccountList.this);
				}
			}
		});
		doAction();
	}

	private void doAction() {
		// Starts the list's load-more cycle so the first records are fetched when the screen
		// opens.
		listView.startLoadMore();
	}

	@Override
	public void setOnItemClick(final Account account, int id) {
		if (account != null) {
			final int position = id;
			new PWConfirmInvalid(aq.getContext())
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
							aq.action(new Action<String>() {

								@Override
								public String action() {
									// Here the trade id is checked before the card id, unlike the
									// tap handler. action() returns null when no branch matches.
									if(account.getAccountType().equals("C_D_1_2"))
										return AccountService.getInstance()
												.delete(account);
									else if(account.getTradeId() != null && account.getTradeId() != 0){
										Trade trade = new Trade();
										trade.setId(account.getTradeId());
										return TradeService.getInstance().delete(trade);
									}	
									else if(account.getCardId() != null && account.getCardId() != 0){
										Card card = new Card();
										card.setId(account.getCardId());
										return CardService.getInstance().delete(card);
									}		
										return null;
								}

								@Override
								public void callback(int code, String url,
										String object, AjaxStatus status) {

									// Only code 0 removes the row, looked up by the position saved
									// when the popup opened.
									if(code == 0){
										UIUtils.showToast(AcCustomerAccountList.this, "作废成功");
										adapter.remove(adapter.getItem(position));
										adapter.notifyDataSetChanged();
									}
								}
							});
						}
					}).show();
		}
	}
}

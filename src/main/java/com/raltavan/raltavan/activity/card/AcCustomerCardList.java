/*
 * Lists a customer's treatment cards in a paged XListView, with the customer ID and a delete flag
 * read from the launching intent. Tapping a row opens the card detail screen with that card's ID.
 * The adapter, given the delete flag, reports item actions to setOnItemClick, which asks for
 * confirmation and then voids the card through CardService.
 */
package com.raltavan.raltavan.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CustomerCardAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 查看顾客的疗程卡
 */
public class AcCustomerCardList extends BaseAc implements
		CustomerCardAdapter.OnMyListItemClickListener {

	private CustomerCardAdapter adapter;
	private XListView listView = null;
	private int customerId;
	private boolean canDelete;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_customer_card_list);
		customerId = getIntent().getIntExtra("customerId", 0);
		canDelete = getIntent().getBooleanExtra("canDelete", false);
		setTitle("疗程卡");
		adapter = new CustomerCardAdapter(this);
		adapter.setCanDelete(canDelete);
		adapter.setListItemClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				return null;
			}
		};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("cardId",
						((Card) parent.getItemAtPosition(position)).getId());
				GoPageUtil.goPage(AcCustomerCardList.this, AcCardDetail.class,
						bundle);
				UIUtils.anim2Left(AcCustomerCardList.this);
			}
		});
		// Starts loading through the list's load-more, the first load this screen triggers.
		doAction();
	}

	private void doAction() {
		listView.startLoadMore();
	}

	@Override
	public void setOnItemClick(final Card card, final int position) {
		// Null cards are ignored. The card is voided only after the popup's confirm button is
		// pressed, and the row at position leaves the adapter only when the server call returns
		// code 0.
		if (null != card) {
			new PWConfirmInvalid(aq.getContext())
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							aq.action(new Action<String>() {
								@Override
								public String action() {
									return CardService.getInstance().delete(
											card);
								}

								@Override
								public void callback(int code, String url,
										String object, AjaxStatus status) {
									if (code == 0) {
										UIUtils.showToast(
												AcCustomerCardList.this,
												"疗程卡作废成功");
										adapter.remove(adapter
												.getItem(position));
										adapter.notifyDataSetChanged();
									}

								}
							});
						}
					}).show();
		}
	}
}

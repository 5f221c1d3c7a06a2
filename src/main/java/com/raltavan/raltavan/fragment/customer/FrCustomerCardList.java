/*
 * Lists a customer's cards and runs card consumption from the list, either for one selected card
 * inline or in batch through another screen. initViews reads the Customer argument, resets the
 * consume selection and the default employee list, sets up paging through CardService and starts
 * the load. The adapter reports row actions to setOnItemClick with a type code for selecting,
 * counting, picking employees, signing or returning a card. Sub-screens answer through
 * onActivityResult: the picker replaces selectedUsers, the signer's File goes to consumeCard,
 * which inserts a one-item Trade, and return or batch results reset state and reload. An
 * EventCommon of type 0 also reloads from page 1.
 */
package com.raltavan.raltavan.fragment.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.card.AcCardDetail;
import com.raltavan.raltavan.activity.card.AcConsumeCardForm;
import com.raltavan.raltavan.activity.card.AcReturnCard;
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.adapter.FrCustomerCardAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrCustomerCardList extends BaseFragment implements FrCustomerCardAdapter.OnMyListItemClickListener {

	private XListView listView = null;

	private PagedListListener<Card> listener = null;

	/**
	 * Uses the account list's callback type; fired after a return or batch result so the host can
	 * refresh the customer.
	 */
	private FrCustomerAccountList.OnMyRefreshClickListener refreshListener;

	private FrCustomerCardAdapter adapter;

	private static final int REQUEST_CODE_EMPLOYEE = 0;
	private static final int REFRESH_CARD = 1;
	private static final int SIGN_CODE = 2;

	/**
	 * card and position are stored when a type 1 click passes validation, and consumeCard reads
	 * them after the signature screen returns.
	 */
	private Card card;
	private int position;
	private List<Card> cards;
	
	private Customer customer;
	private int customerId;

	private List<User> selectedUsers = new ArrayList<User>();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedConsume = new HashMap<Integer, Boolean>();

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		aq.id(R.id.common_xlistview_title).gone();
		aq.id(R.id.common_xlistview_relative_layout).visible();;

		customer = (Customer) bundle.getSerializable("customer");
		// Without a customer, cards are requested for id 0.
		customerId = (customer == null ? 0 : customer.getId());

		adapter = new FrCustomerCardAdapter(getActivity());

		adapter.setCustomer(customer);
		adapter.setListItemClickListener(this);

		listView = (XListView) v.findViewById(R.id.common_xlistview);

		// Both resets push state into the adapter, so they must run after it is created.
		initSelectedUsers();
		initCheckedConsume();

		listener = new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int curPage, int perPage) {
				// Stores this page's cards for the customer in the cards field, which the page 1
				// check below reads.
				cards = CardService.getInstance().findAllByCustomerId(customerId,
						curPage);
				// The batch button is clickable only when the first page holds cards.
				if (curPage == 1) 
				{
					aq.id(R.id.common_xlistview_text_view).clickable(cards.size() != 0);
				}
				return null;
			}
		};

		listView.requestFocus();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Card card = (Card) parent.getItemAtPosition(position);
				// Outside consume mode a tap opens card detail; in consume mode only a tap on the
				// selected card moves focus to its count field.
				if (!adapter.isHasConsuming()) {
					Bundle bundle = new Bundle();
					bundle.putInt("cardId", card.getId());
					GoPageUtil.goPage(getActivity(), AcCardDetail.class,
							bundle);
					UIUtils.anim2Left(getActivity());
				} else {
					if ( checkedConsume.containsKey(card.getId()) && checkedConsume.get(card.getId()) ) {
						// Descendant focus has to be allowed before the row's EditText can take
						// focus.
						listView.setDescendantFocusability(XListView.FOCUS_AFTER_DESCENDANTS);
						if ( null != view ) {
							EditText editText = (EditText) view.findViewById(R.id.consume_card_tv_count);
							if ( null != editText ) {
								editText.requestFocus();
							}
						}
					}

				}
			}
		});

		
		// The batch button opens the batch consume form with the whole customer; its OK result
		// comes back as REFRESH_CARD.
		aq.id(R.id.common_xlistview_text_view).text(
				"批量划卡").clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("customer", customer);
						GoPageUtil.goPage(FrCustomerCardList.this,
								AcConsumeCardForm.class, bundle, REFRESH_CARD);
						UIUtils.anim2Up(getActivity());
					}
				});

		doAction();
		return v;
	}

	private void doAction() {
		// Page 1 is set first so the load restarts the list rather than continuing it.
		listener.setCurPage(1);
		listView.startLoadMore();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Extras may be absent, so each case below checks the bundle before reading it.
		Bundle bundle = (data == null) ? null : data.getExtras();

		switch (requestCode) {
		case REQUEST_CODE_EMPLOYEE:
			if (bundle != null) {
				// The picker returns the full new selection under "item", replacing the previous
				// list.
				selectedUsers = (List<User>) bundle.getSerializable("item");
				adapter.setListUser(selectedUsers);
				adapter.notifyDataSetChanged();
			}
			break;
		case REFRESH_CARD:
			if (bundle != null) {
				initCheckedConsume();
				initSelectedUsers();
				// Marks the row last sent to the return screen as returned, after clearing the
				// consume selection and employee list.
				adapter.getItem(returnCardPostion).setReturned(true);
				adapter.notifyDataSetChanged();
			}
			if(refreshListener != null){
				refreshListener.setOnRefreshCustomer();
			}
			// Return and batch results both end with a reload from page 1, whether or not extras
			// came back.
			doAction();
			break;
		case SIGN_CODE:
			if (bundle != null) {
				File file = (File) bundle.getSerializable("file");
				// The signature file goes to the trade insert; card and position were stored when
				// type 1 launched the signer.
				consumeCard(file);
			}

			break;
		}
	}

	/**
	 * Row index of the card last sent to AcReturnCard; starts at -1 until a type 0 click sets it.
	 */
	private int returnCardPostion = -1;

	@Override
	public void setOnItemClick(View v, Card card, int position, int type) {
		/**
		 * 顾技师或返回卡里面顾客(进入退卡页面)
		 */
		if (type == 0) {
			// Type 0 opens the return screen with a Customer carrying only the id, and remembers
			// the row for the REFRESH_CARD result.
			if (card != null) {

				returnCardPostion = position;
				Bundle bundle = new Bundle();
				Customer customer = new Customer();
				customer.setId(customerId);

				bundle.putSerializable("customer", customer);
				bundle.putSerializable("card", card);
				GoPageUtil.goPage(this, AcReturnCard.class, bundle,
						REFRESH_CARD);
			}
		} else if (type == 1) {
			// Type 1 checks the count against the card: with 5 remaining, counts 1 to 5 pass,
			// while 0 or 6 only show a toast.
			if (adapter.getConsumeCount() == 0) {
				UIUtils.showToast(getActivity(), "划卡次数不能为0");
			} else if (adapter.getConsumeCount() > card.getRemainCount()) {
				UIUtils.showToast(getActivity(), "划卡次数不能大于剩余次数");
			} else {
				/**
				 * 签名
				 */
				this.card = card;
				this.position = position;
				// No Bundle is passed; the trade is built only once the signer returns OK with a
				// file.
				GoPageUtil.goPage(this, AcConfirmSigner.class, null, 
						SIGN_CODE);

			}
		} else if (type == 2) {
			// Type 2 leaves consume mode and restores the default selection and employees.
			initCheckedConsume();
			initSelectedUsers();
			adapter.notifyDataSetChanged();
		} else if (type == 4) {
			/**
			 * 点击顾技师选中划卡
			 */
			checkedConsume.clear();
			// Type 4 makes this card the only selected one, switches the adapter into consume mode
			// and starts the count at 1.
			checkedConsume.put(card.getId(), true);
			adapter.setCardConsuming(checkedConsume);
			adapter.setHasConsuming(true);
			adapter.setConsumeCount(1);
			adapter.notifyDataSetChanged();
		} else if (type == 3) 
		
		{
			// Type 3 opens the employee picker.
			showEmployeeSelector();
		} else if (type == 5) {
			// Type 5 increments the count; with count 3 and 3 remaining, the next value 4 is
			// refused with a toast.
			if (adapter.getConsumeCount() + 1 > card.getRemainCount()) {
				UIUtils.showToast(getActivity(), "划卡次数不能大于剩余次数");
			} else {
				adapter.setConsumeCount(adapter.getConsumeCount() + 1);
				adapter.notifyDataSetChanged();
			}

		} else if (type == 6) {
			// Type 6 decrements but never below 1: from 1 the result 0 is refused.
			if (adapter.getConsumeCount() - 1 <= 0) {
				UIUtils.showToast(getActivity(), "划卡次数不能等于0");
			} else {
				adapter.setConsumeCount(adapter.getConsumeCount() - 1);
				adapter.notifyDataSetChanged();
			}

		} else if (type == 7) {
			// Type 7 gives focus to the clicked view, which needs descendant focus enabled first.
			listView.setDescendantFocusability(XListView.FOCUS_AFTER_DESCENDANTS);
			v.requestFocus();
		}
	}

	private void consumeCard(final File file) {
		Trade trade = new Trade();

		List<TradeItem> lstTradeItem = new ArrayList<TradeItem>();
		TradeItem tradeItem = new TradeItem();
		tradeItem.setCardId(card.getId());
		tradeItem.setCategoryId(card.getCategoryId());
		tradeItem.setProductId(card.getProductId());
		tradeItem.setProductName(card.getProductName());
		tradeItem.setPrice(card.getUnitMoney());
		tradeItem.setCount(adapter.getConsumeCount());
		tradeItem.setDiscount(card.getDiscount());
		// Money is unit price times count, e.g. 30 × 2 = 60; the discount is copied over but not
		// applied to this amount.
		tradeItem.setMoney(card.getUnitMoney().multiply(
				new BigDecimal(adapter.getConsumeCount())));
		tradeItem.setCommissionRate(card.getCommissionRate());
		tradeItem.setRemainCount(card.getRemainCount());
		tradeItem.setUnitHandworkMoney(card.getHandworkMoney());
		
		
		// The rate split depends on how many employees are selected: one gets 100, two get 50
		// each, three get 33 each; with none or more than three, no employee fields are set.
		if (selectedUsers.size() == 1) {
			tradeItem.setEmployee1Id(selectedUsers.get(0).getId());
			tradeItem.setEmployee1Name(selectedUsers.get(0).getName());
			tradeItem.setEmployee1Rate(new BigDecimal(100));
		} else if (selectedUsers.size() == 2) {
			tradeItem.setEmployee1Id(selectedUsers.get(0).getId());
			tradeItem.setEmployee1Name(selectedUsers.get(0).getName());
			tradeItem.setEmployee1Rate(new BigDecimal(50));
			tradeItem.setEmployee2Id(selectedUsers.get(1).getId());
			tradeItem.setEmployee2Name(selectedUsers.get(1).getName());
			tradeItem.setEmployee2Rate(new BigDecimal(50));
		} else if (selectedUsers.size() == 3) {
			tradeItem.setEmployee1Id(selectedUsers.get(0).getId());
			tradeItem.setEmployee1Name(selectedUsers.get(0).getName());
			tradeItem.setEmployee1Rate(new BigDecimal(33));
			tradeItem.setEmployee2Id(selectedUsers.get(1).getId());
			tradeItem.setEmployee2Name(selectedUsers.get(1).getName());
			tradeItem.setEmployee2Rate(new BigDecimal(33));
			tradeItem.setEmployee3Id(selectedUsers.get(2).getId());
			tradeItem.setEmployee3Name(selectedUsers.get(2).getName());
			tradeItem.setEmployee3Rate(new BigDecimal(33));
		}
		
		lstTradeItem.add(tradeItem);
		trade.setCustomerId(customerId);
		trade.setTradeType(2);
		trade.setTradeItems(lstTradeItem);
		// The insert runs in the background action, and callback reacts to its result code.
		aq.action(new Action<String>() {

			@Override
			public String action() {
				return TradeService.getInstance().insert(trade, file);
			}

			@Override
			public void callback(int code, String url, String object,
					AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(getActivity(), "划卡成功");
					// The signature file is deleted only after a successful insert.
					if (file!=null) {
						file.delete();
					}

					// The row's remaining count drops by the consumed count, e.g. 5 - 2 = 3; this
					// must happen before initCheckedConsume, which resets the count to 1.
					adapter.getItem(position).setRemainCount(adapter
							.getItem(position).getRemainCount()
							- adapter.getConsumeCount());
					initCheckedConsume();
					initSelectedUsers();
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	private void showEmployeeSelector() {
		Bundle bundle = new Bundle();
		// The current selection is passed in so the picker opens with it.
		bundle.putInt("showEmployeeRate", 100);
		bundle.putSerializable("Employees", (Serializable) selectedUsers);
		GoPageUtil.goPage(this, AcEmployeeListByShop.class, bundle,
				REQUEST_CODE_EMPLOYEE);
		UIUtils.anim2Up(getActivity());
	}

	/**
	 * Same return-card launch as type 0, but without recording the row position used by the
	 * REFRESH_CARD result.
	 */
	public void setOnItemClick(Card card, int position) {
		if (card != null) {
			Bundle bundle = new Bundle();
			Customer customer = new Customer();
			customer.setId(customerId);
			bundle.putSerializable("customer", customer);
			bundle.putSerializable("card", card);
			GoPageUtil.goPage(this, AcReturnCard.class, bundle,
					REFRESH_CARD);
		}
	}

	@Override
	public int initInflateView() {
		return R.layout.common_xlistview;
	}

	private void initSelectedUsers() {
		selectedUsers.clear();
		// Without an owner the default selection is empty; with one, the owner is the single
		// default employee.
		if (customer.getOwnerId() != null) {
			User user = new User();
			user.setId(customer.getOwnerId());
			user.setName(Strings.text(customer.getOwnerName()));
			// 顾技师规则是单员工100%
			user.setRate(new BigDecimal(100));
			selectedUsers.add(user);
		}

		adapter.setListUser(selectedUsers);
	}

	private void initCheckedConsume() {

		checkedConsume.clear();
		// Reset state: the map holds only -1 mapped to false, consume mode is off and the count is
		// 1.
		checkedConsume.put(-1, false);
		adapter.setHasConsuming(false);
		adapter.setCardConsuming(checkedConsume);
		adapter.setConsumeCount(1);
	}
	
	/**
	 * 刷新页面接口，刷新顾客时调用
	 * 
	 */
	 public void setRefreshClickListener(FrCustomerAccountList.OnMyRefreshClickListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	@Override
	public void onEventMainThread(EventCommon event) {
		// Only event type 0 acts, reloading through startLoad from page 1; other types are
		// ignored.
		switch (event.getType()) {
		case 0:
			listener.setCurPage(1);
			listener.startLoad();
			break;
		default:
			break;
		}
	}
}

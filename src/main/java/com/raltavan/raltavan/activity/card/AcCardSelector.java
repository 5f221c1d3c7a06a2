/*
 * Lets the user pick among a customer's usable cards and returns the chosen ones to the calling
 * screen. open packs the already-selected trade items and the customer id into the launch bundle.
 * initViews reads them back and starts a load through cardDao; its callback rebuilds cardMap and
 * pre-checks each card a trade item already refers to. Row taps toggle entries in checkedMap,
 * keyed by card id. onRightClick collects the checked cards and closes with them under "selCards",
 * which onResult reads from the returned Intent.
 */
package com.raltavan.raltavan.activity.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡项选择
 */
public class AcCardSelector extends BaseAc {
	public static final int SELECTOR_MULTI = 0, SELECTOR_SINGLE = 1;

	/**
	 * 结算项目
	 */
	private List<TradeItem> tradeItems;
	private CardService cardDao = CardService.getInstance();

	/**
	 * Built from cards by Card.listToMap in the load callback, so it stays null until the first
	 * load that returns code 0; onRightClick resolves checked ids through it.
	 */
	private Map<Integer, Card> cardMap;
	/**
	 * Maps card id to checked flag; an unchecked card can remain here with false, so only true
	 * values count as selected.
	 */
	private Map<Integer, Boolean> checkedMap;

	private List<Card> cards;
	private List<Card> cardsFilter=new ArrayList<Card>();
	private MyAdapter adapter;
	private int customerId;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择卡项");
		setRightText("完成");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tradeItems = (List<TradeItem>) bundle.getSerializable("tradeItems");
			// customerId falls back to 0 when the extra is missing.
			customerId = bundle.getInt("customerId", 0);
		}

		// cards and checkedMap must exist before the adapter is attached, because getChildrenCount
		// and getChildView read them as soon as the list binds.
		checkedMap = new HashMap<Integer, Boolean>();
		cards = new ArrayList<Card>();
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		aq.id(R.id.filter_edit).gone();
		doAction(customerId);
	}

	/**
	 * Runs cardDao.findUsableByCustomerId inside aq.action and hands the resulting list to
	 * callback together with a result code.
	 */
	private void doAction(final int customerId) {
		aq.action(new Action<List<Card>>() {
			@Override
			public List<Card> action() {
				return cardDao.findUsableByCustomerId(customerId);
			}

			@Override
			public void callback(int code, String url,
					 List<Card> object, AjaxStatus status) {
				// Only code 0 replaces the card list and resets the checks.
				if (code == 0) {
					cards = object;
					cardMap = Card.listToMap(cards);
					// Clearing first drops checks for cards no longer returned. For example, trade
					// items with card ids 5 and 9 against loaded cards {5, 7} leave only 5
					// checked.
					checkedMap.clear();
					for (TradeItem item : tradeItems) {
						if (cardMap.containsKey(item.getCardId())) {
							checkedMap.put(item.getCardId(), true);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		ArrayList<Card> cards = new ArrayList<Card>();
		// Keeps only entries set to true, in HashMap iteration order, so the result order need not
		// match the on-screen list.
		for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
			if (entry.getValue()) {
				cards.add(cardMap.get(entry.getKey()));
			}
		}

		// An empty selection keeps the screen open with a toast instead of returning an empty
		// list.
		if (cards.size() == 0) {
			UIUtils.showToast(this, "请选择卡项");
		} else {
			setResultData(cards);
		}
	}

	private void setResultData(ArrayList<Card> cards) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selCards", cards);
		intent.putExtras(bundle);
		// The result is set before onBackPressed closes the screen, so the caller receives
		// RESULT_OK with the cards.
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * 启动 AcCardSelector Activity
	 * @param tradeItems 已选择的结算项目列表
	 * @param customerId 会员ID
	 */
	public static void open(Activity activity, int requestCode,
							List<TradeItem> tradeItems, int customerId ) {
		Bundle bundle = new Bundle();
		// The cast requires the caller to pass a List implementation that is Serializable, such as
		// ArrayList, or it throws ClassCastException.
		bundle.putSerializable("tradeItems", (Serializable) tradeItems);
		bundle.putInt("customerId", customerId);
		GoPageUtil.goPage(activity, AcCardSelector.class, bundle,
				requestCode);
	}

	/**
	 * 已选择的卡项列表
	 * @param data 通过 onActivityResult 接到的Intent
	 */
	@SuppressWarnings("unchecked")
	public static List<Card> onResult(Intent data) {
		List<Card> cards = null;
		// Returns null when the Intent has no "selCards" extra.
		if(data.hasExtra("selCards")){
			cards = (List<Card>) data.getSerializableExtra("selCards");
		}
		return cards;
	}

	private class MyAdapter extends BaseGroupListAdapter<Product> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// A single group holds every card as a child row.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return cards.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded,
									 View convertView, ViewGroup parent) {
			aq.id(R.id.header).text("");

			return convertView;
		}

		@Override
		public View getChildView(final int section, final int row,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			convertView = getView(R.layout.item_common_multi_sel, convertView);

			final Card card = cards.get(row);
			aq.id(R.id.item_name).text(Strings.text(card.getProductName()));
			aq.id(R.id.item_content).text(String.format("剩余%d次", card.getRemainCount()));

			final Integer cardId = card.getId();
			// isChecked is captured when the row is bound. The listener stores its negation, and
			// notifyDataSetChanged rebinds the row, so the captured value is refreshed before the
			// next tap.
			final boolean isChecked = Strings.isTrue(checkedMap.get(cardId));
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkedMap.put(card.getId(), !isChecked);
					notifyDataSetChanged();
				}
			};

			// The checkbox and the whole row share one listener, so tapping either toggles the
			// same map entry.
			aq.id(R.id.item_checked).checked(isChecked).clicked(clickListener);
			aq.id(convertView).clicked(clickListener);
			return convertView;
		}

	}
}

/*
 * Shows a read-only summary of a treatment card being returned and, on confirmation, calls
 * CardService.returnCard. initViews takes the customer and the card from Intent extras and binds
 * an adapter with three one-row groups: customer name, card details and per-use charge. When the
 * callback code is 0, the screen shows a toast, sends request 0 to AcReturnCard through the app
 * object, and closes.
 */
package com.raltavan.raltavan.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcConfirmReturnCardForm extends BaseAc {
	
	/**
	 * These default instances are replaced in initViews by the Intent extras; a missing extra
	 * leaves the field null, because getSerializableExtra returns null.
	 */
	private Customer customer = new Customer();
	private Card card = new Card();

	private MyAdapter adapter;

	@Override
	public void onRightClick() {
		// The return call is made only from the right-hand "确定" button; any nonzero callback code
		// leaves the screen open without a message.
		aq.action(new Action<String>() {
			@Override
			public String action() {
				return CardService.getInstance().returnCard(card, null);
			}
	
			@Override
			public void callback(int code, String url, String object,
					AjaxStatus status) {
				if(code == 0){
					UIUtils.showToast(AcConfirmReturnCardForm.this, "退卡成功");
					getApp().sendRequest(AcReturnCard.class, 0);
					onBackPressed();
				}
			}
		});
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		customer = (Customer) getIntent().getSerializableExtra("customer");
		card = (Card) getIntent().getSerializableExtra("card");
		setContentView(R.layout.ac_group_list);
        setTitle("退疗程卡确认");
        setLeftText("取消");
        setRightText("确定");
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
	}

	/**
	 * Group index and child type coincide: group 0 shows the customer, 1 the card and 2 the
	 * per-use amount, one row each.
	 */
	private class MyAdapter extends BaseGroupListAdapter<Account>{
		/**
		 * 顾客
		 */
		public static final int CHILD_TYPE_CUSTOMER = 0;
		/**
		 * 疗程卡
		 */
		public static final int CHILD_TYPE_PRODUCT = 1;
		/**
		 * 单次划卡金额
		 */
		public static final int CHILD_TYPE_UNIT_MONEY = 2;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 3;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups 0 to 2 get one row each; any other index gets none.
			int count = 0;
			switch (groupPosition) {
			case 0:
			case 1:
			case 2:
				count = 1;
				break;
			default:
				count = 0;
				break;
			}
			return count;
		}

		@Override
		public View initGroupView(int section, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// aq.id selects the header view, and the aq.text calls below set the text on that
			// selected view.
			aq.id(R.id.header);
			switch (section) {
			case CHILD_TYPE_CUSTOMER:
				aq.text("顾客");
				break;
			case CHILD_TYPE_PRODUCT:
				aq.text("疗程卡");
				break;
			case CHILD_TYPE_UNIT_MONEY:
				aq.text("单次划卡金额");
				break;
			}

			return convertView;
		}

		
		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// item_action is hidden on the common layout before the switch; the card row then
			// replaces the view with n_item_product_card_cell through getView.
			convertView = getView(R.layout.item_common_sel, convertView);
			aq.id(R.id.item_action).gone();
			int type = getChildType(section, row);
			switch (type) {
			case CHILD_TYPE_CUSTOMER:
				convertView = getView(R.layout.item_common_sel, convertView);
				aq.id(R.id.item_name).text("顾客");
				aq.id(R.id.item_content).text(Strings.text(customer.getCustomerName()));
				break;
			case CHILD_TYPE_PRODUCT:
				convertView = getView(R.layout.n_item_product_card_cell, convertView);
				aq.id(R.id.item_product_card_product).text(Strings.text(card.getProductName()));
				aq.id(R.id.item_product_card_price).text(Strings.textMoneyByYuan(card.getPrice()));
				aq.id(R.id.item_product_card_rate).text(Strings.text(card.getDiscount()));
				aq.id(R.id.item_product_card_money).text(Strings.text(card.getMoney()));
				aq.id(R.id.item_product_card_count).text(Strings.text(card.getCount()));
				aq.id(R.id.item_product_card_remain).text(Strings.text(card.getRemainCount()));
				break;
			case CHILD_TYPE_UNIT_MONEY:
				convertView = getView(R.layout.item_common_sel, convertView);
				aq.id(R.id.item_name).text("单次划卡金额");
				aq.id(R.id.item_content).text(Strings.textMoneyByYuan(card.getUnitMoney()));
				break;
			}

			return convertView;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// Group 0 maps to the customer, group 1 to the product, and any other group (only 2
			// exists) to the unit money, so -1 is always overwritten.
			int rt = -1;
			if(groupPosition == 0){
				rt = CHILD_TYPE_CUSTOMER;
			}else{
				rt = CHILD_TYPE_PRODUCT;
				if(groupPosition != 1){
					rt = CHILD_TYPE_UNIT_MONEY;
				}
			}
			return rt;
		}

		@Override
		public int getChildTypeCount() {
			// Matches the three CHILD_TYPE values from getChildType, so a recycled row view is
			// only reused for a row of the same type.
			return 3;
		}
		
	}
}

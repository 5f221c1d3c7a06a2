/*
 * Builds a new treatment card for one customer and saves it to the server. The customer comes from
 * the intent extras on a fresh start or from saved state after a restore. Picking a product in
 * AcProductSelector fills the shared card with that product's counts, prices, commission and
 * handwork money, and rebuilds tradeItems. MyAdapter shows a read-only customer row and a product
 * cell whose edit fields write money, count and remaining count back into card as the user types.
 * The right button checks the card and sends it through CardService.initCard, then notifies the
 * app and goes back.
 */
package com.raltavan.raltavan.activity.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AcInitCardForm extends BaseAc{
	/**
	 * Request codes that onActivityResult switches on to tell which picker page returned its
	 * result.
	 */
	private static final int REQUEST_CODE_CUSTOMER = 1001;
	private static final int REQUEST_CODE_PRODUCT = 1002;
	
	/**
	 * Starts as an empty Customer so onRightClick can test getId() before any customer has been
	 * supplied.
	 */
	private Customer customer = new Customer();
	/**
	 * The one card this form builds: product selection fills it, the edit watchers change it, and
	 * onRightClick sends it.
	 */
	private Card card = new Card();
	private MyAdapter adapter;
	/**
	 * Rebuilt on each product selection and handed back to the selector as the current selection
	 * when the product cell is tapped.
	 */
	private List<TradeItem> tradeItems = new ArrayList<TradeItem>();
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// Checks run in order, so a missing customer is reported before the counts are compared.
		// For example, a total count of 10 with 12 remaining raises the alert and no request is
		// sent.
		if(customer.getId()==null){
			UIUtils.showToast(this, "请选择顾客");
		}else if(card.getRemainCount()>card.getCount()){
			UIUtils.alert(this, "剩余次数不能大于总次数");
		}else {
			// Customer id and the inited flag are set only here, just before the request, so they
			// reflect the customer chosen at save time.
			card.setCustomerId(customer.getId());
			card.setInited(true);
			aq.action(new Action<String>() {
				@Override
				public String action() {
					return CardService.getInstance().initCard(card);
				}
				@Override
				public void callback(int code, String url, String object,
						AjaxStatus status) {
					// Only code 0 counts as success; any other code leaves the form open with its
					// input unchanged.
					if (code == 0) {
						UIUtils.showToast(AcInitCardForm.this, "添加疗程卡成功");
						// Passes this class and 0 to the application's sendRequest before leaving
						// the page.
						getApp().sendRequest(AcInitCardForm.class,0);
						onBackPressed();
					}
				}
			});
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// A "customer" extra in the intent is read only on a fresh start, so a restored customer
		// stays.
		if (savedInstanceState != null){	   
			// Restores the customer kept by onSaveInstanceState; card and tradeItems are not part
			// of the saved state.
			customer=(Customer) savedInstanceState.getSerializable("customer");
		} 
		setContentView(R.layout.ac_group_list);
		Bundle bundle = getIntent().getExtras();
		// The extras are read only when there is no saved state, so a restored customer is not
		// overwritten by the original intent.
		if (bundle != null && savedInstanceState == null){	   
			customer=(Customer) bundle.getSerializable("customer");
		}
		setTitle("添加疗程卡");
		setRightText("保存");
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves customer, card and tradeItems unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		Bundle bundle = data.getExtras();
		switch(requestCode) {
		case REQUEST_CODE_CUSTOMER:
			if (bundle != null){
				customer=(Customer) bundle.getSerializable("item");
				adapter.notifyDataSetChanged();        
			}
			break;
		case REQUEST_CODE_PRODUCT:
			if(bundle!=null){
				// The selector returns its chosen products as a serialized list under
				// "selProducts".
				List<Product> products = (List<Product>) bundle.getSerializable("selProducts");
				// Clearing first makes tradeItems match the new selection exactly, each product
				// with a count of 1.
				tradeItems.clear();
				for (Product product: products) {
					TradeItem tradeItem = new TradeItem();
					tradeItem.setProductId(product.getId());
					tradeItem.setCategoryId(product.getCategoryId());
					tradeItem.setProductName(product.getName());
					tradeItem.setPrice(product.getPrice());
					tradeItem.setCount(1);
					tradeItems.add(tradeItem);
					// Every product overwrites the same card fields, so with several products the
					// card ends up holding the last one. For a product with cardCount 10 and
					// amount 500, the card gets count 10, remaining 10, price and money 500, and
					// discount 100.
					card.setProductId(product.getId());
					card.setCategoryId(product.getCategoryId());
					card.setProductName(product.getName());
					card.setCount(product.getCardCount());
					card.setRemainCount(product.getCardCount());
					card.setPrice(product.getAmount());
					card.setMoney(product.getAmount());
					card.setDiscount(100);
					card.setCommissionRate(product.getCommissionRate());
					card.setHandworkMoney((product.getHandWorkMoney()));
				}
				adapter.notifyDataSetChanged(); 
			}
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the customer is kept across recreation; the rest of the form starts again from the
		// intent.
		outState.putSerializable("customer", customer);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Two groups with one row each: group 0 is the customer, group 1 is the product cell.
	 */
	private class MyAdapter extends BaseGroupListAdapter<Card>{
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
			case 1:
				return 1;
			default:
				return 0;
			}
		}
		@Override
		public View initGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
			
			// Sets the group header text on the header view and returns convertView as passed in.
			aq.id(R.id.header);
			switch (groupPosition) {
			case 0:
				aq.text("顾客");
				break;
			case 1:
				aq.text("项目");
				break;
			}
			return convertView;
		}
		

		@Override
		public View getChildView(final int section, final int row,
				boolean isLastChild, View convertView, ViewGroup parent) {
			switch (getChildType(section, row)) {
			//顾客
			case CHILD_TYPE_CUSTOMER:
				convertView = getView(R.layout.item_common_sel, convertView);
				// The action arrow is hidden, so the customer row only displays the name and opens
				// nothing.
				aq.id(R.id.item_action).gone();
				aq.id(R.id.item_name).text("顾客");
				aq.id(R.id.item_content).text(Strings.text(customer.getCustomerName()));
				break;
			//项目
			case CHILD_TYPE_PRODUCT:
				convertView = getView(R.layout.n_item_init_card_cell, convertView);
				// Tapping the cell opens the product selector with the current trade items, type 1
				// and selType 1. Its result comes back under REQUEST_CODE_PRODUCT.
				aq.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
				        bundle.putSerializable("tradeItems",(Serializable) tradeItems );
			            bundle.putInt("type", 1);
			            bundle.putInt("selType", 1);
						GoPageUtil.goPage(AcInitCardForm.this, AcProductSelector.class, bundle,REQUEST_CODE_PRODUCT);
				        UIUtils.anim2Left(AcInitCardForm.this);
					}
				});
				// With no product chosen yet, the placeholder layout shows and the detail fields
				// stay hidden.
				if(card.getProductId()==null){
					aq.id(R.id.rel_init_card).visible();
					aq.id(R.id.lin_init_card).gone();
				}else{
					aq.id(R.id.rel_init_card).gone();
					aq.id(R.id.lin_init_card).visible();
					aq.id(R.id.tv_init_card_product_name).text(Strings.text(card.getProductName()));
					aq.id(R.id.tv_init_card_price).text(Strings.textMoneyByYuan(card.getPrice()));
					aq.id(R.id.et_init_card_money).text(Strings.textMoneyByYuan(card.getMoney()));
					aq.id(R.id.et_init_card_count).text(Strings.text(card.getCount()));
					aq.id(R.id.et_init_card_remain_count).text(Strings.text(card.getRemainCount()));
					
					//可编辑
					aq.id(R.id.et_init_card_money).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Text that parseMoneyByFen cannot turn into a value sets money to
							// zero, so clearing the field stores 0 rather than null.
							card.setMoney(Strings.parseMoneyByFen(s
									.toString()) == null ? BigDecimal.ZERO
											: Strings.parseMoneyByFen(s
										.toString()));
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					aq.id(R.id.et_init_card_count).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Count and remaining count are re-parsed from the full field text on
							// each change; onRightClick compares the two before saving.
							card.setCount(Strings.parseInt(s.toString()));
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					aq.id(R.id.et_init_card_remain_count).getEditText().addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							card.setRemainCount(Strings.parseInt(s.toString()));
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}
				break;
			}
			return convertView;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// Group 0 maps to the customer row and every other group maps to the product cell.
			return groupPosition==0?CHILD_TYPE_CUSTOMER:CHILD_TYPE_PRODUCT;
		}
		@Override
		public int getChildTypeCount() {
			return 2;
		}
		
		public static final int CHILD_TYPE_CUSTOMER = 0;
		public static final int CHILD_TYPE_PRODUCT = 1;
	}
}

/*
 * Returns a customer's treatment card, sending a refund amount and a signature file to the server.
 * The intent must carry both the customer and the card, and the card's return money starts at
 * zero. MyAdapter's single product cell shows the card and lets the user type the refund into it.
 * The right button needs a customer (otherwise it opens AcSelCustomer) and a product before it
 * opens AcConfirmSigner. The file returned by the signer triggers returnCard, which posts through
 * CardService.returnCard and, on success, deletes the file and closes with RESULT_OK.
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
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.customer.AcSelCustomer;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AcReturnCard extends BaseAc{
	/**
	 * Request codes that onActivityResult uses to route results from the customer picker, the
	 * product picker and the signing page.
	 */
	private static final int REQUEST_CODE_CUSTOMER = 1001;
	private static final int REQUEST_CODE_PRODUCT = 1002;
	private static final int REQUEST_CODE_SIGN = 1003;
	
	private Customer customer = new Customer();
	private Card card = new Card();
	/**
	 * Holds at most the one picked card; it is cleared whenever a new customer or product comes
	 * back.
	 */
	private List<Card> selectedCards = new ArrayList<Card>();
	private MyAdapter adapter;
	
	/*
	 * 初始化页面
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (savedInstanceState != null){	   
			customer=(Customer) savedInstanceState.getSerializable("customer");
		} 
		// The intent's "customer" is read only on a fresh start, so a restored one stays. The
		// extras must carry both "customer" and "card".
		if (savedInstanceState == null)
			customer=(Customer) getIntent().getExtras().getSerializable("customer");
		// The card is read from the intent on every start, including restores, so getExtras() must
		// not be null here.
		card = (Card) getIntent().getExtras().getSerializable("card");
		// Starting the refund at zero gives the money field a shown value before the user types.
		card.setReturnMoney(BigDecimal.ZERO);
		setContentView(R.layout.ac_group_list);
		setTitle("退疗程卡");
		setRightText("保存");
		
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * 右按钮点击事件
	 */
	@Override
	public void onRightClick() {
		if(customer.getId()==null){
			UIUtils.delayAlert(this, "请先选择顾客!");
			toSelCustomer();
		}else if(card.getProductId()==null||card.getProductId()==0){
			UIUtils.showToast(this, "请选择卡项");
		}else{
			// The signing page's result arrives under REQUEST_CODE_SIGN and carries the file that
			// returnCard sends.
			GoPageUtil.goPage(this, AcConfirmSigner.class, REQUEST_CODE_SIGN);
		}
	}
	
	/**
	 * 退卡
	 * @param file 签名
	 */
	private void returnCard(final File file){
		// The customer id is copied at send time, so a customer picked after the screen opened is
		// the one used.
		card.setCustomerId(customer.getId());
		aq.action(new Action<String>() {
			@Override
			public String action() {
				return CardService.getInstance().returnCard(card,file);
			}
			@Override
			public void callback(int code, String url, String object,
					AjaxStatus status) {
				if(code == 0){
					UIUtils.showToast(AcReturnCard.this, "退卡成功");
					// The signature file is deleted only after a successful return; on any other
					// code it is kept and the screen stays open.
					if(file!=null){
						file.delete();
					}
					// RESULT_OK tells the calling page that the card was returned.
					setResult(Activity.RESULT_OK);
					onBackPressed();
					finish();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		Bundle bundle = data.getExtras();
		switch(requestCode) {
		case REQUEST_CODE_CUSTOMER:
			if (bundle != null){
				selectedCards.clear();
				customer=(Customer) bundle.getSerializable("item");
				adapter.notifyDataSetChanged();        
			}
			break;
		case REQUEST_CODE_PRODUCT:
			if (bundle != null){
				// Fields of the picked card are copied into the existing card object, so the typed
				// refund amount is kept. Money is reset to zero and returnUnitMoney starts equal
				// to unitMoney.
				Card card_m=(Card) bundle.getSerializable("item");
				selectedCards.clear();
				card.setId(card_m.getId());
				card.setProductId(card_m.getProductId());
				card.setCategoryId(card_m.getCategoryId());
				card.setProductName(card_m.getProductName());
				card.setCount(card_m.getCount());
				card.setDiscount(card_m.getDiscount());
				card.setRemainCount(card_m.getRemainCount());
				card.setPrice(card_m.getPrice());
				card.setMoney(BigDecimal.ZERO);
				card.setUnitMoney(card_m.getUnitMoney());
				card.setReturnUnitMoney(card_m.getUnitMoney());
				selectedCards.add(card);
				adapter.notifyDataSetChanged();
			}
			break;
		case REQUEST_CODE_SIGN:
			if (bundle != null){
				// The signer returns the signature as a File under "file"; it is passed to
				// returnCard for upload.
				File file=(File) bundle.getSerializable("file");
				returnCard(file);
			}
			break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("customer", customer);
		super.onSaveInstanceState(outState);
	}

	private void toSelCustomer(){
        Bundle bundle = new Bundle();
        // The current customer is passed so the picker knows the existing selection.
        bundle.putSerializable("selCustomer", customer);
	    GoPageUtil.goPage(this, AcSelCustomer.class, bundle, REQUEST_CODE_CUSTOMER);
        UIUtils.anim2Left(this);
	}
	
	private class MyAdapter extends BaseGroupListAdapter<Card>{
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// A single group with one product row.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
				return 1;
			default:
				return 0;
			}
		}
		
		@Override
		public View initGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
			
			aq.id(R.id.header);
			switch (groupPosition) {
			case 0:
				aq.text("项目");
				break;
			}
			return convertView;
		}
		
		public static final int CHILD_TYPE_PRODUCT = 0;
		
		/**
		 * One watcher is created per adapter and reused, so rebinding the row does not create a
		 * new listener each time.
		 */
		private TextWatcher returnMoneyWatcher;
		
		@Override
		public View getChildView(final int section, final int row,
				boolean isLastChild, View convertView, ViewGroup parent) {
			switch (getChildType(section, row)) {
			//项目
			case CHILD_TYPE_PRODUCT:
				convertView = getView(R.layout.item_return_cashier_cards, convertView);
				if(card.getProductId()==null){
					aq.id(R.id.rel_return_card).visible();
					aq.id(R.id.lin_return_card).gone();
				}else{
					aq.id(R.id.rel_return_card).gone();
					aq.id(R.id.lin_return_card).visible();
					aq.id(R.id.tv_return_card_product_name).text(Strings.text(card.getProductName()));
					aq.id(R.id.tv_return_card_price).text(Strings.textMoneyByYuan(card.getPrice()));
					aq.id(R.id.tv_return_card_money).text(Strings.textMoneyByYuan(card.getMoney()));
					aq.id(R.id.tv_return_card_count).text(Strings.text(card.getCount()));
					aq.id(R.id.tv_return_card_remain_count).text(Strings.text(card.getRemainCount()));
					//可编辑
					aq.id(R.id.et_return_card_money).text(Strings.textMoneyByYuan(card.getReturnMoney()));
					if(returnMoneyWatcher==null) returnMoneyWatcher = new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Each change re-parses the whole field text into the card's return
							// money, which is what returnCard sends.
							card.setReturnMoney(Strings.parseMoneyByFen(s.toString()));
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
						}
					};
					// Removing before adding keeps at most one copy of the watcher on the edit
					// field across rebinds.
					aq.id(R.id.et_return_card_money).getEditText().removeTextChangedListener(returnMoneyWatcher);
					aq.id(R.id.et_return_card_money).getEditText().addTextChangedListener(returnMoneyWatcher);
				}
				break;
			}
			return convertView;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return CHILD_TYPE_PRODUCT;
		}
		@Override
		public int getChildTypeCount() {
			return 1;
		}
	}
}

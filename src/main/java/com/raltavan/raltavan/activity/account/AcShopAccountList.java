/*
 * Shows a shop's account records in the date-selectable list from BaseAcSelDateCmnList, drawn by
 * ShopAccountAdapter. Tapping a row opens its detail page by code and meta type. The adapter's
 * per-row action calls setOnItemClick: "C_Q_1_1" records open AcAccountForm, and any other record
 * goes through a void confirmation and then a delete. Both paths reload the list through doAction
 * once they succeed.
 */
package com.raltavan.raltavan.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.adapter.ShopAccountAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcShopAccountList extends BaseAcSelDateCmnList<Account> implements ShopAccountAdapter.OnMyListItemClickListener{
	
	/**
	 * Used when opening AcAccountForm; a RESULT_OK result from it reloads the list.
	 */
	private static final int REQUEST_CODE = 101;
	private int actType;
	//账户类型字符串
	private String accountType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_shop_account_list);
		adapter = new ShopAccountAdapter(this);
		((ShopAccountAdapter) adapter).setAccountType(accountType);
		((ShopAccountAdapter) adapter).setListItemClickListener(this);
	}

	@Override
	protected BaseListModel<Account> getData(Date date) {
		return null;
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE && resultCode==RESULT_OK){
			doAction();
		}
	}
	
	@Override
	protected void itemClicked(AdapterView<?> l, View v, int position, Account item, long id) {
		Bundle bundle = new Bundle();
        // The detail page finds the record by its code and metadata type.
        bundle.putString("code", item.getCode());
        bundle.putString("type", item.getMetaType());
        GoPageUtil.goPage(this, AcAccountDetail.class, bundle);
		UIUtils.anim2Left(this);
	}

	@Override
	protected boolean itemLongClicked(AdapterView<?> l, View v, int position, Account item, long id) {
		return super.itemLongClicked(l, v, position, item, id);
	}

	@Override
	public void setOnItemClick(String clickType,final int position) {
		// "C_Q_1_1" is the same type AcRepayAccount gives to debt repayments. Such rows open the
		// form with isOwn set, and every other type is offered for voiding.
		if("C_Q_1_1".equals(clickType)){
			Bundle bundle = new Bundle();
	        bundle.putSerializable("account", adapter.getItem(position));
	        bundle.putBoolean("isOwn", true);
			GoPageUtil.goPage(this, AcAccountForm.class, bundle, REQUEST_CODE);
			UIUtils.anim2Up(this);
		}else{
			new PWConfirmInvalid(aq.getContext()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aq.action(new Action<String>() {
						
						@Override
						public String action() {
							// Deletes the row at the position captured when the action was tapped,
							// read from the adapter when the request runs.
							return AccountService.getInstance().delete(adapter.getItem(position));
						}

						@Override
						public void callback(int code, String url, String object, AjaxStatus status) {
							if(code == 0) {
								UIUtils.showToast(AcShopAccountList.this, "作废成功");
								// Reloads so the voided record's new state shows.
								doAction();
							}
							
						}
					});
				}
			}).show();
		}
		
	}

}

/*
 * Shows a customer's file as a grouped list. The intent's Customer supplies the name, id and code;
 * the full customer is then fetched by code on each resume and pushed into
 * CustomerInitGroupAdapter. The adapter reports row clicks back here, and onClick turns the row's
 * type into navigation to list screens, add forms or the phone dialer. The customer field stays
 * null until a fetch succeeds, and the add and dial rows read it.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountForm;
import com.raltavan.raltavan.activity.account.AcCustomerAccountList;
import com.raltavan.raltavan.activity.card.AcCustomerCardList;
import com.raltavan.raltavan.activity.card.AcInitCardForm;
import com.raltavan.raltavan.activity.coupon.AcCouponForm;
import com.raltavan.raltavan.activity.coupon.AcCustomerCouponList;
import com.raltavan.raltavan.adapter.CustomerInitGroupAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcCustomerInitDetail extends BaseAc implements View.OnClickListener {
	
	/**
	 * Row types read from clicked views by BaseGroupListAdapter.getType; onClick switches on them.
	 */
	public static final int CUSTOMER_MONEY = 1;
	public static final int CUSTOMER_CARD = 2;
	public static final int CUSTOMER_COUPON = 3;
	public static final int CUSTOMER_ADD_CARD = 4;
	public static final int CUSTOMER_ADD_COUPON = 5;
	public static final int CUSTOMER_ADD_MONEY = 6;
	public static final int CUSTOMER_MOBILE = 7;
	public static final int CUSTOMER_PHONE = 8;
	
	/**
	 * Copied from the intent item: id keys the list screens, code keys the fetch.
	 */
	private int id = 0;
	private String code = "";
	Customer customer = null;
	private CustomerInitGroupAdapter adapter = null;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.ac_group_list);
		this.setTitle("档案详情");
		
		Customer item = (Customer)this.getIntent().getSerializableExtra("item");
		// Without an item, only a toast is shown and no adapter is attached.
		if (item != null) {
			aq.id(R.id.nameTv).text(item.getCustomerName());
			
			id = item.getId();
			code = item.getCode();
			
			adapter = new CustomerInitGroupAdapter(this);
			adapter.setOnClickListener(this);
			
			aq.id(R.id.group_list).adapter(adapter).getView();
		} else {
			UIUtils.showToast(this, "数据异常");
		}
	}
	
	private void customerGetAction() {
        // Fetches by code. Only on code 0 with a non-null result is the customer stored and the
        // adapter given the new data and redrawn; otherwise the shown data stays as it was.
        this.aq.action(new Action<Customer>() {
            @Override
            public Customer action() {
                return CustomerService.getInstance().get(code);
            }

            @Override
            public void callback(int code, String url, Customer getCustomer, AjaxStatus status) {
                if (code == 0 && getCustomer != null) {
                	customer = getCustomer;
                    adapter.setData(getCustomer);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			customerGetAction();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		customerGetAction();
	}

	@Override
	public void onClick(View v) {
		int type = BaseGroupListAdapter.getType(v);
		Bundle b = new Bundle();
		
		switch (type) {
			// The account list receives the id under "id", while the card and coupon lists receive
			// it under "customerId"; all three get canDelete true and slide in from the left.
			case CUSTOMER_MONEY:
				b.putInt("id", id);
				b.putBoolean("canDelete", true);
				
				GoPageUtil.goPage(this, AcCustomerAccountList.class, b);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_CARD:
				b.putInt("customerId", id);
				b.putBoolean("canDelete", true);
				
				GoPageUtil.goPage(this, AcCustomerCardList.class, b);
				UIUtils.anim2Left(this);
				break;
			case CUSTOMER_COUPON:
				b.putInt("customerId", id);
				b.putBoolean("canDelete", true);
				
				GoPageUtil.goPage(this, AcCustomerCouponList.class, b);
				UIUtils.anim2Left(this);
				
				break;
			case CUSTOMER_ADD_CARD:
				// The add forms receive the whole fetched customer and slide up, unlike the list
				// screens.
				b.putSerializable("customer", customer);
				GoPageUtil.goPage(this, AcInitCardForm.class, b);
				UIUtils.anim2Up(this);
				
				break;
			case CUSTOMER_ADD_COUPON:
				b.putSerializable("customer", customer);
				b.putBoolean("isNoConfirm", true);
				GoPageUtil.goPage(this, AcCouponForm.class, b);
				UIUtils.anim2Up(this);
				
				break;
			case CUSTOMER_ADD_MONEY:
				// Here the customer goes under the key "account", unlike the add-card and
				// add-coupon rows.
				b.putSerializable("account", customer);
				b.putBoolean("isNoComfirm", true);
				GoPageUtil.goPage(this, AcAccountForm.class, b);
				UIUtils.anim2Up(this);
				break;
			case CUSTOMER_MOBILE:
				//打开拨号界面
				String mobile = customer.getMobile();
				// ACTION_DIAL only opens the dialer with the number filled in and places no call.
				// An empty or null number does nothing.
				if (!TextUtils.isEmpty(mobile)) {
					Uri callPhoneOfmobile = Uri.parse("tel:" + mobile);   
			        Intent intent= new Intent(Intent.ACTION_DIAL,callPhoneOfmobile);  
			        startActivity(intent); 
				}
		        
				break;
			case CUSTOMER_PHONE:
				//打开拨号界面
				String phone = customer.getPhone();
				// Same as the mobile row, using the customer's phone field.
				if (!TextUtils.isEmpty(phone)) {
					Uri callPhoneOfphone = Uri.parse("tel:" + phone);   
			        Intent intent = new Intent(Intent.ACTION_DIAL,callPhoneOfphone);  
			        startActivity(intent); 
				}
				break;
		}
	}
}

/*
 * Lets the user pick one customer and hands it back to the calling activity.
 * BaseAcActionSideGroupList drives the list, and this subclass supplies the search filter,
 * getData, the grouping letter and the click handling. Callers launch it with open and read the
 * pick with onResult, which both use the extra keys set here. The "添加" button opens
 * AcCustomerForm, and any successful return from it triggers an inherited reload through
 * doSomething(null).
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.base.BaseAcActionSideGroupList;
import com.raltavan.raltavan.adapter.SelCustomerAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.List;

public class AcSelCustomer extends BaseAcActionSideGroupList<Customer> {
	
	private CustomerService customerDao = CustomerService.getInstance();
	
	/**
	 * Only SEL_TYPE_EMPLOYEE changes behaviour here. Every other selType, including
	 * SEL_TYPE_CASHIER and the default 0, uses the shop list.
	 */
	public static final int SEL_TYPE_EMPLOYEE = 1;
	public static final int SEL_TYPE_CASHIER = 2;
	/**
	 * This value is used as the request code when the customer form is opened.
	 */
	public static final int RESULT_ADD_CUSTOMER = 3;
	
	private int selType;
	
	/**
	 * shopCode stays null in employee mode or when there is no logged-in user.
	 */
	private String shopCode;
	private Customer selCustomer;

	/**
	 * Matches on a substring of the name or the mobile only, and null fields never match.
	 */
	@Override
	protected boolean filterStr(String filterStr, Customer entity) {
		return (
     			entity.getCustomerName() != null 
     			&& entity.getCustomerName().indexOf(filterStr) >= 0) || (
     			entity.getMobile() != null 
     			&& entity.getMobile().indexOf(filterStr) >= 0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_side_group_list);
		setTitle("选择顾客");
		setRightText("添加");
		
		aq.id(R.id.filter_edit).getEditText().setHint("可用名字,手机号搜索");
		
		// open puts only "selCustomer" in the bundle, so selType falls back to 0 unless the
		// launching intent carries it.
		selType = getIntent().getIntExtra("selType", 0);
		selCustomer = (Customer) getIntent().getSerializableExtra("selCustomer");
		
		if(selType != SEL_TYPE_EMPLOYEE
				&& Local.getUser() != null)
			shopCode = Local.getUser().getShopCode();
		SelCustomerAdapter customerAdapter = new SelCustomerAdapter(this);
		// The incoming customer is passed to the adapter so the current choice can be marked in
		// the list.
		customerAdapter.setSelCustomer(selCustomer);
		adapter = customerAdapter;
	}
	

	@Override
	protected List<Customer> getData() {
		// Employee mode loads the list tagged "FENPEI" for the current user, and every other mode
		// loads the shop list for shopCode with "0".
		return selType == SEL_TYPE_EMPLOYEE? 
				customerDao.findByEmployeeId("FENPEI", Local.getUser()).getLists() :
				customerDao.findByShopCode(shopCode,"0").getLists();
	}

	@Override
	protected String getEntityName(Customer entity) {
		return Tools.getFirstPinyinChar(entity.getCustomerName());
	}

	@Override
	protected void itemClicked(AdapterView<?> adapterView, View view,
			int position, Customer item, long id) {
		Intent intent = new Intent();  
        Bundle bundle = new Bundle(); 
        // The key "item" is the one onResult reads, so both must change together.
        bundle.putSerializable("item", item);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
	}
	
	public static void open(Activity activity,int requestCode, Customer selCustomer) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("selCustomer", selCustomer);

		GoPageUtil.goPage(activity, AcSelCustomer.class, bundle, requestCode);
	}
	
	/**
	 * Returns null when no "item" extra is present. data itself must not be null, because hasExtra
	 * is called on it.
	 */
	public static Customer onResult(Intent data) {
		Customer customer = null;
		if(data.hasExtra("item"))
			customer = (Customer) data.getSerializableExtra("item");
		return customer;
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		GoPageUtil.goPage(this, AcCustomerForm.class, RESULT_ADD_CUSTOMER);
		UIUtils.anim2Up(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the requestCode, reloads the list through the inherited
		// doSomething(null), and other result codes leave the list as it is.
		if(resultCode == Activity.RESULT_OK) {
			super.doSomething(null);
		}
	}
}

/*
 * Shows the related customer records ("相关档案") in a side-grouped, searchable list and opens a
 * customer's profile when a row is tapped. initViews builds the list view with its filter and
 * grouping rules, attaches a BossCustomerAdapter that starts empty, and then calls doAction once.
 * doAction picks the data source from Local.getChageRole(): role 1 loads the user's shop
 * customers, and any other role loads an employee-scoped list. The callback then fills the
 * adapter.
 */
package com.raltavan.raltavan.activity.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BossCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.HashMap;

/**
 * 相关档案列表
 */
public class AcRelatedCustomerList extends BaseAc {

	private SideGroupListView groupListView;
	private BossCustomerAdapter customerAdapter;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_side_group_list);
		setTitle("相关档案");
		groupListView = (SideGroupListView) findViewById(R.id.side_group_list);
		// A row matches when filterStr is a substring of the name, the mobile or the owner name,
		// and null fields are skipped. indexOf is case-sensitive, so "138" matches mobile
		// "13800001111", and an empty filter matches any customer with at least one non-null
		// field.
		groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {

			@Override
			public boolean filterStr(String filterStr, Customer entity) {
				return (entity.getCustomerName() != null 
         						&& entity.getCustomerName().indexOf(filterStr) >= 0) || (
         			 			entity.getMobile() != null 
         			 			&& entity.getMobile().indexOf(filterStr) >= 0)
							|| (entity.getOwnerName() != null &&
									entity.getOwnerName().indexOf(filterStr) >= 0);
			}

			// Customers are grouped under the first pinyin letter of their name, which is used for
			// the side index.
			@Override
			public String getEntityName(Customer entity) {
				return Tools.getFirstPinyinChar(entity.getCustomerName());
			}
			
		});
		groupListView.getSearchEditText().setHint("可用名字或手机号搜索");
		 
		// The adapter starts with an empty map, so the list is blank until the callback supplies
		// data through setInitData.
		customerAdapter = new BossCustomerAdapter(AcRelatedCustomerList.this, new HashMap<>());
		groupListView.setAdapter(customerAdapter);
		groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter items are SortGroupEntity wrappers, so the Customer has to be unwrapped
				// with getEntity before it is passed to the detail page.
				AcCustomerProfileDetail.open(AcRelatedCustomerList.this, 
						(Customer)((SortGroupEntity)customerAdapter.getItem(position)).getEntity());
				UIUtils.anim2Left(AcRelatedCustomerList.this);
			}
		});
		customerAdapter.setShowAuto(false);
		
		// The load starts last, so the listeners and the adapter are in place before any result
		// arrives.
		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				// Role 1 fetches every shop customer with the "0" argument, and every other role
				// fetches by employee with "FUWUGUO".
				if(Local.getChageRole() == 1)
					return CustomerService.getInstance()
							.findByShopCode(Local.getUser().getShopCode(), "0");
				else
					return CustomerService.getInstance()
							.findByEmployeeId("FUWUGUO",Local.getUser());
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Customer> object, AjaxStatus status) {
				// Only a result with code 0 and a non-null model replaces the list; otherwise the
				// list keeps its previous contents.
				if (code == 0 && object != null) {
					customerAdapter.setInitData(object.getLists());
					customerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

}

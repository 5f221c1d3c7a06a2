/*
 * Shows a shop's customer records in a searchable, side-grouped list filtered by a level tab, and
 * lets the user pick records and assign them to an employee. Every load goes through doAction,
 * which fetches by shopCode and level in the background and then resets both the adapter data and
 * checkedMap. setHead switches the header between browse mode and assignment mode, and the right
 * button's label decides what a tap does. A RESULT_OK from the employee picker sends every checked
 * id to allocate and then reloads the list.
 */
package com.raltavan.raltavan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.customer.AcCustomerCashierDetail;
import com.raltavan.raltavan.activity.customer.AcCustomerForm;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.adapter.ShopCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户 档案
 */
public class ShopCustomerFragment extends BaseFragment{
	
	/**
	 * Request code for the employee picker; onActivityResult checks only the result code, not this
	 * value.
	 */
	private static final int REQUEST_CODE = 0;
	/**
	 * Message code the handler treats as a toggle request, with the customer id carried as an
	 * Integer in obj.
	 */
	public static final int ACTION_CHECKED = 0x02;
	
	private ShopCustomerAdapter customerAdapter;
	/**
	 * Level passed to findByShopCode: "0" for the all tab, and "1" to "3" for tabs a to c.
	 */
	private String level = "0";
	private SideGroupListView groupListView;
	private CustomerService customerDao = CustomerService.getInstance();
	private List<Customer> customers = new ArrayList<Customer>();
	@SuppressLint("UseSparseArrays") 
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private String shopCode;
	private Integer employeeId;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_CHECKED && msg.obj != null) {
				// A missing entry counts as unchecked, so the first toggle of an unknown id stores
				// true.
				Integer customerId = (Integer) msg.obj;
				// 切换勾选状态
				checkedMap.put(customerId, !Boolean.TRUE.equals(checkedMap.get(customerId)));
				customerAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public int initInflateView() {
		return R.layout.fr_cashier_customer;
	}
	
	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		// Starts in browse mode; for role 2, setHead shows the add button instead.
		setHead(false);
		if(Local.getUser() != null){
			shopCode = Local.getUser().getShopCode();
		}
		((RadioGroup) v.findViewById(R.id.navigation_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab leaves assignment mode, clearing picks, before it reloads, so
				// selections never carry across levels.
				switch (checkedId) {
				case R.id.radio_all:
					level = "0";
					setHead(false);
					doAction();
					break;
				case R.id.radio_a:
					level = "1";
					setHead(false);
					doAction();
					break;
				case R.id.radio_b:
					level = "2";
					setHead(false);
					doAction();
					break;
				case R.id.radio_c:
					level = "3";
					setHead(false);
					doAction();
					break;
				default:
					break;
				}
			}
		});
		
		groupListView = (SideGroupListView) v.findViewById(R.id.side_group_list);
		
		groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {
			@Override
			public boolean filterStr(String str, Customer entity) {
				// Substring match on name or mobile, skipping null fields; for example, "138"
				// matches a mobile of "13800001111".
				return entity.getCustomerName() != null && entity.getCustomerName().indexOf(str) >= 0
						|| entity.getMobile() != null && entity.getMobile().indexOf(str) >= 0;
			}
	
			@Override
			public String getEntityName(Customer entity) {
				// The side-group list receives Tools.getFirstPinyinChar of the customer name as
				// this entity's name.
				return Tools.getFirstPinyinChar(entity.getCustomerName());
			}
		});
		customerAdapter = new ShopCustomerAdapter(getActivity());
		groupListView.setAdapter(customerAdapter);
		groupListView.hideSearchText();
		customerAdapter.setInitData(customers);
		
		groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The adapter item wraps the customer; the detail screen receives its entity under
				// "item".
				bundle.putSerializable("item", (Serializable) customerAdapter.getItem(position).getEntity());
				GoPageUtil.goPage(getActivity(), AcCustomerCashierDetail.class, bundle);
			}
		});
		
		customerAdapter.notifyDataSetChanged();
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setHead(false);
		doAction();
	}
	
	@Override
	public void onLeftClick() {
		// The left button acts only in assignment mode, where setHead labels it "取消"; it leaves
		// the mode and reloads.
		if (aq.id(R.id.tv_lefticon).getText().toString().equals("取消")) {
			setHead(false);
			doAction();
		}
	}
	
	@Override
	protected void onRightClick(View v) {
		// The right button's label encodes the mode: "分配" enters assignment, "添加" opens the
		// customer form, and any other label (such as "确定") confirms the picks.
		if (aq.id(R.id.tv_righticon).getText().toString().equals("分配")) {
			customerAdapter.setInitData(customers);
			customerAdapter.notifyDataSetChanged();
			setHead(true);
		} else if (aq.id(R.id.tv_righticon).getText().toString().equals("添加")) {
			GoPageUtil.goPage(getActivity(), AcCustomerForm.class);
			UIUtils.anim2Left(getActivity());
		} else {
			// The picker opens only when at least one record is checked, and it is given the shop
			// code.
			if (checkedMap.containsValue(true)) {
				Bundle bundle = new Bundle();
				bundle.putString("shopCode", shopCode);
				Intent intent = new Intent(getActivity(), AcEmployeeSelector.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				UIUtils.showToast(getActivity(), "请勾选要分配的档案");
			}
		}
	}
	
	/**
	 * Runs customerDao.findByShopCode through aq.action and applies the result in callback; a
	 * nonzero code or a null result leaves the current list untouched.
	 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				return customerDao.findByShopCode(shopCode, level);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				if (code != 0 || object == null) {
					return;
				}
				customers = object.getLists();
				checkedMap.clear();
				for (Customer temp : customers) {
					checkedMap.put(temp.getId(), false);
				}
				customerAdapter.setInitData(customers);
				customerAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK, gathers the ids whose value is true; for example, {5=true, 7=false,
		// 9=true} yields 5 and 9, in HashMap iteration order.
		switch (resultCode) {
		case Activity.RESULT_OK:
			employeeId = data.getExtras().getInt("employeeId");
			final List<Integer> customerIds = new ArrayList<Integer>();
			for (Integer temp : checkedMap.keySet()) {
				if (Boolean.TRUE.equals(checkedMap.get(temp))) {
					customerIds.add(temp);
				}
			}
			aq.action(new Action<String>() {
				@Override
				public String action() {
					// Nothing from allocate is returned; only the callback code decides whether
					// the list reloads, and that reload resets every pick to false.
					customerDao.allocate(employeeId, customerIds);
					return null;
				}
				@Override
				public void callback(int code, String url, String object, AjaxStatus status) {
					if (code != 0) {
						return;
					}
					doAction();
				}
			});
			break;
		default:
			break;
		}
	}
	
	private void setHead(boolean isAllocate) {
		// Role 2 never enters assignment mode, because its header always offers adding. Only the
		// browse branch clears checkedMap.
		if (Local.getChageRole() == 2) {
			setRightText("添加");
			setLeftText("");
			setTitle("档案");
		} else if (isAllocate) {
			setRightText("确定");
			setLeftText("取消");
			setTitle("分配档案");
		} else {
			setRightText("分配");
			setLeftText("");
			setTitle("档案");
			checkedMap.clear();
		}
	}
	
}

/*
 * Shows the shop's customers on the cashier home screen, grouped in a SideGroupListView and
 * searchable by name, mobile or owner name. The level radio group sets the shared level field and
 * calls doAction, which also runs on every onResume. doAction loads customers for shopCode and
 * level in the background, pushes them into the adapter and then chains initDayStatistic to fill
 * today's totals. shopCode is read once from the logged-in user in initViews and is used by both
 * background loads, and doAction's callback relies on the adapter that initViews creates.
 */
package com.raltavan.raltavan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.cashier.AcCashierLog;
import com.raltavan.raltavan.activity.customer.AcCustomerCashierDetail;
import com.raltavan.raltavan.activity.customer.AcCustomerForm;
import com.raltavan.raltavan.adapter.ShopCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.raltavan.raltavan.entity.SortGroupEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.ShopStatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收银首页-顾客列表
 * 
 */
public class CashierMainCustomerFragment extends BaseFragment {
	/**
	 * 筛选级别'0'所有Level,1,A,2B,3C;
	 */
	private String level = "0";
	/**
	 * Service used by doAction to fetch the customer list for the current shopCode and level.
	 */
	private CustomerService customerDao = CustomerService.getInstance();
	/**
	 * 顾客数据列表
	 **/
	private List<Customer> customers = new ArrayList<Customer>();
	@SuppressLint("UseSparseArrays")
	private SideGroupListView groupListView;
	private ShopCustomerAdapter customerAdapter;
	/**
	 * Stays null when no user is logged in, and is then passed as-is to both service queries.
	 */
	private String shopCode;

	@Override
	public int initInflateView() {
		return R.layout.fr_cashier_customer;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("前台收银");
		setRightText("添加档案");
		aq.id(R.id.filter_edit).getEditText().setHint("可用名字,手机号搜索");
		if (Local.getUser() != null) {
			shopCode = Local.getUser().getShopCode();
		}

		// 级别筛选RadioGroup
		RadioGroup levelGroup = (RadioGroup) v.findViewById(R.id.navigation_tab);
		// Each branch stores the level code ("0" all, "1" to "3" for A to C) before reloading,
		// because doAction reads the field when its background step runs.
		levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_all:// 查询顾客所有级别
					level = "0";
					doAction();
					break;
				case R.id.radio_a:// 查询A级别顾客
					level = "1";
					doAction();
					break;
				case R.id.radio_b:// 查询B级别顾客
					level = "2";
					doAction();
					break;
				case R.id.radio_c:// 查询C级别顾客
					level = "3";
					doAction();
					break;
				// Any other checked id leaves level unchanged and triggers no reload.
				default:
					break;
				}
			}
		});

		groupListView = (SideGroupListView) v.findViewById(R.id.side_group_list);
		groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<Customer>() {

			@Override
			public boolean filterStr(String filterStr, Customer entity) {

				// Case-sensitive substring match on any of three fields, skipping null fields; for
				// example the filter "138" keeps a customer whose mobile contains "138" even if
				// the name does not match.
				if ((entity.getCustomerName() != null && entity.getCustomerName().indexOf(filterStr) >= 0)
						|| (entity.getMobile() != null && entity.getMobile().indexOf(filterStr) >= 0)
						|| (entity.getOwnerName() != null && entity.getOwnerName().indexOf(filterStr) >= 0)) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public String getEntityName(Customer entity) {
				// SideGroupListView gets the first pinyin character of the customer name as the
				// entity name, not the full name.
				return Tools.getFirstPinyinChar(entity.getCustomerName());
			}
		});

		// 查看商户已收金额
		aq.id(R.id.linDayCashier).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// groupType 2 tells the cashier log screen which group of records to show.
				bundle.putInt("groupType", 2);
				GoPageUtil.goPage(getActivity(), AcCashierLog.class, bundle);
				UIUtils.anim2Left(getActivity());
			}
		});

		customerAdapter = new ShopCustomerAdapter(getActivity());
		groupListView.setAdapter(customerAdapter);
		// Starts with the empty list, so the screen is blank until doAction's callback supplies
		// data.
		customerAdapter.setInitData(customers);

		groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The adapter item wraps the Customer; the cast needs the entity to be
				// Serializable, otherwise it throws ClassCastException.
				bundle.putSerializable("item", (Serializable) customerAdapter.getItem(position)
						.getEntity());
				GoPageUtil.goPage(getActivity(), AcCustomerCashierDetail.class, bundle);
				UIUtils.anim2Left(getActivity());
			}
		});
		customerAdapter.notifyDataSetChanged();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on the form or detail screens appear on return.
		doAction();
	}

	@Override
	public void onLeftClick() {
		// The left action reloads only when its label reads "取消"; any other label does nothing.
		if (aq.id(R.id.tv_lefticon).getText().toString().equals("取消")) {
			doAction();
		}
	}

	@Override
	protected void onRightClick(View v) {
		// Opens the customer form with request code 0; onActivityResult only delegates to super,
		// so the refresh comes from onResume.
		GoPageUtil.goPage(this, AcCustomerForm.class, null, 0);
		UIUtils.anim2Up(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 今日统计 */
	private void initDayStatistic() {
		aq.action(new Action<Statistic>() {
			@Override
			public Statistic action() {
				// Uses the current date, so the totals always cover today for this shop.
				return ShopStatisticService.getInstance().getByDay(shopCode, new Date());
			}

			@Override
			public void callback(int code, String url, Statistic object, AjaxStatus status) {
				// 对当前账户金额显示栏赋值
				aq.id(R.id.dayAccountMoney).text(Strings.textMoneyByYuan(object.getAccountMoney()));

				aq.id(R.id.dayMoney).text(Strings.textMoneyByYuan(object.getMoney()));
				aq.id(R.id.dayCount).text(Strings.text(object.getCount()));
				aq.id(R.id.dayNewCount).text(Strings.text(object.getNewCount()));
			}
		});
	}

	/** 更新界面数据 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				return customerDao.findByShopCode(shopCode, level);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				// Only code 0 updates the list and statistics; any other code leaves the screen as
				// it was.
				if (code == 0) {
					customers = object.getLists();
					int orderCount = 0;
					// Counts customers whose formatted last-order date equals today's formatted
					// date, for example two orders today plus one yesterday gives 2.
					for (int i = 0; i < customers.size(); i++) {
						if (customers.get(i).getLastOrderTime() != null
								&& Strings.formatDate(customers.get(i).getLastOrderTime()).compareTo(Strings.formatDate(new Date())) == 0) {
							orderCount++;
						}
					}
					// With 6 or more such customers the adapter hides them; with 5 nothing
					// changes, and nothing here sets the flag back to false, so it stays set on
					// later reloads.
					if (orderCount > 5) {
						customerAdapter.setHideOrderCustomer(true);
					}
					customerAdapter.setInitData(customers);
					customerAdapter.notifyDataSetChanged();
					// Statistics load only after a successful customer load, one request after the
					// other.
					initDayStatistic();
				}
			}
		});
	}
}

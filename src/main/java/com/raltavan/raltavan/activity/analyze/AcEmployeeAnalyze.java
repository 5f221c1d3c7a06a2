/*
 * Lists employee performance figures for one month and shop, sortable by tapping one of five
 * column headers, and opens a single-item analysis page for a tapped employee. Admin users (user
 * type 4) pick a shop through a wheel popup whose callback sets shopCode and reloads; other users
 * are bound to their own shop code and the shop picker is hidden. Each load ends in
 * notifyDataChange, which re-sorts by account money descending before redrawing.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.raltavan.raltavan.activity.base.BaseAcSelDateCmnList;
import com.raltavan.raltavan.adapter.AnalyzeAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.SortComparator;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcEmployeeAnalyze extends BaseAcSelDateCmnList<Analyze> implements OnEventListener<Integer> {
	
	/**
	 * Sent under the "analyzeType" extra when opening SingleItemAnalyzeActivity, marking the
	 * request as coming from this employee list.
	 */
	public static final int EMPLOYEE_ANALYZE = 1100;
	
	private PWShopWheel shopSpinner;
	
	private String shopCode;
	
	private SortComparator<Analyze> comparator = new SortComparator<Analyze>(6) {
		
		@Override
		protected Comparable<?> getSortValue(Analyze object) {
			// Header index to field: 0 name, 1 count, 2 new count, 3 account money, 4 money; any
			// other type gives null.
			return type == 0 ? object.getObjName() : type == 1 ? object.getCount() : type == 2 ? object.getNewCount() : type == 3 ? object.getAccountMoney() : type == 4?object.getMoney() : null;
		}
	};
	
	private int[] radioIds = new int[] { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4,R.id.radio5};
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_employee_analyze);
		setTitle("员工绩效分析");
		
		adapter = new AnalyzeAdapter(this);
		
		this.setSelType(1);
		// Set true below only for non-admins, whose shop code is known at once; admins have no
		// shop code until they pick one.
		this.isInitAction = false;
		
		aq.id(R.id.common_ib_shop_click).clicked(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shopSpinner.show(v);
			}
		});

		// 如果是管理员 有可选分店
		UserDetail user = Local.getUser();
		if (user.getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
		}else{
			aq.id(R.id.common_shop).gone();
			shopCode = user.getShopCode();
			this.isInitAction = true;
		}
		
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer i = (Integer) v.getTag();
				if (i != null){
					comparator.setType(i);
					// Each tap flips direction, also when switching columns: from the default
					// (type 3, descending), tapping radio2 sorts count ascending, and tapping it
					// again sorts descending.
					comparator.setDesc(!comparator.isDesc());
					comparator.setIcon(aq,radioIds);
					adapter.sort(comparator);
					adapter.notifyDataSetChanged();
				}
			}
		};
		for (int i = 0; i < radioIds.length; i++) {
			aq.id(radioIds[i]).clicked(clickListener).getView().setTag(i);
		}
	}

	@Override
	protected BaseListModel<Analyze> getData(Date date) {
		return AnalyzeService.getInstance().findEmployeeAnalyzeByMonth(shopCode,date);
	}

	@Override
	protected void itemClicked(AdapterView<?> parent, View view, int position, Analyze item, long id) {
		Bundle bundle = new Bundle();
		// The row's id goes out as the clerk code and its name as the page title, together with
		// the picker's month and the current shop code.
		bundle.putString("clerkCode", item.getId());
		bundle.putString("title", item.getObjName());
		bundle.putSerializable("date", selDateView.getDate());
		bundle.putInt("analyzeType", EMPLOYEE_ANALYZE);
		bundle.putString("shopCode", shopCode);
		GoPageUtil.goPage(this, SingleItemAnalyzeActivity.class, bundle);
		UIUtils.anim2Left(this);
	}
	
	private void doAction(Shop shop){
		this.shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		
		// The date picker is re-initialised first, so the new shop's data is fetched for the date
		// the picker then holds.
		this.selDateView.init();
		doAction();
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// The chosen wheel position indexes the shop list.
		doAction(shopSpinner.getShops().get(action.obj));
	}
	
	@Override
	protected void notifyDataChange() {
		// Resets the comparator and sorts by account money (type 3) descending, so each reload
		// begins in that order regardless of earlier header taps.
		comparator.init();
		comparator.setType(3);
		comparator.setDesc(true);
		comparator.setIcon(aq,radioIds);
		adapter.sort(comparator);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void doSomething(Bundle savedInstanceState) {
		super.doSomething(savedInstanceState);
		
		listView.setFocusable(false); 
		listView.setFocusableInTouchMode(false);
	}
}

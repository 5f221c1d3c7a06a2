/*
 * Lets the user pick up to three employees and splits a commission rate among them, then returns
 * the chosen users to the caller. Callers launch it with open(), passing the preselected users and
 * a display flag, and read the reply with onResult(). Employees load asynchronously: by the user's
 * shop code when the stored role is 3, otherwise by company code. Selection lives in two places,
 * checkedMap (id to checked) and selectedEmployeesRate (the ordered list whose rates are rewritten
 * on each toggle and returned). onRightClick refuses to finish unless the rates add up to 100.
 */
package com.raltavan.raltavan.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcEmployeeListByShop extends BaseAc {
	private UserService userDao = UserService.getInstance();
	private MyAdapter adapter;

	/**
	 * Replaced wholesale by the load callback; the adapter reads it on every redraw, so it is
	 * empty until the load finishes.
	 */
	private List<User> employees = new ArrayList<User>();
	/**
	 * Only the list received from the intent; entries with a null id are not carried into the
	 * selection.
	 */
	private List<User> selectedEmployees = new ArrayList<User>();
	/**
	 * Holds the same User objects the caller passed in, so setRate changes those objects directly.
	 */
	private List<User> selectedEmployeesRate = new ArrayList<User>();
	private int showEmployeeRate;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private String shopCode;
	/**
	 * When showEmployeeRate equals this value, rows hide the rate field and the bracketed mobile
	 * and show the mobile on the right instead.
	 */
	public static final int NO_HAS_EMPLOYEE_RATE = 100;

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Moves focus to a divider view so that any rate field being edited loses focus before the
		// sum is checked.
		View dvElse = aq.id(R.id.divide0).getView();
		dvElse.requestFocus();
		// An empty selection skips the check and returns an empty list with RESULT_OK.
		if (selectedEmployeesRate.size() > 0) {
			int iRateSum = 0;
			for (int i = 0; i < selectedEmployeesRate.size(); i++) {
				BigDecimal rate = selectedEmployeesRate.get(i).getRate();
				if (rate != null) {
					// intValue drops fractions and null rates add nothing; for example 33 + 33 +
					// 34 = 100 passes, while 50 + 49 fails.
					iRateSum += rate.intValue();
				}
			}
			if (iRateSum != 100) {
				UIUtils.alert(AcEmployeeListByShop.this, "分提成相加必须为100%");
				return;
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", (Serializable) selectedEmployeesRate);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("选择家人");
		setRightText("完成");

		showEmployeeRate = getIntent().getIntExtra("showEmployeeRate", 0);
		// May be null when no "Employees" extra was sent; the selection then starts empty.
		selectedEmployees = (List<User>) getIntent().getSerializableExtra("Employees");
		if (selectedEmployees != null) {
			for (int i = 0; i < selectedEmployees.size(); i++) {
				User o = selectedEmployees.get(i);
				if (o.getId() != null) {
					checkedMap.put(o.getId(), true);
					selectedEmployeesRate.add(o);
				}
			}
		}

		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		aq.itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Any other role leaves shopCode null, which selects the company-wide query below.
		if (Local.getChageRole() == 3) {
			shopCode = Local.getUser().getShopCode();
		}

		aq.action(new Action<BaseListModel<User>>() {
			@Override
			public BaseListModel<User> action() {
				return shopCode != null ? userDao.findByShopCode(null, shopCode, false) : userDao
						.findByShopCode(Local.getUser().getCompanyCode(), null, true);
			}

			@Override
			public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
				if (code == 0) {
					if (object != null) {
						// Replaces the list only when the code is 0 and a result is present;
						// otherwise the old list stays.
						employees = object.getLists();
						adapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	public static void open(Activity activity, int requestCode, List<User> employees, int showEmployeeRate) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Employees", (Serializable) employees);
		bundle.putInt("showEmployeeRate", showEmployeeRate);
		GoPageUtil.goPage(activity, AcEmployeeListByShop.class, bundle, requestCode);
	}

	/**
	 * Returns an empty list when the reply lacks "item"; data itself must not be null.
	 */
	public static List<User> onResult(Intent data) {
		List<User> employees = new ArrayList<User>();
		if (data.hasExtra("item")) {
			employees = (List<User>) data.getSerializableExtra("item");
		}
		return employees;
	}

	private class MyAdapter extends BaseGroupListAdapter<User> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// One group holds every employee as a child row.
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return employees.size();
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public View getChildView(int section, final int row, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getView(R.layout.item_employee_rate, convertView);
			if (employees.size() > 0) {
				if (showEmployeeRate == NO_HAS_EMPLOYEE_RATE) {
					aq.id(R.id.item_employee_mobile).gone();
					aq.id(R.id.linRightItemRate).gone();
					aq.id(R.id.linRightItemMobile).visible();
				}
				User o = employees.get(row);
				aq.id(R.id.item_employee_name).text(Strings.text(o.getName()));
				aq.id(R.id.item_employee_mobile).text("(" + Strings.text(o.getMobile()) + ")");
				aq.id(R.id.rightItemMobile).text(Strings.text(o.getMobile()));

				// Cleared first because recycled row views keep old text; it is then refilled from
				// the matching selected entry, if any.
				aq.id(R.id.editRate).text("");
				for (int i = 0; i < selectedEmployeesRate.size(); i++) {
					if (selectedEmployeesRate.get(i).getId().equals(o.getId())) {
						aq.id(R.id.editRate).text(Strings.text(selectedEmployeesRate.get(i).getRate()));
					}
				}

				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A checked employee is unchecked and removed from the selection; an
						// unchecked one is added unless three are already chosen.
						if (Boolean.TRUE.equals(checkedMap.get(employees.get(row).getId()))) {
							for (int i = 0; i < selectedEmployeesRate.size(); i++) {
								if (selectedEmployeesRate.get(i).getId().equals(employees.get(row).getId())) {
									selectedEmployeesRate.remove(i);
								}
							}
							checkedMap.put(employees.get(row).getId(), false);
						} else if (selectedEmployeesRate.size() > 2) {
							UIUtils.alert(AcEmployeeListByShop.this, "最多选择3位美容师");
							notifyDataSetChanged();
							return;
						} else {
							selectedEmployeesRate.add(employees.get(row));
							checkedMap.put(employees.get(row).getId(), true);
						}

						// After every toggle the rates are reset to an even split that sums to 100
						// (1 person: 100; 2: 50 and 50; 3: 33, 33 and 34), which overwrites any
						// manual values. With zero selected, nothing is set.
						if (selectedEmployeesRate.size() == 1) {
							selectedEmployeesRate.get(0).setRate(new BigDecimal(100));
						} else if (selectedEmployeesRate.size() == 2) {
							selectedEmployeesRate.get(0).setRate(new BigDecimal(50));
							selectedEmployeesRate.get(1).setRate(new BigDecimal(50));
						} else if (selectedEmployeesRate.size() == 3) {
							selectedEmployeesRate.get(0).setRate(new BigDecimal(33));
							selectedEmployeesRate.get(1).setRate(new BigDecimal(33));
							selectedEmployeesRate.get(2).setRate(new BigDecimal(34));
						}

						notifyDataSetChanged();
					}
				};
				// Tags the rate field with the packed group and child position of its row.
				aq.id(R.id.editRate).getEditText().setTag(R.id.tag_type, getPackedPosition(section, row));
				aq.id(R.id.editRate).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						for (int i = 0; i < selectedEmployeesRate.size(); i++) {
							if (selectedEmployeesRate.get(i).getId().equals(employees.get(row).getId())) {
							}
						}
					}
				});

				// The checkbox and the whole row share one listener, so either one toggles the
				// selection.
				aq.id(R.id.item_checked).checked(Boolean.TRUE.equals(checkedMap.get(o.getId()))).clicked(clickListener);
				aq.id(view).clicked(clickListener);
			}
			return view;
		}
	}
}

/*
 * Shows the employees of one shop or of the whole company, and lets the user mark some of them for
 * unbinding or open one to change its role. A choice in the shop wheel arrives in onEvent, which
 * sets isAll, companyCode or shopCode and goes through the three-argument doAction into the
 * ACTION_GET_EMPLOYEES load. onResume repeats that load each time the screen comes back. The load
 * replaces employees, clears checkedMap and hands the list to EmployeeAdapter, which holds the
 * same checkedMap object, so marks set by item taps show up in the rows.
 */
package com.raltavan.raltavan.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.EmployeeAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 员工列表
 */
public class AcEmployeeList extends BaseAc implements OnEventListener<Integer> {

	/**
	 * Request codes passed to GoPageUtil.goPage: this one for the add-employee form, REQUEST_CODE
	 * for the role and check pages.
	 */
	private static final int EMPLOYEE_FOEM_CODE = 1;
	private static final int REQUEST_CODE = 0;

	/**
	 * Selectors for doAction(int); any other value makes it do nothing.
	 */
	private static final int ACTION_GET_EMPLOYEES = 1;
	private static final int ACTION_UNBIND = 4;

	private UserService userDao = UserService.getInstance();

	private String companyCode; // 需要员工列表时就获取当前老板的companyCode
	private String shopCode;

	private boolean isUnbind; // 是否显示解绑按钮
	/**
	 * These flags come from the launching extras and default to false when the extras are missing;
	 * isInit adds the add button and the finishing footer.
	 */
	private boolean isInit;
	private boolean isUpdate;
	private boolean isJustShow; //只是显示全部家人，没有切换门店
	/**
	 * Set by onEvent and passed to findByShopCode, so the query asks for the whole company instead
	 * of the shop in shopCode.
	 */
	private boolean isAll;

	private EmployeeAdapter employeeAdapter;
	private List<User> employees = new ArrayList<User>(); // 员工列表
	
	private PWShopWheel shopSpinner;

	/**
	 * Maps employee id to its checked flag. The adapter gets this same map object, so it is
	 * cleared in place and never replaced.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

	/**
	 * Sets the shop label and, unless isAll is true, stores the chosen shop's code before loading.
	 * shop may be null only when isAll is true, because getCode is called on it otherwise. The
	 * companyCode parameter is not read; the load uses the field.
	 */
	private void doAction(String companyCode, final Shop shop, final boolean isAll) { 
		if (isAll) {
			aq.id(R.id.common_tv_shop_name).text("全院家人");
		}else {
			this.shopCode = shop.getCode();
			aq.id(R.id.common_tv_shop_name).text(shop.getName());
		}
		doAction(ACTION_GET_EMPLOYEES);
	}

	private void doAction(final int action) {
		if (action == ACTION_GET_EMPLOYEES) {
			aq.action(new Action<BaseListModel<User>>() {

				@Override
				public BaseListModel<User> action() {
					// The fields are read when the action runs, so the most recent onEvent choice
					// decides which shop or company is queried.
					return userDao.findByShopCode(companyCode, shopCode, isAll);
				}

				@Override
				public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
					// A non-zero code or a null result leaves the shown list and the marks as they
					// were.
					if (code == 0 && object != null) {
						employees = object.getLists();
						// Marks are cleared because ids from the old list may be missing from the
						// new one; setUnbind(false) also leaves selection mode after each reload.
						checkedMap.clear();
						employeeAdapter.setData(employees);
						employeeAdapter.setUnbind(false);
						employeeAdapter.notifyDataSetChanged();
					}
				}
			});

		} else if (action == ACTION_UNBIND) {
			aq.action(new Action<String>() {

				@Override
				public String action() {
					// Only ids whose flag is true are unbound, with one userDao.unbind call each;
					// for example, {3:true, 8:false} unbinds only employee 3.
					for (Integer employeeId : checkedMap.keySet()) {
						if (checkedMap.get(employeeId)) {
							userDao.unbind(employeeId); // 店铺解绑
						}
					}
					return null;
				}

				@Override
				public void callback(int code, String url, String object, AjaxStatus status) {
					if (code == 0) {
						// The reload shows the list without the unbound employees and clears all
						// marks.
						doAction(ACTION_GET_EMPLOYEES);
					}
				}
			});
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_employee_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isInit = bundle.getBoolean("isInit", false);
			isUpdate = bundle.getBoolean("isUpdate", false);
			isUnbind = bundle.getBoolean("isUnbind", false);
			isJustShow = bundle.getBoolean("isJustShow", false);
		}

		setTitle("家人");
		if (isInit) {
			setRightText("添加家人");
		}

		// In init mode, the footer's 完成 button goes to login.
		if (isInit) {
			View footer = UIUtils.getFooterButton(this, "完成", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIUtils.toLogin(AcEmployeeList.this);
				}
			});
			aq.id(R.id.employee_list).getListView().addFooterView(footer);
		}

		employeeAdapter = new EmployeeAdapter(this);
		employeeAdapter.setCheckedMap(checkedMap);
		employeeAdapter.setUnbind(false);
		employeeAdapter.setUpdate(isUpdate);

		aq.id(R.id.employee_list).adapter(employeeAdapter).itemClicked(new AdapterView.OnItemClickListener() {// 员工列表点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// In unbind mode a tap flips that employee's mark and redraws the rows
						// instead of opening a page.
						if (employeeAdapter.isUnbind()) {// 解绑
							int employeeId = employeeAdapter.getItem(position).getId();
							boolean isChecked = Strings.isTrue(checkedMap.get(employeeId));
							checkedMap.put(employeeId, !isChecked);
							employeeAdapter.notifyDataSetChanged();

						} else if (isUpdate) {// 更新角色

							Bundle bundle = new Bundle();
							User user = employees.get(position);
							bundle.putSerializable("item", user);
							bundle.putBoolean("isUpdate", isUpdate);
							bundle.putBoolean("isUnbind", isUnbind);

							// Employees with status NORMAL open role editing; any other status
							// opens the check page. Both pages get the same bundle.
							if ("NORMAL".equals(user.getStatus())) {
								GoPageUtil.goPage(AcEmployeeList.this, AcEmployeeUpdateRole.class, bundle,
										REQUEST_CODE);
							} else {
								GoPageUtil.goPage(AcEmployeeList.this, AcEmployeeCheck.class, bundle, REQUEST_CODE);
							}

							UIUtils.anim2Left(AcEmployeeList.this);

						}
					}
				});

		aq.id(R.id.employee_list_unbind).clicked(new View.OnClickListener() { // 解绑员工

					@Override
					public void onClick(View v) {
						// Unbinding starts only if at least one employee is marked true; marks
						// that were set back to false don't count.
						if (checkedMap.containsValue(true)) {
							doAction(ACTION_UNBIND);
						} else {
							UIUtils.showToast(AcEmployeeList.this, "请选择解绑的家人");
						}
					}
				});

		UserDetail user = Local.getUser();
		// Only a non-type-4 user in update mode skips the shop wheel: the shop row is hidden and
		// the list loads at once for the user's own shop. In every other case the wheel button is
		// wired and shopCode stays unset until a shop is picked.
		if (isJustShow) {
			shopSpinner = new PWShopWheel(this, "全部家人", "");
			shopSpinner.setOnOKListener(this);

			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					shopSpinner.show(view);
				}
			});
		} else if (user.getUserType() != 4 && isUpdate) {
			aq.id(R.id.common_shop).gone();
			shopCode = user.getShopCode();
			doAction(ACTION_GET_EMPLOYEES);
		} else {
			shopSpinner = new PWShopWheel(this, "全部家人", "");
			shopSpinner.setOnOKListener(this);

			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					shopSpinner.show(view);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		doAction(ACTION_GET_EMPLOYEES);
	}

	@Override
	public void onRightClick() {// 添加家人
		// Passes the current shopCode to the form; it is null if no shop has been chosen yet.
		if (isInit) {
			Bundle bundle = new Bundle();
			bundle.putString("shopCode", shopCode);
			GoPageUtil.goPage(this, AcEmployeeForm.class, bundle, EMPLOYEE_FOEM_CODE);
			UIUtils.anim2Up(this);
		}
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		
		// Wheel index 0 is the extra 全部家人 entry, so shop indexes are shifted by one: picking index
		// 2 loads getShops().get(1). Only this branch fills companyCode from the logged-in user.
		if (action.obj == 0) {
			isAll = true;
			aq.id(R.id.common_tv_shop_name).text("全院家人");
			UserDetail user = Local.getUser();
			companyCode = user.getCompanyCode();
			doAction(companyCode, null, isAll);
		}else {
			isAll = false;
			doAction(companyCode, shopSpinner.getShops().get(action.obj - 1),isAll);
		}
	}
}

/*
 * Completes a new appointment from an Order passed in the extras: the user picks an employee and a
 * time, then saves. initViews takes the shop id and notes whether the order already names an
 * employee, with the current time as the default. The employee selector and the date-time popup
 * write back into the shared employeeId, hasEmployee and time fields. onRightClick copies time and
 * the note into the order and inserts it through aq.action. A callback with what equal to 0 sets
 * RESULT_OK and closes the screen.
 */
package com.raltavan.raltavan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDateTime;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

public class AcOrderFrForm extends BaseAc implements View.OnClickListener {

	/**
	 * This is the request code for the employee selector, matched in onActivityResult. Both a tap
	 * on the employee row and a failed checkInput start the selector.
	 */
	private static final int EMPLOYEE_REQUEST_CODE = 1003;

	private OrderService orderDao = OrderService.getInstance();
	private Order order = null;
	private Date time; // 预约时间

	private int shopId;

	private boolean hasEmployee; // true代表有美容师，false代表没有美容师
	private int employeeId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.order_fr_form);

		setRightText("保存");
		setTitle("添加预约");

		Bundle bundle = getIntent().getExtras();
		// All setup below, including the click listeners, happens only when extras exist. The
		// order under the key "order" is used directly.
		if (null != bundle) {
			order = (Order) bundle.getSerializable("order");

			// 门店信息
			shopId = order.getShopId();

			// An empty user code on the incoming order means no employee is assigned yet, so the
			// first save will send the user to pick one.
			if (Strings.isNull(order.getUserCode())) {
				hasEmployee = false;
			} else
				hasEmployee = true;

			// time is null on a fresh activity, so the default appointment time is now.
			if (time == null)
				time = new Date();
			aq.id(R.id.order_fr_form_long_time_text_view)
					.text(Strings.textDateTimeWeek(time));
			aq.id(R.id.order_fr_form_tv_employee_name).text(Strings
					.text(order.getUserName()));
			aq.id(R.id.order_fr_form_tv_product_name).text(Strings
					.text(order.getProductName()));

			aq.id(R.id.order_fr_form_ll_employee).clicked(this);
			aq.id(R.id.order_fr_form_rel_time).clicked(this);
		}
	}

	/**
	 * When no employee is set, this returns false and opens the employee selector. The save in
	 * onRightClick is then abandoned, and the user can save again after choosing.
	 */
	private boolean checkInput() {
		boolean flag = true;
		if (!hasEmployee) {
			UIUtils.delayAlert(this, "请选择美容师");
			Bundle bundle = new Bundle();
			bundle.putInt("shopId", shopId);
			bundle.putInt("employeeId", employeeId);
			GoPageUtil.goPage(AcOrderFrForm.this, AcEmployeeSelector.class,
					bundle, EMPLOYEE_REQUEST_CODE);
			UIUtils.anim2Left(AcOrderFrForm.this);
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EMPLOYEE_REQUEST_CODE:
				// The selector returns employeeId and employeeName. Setting hasEmployee here lets
				// the next save pass checkInput. In this class the id is only passed back to the
				// selector on later visits.
				employeeId = data.getExtras().getInt("employeeId");
				String employeeName = data.getExtras().getString("employeeName");
				aq.id(R.id.order_fr_form_tv_employee_name)
						.text(Strings.text(employeeName));
				hasEmployee = true;
				break;
			}
		}
	}

	@Override
	public void onRightClick() {

		if (checkInput()) {
			// Only time and remark are written here. All other order fields keep the values they
			// arrived with.
			order.setTime(time);
			order.setRemark(Strings.text(aq.id(R.id.order_fr_form_et_note)
					.getText().toString()));

			// action() performs the insert and callback handles its outcome. Only what == 0 counts
			// as success; any other value leaves the form open.
			aq.action(new Action<String>() {
				@Override
				public String action() {
					return orderDao.insert(order);
				}

				@Override
				public void callback(int what, String url, String object,
						AjaxStatus status) {
					if (what == 0)
						doSuccess("添加预约成功");
				}
			});
		}
	}

	private void doSuccess(String showToast) {
		// RESULT_OK is set before closing so the launching screen knows to reload.
		setResult(RESULT_OK);
		UIUtils.showToast(this, showToast);
		onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.order_fr_form_ll_employee:
			Bundle bundle = new Bundle();
			bundle.putInt("shopId", shopId);
			bundle.putInt("employeeId", employeeId);
			GoPageUtil.goPage(AcOrderFrForm.this, AcEmployeeSelector.class,
					bundle, EMPLOYEE_REQUEST_CODE);
			UIUtils.anim2Left(AcOrderFrForm.this);
			break;
		case R.id.order_fr_form_rel_time:
			// The popup opens at the current time value. Its listener reads the chosen date back
			// into time and refreshes the label.
			final PWSelDateTime pw = new PWSelDateTime(this, time);
			pw.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					time = pw.getDate();
					aq.id(R.id.order_fr_form_long_time_text_view)
							.text(Strings.textDateTimeWeek(time));
				}
			});
			pw.show(v);
			break;
		default:
			break;
		}

	}

}

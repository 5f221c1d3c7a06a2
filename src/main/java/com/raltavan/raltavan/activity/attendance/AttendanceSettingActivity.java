/*
 * Loads the shop's saved opening and closing times when the screen opens, lets the user change
 * each through an hour picker, and saves both with the title's right button. The two Date fields
 * are the state shared by the load, both pickers and the save. The labels are redrawn from these
 * fields after every change.
 */
package com.raltavan.raltavan.activity.attendance;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Attendance;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 考勤设置: the shop's opening and closing times, against which sign-ins count as late and
 * sign-outs as early.
 */
public class AttendanceSettingActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Null until the load succeeds or a time is picked; saving is refused while either one is
	 * null.
	 */
	private Date openingTime;
	private Date closingTime;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attendance_setting);
		setTitle("考勤设置");
		setRightText("保存");
		aq.id(R.id.ll_attendance_setting_opening).clicked(this);
		aq.id(R.id.ll_attendance_setting_closing).clicked(this);
		aq.action(new Action<Attendance>() {
			@Override
			public Attendance action() {
				return AttendanceService.getInstance().getBusinessTime(Local.getUser().getShopCode());
			}

			@Override
			public void callback(int code, String url, Attendance object, AjaxStatus status) {
				// A failed or empty load leaves the labels as the layout has them and both fields
				// null.
				if (code == 0 && object != null) {
					openingTime = object.getOpeningTime();
					closingTime = object.getClosingTime();
					showTimes();
				}
			}
		});
	}

	private void showTimes() {
		aq.id(R.id.tv_attendance_setting_opening).text(Strings.textTime(openingTime));
		aq.id(R.id.tv_attendance_setting_closing).text(Strings.textTime(closingTime));
	}

	@Override
	public void onClick(final View v) {
		// Both rows share this handler; any view other than the opening row counts as the closing
		// row.
		final boolean opening = v.getId() == R.id.ll_attendance_setting_opening;
		// The picker starts at the row's current value, which is still null if the load has not
		// returned.
		final PWSelDate pwSelDate = new PWSelDate(this, opening ? openingTime : closingTime, PWSelDate.TYPE_SEL_HH);
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {
			@Override
			public void onEvent(View parent, EventAction<Object> action) {
				// opening was set when the row was tapped, so the picked time goes to that row's
				// field.
				if (opening) {
					openingTime = pwSelDate.getDate();
				} else {
					closingTime = pwSelDate.getDate();
				}
				showTimes();
			}
		}).show(v);
	}

	@Override
	public void onRightClick() {
		if (openingTime == null || closingTime == null) {
			UIUtils.showToast(this, "请设置上班和下班时间");
			return;
		}
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// Times are sent in the same text form shown on screen, through Strings.textTime.
				return AttendanceService.getInstance().settingAttendanceTime(Local.getUser().getShopCode(),
						Strings.textTime(openingTime), Strings.textTime(closingTime));
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// On failure the screen stays open and keeps the user's edits.
				if (code == 0) {
					UIUtils.showToast(AttendanceSettingActivity.this, "保存成功");
					finish();
				}
			}
		});
	}
}

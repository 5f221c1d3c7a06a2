/*
 * Lets the user mark a shop's holiday dates for one month on a multi-select calendar and save
 * them. initViews reads the month, year and shop code extras and calls findViews, which sets the
 * calendar's range. Only then does init load the days already saved and select them, since its
 * callback writes into calendarPickerView. onRightClick sends every selected date, each flagged
 * isholiday 1. On a zero result code it returns HOLIDAY_SETTING_RESULT_CODE to the caller and
 * closes.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.content.Intent;
import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.HolidaySettingModel;
import com.raltavan.raltavan.service.ArrangeWorkService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.calendarview.CalendarPickerView;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HolidaySettingActivity extends BaseAc {
	/**
	 * Passed to setResult only after a successful save; any other outcome leaves the activity open
	 * with no result set.
	 */
	private static final int HOLIDAY_SETTING_RESULT_CODE = 101;
	private int mMonth;
	private int mYear;
	private String mShopCode;
	private CalendarPickerView calendarPickerView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_holiday_setting);
		// Months arrive 0-based (0 to 11, Calendar.MONTH), as ArrangeWorkActivity passes them and
		// the service reads them.
		setTitle("设置公休日");
		setRightText("完成");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mMonth = bundle.getInt("month");
		mYear = bundle.getInt("year");
		mShopCode = bundle.getString("shopCode");
		findViews();
		init();
	}

	private void findViews() {
		calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_picker_view);
		// Any exception while building the range or initialising the picker is only printed, so
		// the screen still opens.
		try {
			Calendar start = Calendar.getInstance();
			// Clearing first drops the current time of day, so the start is midnight on the 1st.
			start.clear();
			// Calendar months are 0-based too, so mMonth 2 is March. The range starts on its 1st in mYear.
			start.set(mYear, mMonth, 1);
			Date today = start.getTime();
			// This Calendar is not cleared, so the end keeps today's day of month and time of day;
			// opened on the 15th at 10:30 with mMonth 2, the range ends on 15 March of mYear + 1
			// at 10:30.
			Calendar nextYear = Calendar.getInstance();
			nextYear.set(Calendar.YEAR, mYear + 1);
			// The range ends in mMonth's month, one year ahead. For example, mMonth 2 ends it in
			// March of the year after mYear.
			nextYear.set(Calendar.MONTH, mMonth);
			assert calendarPickerView != null;
			calendarPickerView.init(today, nextYear.getTime())
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		aq.action(new Action<HolidaySettingModel>() {
			@Override
			public HolidaySettingModel action() {
				return ArrangeWorkService.getInstance().getMonthHolidaySetting(
						mShopCode, mYear, mMonth);
			}

			@Override
			public void callback(int code, String url,
					HolidaySettingModel object, AjaxStatus status) {
				// A zero code counts as success, and each returned date is added to the selection,
				// on top of anything already picked.
				if (code == 0) {
					ArrayList<Date> dates = object.getDates();
					for (int i = 0; i < dates.size(); i++) {
						Date date = dates.get(i);
						calendarPickerView.selectDate(date);
					}
				} else {
					UIUtils.showToast(HolidaySettingActivity.this,
							"获取已经设置的公休日失败！");
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// The selection is read when the save runs, so it reflects every change made
				// before the button was pressed.
				List<Date> list = calendarPickerView.getSelectedDates();
				ArrayList<HashMap<String, Object>> listArr = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("date", list.get(i));
					map.put("isholiday", 1);
					listArr.add(map);
				}
				return ArrangeWorkService.getInstance()
						.saveMonthHolidaySetting(mShopCode, listArr, mYear,
								mMonth);
			}

			@Override
			public void callback(int code, String url, BaseModel baseModel,
					AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(HolidaySettingActivity.this, "设置公休日成功！");
					setResult(HOLIDAY_SETTING_RESULT_CODE);
					finish();
				}
			}
		});
	}
}

package com.raltavan.raltavan.activity.attendance;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

/**
 * 考勤说明: opened from the title of the attendance screens (the title carries the "introduce"
 * icon); tells how signing in and out is counted.
 */
public class AttendanceUserDetailActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attendance_user_detail);
		setTitle("考勤说明");
	}
}

/*
 * Manages user schedule entries on the server through one shared instance: single lookup, a weekly
 * listing for one employee, creation and deletion. Paths are built with Locale.US so numeric ids
 * format as ASCII digits.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.UserSchedule;
import com.raltavan.raltavan.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class UserScheduleService extends BaseDao<UserSchedule> {
	private static final UserScheduleService INSTANCE = new UserScheduleService();

	public static final UserScheduleService getInstance() {
		return INSTANCE;
	}

	@Override
	public UserSchedule get(Integer id) {
		String url = String.format(Locale.US, "/user_schedules/%d.json", id);
		String result = doGet(url);
		return UserSchedule.getFromJson(result);
	}

	@Override
	public List<UserSchedule> findAll() {
		// Defers to the base class, and no endpoint is set here.
		return super.findAll();
	}

	/** 某一周用户预约列表 */
	public List<UserSchedule> findUserSchedulesForUser(int userId, String dayStr) {
		// dayStr is inserted into the query string as given, so the caller must supply the date
		// text the server expects.
		String url = String.format(Locale.US, "/user_schedules/of_employee_week.json?user_id=%d&date=%s", userId, dayStr);
		String result = doGet(url);
		return UserSchedule.getListFromJson(result);
	}

	@Override
	public String insert(UserSchedule schedule) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/user_schedules.json";
		params.put("user_schedule[user_schedule_type]", schedule.getUserScheduleType());
		params.put("user_schedule[order_id]", schedule.getOrderId());
		// Start and end times are written as "yyyy-MM-dd HH:mm:ss" text. Both must be non-null,
		// because getTime() is called on each.
		params.put("user_schedule[start_time]", Strings.textDate(schedule.getStartTime().getTime(), "yyyy-MM-dd HH:mm:ss"));
		params.put("user_schedule[end_time]", Strings.textDate(schedule.getEndTime().getTime(), "yyyy-MM-dd HH:mm:ss"));
		params.put("user_schedule[content]", schedule.getContent());
		return doPost(url, params);
	}

	@Override
	public String delete(UserSchedule userSchedule) {
		String url = String.format(Locale.US, "/user_schedules/%d.json", userSchedule.getId());
		return doDelete(url);
	}
}

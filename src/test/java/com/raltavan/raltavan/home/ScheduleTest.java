/*
 * Covers the scheduling screens: shift types defined in the settings and stored as duty records, a
 * weekly pattern saved per clerk and shown across the month, one day moved to another shift in the
 * month editor, and the shop's days off. LeaveTest.become switches between the manager and the
 * beautician. shifts() seeds shift types directly, so tests that need them can skip the settings
 * screen.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.arrangework.ArrangeWorkActivity;
import com.raltavan.raltavan.activity.arrangework.DutySettingActivity;
import com.raltavan.raltavan.activity.arrangework.EditBeautyMonthArrangeActivity;
import com.raltavan.raltavan.activity.arrangework.HolidaySettingActivity;
import com.raltavan.raltavan.activity.arrangework.WeekArrangeActivity;
import com.raltavan.raltavan.activity.order.BeauticianOrderListActivity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.ui.calendarview.CalendarPickerView;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

/** Shift types, a week pattern and the month it gives, the shop's days off. */
public class ScheduleTest extends HomeTestBase {

	/**
	 * Each entry is part of a view-id name. Their order must match the order of the time pairs
	 * passed to times().
	 */
	static final String[] SHIFTS = {"morning", "noon", "evening", "whole"};

	/**
	 * Expects eight values, a start and an end for each shift in SHIFTS order. The ids
	 * arrange_set_<shift>_start_tv and _end_tv are looked up by name in the app package.
	 */
	static void times(Activity screen, String... hhmm) {
		for (int i = 0; i < SHIFTS.length; i++) {
			int start = screen.getResources().getIdentifier("arrange_set_" + SHIFTS[i] + "_start_tv", "id", "com.merchant.raltavan");
			int end = screen.getResources().getIdentifier("arrange_set_" + SHIFTS[i] + "_end_tv", "id", "com.merchant.raltavan");
			type(screen, start, hhmm[2 * i]);
			type(screen, end, hhmm[2 * i + 1]);
		}
	}

	/** Opens the screen behind a button of the month schedule, as the user is on this month. */
	static Activity fromTheMonth(int button) {
		// A fresh month screen is started each time, and the screen its button opens is returned.
		Activity month = start(ArrangeWorkActivity.class, null);
		click(month, button);
		return next(month);
	}

	@Test
	public void defineTheShopsShiftTypes() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		Activity screen = start(DutySettingActivity.class, null);
		// The test turns on scheduling and the morning switch, then saves. Saving leaves five duty
		// records: the first shift is NORMAL and the noon shift LOCKED. Times are stored with a
		// fixed 2000-01-01 date in front.
		click(screen, R.id.arrange_switch);
		click(screen, R.id.arrange_morning_switch);
		times(screen, "09:00", "13:00", "13:00", "18:00", "18:00", "22:00", "09:00", "22:00");
		clickRight(screen);
		waitFor("the shifts", () -> server.store.all("duty").size() == 5);
		JsonObject morning = server.store.find("duty", "dutyType", "ZAOBAN");
		assertEquals("NORMAL", morning.get("status").getAsString());
		assertEquals("2000-01-01 09:00", morning.get("startTime").getAsString());
		assertEquals("LOCKED", server.store.find("duty", "dutyType", "ZHONGBAN").get("status").getAsString());
		assertEquals("全休", server.store.find("duty", "dutyType", "QUANXIU").get("name").getAsString());
		assertEquals("NORMAL", record("account", "code", manager.getClerkCode()).get("dutyStatus").getAsString());

		// A shift must end after it starts.
		Activity again = start(DutySettingActivity.class, null);
		waitForText(again, "09:00");
		// A noon end of 12:00 falls before its 13:00 start, so saving is refused with a toast.
		type(again, R.id.arrange_set_noon_end_tv, "12:00");
		clickRight(again);
		waitForToast("中班上班时间必须小于下班时间");
	}

	/** Shift types as the settings screen leaves them. */
	static void shifts(String shopCode) {
		String[][] all = {{"早班", "ZAOBAN"}, {"中班", "ZHONGBAN"}, {"全休", "QUANXIU"}};
		for (String[] d : all) {
			JsonObject duty = new JsonObject();
			duty.addProperty("shopCode", shopCode);
			duty.addProperty("name", d[0]);
			duty.addProperty("dutyType", d[1]);
			duty.addProperty("startTime", "2000-01-01 09:00");
			duty.addProperty("endTime", "2000-01-01 18:00");
			duty.addProperty("status", "NORMAL");
			server.store.add("duty", duty);
		}
	}

	@Test
	public void aWeekPatternFillsTheMonthThenADayIsEdited() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		shifts(manager.getShopCode());
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		Activity week = fromTheMonth(R.id.arrange_week_btn);
		assertTrue(week instanceof WeekArrangeActivity);
		LocalDate today = LocalDate.now();
		assertTrue(texts(week).toString(), shows(week, "周排班" + today.getYear() + "-" + today.getMonthValue()));
		waitForText(week, "王美丽");
		assertTrue(shows(week, "早班"));
		// The first shift is picked; the cell under 周一 of her row takes it.
		ListView rows = (ListView) week.findViewById(R.id.arrange_week_detail_lv);
		// The names and the day grid are separate ListViews with matching rows. The index of the
		// row in the name list that holds the name picks the grid row, so the name must be found.
		int row = -1;
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (find(((ListView) week.findViewById(R.id.arrange_beauty_name_lv)).getChildAt(i), "王美丽") != null) {
				row = i;
			}
		}
		// Per the comment above, day2 is the Monday cell. The first shift is preselected, so the
		// stored pattern's monday entry reads ZAOBAN.
		click(rows.getChildAt(row).findViewById(R.id.item_week_arrange_day2));
		clickRight(week);
		waitFor("the week pattern", () -> server.store.find("weekDuty", "clerkCode", beautician.get("code").getAsString()) != null);
		JsonObject pattern = server.store.find("weekDuty", "clerkCode", beautician.get("code").getAsString());
		assertEquals("ZAOBAN", pattern.getAsJsonObject("monday").get("dutyType").getAsString());

		Activity monthView = start(ArrangeWorkActivity.class, null);
		waitForText(monthView, "王美丽");
		assertTrue(shows(monthView, "早"));
		// The planned month can still be edited: its edit entry opens the week and days-off buttons.
		clickRight(monthView);
		assertTrue(texts(monthView).toString(), shows(monthView, "设置公休日"));

		// She sees her own month the same way.
		LeaveTest.become(beautician);
		Activity hers = start(EditBeautyMonthArrangeActivity.class, new Intent().putExtra("isBeautician", true));
		waitForText(hers, "早");
		// Each Monday of the current month shows one 早 cell. A 31-day month starting on a Monday
		// has five, on the 1st, 8th, 15th, 22nd and 29th.
		int mondays = 0;
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
			mondays += d.getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0;
		}
		final int expected = mondays;
		assertEquals(expected, texts(hers).stream().filter("早"::equals).count());

		// The manager moves her today to 中班 in the month editor; her 预约 screen names that shift.
		LeaveTest.become(record("account", "code", manager.getClerkCode()));
		Activity again = start(ArrangeWorkActivity.class, null);
		waitForText(again, "王美丽");
		click(again, "王美丽");
		Activity edit = next(again);
		waitFor("the shifts", () -> ((RadioButton) edit.findViewById(R.id.beauty_arrange_rb1)).isChecked());
		click(edit, R.id.beauty_arrange_rb2);
		// getValue runs from 1 for Monday to 7 for Sunday, and %7 turns Sunday into 0. A month
		// starting on a Wednesday (3), with today the 10th, gives beauty_month_ll_13.
		int cell = first.getDayOfWeek().getValue() % 7 + LocalDate.now().getDayOfMonth();
		click(edit.findViewById(edit.getResources().getIdentifier("beauty_month_ll_" + cell, "id", "com.merchant.raltavan")));
		clickRight(edit);
		// The editor closes once the change is saved. The beautician's booking screen then asks
		// the day-duty endpoint, so the label is only read after that call.
		waitClosed(edit);
		LeaveTest.become(beautician);
		Activity bookings = start(BeauticianOrderListActivity.class, BookingTest.myBookings());
		waitForCall("/newapi/clerk/dayDuty/get.jhtml");
		assertEquals("中班", text(bookings, R.id.appointment_rest_tv));
	}

	@Test
	public void setTheShopsDaysOff() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		Activity screen = fromTheMonth(R.id.arrange_set_holiday_btn);
		assertTrue(screen instanceof HolidaySettingActivity);
		// Waits for the holiday list request to appear in the server log before reading or
		// selecting dates in the calendar.
		waitFor("the loaded days off", () -> server.log.toString().contains("/shop/holiday/list"));
		CalendarPickerView calendar = (CalendarPickerView) screen.findViewById(R.id.calendar_picker_view);
		Calendar first = (Calendar) calendar.getAdapter().getItem(0);
		// Calendar months are zero-based, hence the +1. The first month shown must be the current
		// one.
		assertEquals(LocalDate.now().getMonthValue(), first.get(Calendar.MONTH) + 1);
		calendar.selectDate(new Date());
		clickRight(screen);
		waitForToast("设置公休日成功！");
		// Days off are stored as yyyy-MM-dd strings, the same form LocalDate.toString gives.
		assertEquals(LocalDate.now().toString(), server.store.all("holiday").get(0).get("date").getAsString());

		// A day of this month before today can be set too; the day set before stays.
		Activity again = fromTheMonth(R.id.arrange_set_holiday_btn);
		CalendarPickerView days = (CalendarPickerView) again.findViewById(R.id.calendar_picker_view);
		// The reopened calendar preselects the one saved day. Selecting the first of the month
		// adds a second day, and both end up in the store.
		waitFor("the saved day", () -> days.getSelectedDates().size() == 1);
		String firstDay = LocalDate.now().withDayOfMonth(1).toString();
		// java.sql.Date.valueOf parses the yyyy-MM-dd text into a Date at local midnight.
		days.selectDate(java.sql.Date.valueOf(firstDay));
		clickRight(again);
		waitForToast("设置公休日成功！");
		assertTrue(server.store.all("holiday").toString(), server.store.find("holiday", "date", firstDay) != null);
		assertTrue(server.store.find("holiday", "date", LocalDate.now().toString()) != null);
	}
}

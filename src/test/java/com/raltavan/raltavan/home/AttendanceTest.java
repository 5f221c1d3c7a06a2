/*
 * Robolectric tests of attendance: a clerk clocks in and out through a QR scan, a manager reads
 * the month's statistics and one clerk's month, and a manager saves the shop's hours. Shop hours
 * and sign records go straight into the fake server's store, and the screens are checked against
 * them. clockWith answers the scan request itself with a JSON result that names the company and
 * shop, and the clocking screen acts on that result.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.attendance.AttendanceActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceClerkStaticsActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceSettingActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceStaticsActivity;
import com.raltavan.raltavan.activity.attendance.AttendanceUserDetailActivity;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

/** Clocking in and out by the shop's code, statistics, the explanation, the shop's hours. */
public class AttendanceTest extends HomeTestBase {

	/** The shop's hours for the day as the settings screen leaves them. */
	static void hours(String shopCode, String open, String close) {
		// Adds the record directly to the store, so the screen reads these hours without the
		// settings screen being used.
		JsonObject t = new JsonObject();
		t.addProperty("shopCode", shopCode);
		t.addProperty("openingTime", open);
		t.addProperty("closingTime", close);
		server.store.add("businessTime", t);
	}

	/** Taps 打卡 (confirming the early-leave prompt when one comes) and hands back the scanned shop code. */
	static void clockWith(Activity screen, String companyCode, String shopCode) {
		click(screen, "打卡");
		// A dialog is confirmed only when one is showing, so the same helper serves both the
		// clock-in and the early clock-out that prompts.
		if (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()) {
			clickInDialog("确定");
		}
		// The tap must have started the QR screen for a result; its intent is the one the result
		// below is matched to.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(QrActivity.class.getName(), scan.getComponent().getClassName());
		Intent result = new Intent();
		// Builds the scanned text from the given codes, so the caller chooses the company and shop
		// clocked at.
		result.putExtra("result", "{\"companyCode\":\"" + companyCode + "\",\"shopCode\":\"" + shopCode + "\",\"date\":\"2024-01-01 08:00:00\"}");
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
		// Runs pending work so the clocking call has been made before the caller checks toasts or
		// records.
		settle();
	}

	@Test
	public void clockInLateThenOutEarly() {
		UserDetail me = signInAs(1, "[\"MEIRONGSHI\"]", "");
		// Opening at 00:00 and closing at 23:59 make a clock-in during the test late and a
		// clock-out during it early. That is what the asserted BE_LATE and EARLY_LEFT require.
		hours(me.getShopCode(), "00:00", "23:59");
		Activity screen = start(AttendanceActivity.class, new Intent().putExtra("isShowInfo", true));
		waitForText(screen, "打卡");
		assertTrue(texts(screen).containsAll(Arrays.asList("00:00", "23:59")));
		clockWith(screen, me.getCompanyCode(), me.getShopCode());
		waitForToast("打卡成功");
		JsonObject sign = record("attendSign", "clerkCode", me.getClerkCode());
		assertEquals("BE_LATE", sign.get("enterStatus").getAsString());
		// The status labels are shown with a leading space.
		waitForText(screen, " 迟到");
		clockWith(screen, me.getCompanyCode(), me.getShopCode());
		// The second scan signs out on the same record, adding quitSign to it.
		waitFor("signed out", () -> sign.has("quitSign"));
		assertEquals("EARLY_LEFT", sign.get("quitStatus").getAsString());
		waitForText(screen, " 早退");
		assertTrue(shows(screen, "工作时长"));
	}

	@Test
	public void managerSeesTheMonthAndOnePersonsMonth() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		JsonObject sign = new JsonObject();
		sign.addProperty("clerkCode", beautician.get("code").getAsString());
		sign.addProperty("shopCode", manager.getShopCode());
		sign.addProperty("day", java.time.LocalDate.now().toString());
		sign.addProperty("enterSign", System.currentTimeMillis());
		// One late day for the beautician today, which the month should count as 出勤 1 天 and 异常 1
		// 次.
		sign.addProperty("enterStatus", "BE_LATE");
		sign.addProperty("prevLasting", 30);
		sign.addProperty("quitStatus", "");
		server.store.add("attendSign", sign);
		Activity month = start(AttendanceStaticsActivity.class, null);
		waitForText(month, "王美丽");
		int row = texts(month).indexOf("王美丽");
		// The four texts starting at the name must come in this order: name, role, days present,
		// irregular count.
		assertEquals(Arrays.asList("王美丽", "美容师", "出勤 1 天", "异常 1 次"), texts(month).subList(row, row + 4));
		click(month, "王美丽");
		Activity hers = next(month);
		assertTrue(hers instanceof AttendanceClerkStaticsActivity);
		waitForText(hers, "迟到");
		assertTrue(texts(hers).containsAll(Arrays.asList("王美丽", "1次")));

		// The help screen opens without extras and lists numbered rules, the first starting with
		// 1. 打卡：.
		Activity help = start(AttendanceUserDetailActivity.class, null);
		assertTrue(texts(help).stream().anyMatch(t -> t.startsWith("1. 打卡：")));
	}

	@Test
	public void managerSetsTheShopsHours() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		Activity screen = start(AttendanceSettingActivity.class, null);
		// With no stored hours, the screen shows 09:00 and 18:00.
		waitForText(screen, "09:00");
		assertTrue(shows(screen, "18:00"));
		click(screen, R.id.ll_attendance_setting_opening);
		// Only the opening time is picked from the popup. Closing therefore keeps 18:00, and
		// opening is checked only for its HH:mm form.
		pickInPopup();
		clickRight(screen);
		waitForToast("保存成功");
		JsonObject t = record("businessTime", "shopCode", manager.getShopCode());
		assertEquals("18:00", t.get("closingTime").getAsString());
		assertTrue(t.get("openingTime").getAsString().matches("\\d\\d:\\d\\d"));
	}
}

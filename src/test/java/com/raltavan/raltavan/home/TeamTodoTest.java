/*
 * Drives the team to-do screens from three sign-ins (boss, shop manager and beautician) against
 * the server's record store, then checks the counts and lists each screen shows. Each test seeds
 * bookings, card uses or nursing-diary entries that take the signed-in account's shop or clerk
 * code. It then starts an activity with a "flag" extra and follows each click with next() into the
 * screen it opened. Screen text arrives asynchronously, so every check first waits with
 * waitForText or waitFor. The served helper writes the "cardLog" records that the manager and
 * beautician tests depend on.
 */
package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.order.BeauticianOrderListActivity;
import com.raltavan.raltavan.activity.todo.BeauticianTodoActivity;
import com.raltavan.raltavan.activity.todo.BeauticianTodoFenActivity;
import com.raltavan.raltavan.activity.todo.BossTodoListActivity;
import com.raltavan.raltavan.activity.todo.ManagerTodoListActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;
import com.raltavan.raltavan.model.Customer;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

/** The boss's per-shop counts, the manager's per-staff counts, the beautician's open customers. */
public class TeamTodoTest extends HomeTestBase {

	/** A card use the cashier area records when a beautician serves a customer. */
	static JsonObject served(JsonObject clerk, String customer, String card) {
		// The customer code is "C-" plus the name, so any diary entry or Customer meant for the
		// same customer must use that form, as "C-张三" does below; shop and clerk codes are copied
		// from the given clerk record, and the stored record is returned.
		JsonObject use = new JsonObject();
		use.addProperty("shopCode", clerk.get("shopCode").getAsString());
		use.addProperty("clerkCode", clerk.get("code").getAsString());
		use.addProperty("customerCode", "C-" + customer);
		use.addProperty("customerName", customer);
		use.addProperty("cardName", card);
		use.addProperty("money", 100);
		use.addProperty("status", "NORMAL");
		return server.store.add("cardLog", use);
	}

	/**
	 * Builds an intent whose only extra is the integer "flag" the to-do activities are started
	 * with; callers add any further extras themselves.
	 */
	static Intent flag(int flag) {
		Intent i = new Intent();
		i.putExtra("flag", flag);
		return i;
	}

	@Test
	public void bossSeesEachShopsBookingsThenTheStaffsThenOnesBookings() {
		// Two bookings for one beautician in the boss's own shop should appear as "2个预约" at both
		// the shop level and the staff level, before the bookings themselves are listed.
		UserDetail boss = signInAs(4, "[]", "");
		JsonObject beautician = clerk(boss.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		booking(beautician.get("code").getAsString(), "赵六", 15, "肩颈护理");
		booking(beautician.get("code").getAsString(), "钱七", 17, "面部补水");
		Intent open = flag(101);
		open.putExtra("isBoss", true);
		Activity shops = start(BossTodoListActivity.class, open);
		waitForText(shops, "2个预约");
		assertTrue(shows(shops, "一号店"));
		click(shops, "一号店");
		// next() returns the activity the last click started, so each level is checked by its
		// class before its text is read.
		Activity staff = next(shops);
		assertTrue(staff instanceof ManagerTodoListActivity);
		waitForText(staff, "2个预约");
		assertTrue(texts(staff).containsAll(Arrays.asList("王美丽", "美容师")));
		click(staff, "王美丽");
		Activity bookings = next(staff);
		assertTrue(bookings instanceof BeauticianOrderListActivity);
		waitForText(bookings, "赵六");
		assertTrue(shows(bookings, "钱七"));
	}

	@Test
	public void bossSeesAttendanceOfEachShop() {
		UserDetail boss = signInAs(4, "[]", "");
		// Two clerks and no attendance records give "应出勤 2" against "共出勤 0" and "异常 0".
		clerk(boss.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		clerk(boss.getShopCode(), "李小红", "[\"MEIRONGSHI\"]");
		Activity shops = start(BossTodoListActivity.class, flag(105));
		waitForText(shops, "应出勤 2");
		// The message argument prints every text on screen if the check fails.
		assertTrue(texts(shops).toString(), texts(shops).containsAll(Arrays.asList("共出勤 0", "异常 0", "今日各店考勤情况")));
	}

	@Test
	public void managerSeesEachStaffsNursingLogs() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		// Two card uses by the same beautician make "今日任务数 2"; the single diary entry below makes
		// "护理日志 1".
		served(beautician, "张三", "补水护理");
		served(beautician, "李四", "肩颈护理");
		JsonObject log = new JsonObject();
		log.addProperty("clerkCode", beautician.get("code").getAsString());
		log.addProperty("clerkShopCode", manager.getShopCode());
		log.addProperty("customerCode", "C-张三");
		log.addProperty("customerName", "张三");
		log.addProperty("content", "皮肤状态良好");
		server.store.add("nursingDiary", log);
		Activity staff = start(ManagerTodoListActivity.class, flag(102));
		waitForText(staff, "护理日志 1");
		assertTrue(texts(staff).containsAll(Arrays.asList("王美丽", "今日任务数 2")));
	}

	@Test
	public void summaryStatisticsAreOfTheDayTheDateBarShows() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// One summary yesterday, two today.
		for (LocalDate day : new LocalDate[] {yesterday, LocalDate.now(), LocalDate.now()}) {
			// Noon in the system zone keeps each timestamp well inside its calendar day; the epoch
			// milliseconds overwrite createdAt on the record feed() returned.
			FeedListTest.feed("workSummary", beautician, "", "总结").addProperty("createdAt", day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
		// The statistics page (from 工作总结's chart icon) opens on yesterday; its figures are that day's.
		Activity summaries = start(ManagerTodoListActivity.class, flag(104));
		click(summaries, R.id.action_img);
		Activity statistics = next(summaries);
		waitForText(statistics, "王美丽");
		// LocalDate.toString gives yyyy-MM-dd, so the date bar must begin with yesterday in that
		// form.
		assertTrue(text(statistics, R.id.appointment_date_tv).startsWith(yesterday.toString()));
		// "已写总结 1" rather than 2 shows the figures follow the day the bar shows, not today.
		assertTrue(texts(statistics).toString(), shows(statistics, "已写总结 1"));
	}

	@Test
	public void beauticianSeesCustomersStillNeedingALog() {
		UserDetail me = signInAs(1, "[\"MEIRONGSHI\"]", "");
		// The beautician's own account record supplies the shop and clerk codes that served()
		// copies.
		JsonObject self = server.store.find("account", "code", me.getClerkCode());
		// Three uses for two customers (张三 twice, 李四 once): the customer list should show two
		// names, and 张三's detail should show two services.
		served(self, "张三", "补水护理");
		served(self, "张三", "肩颈护理");
		served(self, "李四", "面部补水");
		Intent open = flag(102);
		open.putExtra("isWrite", true);
		Activity customers = start(BeauticianTodoActivity.class, open);
		waitForText(customers, "张三");
		assertTrue(shows(customers, "李四"));
		click(customers, "张三");
		Activity services = next(customers);
		assertTrue(services instanceof BeauticianTodoFenActivity);
		waitForText(services, "补水护理");
		assertTrue(shows(services, "肩颈护理"));
		// An adapter count of 2 proves both of 张三's services are list rows, not just text found
		// somewhere on screen.
		assertEquals(2, ((android.widget.ListView) services.findViewById(com.merchant.raltavan.R.id.share_group_list)).getAdapter().getCount());
		// "批量添加" writes one log for both services.
		clickRight(services);
		// The batch form is checked through the intent Robolectric captured rather than by opening
		// it: it must carry both service codes and isBatch 1.
		Intent batch = shadowOf(services).getNextStartedActivity();
		assertEquals("com.raltavan.raltavan.activity.record.AcNurseLogForm", batch.getComponent().getClassName());
		assertEquals(2, batch.getStringArrayListExtra("code").size());
		assertEquals(1, batch.getIntExtra("isBatch", 0));
	}

	@Test
	public void aServiceMarkedDoneLeavesTheList() {
		UserDetail me = signInAs(1, "[\"MEIRONGSHI\"]", "");
		JsonObject self = server.store.find("account", "code", me.getClerkCode());
		// A log of 张三 written earlier today, before the two services of this afternoon.
		JsonObject log = new JsonObject();
		// The entry is dated one minute back (60000 ms) for the same clerk and "C-张三", so a log of
		// this customer already exists today.
		log.addProperty("clerkCode", me.getClerkCode());
		log.addProperty("customerCode", "C-张三");
		log.addProperty("createdAt", System.currentTimeMillis() - 60000);
		server.store.add("nursingDiary", log);
		served(self, "张三", "补水护理");
		served(self, "张三", "肩颈护理");
		// The Customer passed in carries the same "C-张三" code served() wrote, which ties the
		// services to it.
		Customer customer = new Customer();
		customer.setCode("C-张三");
		customer.setCustomerName("张三");
		Intent open = flag(102);
		open.putExtra("isWrite", true);
		open.putExtra("customer", customer);
		Activity services = start(BeauticianTodoFenActivity.class, open);
		waitForText(services, "补水护理");
		// Today's log of the customer exists: the app asks before a second one; "取消" marks the service done.
		click(services, "补水护理");
		clickInDialog("取消");
		waitFor("marked done", () -> server.store.all("todoDone").size() == 1);
		waitFor("the list without it", () -> shows(services, "肩颈护理") && !shows(services, "补水护理"));
	}
}

package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.message.MessageMainActivity;
import com.raltavan.raltavan.activity.miniprogram.OrderRemindListActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

/** Jobs 12 and 19: today's figures and red points on the home tab, the message centre. */
public class HomeFiguresTest extends HomeTestBase {

	@Test
	public void job12_todaysFiguresAndRedPoints() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		// The cashier area's records of today: a consumption paid in cash and a card use.
		JsonObject bill = new JsonObject();
		bill.addProperty("shopCode", manager.getShopCode());
		bill.addProperty("clerkCode", beautician.get("code").getAsString());
		bill.addProperty("customerCode", "C1");
		bill.addProperty("customerName", "张三");
		bill.addProperty("subjectType", "PURCHASE");
		bill.addProperty("payWay", "CASH");
		bill.addProperty("money", 300);
		server.store.add("bill", bill);
		JsonObject use = new JsonObject();
		use.addProperty("shopCode", manager.getShopCode());
		use.addProperty("clerkCode", beautician.get("code").getAsString());
		use.addProperty("customerCode", "C2");
		use.addProperty("customerName", "李四");
		use.addProperty("cardName", "补水护理");
		use.addProperty("money", 120);
		use.addProperty("status", "NORMAL");
		server.store.add("cardLog", use);
		booking(beautician.get("code").getAsString(), "赵六", 15, "肩颈护理");

		Activity tab = start(AcMainTab.class, null);
		waitForText(tab, "300.00");
		assertTrue(texts(tab).containsAll(java.util.Arrays.asList("120.00", "今日工作", "考勤", "预约", "护理日志")));
		View home = tab.findViewById(R.id.achievement_main_text).getRootView();
		assertEquals("2", ((android.widget.TextView) home.findViewById(R.id.customer_number_text_view)).getText().toString());
		// A new booking waits as a work reminder: the title's red point shows.
		waitFor("the red point", () -> tab.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);

	}

	/** The home tab's title button opens the message centre (MainWorkFragment.onRightClick). */
	@Test
	public void job19_messageCentreAndReminders() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		JsonObject beautician = clerk(manager.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]");
		booking(beautician.get("code").getAsString(), "赵六", 15, "肩颈护理");
		Activity tab = start(AcMainTab.class, null);
		waitForText(tab, "今日工作");
		click(fragmentRight(tab, R.id.achievement_main_text));
		Activity centre = next(tab);
		assertTrue(centre instanceof MessageMainActivity);
		assertEquals(4, centre.getIntent().getIntExtra("feedType", 0));
		waitForText(centre, "1");
		assertTrue(texts(centre).containsAll(java.util.Arrays.asList("消息中心", "工作消息", "公告")));
		click(centre, "工作消息");
		Activity work = next(centre);
		waitForText(work, "顾客：赵六");
		assertTrue(shows(work, "工作消息"));
		// The new-style home tabs open the reminder list instead (MainWorkFragment1.onRightClick).
		Activity reminders = start(OrderRemindListActivity.class, new Intent().putExtra("feedType", 4));
		waitForText(reminders, "顾客：赵六");
		assertTrue(shows(reminders, "新预约"));
	}
}

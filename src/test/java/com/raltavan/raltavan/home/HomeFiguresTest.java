package com.raltavan.raltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.message.MessageMainActivity;
import com.raltavan.raltavan.activity.miniprogram.EmployeeOrderListActivity;
import com.raltavan.raltavan.activity.miniprogram.OrderRemindListActivity;
import com.raltavan.raltavan.activity.notice.NoticeActivity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.stock.StockTestBase;

import org.junit.Test;

/** Today's figures and red points on the home tab, the message centre. */
public class HomeFiguresTest extends HomeTestBase {

	@Test
	public void todaysFiguresAndRedPoints() {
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
	public void messageCentreAndReminders() {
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

	/**
	 * A notice published, a product stocked in below its warning number and a course card used when a booking is served
	 * are listed under 公告, 库存消息 and 店务消息 (also under their 筛选 kind), as many as the centre counts, and open;
	 * 美业邦消息 opens empty. The card use's detail rows are tall cells: the screen is made long enough to show them.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w400dp-h30000dp")
	public void messageListsOpenWhatWasPublishedStockedAndServed() {
		UserDetail boss = signInAs(4, "[]", "P1");
		Activity notice = start(NoticeActivity.class, null);
		type(notice, R.id.et_title, "周六盘点");
		type(notice, R.id.et_content, "周六下午盘点库存");
		clickRight(notice);
		waitForToast("发布成功");
		StockTestBase.product("雅漾", "精华", "修护精华", "KEZHUANG", "6901").addProperty("warningNum", 5);
		Activity sure = StockTestBase.pickProduct(StockTestBase.openStock(), "入库", "修护精华");
		type(sure, R.id.stock_in_num_edit, "3");
		type(sure, R.id.stock_in_money_edit, "35.5");
		pickDate(sure.findViewById(R.id.stock_in_date_edit));
		click(sure, R.id.btn_bulid_stock_warehouse);
		String beautician = clerk(boss.getShopCode(), "王美丽", "[\"MEIRONGSHI\"]").get("code").getAsString();
		booking(beautician, "赵六", 15, "肩颈护理");
		Activity hers = start(EmployeeOrderListActivity.class, new Intent().putExtra("clerkCode", beautician).putExtra("date", new java.util.Date()));
		click(hers, "确认");
		waitForText(hers, "完成");
		click(hers, "完成");
		// Opened as the classic work tab's title button opens it (above); the P1 edition's booking list serves with the cards.
		Activity centre = start(MessageMainActivity.class, new Intent().putExtra("feedType", 4));
		waitForText(centre, "1");
		// Each list: the row it shows, the 筛选 kind that keeps it, what the row opens.
		String[][] lists = {{"公告", "周六盘点", null, "周六下午盘点库存"}, {"库存消息", "库存预警", "库存预警", "剩余数量 3"},
				{"店务消息", "划疗程卡", "划疗程卡", "赵六"}, {"美业邦消息", null, null, null}};
		for (String[] l : lists) {
			View name = find(centre.getWindow().getDecorView(), l[0]);
			String count = ((TextView) ((View) name.getParent()).findViewById(R.id.tv_message_main_num)).getText().toString();
			click(name);
			Activity list = next(centre);
			int rows = ((ListView) list.findViewById(R.id.share_group_list)).getCount();
			assertEquals(l[0], l[1] == null ? "" : "1", count);
			assertEquals(l[0], count, rows == 0 ? "" : String.valueOf(rows));
			if (l[2] != null) {
				clickRight(list);
				click(popup().getContentView(), l[2]);
			}
			if (l[1] != null) {
				click(list, l[1]);
				waitForText(next(list), l[3]);
			}
		}
		// Every list and detail was answered (a list the server has no route for shows empty too).
		assertTrue(server.log.toString(), server.log.stream().allMatch(l -> l.endsWith("-> 1000")));
	}
}

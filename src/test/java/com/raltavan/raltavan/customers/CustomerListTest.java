/*
 * Exercises the customer tab's list: grouping by initial with a shop count, pull-to-refresh,
 * mobile masking for a beautician, search, the warning and birthday filters, and assigning checked
 * files to a beautician. Files are either seeded straight into the stub store or saved through the
 * form. Most checks read the visible texts in screen order.
 */
package com.raltavan.raltavan.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;

import com.raltavan.raltavan.activity.customer.FileFilterActivity;

import org.junit.Test;

import java.util.List;

/** The customer tab lists, searches, filters and assigns files. */
public class CustomerListTest extends CustomerTestBase {

	@Test
	public void customerTabListsTheShopsFilesByInitial() {
		boss();
		// A file with another shop code in the same company, which the list must leave out.
		add("customer", "customerName", "别店", "mobile", "13900000003", "status", "NORMAL", "companyCode", user.getCompanyCode(), "shopCode", "other");
		// Two files saved with the form as it opens: 女/男 untouched, 类型 picked on the second only.
		Activity first = customerTab();
		Activity form = newFileForm(first);
		type(form, "请输入顾客名称", "张三");
		type(form, "请输入顾客手机", "13900000001");
		saveToShop(form);
		waitForToast("添加档案成功");
		form = newFileForm(first);
		type(form, "请输入顾客名称", "Amy");
		type(form, "请输入顾客手机", "13900000002");
		click(form, "类型");
		Activity levels = next(form);
		click(levels, "A类");
		returnResult(form, levels);
		saveToShop(form);
		waitForToast("添加档案成功");
		Activity main = customerTab();
		waitForText(main, "张三");
		java.util.List<String> shown = texts(main);
		// Amy sorts before 张三, a Z index entry appears, and the other shop's file is absent.
		assertTrue(shown.toString(), shown.indexOf("Amy") < shown.indexOf("张三") && shown.contains("Z") && !shown.contains("别店"));
		// The title counts the shop's two files, not the third file from the other shop.
		assertEquals("一号店(2)", ((android.widget.TextView) shown(main.getWindow().getDecorView(), R.id.tv_title)).getText().toString());
	}

	@Test
	public void pullingTheListDownLoadsItAgain() {
		boss();
		customer("张三", "13900000001");
		Activity main = customerTab();
		waitForText(main, "张三");
		// This file is added after the first load, so only a reload can show it.
		customer("李四", "13900000002");
		// The list endpoint has been called once so far; the count below must rise to two.
		assertEquals(1, server.log.stream().filter(l -> l.startsWith("/clerk/customerProfile/listNew ")).count());
		// A finger drags the list down by 600 px and lets go.
		View layout = shown(main.getWindow().getDecorView(), R.id.refresh_view);
		long t = android.os.SystemClock.uptimeMillis();
		// The finger goes down at y 100, moves every 50 px from 150 to 700, and lifts at 700: a
		// 600 px drag over 800 ms.
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 100, 0));
		for (int y = 150; y <= 700; y += 50) {
			layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 200, y, 0));
		}
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, 200, 700, 0));
		waitForText(main, "李四");
		assertEquals(2, server.log.stream().filter(l -> l.startsWith("/clerk/customerProfile/listNew ")).count());
	}

	@Test
	public void aBeauticianWithoutTheMobileOptionSeesTheMobilesMasked() {
		beautician();
		Activity main = customerTab();
		click(main, "添加档案");
		Activity form = next(main);
		type(form, "请输入顾客名称", "张三");
		type(form, "请输入顾客手机", "13900000001");
		clickRight(form);
		waitForToast("添加档案成功");
		main = customerTab();
		waitForText(main, "张三");
		// Only the first three digits stay visible; the other eight become asterisks.
		assertTrue(texts(main).toString(), texts(main).contains("139********") && !texts(main).contains("13900000001"));
	}

	@Test
	public void searchFindsFilesByNameOrMobile() {
		boss();
		customer("张三", "13900000001");
		customer("李四", "13900000002");
		Activity main = customerTab();
		waitForText(main, "李四");
		// 0002 is the tail of 李四's mobile only.
		Activity search = search(main, "0002");
		waitForText(search, "李四");
		assertTrue(!texts(search).contains("张三"));
	}

	@Test
	public void warningAndBirthdayFiltersFollowVisitsAndBirthdays() {
		boss();
		long day = 86400000L;
		long now = System.currentTimeMillis();
		customer("新客", "13900000001");
		// 新客 is new, 老客 is 40 days old, and 久客 and 常客 are 200 days old; 常客 bought something 3 days
		// ago and 久客's birthday is today.
		customer("老客", "13900000002", "createdAt", now - 40 * day);
		customer("久客", "13900000003", "createdAt", now - 200 * day, "birthday", now, "birthdayType", 1);
		String regular = customer("常客", "13900000004", "createdAt", now - 200 * day).get("code").getAsString();
		add("bill", "customerCode", regular, "subjectType", "PURCHASE", "money", 100, "createdAt", now - 3 * day);
		Activity main = customerTab();
		waitForText(main, "常客");
		click(main, "预警档案");
		Activity warning = next(main);
		assertTrue(warning instanceof FileFilterActivity);
		waitForText(warning, "2份档案");
		List<String> shown = texts(warning);
		// 新客 and 常客, who bought 3 days ago, are kept out, while 老客 and 久客 are in.
		assertTrue(shown.toString(), shown.contains("老客") && shown.contains("久客") && !shown.contains("常客") && !shown.contains("新客"));
		click(warning, R.id.rb_customer_warning_file2);
		waitForText(warning, "1份档案");
		// The second option keeps only the 200-day-old 久客.
		assertTrue(texts(warning).contains("久客") && !texts(warning).contains("老客"));
		click(main, "本月生日");
		Activity birthdays = next(main);
		waitForText(birthdays, "久客");
		// Only 久客 has a birthday set, dated today.
		assertTrue(!texts(birthdays).contains("老客"));
	}

	@Test
	public void bossAssignsCheckedFilesToABeautician() {
		boss();
		JsonObject clerk = add("account", "clerkName", "小美", "accountType", 1, "roleNames", "[\"MEIRONGSHI\"]", "clerkStatus", "NORMAL",
				"companyCode", user.getCompanyCode(), "shopCode", user.getShopCode());
		JsonObject a = customer("张三", "13900000001");
		customer("李四", "13900000002");
		Activity main = customerTab();
		waitForText(main, "张三");
		click(main, R.id.tv_righticon);
		// The right icon's popup entry 分配 switches the list to picking files.
		clickPopup("分配");
		// A file checked and then given up with 取消 is not assigned by the next 分配.
		click(main, "李四");
		click(main, R.id.tv_lefticon);
		click(main, R.id.tv_righticon);
		clickPopup("分配");
		click(main, "张三");
		// With 张三 checked, the right icon opens the clerk selector.
		click(main, R.id.tv_righticon);
		Activity selector = next(main);
		waitForText(selector, "小美");
		click(selector, "小美");
		waitClosed(selector);
		returnResult(main, selector);
		waitForToast("分配成功");
		assertEquals(clerk.get("code").getAsString(), a.get("clerkCode").getAsString());
		// 李四, checked only in the cancelled round, gets no clerk.
		assertTrue(!record("customer", "customerName", "李四").has("clerkCode"));
	}
}

/*
 * Drives the settings screens through the test server and checks both what each screen shows and
 * what it stores. It covers the data-settings hub behind a password, the work, shop, stock and
 * mini-program reminder choices, and the mini-program switches and theme colour. Each test signs
 * in, starts an activity and clicks, then follows the next started activity with next() or hands a
 * result back with returnResult(). Stored values are read back from server.store: rule() finds the
 * seeded reminder rules and chosen() finds the saved choices of one owner and reminder type.
 */
package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.usercenter.DataSettingActivity;
import com.raltavan.raltavan.activity.usercenter.MainSettingActivity;
import com.raltavan.raltavan.activity.usercenter.ManagerDataSettingActivity;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.activity.miniprogram.DataSettingSActivity;
import com.raltavan.raltavan.activity.miniprogram.ReminderSettingSActivity;
import com.raltavan.raltavan.activity.notification.AcCommonSingleSelSave;
import com.raltavan.raltavan.activity.notification.NotificationActivity;
import com.raltavan.raltavan.activity.notification.NotificationSettingAvtivity;
import com.raltavan.raltavan.activity.notification.ReminderSettingActivity;
import com.raltavan.raltavan.activity.notification.StockMessageSettingActivity;
import com.raltavan.raltavan.activity.usercenter.ColorSelectedActivity;
import com.raltavan.raltavan.activity.usercenter.PersonalSkinActivity;
import com.raltavan.raltavan.activity.usercenter.WeChatProgramActivity;
import com.raltavan.raltavan.model.UserDetail;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Reminders, mini program and theme, the basic-data settings. */
public class SettingsTest extends StaffTestBase {

	/** Opens the basic-data settings behind the password check, as the "me" tab's settings do. */
	private static Activity openDataSettings(String password) {
		// The settings screen is returned rather than the opened hub, so a caller can use next()
		// to see which screen the password let through, or check that none started.
		Activity settings = start(MainSettingActivity.class, null);
		click(settings, "基础资料设置");
		// The password dialog is found by its content view, which is also the field the password
		// is typed into.
		Dialog check = dialog(R.id.tvShowContent);
		type(check.findViewById(R.id.tvShowContent), password);
		click(check.findViewById(R.id.btn_ok));
		return settings;
	}

	@Test
	public void bossOpensBasicDataSettingsWithPassword() {
		signIn(4, "[]", "");
		// 123456 is the signed-in account's password, the same one MeTest enters as the old
		// password.
		Activity hub = next(openDataSettings("123456"));
		assertTrue(hub instanceof DataSettingActivity);
		assertTrue(texts(hub).containsAll(Arrays.asList("美容院设置", "编辑分店", "添加房间", "提醒设置")));

		// The mini-program entry sits on a separate data-settings screen, which is started
		// directly here without the password step.
		Activity editions = start(DataSettingSActivity.class, null);
		click(editions, "小程序设置");
		assertTrue(next(editions) instanceof WeChatProgramActivity);
	}

	@Test
	public void managerGetsManagerSettingsAndWrongPasswordIsRefused() {
		signIn(1, "[\"DIANZHANG\"]", "");
		// A wrong password leaves the refusal toast and starts nothing, so the settings screen has
		// no next started activity.
		Activity settings = openDataSettings("654321");
		assertEquals("密码不正确", toast());
		assertEquals(null, org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity());
		// After a refusal the flow works again from a fresh settings screen. This role lands on
		// the manager hub with its scheduling entry, not on the boss hub.
		Activity hub = next(openDataSettings("123456"));
		assertTrue(hub instanceof ManagerDataSettingActivity);
		assertTrue(shows(hub, "排班设置"));
	}

	/** The shipped rule of a reminder type with that name. */
	private static JsonObject rule(String remindType, String ruleName) {
		// Takes the first rule whose type and name both match, so a missing seeded rule throws
		// instead of returning null.
		return server.store.where("remindRule", r -> r.get("remindType").getAsString().equals(remindType) && r.get("ruleName").getAsString().equals(ruleName)).get(0);
	}

	private static List<JsonObject> chosen(String owner, String remindType) {
		// Returns every saved choice for that owner and type. An empty list means nothing was
		// stored, and a size above one means a duplicate save.
		return server.store.where("remind", r -> r.get("owner").getAsString().equals(owner) && r.get("remindType").getAsString().equals(remindType));
	}

	@Test
	public void workReminderPickedFromTheRuleChoices() {
		UserDetail boss = signIn(4, "[]", "");
		JsonObject hour = record("remindRule", "ruleName", "提前1小时提醒");
		Activity reminders = start(ReminderSettingActivity.class, null);
		click(reminders, R.id.ll_worker_message);
		Activity work = next(reminders);
		assertTrue(work instanceof NotificationActivity);
		// Waiting for the default choice first makes sure the rule list has loaded before the row
		// is clicked.
		waitForText(work, "提前30分钟提醒");
		click(work, R.id.notification_ll_order);
		Activity choose = next(work);
		assertTrue(choose instanceof AcCommonSingleSelSave);
		assertTrue(texts(choose).containsAll(Arrays.asList("提前30分钟提醒", "提前1小时提醒", "提前4小时提醒", "提前24小时提醒")));
		click(choose, "提前1小时提醒");
		clickRight(choose);
		waitForToast("设置成功");
		List<JsonObject> saved = chosen(boss.getShopCode(), "YUYUE");
		// The failure message carries the whole remind table and the server log, to show what was
		// saved instead.
		assertEquals(server.store.all("remind").toString() + server.log, 1, saved.size());
		// The saved choice must point at the picked rule, matched by code rather than by name.
		assertEquals(hour.get("code").getAsString(), saved.get(0).get("ruleCode").getAsString());
		// Hands the chooser's result back to the work screen, which then shows the picked rule's
		// name.
		returnResult(work, choose);
		waitForText(work, "提前1小时提醒");
	}

	@Test
	public void shopAndStockRemindersSwitchedOff() {
		UserDetail boss = signIn(4, "[]", "");
		JsonObject off = rule("DIANWU", "不提醒");
		JsonObject expiryOff = rule("YOUXIAOQI", "不提醒");
		Activity reminders = start(ReminderSettingActivity.class, null);
		click(reminders, R.id.ll_shop_message);
		Activity shop = next(reminders);
		assertTrue(shop instanceof NotificationSettingAvtivity);
		// The rules must have loaded before the first switch is clicked, or no rule would stand
		// behind it.
		waitForCall("/remind/rules/list");
		click(shop, R.id.rl_warning1);
		clickRight(shop);
		waitForToast("设置成功");
		assertEquals(off.get("code").getAsString(), chosen(boss.getShopCode(), "DIANWU").get(0).get("ruleCode").getAsString());
		// Clearing the log makes the next waitForCall wait for the reopened screen's own request
		// instead of matching the earlier one.
		server.log.clear();
		Activity again = start(NotificationSettingAvtivity.class, new android.content.Intent().putExtra("type", "DIANWU"));
		waitForCall("/remind/rules/list");
		// Reopened for the same type, the screen reflects the stored off rule by showing the first
		// panel and hiding the other.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_warining1).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.ll_warining).getVisibility());

		click(reminders, R.id.ll_stock_message);
		Activity stock = next(reminders);
		assertTrue(stock instanceof StockMessageSettingActivity);
		waitForText(stock, "提醒");
		click(stock, R.id.ll_term_warning);
		// The log is cleared before the expiry screen starts, so its rule-list request is the one
		// awaited.
		server.log.clear();
		Activity expiry = next(stock);
		waitForCall("/remind/rules/list");
		click(expiry, R.id.rl_warning1);
		clickRight(expiry);
		waitForToast("设置成功");
		assertEquals(expiryOff.get("code").getAsString(), chosen(boss.getShopCode(), "YOUXIAOQI").get(0).get("ruleCode").getAsString());
		returnResult(stock, expiry);
		// Once the result comes back, the stock screen shows the off rule's name in the expiry
		// row.
		assertEquals("不提醒", ((TextView) stock.findViewById(R.id.tv_term_warning)).getText().toString());
	}

	@Test
	public void miniProgramBookingReminder() {
		UserDetail boss = signIn(4, "[]", "P1");
		JsonObject custom = record("remindRule", "ruleName", "自定义");
		Activity mini = start(ReminderSettingSActivity.class, null);
		waitForText(mini, "提前30分钟提醒");
		click(mini, R.id.ll_setting_time);
		// A time picked from the popup makes the choice custom, stored with isCustom 1 and a
		// positive value2.
		pickInPopup();
		clickRight(mini);
		waitForToast("设置成功");
		// The mini-program booking reminder is saved under the company code, and the last
		// assertion checks that nothing was saved under the shop code.
		List<JsonObject> saved = chosen(boss.getCompanyCode(), "YUYUE");
		assertEquals(custom.get("code").getAsString(), saved.get(0).get("ruleCode").getAsString());
		assertEquals("1", saved.get(0).get("isCustom").getAsString());
		assertTrue(saved.get(0).get("value2").getAsLong() > 0);
		assertTrue(chosen(boss.getShopCode(), "YUYUE").isEmpty());
	}

	@Test
	public void miniProgramSwitchesAndTheme() {
		UserDetail boss = signIn(4, "[]", "");
		// The seeded non-default colour makes the screen start with the custom-colour label.
		record("shop", "code", boss.getShopCode()).addProperty("themeCode", "#3366ff");
		Activity mini = start(WeChatProgramActivity.class, null);
		waitForText(mini, "自选颜色");
		click(mini, R.id.total_money);
		waitForToast("设置成功");
		JsonObject company = record("company", "code", boss.getCompanyCode());
		assertEquals("1", company.get("balanceVisible").getAsString());
		click(mini, R.id.account_record);
		// No toast follows this switch, so the test waits until the company record gains the
		// field. Reading it inside waitFor works because record() hands back the store's live
		// object.
		waitFor("the account records switch", () -> company.has("isCompanyOpen"));
		assertTrue(company.get("isCompanyOpen").getAsBoolean());

		click(mini, R.id.gexing_skin);
		Activity skin = next(mini);
		assertTrue(skin instanceof PersonalSkinActivity);
		// Choosing the default colour saves it at once, and the mini-program screen then shows the
		// default label.
		click(skin, R.id.default_color_rel);
		waitForToast("保存成功");
		JsonObject shop = record("shop", "code", boss.getShopCode());
		assertEquals("#e53770", shop.get("themeCode").getAsString());
		waitForText(mini, "默认颜色");

		click(skin, R.id.personal_color);
		Activity picker = next(skin);
		assertTrue(picker instanceof ColorSelectedActivity);
		View hue = picker.findViewById(R.id.img_hue);
		// A touch one pixel in and halfway down the hue strip picks a hue, which the later
		// assertion requires to differ from the default.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
		clickRight(picker);
		waitFor("the colour saved", () -> picker.isFinishing());
		// The picker returns the colour without its hash sign, while the shop record stores it
		// with one.
		String picked = org.robolectric.Shadows.shadowOf(picker).getResultIntent().getStringExtra("PICK_COLOR");
		assertEquals("#" + picked, shop.get("themeCode").getAsString());
		assertTrue(!"e53770".equals(picked));
		waitForText(mini, "自选颜色");
	}
}

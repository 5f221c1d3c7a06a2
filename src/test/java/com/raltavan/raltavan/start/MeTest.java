/*
 * Covers the "me" tab of a signed-in beautician and the screens behind it: profile, password,
 * cache and sharing, logout, leaving a salon, asking to join one, and a demonstration account's
 * upgrade to boss. me() signs in, opens the tab and checks the header, and settings() goes on from
 * there to the settings screen, so most tests begin with those steps. Results between screens are
 * handed back by hand through Robolectric's shadows. Stored values are checked both in
 * server.store and in Local, where the app keeps the session.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.app.imcs.util.HelpDeskPreferenceUtils;
import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.record.AcImageShower;
import com.raltavan.raltavan.activity.usercenter.AcBindBoss;
import com.raltavan.raltavan.activity.usercenter.AcPersonInfo;
import com.raltavan.raltavan.activity.usercenter.AcShareCore;
import com.raltavan.raltavan.activity.usercenter.AcUpdatePassword;
import com.raltavan.raltavan.activity.usercenter.ApplyBindShopActivity;
import com.raltavan.raltavan.activity.usercenter.BeautyBondActivity;
import com.raltavan.raltavan.activity.usercenter.DefaultAvatarActivity;
import com.raltavan.raltavan.activity.usercenter.IdentitySelectActivity;
import com.raltavan.raltavan.activity.usercenter.SettingActivity;
import com.raltavan.raltavan.activity.pay.UpgradeBossDemonstrate;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import org.junit.Test;

import stubserver.StartRoutes;
import stubserver.Store;

/** The "me" tab of a beautician, its settings, and joining a salon. */
public class MeTest extends StartTestBase {

	/** The "me" tab of a signed-in beautician. */
	private static Activity me() {
		// Waiting for the role label makes sure the profile has loaded before the header is
		// compared with the stored name.
		signIn(1, "[\"MEIRONGSHI\"]", "");
		Activity tabs = start(AcMainTab.class, null);
		click(tabs, R.id.radio3);
		waitFor("the profile", () -> texts(tabs).contains("美容师"));
		assertEquals(Store.text(server.store.all("account").get(0), "clerkName"), header(tabs));
		return tabs;
	}

	/** The person's name the header of the "me" tab shows. */
	private static String header(Activity tabs) {
		return ((android.widget.TextView) tabs.findViewById(R.id.user_center_fragment_user_name_text_view)).getText().toString();
	}

	private static Activity settings() {
		Activity tabs = me();
		click(tabs, "设置");
		Activity settings = next(tabs);
		assertTrue(settings instanceof SettingActivity);
		return settings;
	}

	@Test
	public void logoutEndsTheSession() {
		Activity settings = settings();
		click(settings, "退出登录");
		assertTrue(next(settings) instanceof AcLogin);
		waitFor("the logout", () -> server.log.contains("/clerk/loginAccount/logout -> 1000"));
		// Logging out removes the token on the server and empties it locally.
		assertFalse(server.store.all("account").get(0).has("token"));
		assertEquals("", Local.getToken());
	}

	@Test
	public void customerServiceCannotReachTheChatServer() {
		Activity tabs = me();
		click(tabs, "美丁儿客服");
		Activity service = next(tabs);
		assertTrue(service instanceof BeautyBondActivity);
		click(service, "在线咨询");
		waitForToast("网络不可用");
		// The chat attempt fails, but by then the user's code has already been stored as the
		// help-desk user.
		assertEquals(Local.getUser().getCode(), HelpDeskPreferenceUtils.getInstance(service).getIMCSUser());
	}

	@Test
	public void profileIsEdited() {
		Activity tabs = me();
		click(tabs, R.id.user_center_fragment_info_linear_layout);
		Activity profile = next(tabs);
		assertTrue(profile instanceof AcPersonInfo);
		// An empty name is refused before anything is saved.
		type(profile, "请输入名字", "");
		click(profile, "保存");
		waitForToast("请输入名字！");
		click(profile, "头像");
		clickInDialog("选择默认头像");
		Activity avatars = next(profile);
		assertTrue(avatars instanceof DefaultAvatarActivity);
		// Takes the first default avatar in the grid.
		click(((GridView) avatars.findViewById(R.id.default_avatar_grid_view)).getChildAt(0));
		clickRight(avatars);
		returnResult(profile, avatars);
		type(profile, "请输入名字", "李娜");
		click(profile, "保存");
		waitForToast("修改信息成功");
		JsonObject account = server.store.all("account").get(0);
		assertEquals("李娜", Store.text(account, "clerkName"));
		assertEquals("李娜", Local.getUser().getName());
		// The saved avatar is a path containing /files/.
		assertTrue(Store.text(account, "avatar").contains("/files/"));
		// The profile's result is passed to the tab screen by hand, which makes the header reload
		// with the new name.
		shadowOf(tabs).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), null);
		waitFor("the new name in the header", () -> "李娜".equals(header(tabs)));
		click(tabs, R.id.user_center_fragment_user_head_image_view);
		Activity viewer = next(tabs);
		assertTrue(viewer instanceof AcImageShower);
		// The viewer receives the middle-size form of the stored avatar as its only image, so its
		// index reads 1/1.
		assertEquals(Strings.getMiddleAvatar(Store.text(account, "avatar")),
				((java.util.List<?>) viewer.getIntent().getSerializableExtra("lstLargeUrl")).get(0));
		assertEquals("1/1", text(viewer, R.id.image_shower_index));
	}

	@Test
	public void passwordIsChanged() {
		Activity settings = settings();
		click(settings, "修改密码");
		Activity change = next(settings);
		assertTrue(change instanceof AcUpdatePassword);
		type(change, R.id.update_password_old, "wrong1");
		type(change, R.id.update_password_new, "newpass");
		// The mismatch is caught on the device before the server checks the old password, so the
		// errors come in this order.
		type(change, R.id.update_password_again, "newpas");
		click(change, R.id.btn_action);
		waitForToast("两次密码不一致");
		type(change, R.id.update_password_again, "newpass");
		click(change, R.id.btn_action);
		waitForToast("原密码错误");
		// 123456 is the password that signIn gives the account.
		type(change, R.id.update_password_old, "123456");
		click(change, R.id.btn_action);
		waitForToast("密码修改成功");
		assertEquals("newpass", Store.text(server.store.all("account").get(0), "password"));
		// The new password is kept both on the server and locally.
		assertEquals("newpass", Local.getLoginPassword());
	}

	@Test
	public void cacheIsClearedAndTheAppShared() {
		JsonObject version = new JsonObject();
		version.addProperty("versionCode", 1);
		version.addProperty("forceScale", 1);
		version.addProperty("updateUrl", "http://127.0.0.1:1/app-1.apk");
		// The seeded version record supplies the download address that the share screen shows.
		server.store.add("appVersion", version);
		Activity settings = settings();
		// The cache entry is found by the start of its label, not by the whole label.
		click(settings, textStarting(settings, "清除本地缓存("));
		waitForToast("清除成功");
		click(settings, "分享美业邦");
		Activity share = next(settings);
		assertTrue(share instanceof AcShareCore);
		waitFor("the address", () -> texts(share).contains("http://127.0.0.1:1/app-1.apk"));
		click(share, "分享");
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// Sharing starts a system chooser that wraps a text intent carrying the download address.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("美业邦下载地址：http://127.0.0.1:1/app-1.apk",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void clerkLeavesTheSalon() {
		Activity settings = settings();
		click(settings, "解绑美容院");
		confirm();
		waitForToast("解绑成功!");
		assertTrue(next(settings) instanceof AcLogin);
		JsonObject account = server.store.all("account").get(0);
		// Leaving marks the account YOULI with an empty shop code and returns to login.
		assertEquals("YOULI", Store.text(account, "clerkStatus"));
		assertEquals("", Store.text(account, "shopCode"));
	}

	@Test
	public void clerkAsksToJoinASalonAndCancels() {
		// This is the account whose mobile the clerk searches with to find the salon.
		StartRoutes.account(server.store, "13500000001", "abc123", 4, "", "");
		StartRoutes.newAccount(server.store, "13500000002", "abc123", 1, "王丽");
		login("13500000002", "abc123");
		Activity settings = start(SettingActivity.class, null);
		click(settings, "绑定美容院");
		Activity identity = next(settings);
		assertTrue(identity instanceof IdentitySelectActivity);
		click(identity, "我是员工");
		Activity bind = next(identity);
		assertTrue(bind instanceof AcBindBoss);
		type(bind, R.id.bindboss_edt_phone, "13500000009");
		click(bind, R.id.bindboss_tv_find);
		// A mobile with no account finds no shop.
		waitForToast("未找到相应的门店");
		type(bind, R.id.bindboss_edt_phone, "13500000001");
		click(bind, R.id.bindboss_tv_find);
		waitFor("the shop picker", () -> shadowOf(bind).peekNextStartedActivity() != null);
		// The shop picker's intent is peeked rather than taken, so it can be passed to
		// receiveResult together with the picked shop.
		Intent request = shadowOf(bind).peekNextStartedActivity();
		Activity pick = next(bind);
		click(pick, "一号店");
		shadowOf(bind).receiveResult(request, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		confirm();
		waitForToast("申请成功，请等待老板确认！");
		JsonObject clerk = record("account", "mobile", "13500000002");
		// The request leaves the clerk INIT and already carries the boss's company code.
		assertEquals("INIT", Store.text(clerk, "clerkStatus"));
		assertEquals(Store.text(record("account", "mobile", "13500000001"), "companyCode"), Store.text(clerk, "companyCode"));
		Activity apply = next(bind);
		assertTrue(apply instanceof ApplyBindShopActivity);
		assertTrue(texts(apply).contains("已申请绑定：一号店，请等待老板确认"));
		// Logging in again with a request still pending shows the work tab but not the attendance
		// entry.
		login("13500000002", "abc123");
		Activity tabs = start(AcMainTab.class, null);
		waitFor("the work tab", () -> texts(tabs).contains("工作"));
		assertFalse(texts(tabs).contains("考勤"));
		click(apply, "取消申请");
		waitForToast("已取消申请");
		// Cancelling marks the account YOULI on the server and leaves no clerk status on the local
		// user.
		assertEquals("YOULI", Store.text(clerk, "clerkStatus"));
		assertEquals(null, Local.getUser().getClerkStatus());
	}

	@Test
	public void demoAccountBecomesABoss() {
		StartRoutes.newAccount(server.store, "13500000002", "abc123", 1, "王丽");
		// With the demonstration flag set, the login and the upgrade go to the demonstration
		// routes, as the log check at the end shows.
		Local.updateDemonstration(true);
		login("13500000002", "abc123");
		Activity identity = start(IdentitySelectActivity.class, null);
		click(identity, "我是院长");
		Activity upgrade = next(identity);
		assertTrue(upgrade instanceof UpgradeBossDemonstrate);
		click(upgrade, R.id.upgrade_boss_demonstrate_text_view);
		waitForToast("升级成功");
		// After the upgrade the app returns to login, and the account type is stored as 4.
		assertTrue(next(upgrade) instanceof AcLogin);
		assertEquals("4", Store.text(record("account", "mobile", "13500000002"), "accountType"));
		assertTrue(server.log.contains("/demo/clerk/addBossForCompany -> 1000"));
	}
}

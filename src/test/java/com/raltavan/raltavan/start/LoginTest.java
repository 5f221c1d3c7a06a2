/*
 * Checks the ways into the app against the test server: password login and its refusals, login
 * with an SMS code, and registering and logging in on the demonstration server. Accounts are
 * seeded with StartRoutes.account. Where a test depends on which server route answered, it checks
 * server.log, a clearable collection whose contains() matches whole entries.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcExperienceLogin;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcMainTabNew;
import com.raltavan.raltavan.activity.AcQuickLogin;
import com.raltavan.raltavan.activity.RegisterActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

import stubserver.StartRoutes;
import stubserver.Store;

/** Logging in with a password, with an SMS code, and on the demonstration server. */
public class LoginTest extends StartTestBase {

	/**
	 * Returns the login screen itself, so a caller can check that it stayed or follow it with
	 * next().
	 */
	private static Activity loginScreen(String mobile, String password) {
		Activity login = start(AcLogin.class, null);
		type(login, R.id.login_et_mobile, mobile);
		type(login, R.id.login_et_password, password);
		click(login, R.id.btn_action);
		return login;
	}

	@Test
	public void passwordLoginOpensTheTabsOfTheEdition() {
		StartRoutes.account(server.store, "13900000001", "abc123", 1, "[\"DIANZHANG\"]", "P0");
		// The P0 edition opens the newer tab screen, and the login keeps the mobile and the
		// server's token locally.
		Activity tabs = next(loginScreen("13900000001", "abc123"));
		assertTrue(tabs instanceof AcMainTabNew);
		assertEquals("13900000001", Local.getLoginName());
		assertEquals(Store.text(record("account", "mobile", "13900000001"), "token"), Local.getToken());
		assertTrue(texts(tabs).containsAll(java.util.Arrays.asList("首页", "档案", "商城", "我的")));
	}

	@Test
	public void loginIsRefusedWithAReason() {
		StartRoutes.account(server.store, "13900000001", "abc123", 1, "[\"QIANTAI\"]", "");
		// Each refusal is checked in turn on a fresh login screen: no mobile, then a wrong
		// password, then a front-desk role that this app turns away.
		stays(loginScreen("", "abc123"));
		waitForToast("请输入手机号");
		stays(loginScreen("13900000001", "wrong1"));
		waitForToast("密码错误");
		stays(loginScreen("13900000001", "abc123"));
		waitForToast("您好，请使用iPad登录美业邦前台版");
		// An unknown mobile gets a prompt to register, and confirming it opens registration.
		Activity unknown = loginScreen("13900000002", "abc123");
		Dialog prompt = dialog(R.id.tvShowContent);
		assertEquals("点击确定后立即注册", ((TextView) prompt.findViewById(R.id.tvShowContent)).getHint().toString());
		confirm();
		assertTrue(next(unknown) instanceof RegisterActivity);
	}

	@Test
	public void smsCodeLogsIn() {
		StartRoutes.account(server.store, "13900000001", "abc123", 4, "", "");
		Activity login = start(AcLogin.class, null);
		click(login, R.id.login_quick_login);
		Activity quick = next(login);
		assertTrue(quick instanceof AcQuickLogin);
		type(quick, R.id.quick_login_et_mobile, "13900000001");
		click(quick, R.id.activity_login_send_message_btn);
		String code = smsCode("13900000001");
		waitForToast("发送成功");
		// The wrong code is chosen to differ from the sent one, whatever the sent one is.
		type(quick, R.id.et_Verification, "000000".equals(code) ? "111111" : "000000");
		click(quick, R.id.btn_action);
		waitForToast("验证码输入错误");
		stays(quick);
		type(quick, R.id.et_Verification, code);
		click(quick, R.id.btn_action);
		assertTrue(next(quick) instanceof AcMainTab);
	}

	@Test
	public void demoAccountLogsInOnTheDemonstrationServer() {
		Activity login = start(AcLogin.class, null);
		click(login, R.id.login_experience_text_view);
		Activity demo = next(login);
		assertTrue(demo instanceof AcExperienceLogin);
		type(demo, R.id.experience_et_mobile, "13900000001");
		click(demo, R.id.experience_tv_smscode_nor);
		waitForToast("请求成功，请注意查收短信！");
		// Deleting the last digit and typing it again gives the same number, and the send button
		// must not show again.
		typeKeys(demo.findViewById(R.id.experience_et_mobile), "\b1");
		assertNull(shown(demo.getWindow().getDecorView(), R.id.experience_tv_smscode_nor));
		type(demo, R.id.experience_et_smscode, smsCode("13900000001"));
		type(demo, R.id.experience_et_password, "abc123");
		click(demo, R.id.experience_tv_submit_nor);
		waitForToast("恭喜你注册成功");
		assertTrue(next(demo) instanceof AcMainTab);
		// Registering on the demonstration server stores the account with the password entered.
		assertEquals("abc123", Store.text(record("account", "mobile", "13900000001"), "password"));
		assertTrue(server.log.contains("/demo/clerk/loginAccount/regist -> 1000"));

		login = start(AcLogin.class, null);
		click(login, R.id.login_experience_text_view);
		demo = next(login);
		// The left tab switches the screen to logging in with a password.
		click(demo, R.id.radio_left);
		type(demo, R.id.experience_et_login_mobile, "13900000001");
		type(demo, R.id.experience_et_login_password, "abc123");
		click(demo, R.id.experience_tv_submit_nor);
		assertTrue(next(demo) instanceof AcMainTab);
		assertTrue(Local.getDemonstration());
		assertEquals(Store.text(record("account", "mobile", "13900000001"), "token"), Local.getToken());
		assertTrue(server.log.contains("/demo/clerk/loginAccount/login -> 1000"));
		// The ordinary login route's entry is absent, so the login went only to the demonstration
		// route.
		assertFalse(server.log.contains("/clerk/loginAccount/login -> 1000"));
	}
}

/*
 * Checks SMS authorisation of a new device at login and the switch that turns that protection on
 * and off. The login() helper enters one fixed account's credentials and returns the screen the
 * login leads to.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.BindDeviceActivity;
import com.raltavan.raltavan.activity.usercenter.SafeActivity;

import org.junit.Test;

import stubserver.StartRoutes;
import stubserver.Store;

/** Authorising a new device by SMS, and switching that protection on and off. */
public class DeviceTest extends StartTestBase {

	private static Activity login() {
		Activity login = start(AcLogin.class, null);
		type(login, R.id.login_et_mobile, "13600000001");
		type(login, R.id.login_et_password, "abc123");
		click(login, R.id.btn_action);
		return next(login);
	}

	@Test
	public void newDeviceIsAuthorisedBySms() {
		JsonObject account = StartRoutes.account(server.store, "13600000001", "abc123", 1, "[\"MEIRONGSHI\"]", "");
		// With securedAuth at 2 the protection is on, so a login from an unknown device stops at
		// the bind screen.
		account.addProperty("securedAuth", 2);
		Activity bind = login();
		assertTrue(bind instanceof BindDeviceActivity);
		click(dialog(R.id.message_text_view).findViewById(R.id.btn_ok));
		String code = smsCode("13600000001");
		waitForToast("发送成功，请注意查收短信！");
		// An empty code is refused before anything is sent.
		click(bind, R.id.btn_action);
		waitForToast("请填写验证码");
		type(bind, R.id.et_sms_bind, code);
		click(bind, R.id.btn_action);
		assertTrue(next(bind) instanceof AcMainTab);
		assertEquals(1, account.getAsJsonArray("devices").size());
		// The authorised device is now recorded, so a second login goes straight to the tabs.
		assertTrue(login() instanceof AcMainTab);
	}

	@Test
	public void deviceProtectionIsSwitchedOnAndOff() {
		signIn(1, "[\"MEIRONGSHI\"]", "");
		Activity safe = start(SafeActivity.class, null);
		click(safe, R.id.safe_iv_open);
		waitForToast("开启绑定设备成功");
		// Switching the protection on stores 2, and switching it off stores 1.
		assertEquals("2", Store.text(server.store.all("account").get(0), "securedAuth"));
		click(safe, R.id.safe_iv_open);
		waitForToast("关闭绑定设备成功");
		assertEquals("1", Store.text(server.store.all("account").get(0), "securedAuth"));
	}
}

/*
 * Drives the sign-up screens and the forgotten-password screens against the server store. Each
 * test types into the forms, waits for the toasts the server replies with, and reads the SMS code
 * through smsCode. The tests then check the store's account record by mobile. The invalid-input
 * test checks that nothing is stored until the password step succeeds.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcFindPassword;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.RegisterActivity;
import com.raltavan.raltavan.activity.SettingPasswordActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

import stubserver.StartRoutes;
import stubserver.Store;

/** Signing up, and setting a new password after forgetting it. */
public class RegisterTest extends StartTestBase {

	/**
	 * Opens AcLogin, follows the register link and fills name and mobile. It then clicks the
	 * password field, after which the tests wait for the SMS toast; the RegisterActivity is
	 * returned still on screen.
	 */
	private static Activity register(String name, String mobile) {
		Activity login = start(AcLogin.class, null);
		click(login, R.id.login_register_text_view);
		Activity register = next(login);
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.register_name_edit_text, name);
		type(register, R.id.register_mobile_edit_text, mobile);
		click(register, R.id.register_password_edit_text);
		return register;
	}

	@Test
	public void signUpOpensTheAppAsANewClerk() {
		Activity register = register("王丽", "13700000001");
		waitForToast("请求成功，请注意查收短信！");
		// A backspace then "1" turns 13700000001 back into the same number; after this edit, shown
		// must find no password field.
		typeKeys(register.findViewById(R.id.register_mobile_edit_text), "\b1");
		assertNull(shown(register.getWindow().getDecorView(), R.id.register_password_edit_text));
		// smsCode waits until the store holds an sms record for the mobile and fails unless the
		// server log shows that code for it.
		type(register, R.id.register_authcode_edit_text, smsCode("13700000001"));
		click(register, R.id.register_next_text_view);
		Activity password = next(register);
		assertTrue(password instanceof SettingPasswordActivity);
		type(password, R.id.setting_password_edit_text, "secret1");
		type(password, R.id.setting_check_password_edit_text, "secret1");
		click(password, R.id.btn_action);
		assertTrue(next(password) instanceof AcMainTab);
		// The account is looked up by mobile; its clerkName and password are exactly what the two
		// forms sent.
		assertEquals("王丽", Store.text(record("account", "mobile", "13700000001"), "clerkName"));
		assertEquals("secret1", Store.text(record("account", "mobile", "13700000001"), "password"));
		assertEquals("YOULI", Local.getUser().getClerkStatus());
	}

	@Test
	public void signUpChecksItsFields() {
		// An existing account on 13700000002 makes the first register attempt end in the
		// already-registered toast.
		StartRoutes.account(server.store, "13700000002", "abc123", 1, "", "");
		register("王丽", "13700000002");
		waitForToast("该手机号已注册");
		// An empty name does not stop the SMS request, so the missing name is only reported when
		// next is clicked.
		Activity register = register("", "13700000001");
		waitForToast("请求成功，请注意查收短信！");
		// The checks on next come in order: the name first, then the auth code, each clicked with
		// only the earlier field filled.
		click(register, R.id.register_next_text_view);
		waitForToast("请输入姓名");
		type(register, R.id.register_name_edit_text, "王丽");
		click(register, R.id.register_next_text_view);
		waitForToast("请输入验证码");
		type(register, R.id.register_authcode_edit_text, smsCode("13700000001"));
		click(register, R.id.register_next_text_view);
		Activity password = next(register);
		type(password, R.id.setting_password_edit_text, "secret1");
		type(password, R.id.setting_check_password_edit_text, "secret2");
		click(password, R.id.btn_action);
		waitForToast("两次密码不一致");
		// Only the first field becomes "abc", so the two fields still differ; the expected toast
		// is still the length message, not the mismatch one.
		type(password, R.id.setting_password_edit_text, "abc");
		click(password, R.id.btn_action);
		waitForToast("请输入密码长度大于6");
		stays(password);
		// No account is stored for the mobile, because every attempt stopped before a valid
		// password was set.
		assertEquals(null, record("account", "mobile", "13700000001"));
	}

	@Test
	public void forgottenPasswordIsReset() {
		StartRoutes.account(server.store, "13700000002", "abc123", 1, "", "");
		Activity login = start(AcLogin.class, null);
		click(login, R.id.login_find_password_text_view);
		Activity find = next(login);
		assertTrue(find instanceof AcFindPassword);
		// A mobile with no account gets the not-registered toast, and no SMS is expected for it.
		type(find, R.id.activity_find_password_et_mobile, "13700000003");
		click(find, R.id.activity_find_password_send_message_btn);
		waitForToast("该手机号未注册");
		type(find, R.id.activity_find_password_et_mobile, "13700000002");
		click(find, R.id.activity_find_password_send_message_btn);
		waitForToast("请求成功，请注意查收短信！");
		type(find, R.id.activity_find_password_authcode_edit_text, smsCode("13700000002"));
		click(find, R.id.find_password_next_text_view);
		Activity password = next(find);
		type(password, R.id.setting_password_edit_text, "newpass");
		type(password, R.id.setting_check_password_edit_text, "newpass");
		click(password, R.id.btn_action);
		// After a reset, the flow leads back to AcLogin rather than into the main tabs.
		assertTrue(next(password) instanceof AcLogin);
		assertEquals("newpass", Store.text(record("account", "mobile", "13700000002"), "password"));
	}
}

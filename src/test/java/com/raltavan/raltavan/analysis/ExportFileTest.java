/*
 * Fills in the e-mail export form. A valid send leaves one statisticMail record with the typed
 * address and the shop code. Mismatched addresses, a wrong password or an empty one send nothing
 * and each raise their own toast.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.activity.usercenter.ExportFileActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import stubserver.Store;

/** Sending the shop's statistics file to an e-mail address. */
public class ExportFileTest extends AnalysisTestBase {

	/**
	 * Opens the screen, types the address twice and the password into the fields found by their
	 * hints, then taps send. Callers read the toast or the store afterwards.
	 */
	private static ExportFileActivity fill(String email, String again, String password) {
		ExportFileActivity screen = start(ExportFileActivity.class, null);
		type(screen, "请输入您要导出的邮箱", email);
		type(screen, "请确认您要导出的邮箱", again);
		type(screen, "请输入登陆美业邦密码", password);
		click(screen, "从手机发送到邮箱");
		return screen;
	}

	@Test
	public void theFileGoesToTheAddressTyped() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		ExportFileActivity screen = fill("boss@example.com", "boss@example.com", "123456");
		waitFor("the screen to close", screen::isFinishing);
		assertEquals("已发送到你指定邮箱,请查收", toast());
		JsonObject sent = server.store.all("statisticMail").get(0);
		assertEquals("boss@example.com", Store.text(sent, "email"));
		assertEquals(manager.getShopCode(), Store.text(sent, "shopCode"));
	}

	@Test
	public void nothingIsSentWithAWrongPasswordOrTwoDifferentAddresses() {
		signInAs(1, "[\"DIANZHANG\"]", "");
		fill("boss@example.com", "bos@example.com", "123456");
		assertEquals("请确保两次邮箱一致", toast());
		// 123456 is accepted in the first test and 654321 is refused here, so the screen stays
		// open and nothing is stored.
		ExportFileActivity screen = fill("boss@example.com", "boss@example.com", "654321");
		waitFor("the refusal", () -> "登录密码错误".equals(toast()));
		assertTrue(server.store.all("statisticMail").isEmpty() && !screen.isFinishing());
		// A password deleted key by key counts as none.
		typeKeys(field(screen, "请输入登陆美业邦密码"), "\b\b\b\b\b\b");
		click(screen, "从手机发送到邮箱");
		assertEquals("登录密码不能为空", toast());
	}
}

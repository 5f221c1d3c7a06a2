/*
 * Starts the app from AcWelcome under three stored states: a first run, a saved login with an
 * advert in the store, and a store version record with forceScale set. Each case checks which
 * screen comes next, or that none does, and some also read the server log.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcSplash;
import com.raltavan.raltavan.activity.AcWelcome;
import com.raltavan.raltavan.activity.AdvertActivity;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start (intro on a first run, update check, advert, automatic login). */
public class StartTest extends StartTestBase {

	@Test
	public void firstRunShowsTheIntroThenLogin() {
		// On a first run AcWelcome leads to AcSplash with its login, free-trial and register
		// choices.
		Activity splash = next(start(AcWelcome.class, null));
		assertTrue(splash instanceof AcSplash);
		assertTrue(texts(splash).containsAll(java.util.Arrays.asList("登录", "免费体验", "注册")));
		// The log line shows that the update check ran and that the server answered it with 1000.
		assertTrue(server.log.toString().contains("/app/update -> 1000"));
		// A second start of AcWelcome goes straight to AcLogin, so within one test the intro shows
		// only once.
		assertTrue(next(start(AcWelcome.class, null)) instanceof AcLogin);
	}

	@Test
	public void savedLoginSignsInSilentlyAfterTheAdvert() {
		// signIn stores the account, setGuided skips the intro and updateAutoLogin turns on silent
		// login, so the start goes through the advert.
		signIn(1, "[\"MEIRONGSHI\"]", "");
		Local.setGuided();
		Local.updateAutoLogin(true);
		JsonObject ad = new JsonObject();
		ad.addProperty("type", "DATU");
		ad.addProperty("linkUrl", "http://127.0.0.1:1/ad.html");
		server.store.add("advert", ad);
		Activity advert = next(start(AcWelcome.class, null));
		assertTrue(advert instanceof AdvertActivity);
		// The log must hold exactly two login requests by the time the advert screen is open.
		assertEquals(2, server.log.stream().filter(l -> l.startsWith("/clerk/loginAccount/login")).count());
		assertTrue(next(advert) instanceof AcMainTab);
	}

	@Test
	public void forcedUpdateStopsTheStart() {
		JsonObject version = new JsonObject();
		version.addProperty("versionCode", 2);
		version.addProperty("forceScale", 2);
		version.addProperty("description", "修复了已知问题");
		version.addProperty("updateUrl", "http://127.0.0.1:1/app.apk");
		server.store.add("appVersion", version);
		Activity welcome = start(AcWelcome.class, null);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了已知问题", shadowOf(dialog).getMessage().toString());
		// Idling 3000 ms without any next screen shows the start halts behind the update dialog.
		idle(3000);
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
	}
}

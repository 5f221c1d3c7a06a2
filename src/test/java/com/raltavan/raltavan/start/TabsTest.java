/*
 * Checks which main-tab screen each kind of account and edition lands on, and what each of its
 * four tabs shows. It also covers an account without a company being sent to create one. tabs
 * signs in, starts from AcWelcome as a returning user, then clicks each radio button in turn. Each
 * tab either shows a fragment or opens the shop web screen, and the helper returns every text on
 * screen. Several tabs calls share device state within one test, so getChageRole is read straight
 * after each call.
 */
package com.raltavan.raltavan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcMainTabNew;
import com.raltavan.raltavan.activity.AcMainTabSF;
import com.raltavan.raltavan.activity.AcWelcome;
import com.raltavan.raltavan.activity.company.AcCompanyDetail;
import com.raltavan.raltavan.activity.company.AcCompanyForm;
import com.raltavan.raltavan.activity.shops.ShopWebViewNewAc;
import com.raltavan.raltavan.util.Local;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.StartRoutes;
import stubserver.Store;

/** The main tabs open for every kind of account and edition; a boss without a salon creates it. */
public class TabsTest extends StartTestBase {

	/** Signs in, starts the app as a returning user and opens every tab of the screen it leads to. */
	private static List<String> tabs(int userType, String roles, String edition, Class<?> screen, String... fragments) {
		signIn(userType, roles, edition);
		Local.setChageRole(0); // as on a device of its own: the role picked is kept per device
		Local.setGuided();
		Local.updateAutoLogin(true);
		Activity tabs = next(start(AcWelcome.class, null));
		assertEquals(screen, tabs.getClass());
		// For each of the four radio buttons, a null entry in fragments means the tab opens
		// ShopWebViewNewAc instead of a fragment.
		int[] radios = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};
		for (int i = 0; i < 4; i++) {
			click(tabs, radios[i]);
			if (fragments[i] == null) {
				Activity shop = next(tabs);
				assertTrue(shop instanceof ShopWebViewNewAc);
				// The shop page's url must end with mobile= and the signed-in user's mobile.
				assertTrue(shop.getIntent().getStringExtra("url").endsWith("mobile=" + Local.getUser().getMobile()));
				continue;
			}
			// Fragments are looked up by tag String.valueOf(i), "0" to "3", so the screen must add
			// each tab's fragment with its index as tag.
			Fragment shown = ((FragmentActivity) tabs).getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			assertEquals(fragments[i], shown.getClass().getSimpleName());
			assertTrue(shown.isVisible());
		}
		return texts(tabs);
	}

	@Test
	public void everyKindOfAccountGetsItsTabs() {
		assertTrue(tabs(4, "", "", AcMainTab.class, "MainWorkFragment", "CustomerFragment", "MainDiscoverFragment", "UserCenterFragment")
				.containsAll(Arrays.asList("工作", "档案", "发现", "我")));
		// Although tabs resets the role to 0, the start sets it again: 1 after this account and 3
		// after the next one.
		tabs(1, "[\"DIANZHANG\"]", "P0", AcMainTabNew.class, "MainWorkFragment1", "CustomerFragment1", null, "UserCenterFragment1");
		assertEquals(1, Local.getChageRole());
		tabs(1, "[\"MEIRONGSHI\"]", "P1", AcMainTabNew.class, "MainWorkFragment1", "CustomerFragment1", null, "UserCenterFragment1");
		assertEquals(3, Local.getChageRole());
		// Type 4 with edition PF lands on AcMainTabSF, whose tab labels differ from AcMainTab's.
		assertTrue(tabs(4, "", "PF", AcMainTabSF.class, "MainWorkFragmentSF", "CustomerFragment1", null, "UserCenterFragment1")
				.containsAll(Arrays.asList("首页", "档案", "商城", "我的")));
	}

	@Test
	public void bossWithoutASalonCreatesIt() {
		JsonObject boss = StartRoutes.newAccount(server.store, "13400000001", "abc123", 4, "张院长");
		login("13400000001", "abc123");
		Activity tabs = start(AcMainTab.class, null);
		// Without a company, AcMainTab moves straight on to AcCompanyForm.
		Activity form = next(tabs);
		assertTrue(form instanceof AcCompanyForm);
		// Saving reports the missing salon name first, then the missing city, and succeeds once
		// pickInPopup has chosen one.
		click(form, "保存");
		waitForToast("请输入美容院名称");
		type(form, R.id.company_form_et_company_name, "丽人美容院");
		click(form, "保存");
		waitForToast("请选择城市");
		click(form, R.id.company_form_et_company_location);
		pickInPopup();
		click(form, "保存");
		assertTrue(next(form) instanceof AcCompanyDetail);
		JsonObject company = server.store.find("company", "name", "丽人美容院");
		// The new company's code must be set on the boss record, on a shop created under it with
		// the same name, and on the locally kept user.
		assertEquals(Store.text(company, "code"), Store.text(boss, "companyCode"));
		assertEquals("丽人美容院", Store.text(server.store.find("shop", "companyCode", Store.text(company, "code")), "name"));
		assertEquals(Store.text(company, "code"), Local.getUser().getCompanyCode());
		// After a fresh login, AcMainTab must start nothing within 1000 ms, and the user holds
		// exactly one company.
		login("13400000001", "abc123");
		Activity again = start(AcMainTab.class, null);
		idle(1000);
		assertEquals(null, shadowOf(again).peekNextStartedActivity());
		assertEquals(1, Local.getUser().getCompanies().size());
	}
}

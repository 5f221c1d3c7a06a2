package com.raltavan.raltavan.staff;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;

import org.robolectric.annotation.Config;

import java.util.List;

/** What the staff-area tests share: checking what a screen shows, and staff members of a shop. */
@Config(qualifiers = "w480dp-h8000dp")
public abstract class StaffTestBase extends AppTestBase {

	/** The screen shows every text given. */
	protected static void assertShows(Activity screen, String... expected) {
		List<String> shown = texts(screen);
		for (String text : expected) {
			if (!shown.contains(text)) {
				throw new AssertionError("\"" + text + "\" not shown; shown: " + shown);
			}
		}
	}

	/** A staff member of the shop (an account with UserDetail's keys). */
	protected static JsonObject clerk(String shopCode, String name, String mobile, String roleNames, String status) {
		JsonObject shop = record("shop", "code", shopCode);
		JsonObject a = add("account", "mobile", mobile, "clerkName", name, "accountType", 1, "roleNames", roleNames,
				"companyCode", shop.get("companyCode").getAsString(), "shopCode", shopCode, "name", shop.get("name").getAsString(),
				"clerkStatus", status);
		a.addProperty("clerkCode", a.get("code").getAsString());
		return a;
	}
}

package com.raltavan.raltavan.staff;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;

import org.robolectric.annotation.Config;

/** What the staff-area tests share: staff members of a shop. */
@Config(qualifiers = "w480dp-h8000dp")
public abstract class StaffTestBase extends AppTestBase {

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

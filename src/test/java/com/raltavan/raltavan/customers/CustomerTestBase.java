package com.raltavan.raltavan.customers;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;

import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** What the customer-area tests share: the signed-in user, customer files. */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class CustomerTestBase extends AppTestBase {
	protected static UserDetail user;

	protected static UserDetail boss() {
		return user = signIn(4, "[]", "");
	}

	protected static UserDetail beautician() {
		return user = signIn(1, "[\"MEIRONGSHI\"]", "");
	}

	/** Clicks the text in the popup window shown last. */
	protected static void clickPopup(String text) {
		click(popup().getContentView(), text);
	}

	/** A customer file of the signed-in user's shop, as the customer form leaves it. */
	protected static JsonObject customer(String name, String mobile, Object... more) {
		JsonObject c = add("customer", "customerName", name, "name", name, "mobile", mobile, "gender", 2, "customerTag", 0,
				"status", "NORMAL", "companyCode", user.getCompanyCode(), "shopCode", user.getShopCode());
		for (int i = 0; i < more.length; i += 2) {
			c.add((String) more[i], StubServer.GSON.toJsonTree(more[i + 1]));
		}
		return c;
	}

	protected static Intent with(Object... keyValues) {
		Intent i = new Intent();
		for (int k = 0; k < keyValues.length; k += 2) {
			Object v = keyValues[k + 1];
			if (v instanceof java.io.Serializable && !(v instanceof String)) {
				i.putExtra((String) keyValues[k], (java.io.Serializable) v);
			} else {
				i.putExtra((String) keyValues[k], (String) v);
			}
		}
		return i;
	}
}

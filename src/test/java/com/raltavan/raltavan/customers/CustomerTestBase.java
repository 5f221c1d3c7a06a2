package com.raltavan.raltavan.customers;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.AcMainTab;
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

	/** The classic main screen on its customer tab (档案). */
	public static Activity customerTab() {
		Activity main = start(AcMainTab.class, null);
		click(main, R.id.radio1);
		return main;
	}

	/** The customer tab's 新建 form, as it opens (女/男 and 类型 untouched). */
	protected static Activity newFileForm(Activity main) {
		click(main, R.id.tv_righticon);
		clickPopup("新建");
		return next(main);
	}

	/** Saves the form into the shop 一号店, picked on the shop list the save opens. */
	protected static void saveToShop(Activity form) {
		clickRight(form);
		pickShop(form);
	}

	/** Picks the shop 一号店 on the shop list the form opened, and hands it back. */
	protected static void pickShop(Activity form) {
		Activity shops = next(form);
		waitForText(shops, "一号店");
		click(shops, "一号店");
		clickRight(shops);
		waitClosed(shops);
		returnResult(form, shops);
	}

	/** The customer tab's search screen, with the key typed and sent. */
	public static Activity search(Activity main, String key) {
		click(main, R.id.edit_rel);
		Activity search = next(main);
		EditText field = search.findViewById(R.id.filter_edit);
		type(field, key);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return search;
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

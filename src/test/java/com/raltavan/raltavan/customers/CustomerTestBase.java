package com.raltavan.raltavan.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;

import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** What the customer-area tests share: the signed-in user, screens opened for a result, customer files. */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class CustomerTestBase extends AppTestBase {
	protected static UserDetail user;

	protected static UserDetail boss() {
		return user = signIn(4, "[]", "");
	}

	protected static UserDetail beautician() {
		return user = signIn(1, "[\"MEIRONGSHI\"]", "");
	}

	private static final java.util.Map<Activity, Object[]> opener = new java.util.HashMap<>();

	/** Waits for the screen to open another (for a result or not), starts it and remembers who opened it. */
	protected static Activity open(Activity from) {
		final Intent[] found = new Intent[1];
		waitFor("a screen after " + from.getClass().getSimpleName(), () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult;
		while ((forResult = shadowOf(from).getNextStartedActivityForResult()) != null && !forResult.intent.filterEquals(found[0])) {
			// started before, without a result being asked for
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(found[0].getComponent().getClassName());
			Activity opened = start(screen, found[0]);
			opener.put(opened, new Object[] {from, forResult});
			return opened;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of a screen (opened with open) back to the screen that opened it. */
	protected static void back(Activity screen) {
		waitClosed(screen);
		Object[] o = opener.remove(screen);
		if (o[1] instanceof org.robolectric.shadows.ShadowActivity.IntentForResult) {
			shadowOf((Activity) o[0]).receiveResult(((org.robolectric.shadows.ShadowActivity.IntentForResult) o[1]).intent,
					shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		settle();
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

package com.raltavan.raltavan.customers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** What the customer-area tests share: using views by their text, and the records the server holds. */
@Config(qualifiers = "w400dp-h4000dp")
public abstract class CustomerTestBase extends AppTestBase {
	protected static UserDetail user;

	protected static UserDetail boss() {
		return user = signIn(4, "[]", "");
	}

	protected static UserDetail beautician() {
		return user = signIn(1, "[\"MEIRONGSHI\"]", "");
	}

	/** Clicks the view showing the text: a list row through its list, else the first clickable view up from it. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + shown(root));
		}
		click(v);
	}

	protected static void click(View v) {
		View start = v;
		while (v != null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				if (list.getOnItemClickListener() != null) {
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
					idle();
					return;
				}
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		StringBuilder chain = new StringBuilder();
		for (android.view.ViewParent p = start.getParent(); p != null; p = p.getParent()) {
			chain.append(" < ").append(p.getClass().getSimpleName());
		}
		throw new AssertionError("nothing clickable around " + start + chain);
	}

	protected static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	/** Clicks the shown view with the id (a screen and its tab both have a title bar). */
	protected static void click(Activity screen, int id) {
		View v = shown(screen.getWindow().getDecorView(), id);
		if (v == null) {
			throw new AssertionError("no shown view with id " + id);
		}
		v.performClick();
		idle();
	}

	protected static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void clickRight(Activity screen) {
		click(screen, com.merchant.raltavan.R.id.tv_righticon);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		idle();
	}

	/** Types into the shown edit field with the hint. */
	protected static void type(Activity screen, String hint, String text) {
		EditText field = field(screen.getWindow().getDecorView(), hint);
		if (field == null) {
			throw new AssertionError("no field with hint " + hint + "; shown: " + texts(screen));
		}
		field.setText(text);
		idle();
	}

	protected static EditText field(View v, String hint) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = field(((ViewGroup) v).getChildAt(i), hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static List<String> shown(View v) {
		List<String> out = new ArrayList<>();
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	protected static void waitForText(Activity screen, String text) {
		try {
			waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> texts(screen).contains(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "\nshown: " + texts(screen));
		}
	}

	/** Confirms the prompt shown last (its OK button). */
	protected static void confirm() {
		dialog().findViewById(com.merchant.raltavan.R.id.btn_ok).performClick();
		idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Waits for the call to the path to be answered and its answer to reach the screen. */
	protected static void answered(String path) {
		waitFor("an answer to " + path, () -> server.log.stream().anyMatch(l -> l.startsWith(path + " ")));
		for (int i = 0; i < 10; i++) {
			idle(50);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static Intent result(Activity screen) {
		return shadowOf(screen).getResultIntent();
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
		idle();
	}

	/** Clicks the text in the popup window shown last. */
	protected static void clickPopup(String text) {
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView(), text);
	}

	/** Waits until the screen has closed itself. */
	protected static void waitClosed(Activity screen) {
		waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
	}

	protected static JsonObject record(String table, String key, String value) {
		return server.store.find(table, key, value);
	}

	/** Adds a record; values may be strings, numbers, booleans or JSON. */
	protected static JsonObject add(String table, Object... keyValues) {
		JsonObject rec = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			rec.add((String) keyValues[i], StubServer.GSON.toJsonTree(keyValues[i + 1]));
		}
		return server.store.add(table, rec);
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

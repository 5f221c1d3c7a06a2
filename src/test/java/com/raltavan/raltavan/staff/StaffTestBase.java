package com.raltavan.raltavan.staff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the staff-area tests share: finding and using views by their text, and the records they look at. */
@Config(qualifiers = "w480dp-h8000dp")
public abstract class StaffTestBase extends AppTestBase {

	/** Clicks the view showing the text: a list row through its list, else the first clickable view up from it. */
	protected static void click(View root, String text) {
		View v = findScrolling(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + shown(root));
		}
		ShadowToast.reset();
		while (v != null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("nothing clickable around \"" + text + "\"");
	}

	protected static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	protected static void click(Activity screen, int id) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the title bar's right-hand text (save, add ...). */
	protected static void clickRight(Activity screen) {
		click(screen, com.merchant.raltavan.R.id.tv_righticon);
	}

	protected static void type(View field, String text) {
		((EditText) field).setText(text);
		idle();
	}

	/** Finds the text, scrolling the lists of the screen to it when it is not in view. */
	protected static View findScrolling(View root, String text) {
		View v = find(root, text);
		List<android.widget.AbsListView> lists = new ArrayList<>();
		lists(root, lists);
		for (android.widget.AbsListView list : lists) {
			for (int i = 0; v == null && i < list.getCount(); i++) {
				list.setSelection(i);
				idle();
				v = find(root, text);
			}
		}
		return v;
	}

	private static void lists(View v, List<android.widget.AbsListView> out) {
		if (v.isShown() && v instanceof android.widget.AbsListView) {
			out.add((android.widget.AbsListView) v);
		} else if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Waits until the server was called on the path and the app has handled the answer (no loading shown). */
	protected static void waitForCall(String path) {
		waitFor(path, () -> server.log.stream().anyMatch(l -> l.startsWith(path + " ")) && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.isShowing() && d.findViewById(com.merchant.raltavan.R.id.loading_progress_bar) != null));
	}

	protected static void waitForText(Activity screen, String text) {
		long end = System.currentTimeMillis() + 10000;
		while (find(screen.getWindow().getDecorView(), text) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for \"" + text + "\"; shown: " + shown(screen.getWindow().getDecorView()) + "; server saw " + server.log);
			}
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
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

	/** The list row (or the view itself, outside lists) that shows the text. */
	protected static View row(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + shown(screen.getWindow().getDecorView()));
		}
		while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The edit field that shows the hint. */
	protected static EditText field(View v, String hint) {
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

	protected static EditText field(Activity screen, String hint) {
		EditText found = field(screen.getWindow().getDecorView(), hint);
		if (found == null) {
			throw new AssertionError("no field with hint " + hint);
		}
		return found;
	}

	/** Confirms the latest prompt (its OK button). */
	protected static void confirm() {
		ShadowToast.reset();
		dialog().findViewById(com.merchant.raltavan.R.id.btn_ok).performClick();
		idle();
	}

	/** The message of the latest prompt or alert; null when none was shown. */
	protected static String prompt() {
		if (ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(com.merchant.raltavan.R.id.tvShowContent) != null)) {
			return null;
		}
		TextView content = dialog().findViewById(com.merchant.raltavan.R.id.tvShowContent);
		return content.getText().length() > 0 ? content.getText().toString() : String.valueOf(content.getHint());
	}

	/** Hands the finished child's result back to the screen that started it, as Android does. */
	protected static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The latest pop-up window's OK button is clicked. */
	protected static void popupOk() {
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(com.merchant.raltavan.R.id.btn_ok).performClick();
		idle();
	}

	/** The screen shows every text given. */
	protected static void assertShows(Activity screen, String... expected) {
		List<String> shown = texts(screen);
		for (String text : expected) {
			if (!shown.contains(text)) {
				throw new AssertionError("\"" + text + "\" not shown; shown: " + shown);
			}
		}
	}

	/** The latest prompt or alert shown (not the loading dialog). */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(com.merchant.raltavan.R.id.tvShowContent) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no prompt shown");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	protected static boolean finished(Activity screen) {
		return screen.isFinishing();
	}

	protected static int resultCode(Activity screen) {
		return shadowOf(screen).getResultCode();
	}

	protected static JsonObject record(String table, String key, String value) {
		return server.store.find(table, key, value);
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

	protected static JsonObject add(String table, Object... keyValues) {
		JsonObject rec = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			Object v = keyValues[i + 1];
			if (v instanceof Number) {
				rec.addProperty((String) keyValues[i], (Number) v);
			} else if (v instanceof Boolean) {
				rec.addProperty((String) keyValues[i], (Boolean) v);
			} else {
				rec.addProperty((String) keyValues[i], (String) v);
			}
		}
		return server.store.add(table, rec);
	}
}

package com.raltavan.raltavan.marketing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.util.Local;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the marketing-area tests share: using views by their text or hint, pickers, and records of the company. */
@Config(qualifiers = "w480dp-h20000dp")
public abstract class MarketingTestBase extends AppTestBase {

	/** The text of a view, hints shown as [hint] (see texts()). */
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

	/** Clicks the view showing the text: a list row through its list, else the first clickable view up from it. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof ExpandableListView)) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		}
		throw new AssertionError("nothing clickable around \"" + text + "\"");
	}

	/** Clicks the last view showing the text (list rows come after the title bar). */
	protected static void click(Activity screen, String text) {
		java.util.List<View> found = new java.util.ArrayList<>();
		all(screen.getWindow().getDecorView(), text, found);
		click(found.isEmpty() ? screen.getWindow().getDecorView() : (View) found.get(found.size() - 1).getParent(), text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the title bar's right-hand text (save, add ...). */
	protected static void clickRight(Activity screen) {
		click(screen, R.id.tv_righticon);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
		idle();
	}

	/** The edit field showing the hint. */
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

	protected static void type(Activity screen, String hint, String text) {
		EditText found = field(screen.getWindow().getDecorView(), hint);
		if (found == null) {
			throw new AssertionError("no field with hint " + hint + "; shown: " + texts(screen));
		}
		found.setText(text);
		idle();
	}

	/** Opens the date picker of the view and takes the date it offers (today for an empty field). */
	protected static void pickDate(View field) {
		field.performClick();
		idle();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/** Opens the date picker of the (n-th, from 0) row showing the label and takes the date it offers. */
	protected static void pickDate(Activity screen, String label, int nth) {
		java.util.List<View> found = new java.util.ArrayList<>();
		all(screen.getWindow().getDecorView(), label, found);
		if (found.size() <= nth) {
			throw new AssertionError("no view " + nth + " shows \"" + label + "\"; shown: " + texts(screen));
		}
		View v = found.get(nth);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		pickDate(v);
	}

	protected static void pickDate(Activity screen, String label) {
		pickDate(screen, label, 0);
	}

	private static void all(View v, String text, java.util.List<View> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	/** Types into the edit field (item_content) of the form row showing the label. */
	protected static void typeAt(Activity screen, String label, String text) {
		View v = find(screen.getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no view shows \"" + label + "\"; shown: " + texts(screen));
		}
		while (v.findViewById(R.id.item_content) == null) {
			v = (View) v.getParent();
		}
		((EditText) v.findViewById(R.id.item_content)).setText(text);
		idle();
	}

	/** The list row (or the view itself, outside lists) that shows the text. */
	protected static View row(Activity screen, String text) {
		View v = find(screen.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts(screen));
		}
		while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Clicks the view with the id in the list row that shows the text. */
	protected static void clickIn(Activity screen, String rowText, int id) {
		row(screen, rowText).findViewById(id).performClick();
		idle();
	}

	/** Confirms the latest prompt (its OK button). */
	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/** Waits for the screen to close (after a save); on a timeout says what the screen last showed. */
	protected static void waitClosed(Activity screen) {
		try {
			waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
		} catch (AssertionError e) {
			String alert = ShadowDialog.getLatestDialog() == null ? null : alert();
			throw new AssertionError(e.getMessage() + "; last toast: " + toast() + "; last alert: " + alert, e);
		}
	}

	/** The message of the latest alert (shown as its hint). */
	protected static String alert() {
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvShowContent);
		if (content == null) {
			return null;
		}
		return content.getText().length() > 0 ? content.getText().toString() : String.valueOf(content.getHint());
	}

	/** Hands the result the picker screen set back to the screen that opened it. */
	protected static void returnResult(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	protected static String company() {
		return Local.getUser().getCompanyCode();
	}

	/** A record the company holds, made as its own screens would leave it. */
	protected static JsonObject add(String table, Object... keyValues) {
		JsonObject rec = new JsonObject();
		rec.addProperty("companyCode", company());
		rec.addProperty("belongToPartyType", "COMPANY");
		rec.addProperty("belongToPartyCode", company());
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

	protected static String code(JsonObject rec) {
		return rec.get("code").getAsString();
	}

	protected static JsonObject record(String table, String key, String value) {
		return server.store.find(table, key, value);
	}

	protected static boolean shows(Activity screen, String text) {
		return texts(screen).contains(text);
	}

	protected static void waitForText(Activity screen, String text) {
		try {
			waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> shows(screen, text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + texts(screen), e);
		}
	}
}

package com.raltavan.raltavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * What the start-area tests share: typing into and clicking views by id or text, toasts, dialogs,
 * the SMS log. A tall screen, so that group lists (ac_group_list) lay out all their rows.
 */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class StartTestBase extends AppTestBase {

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
		idle();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view showing the text (or the first clickable view around it). */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("nothing shows \"" + text + "\"");
		}
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	protected static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	/** The shown text that starts with the prefix (e.g. a row label with a count). */
	protected static String textStarting(Activity screen, String prefix) {
		for (String text : texts(screen)) {
			if (text.startsWith(prefix)) {
				return text;
			}
		}
		throw new AssertionError("nothing shows " + prefix + "...; shown: " + texts(screen));
	}

	/** The edit field with this hint. */
	protected static EditText field(Activity screen, String hint) {
		View v = find(screen.getWindow().getDecorView(), "[" + hint + "]");
		if (v == null) {
			throw new AssertionError("no field " + hint + "; shown: " + texts(screen));
		}
		return (EditText) v;
	}

	private static View find(View v, String text) {
		if (v.isShown() && v instanceof TextView && (text.equals(((TextView) v).getText().toString())
				|| v instanceof EditText && text.equals("[" + ((TextView) v).getHint() + "]"))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the toast with this text. */
	protected static void toast(String text) {
		waitFor("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")", () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the stand-in SMS gateway sent to the mobile (as a person reads it from the log). */
	protected static String smsCode(String mobile) {
		waitFor("an SMS to " + mobile, () -> server.store.find("sms", "mobile", mobile) != null);
		String code = Store.text(server.store.find("sms", "mobile", mobile), "smsCode");
		if (server.log.stream().noneMatch(line -> line.contains(mobile) && line.endsWith(code))) {
			throw new AssertionError("the code is not in the server log: " + server.log);
		}
		return code;
	}

	/** Signs in an account the server holds, the way AcLogin keeps it (as signIn does for a new one). */
	protected static UserDetail login(String mobile, String password) {
		UserDetail user = LoginService.getInstance().Login(mobile, password, true);
		Local.setUser(user);
		Local.updateLoginName(mobile, password);
		Local.updateUser(user.getClerkCode(), user.getToken());
		Local.setKeySLevel(user.getVersionType());
		return user;
	}

	protected static JsonObject account(String mobile) {
		return server.store.find("account", "mobile", mobile);
	}

	/** Waits for a shown dialog holding a view with this id (R.id.tvShowContent: the app's PWPrompt). */
	protected static Dialog dialog(int id) {
		Dialog[] found = new Dialog[1];
		waitFor("a dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** No screen was started (e.g. the login was refused). */
	protected static void stays(Activity screen) {
		idle(500);
		if (shadowOf(screen).peekNextStartedActivity() != null) {
			throw new AssertionError("started " + shadowOf(screen).peekNextStartedActivity());
		}
	}
}

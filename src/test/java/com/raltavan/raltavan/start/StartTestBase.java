package com.raltavan.raltavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;

import stubserver.Store;

/**
 * What the start-area tests share: signing in, the SMS log. A tall screen, so that
 * group lists (ac_group_list) lay out all their rows.
 */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class StartTestBase extends AppTestBase {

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

	/** No screen was started (e.g. the login was refused). */
	protected static void stays(Activity screen) {
		idle(500);
		if (shadowOf(screen).peekNextStartedActivity() != null) {
			throw new AssertionError("started " + shadowOf(screen).peekNextStartedActivity());
		}
	}
}

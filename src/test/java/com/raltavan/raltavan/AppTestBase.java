package com.raltavan.raltavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server: starts screens the way the app
 * starts them, waits for its background calls, and reads what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.shared();
	}

	/** Each test starts with an empty server and a bus of its own (screens of earlier tests stay registered on the old one). */
	@Before
	public void emptyServer() throws ReflectiveOperationException {
		server.store.clear();
		server.log.clear();
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Signs in a new account (its own company and shop) through the app's LoginService and keeps
	 * it the way AcLogin does. userType 1 clerk / 4 boss; roleNames e.g. "[\"DIANZHANG\"]";
	 * versionType "P0"/"P1" (AcMainTabNew), "PF" (AcMainTabSF), anything else (AcMainTab).
	 */
	protected static UserDetail signIn(int userType, String roleNames, String versionType) {
		String mobile = "138" + String.format("%08d", server.store.all("account").size() + 1);
		StartRoutes.account(server.store, mobile, "123456", userType, roleNames, versionType);
		UserDetail user = LoginService.getInstance().Login(mobile, "123456", true);
		Local.setUser(user);
		Local.updateLoginName(mobile, "123456");
		Local.updateUser(user.getClerkCode(), user.getToken());
		Local.setKeySLevel(user.getVersionType());
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClassName("com.merchant.raltavan", screen.getName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, i);
		controller.setup();
		idle();
		return controller.get();
	}

	/** Runs what is due on the main thread, with the clock moved on by the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (up to 10 s) for the app's background calls to bring about the condition. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; server saw " + server.log);
			}
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen to start another one, then starts that one as Android would. */
	@SuppressWarnings("unchecked")
	protected static Activity next(Activity from) {
		final Intent[] found = new Intent[1];
		waitFor("a screen after " + from.getClass().getSimpleName(), () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(found[0].getComponent().getClassName());
			return start(screen, found[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts the screen shows, in layout order. */
	protected static List<String> texts(Activity screen) {
		List<String> out = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			} else if (hint != null && hint.length() > 0) {
				out.add("[" + hint + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

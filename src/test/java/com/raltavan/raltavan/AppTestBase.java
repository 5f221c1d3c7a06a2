package com.raltavan.raltavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.util.Local;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server: starts screens the way the app
 * starts them, waits for its background calls, reads what the screen shows and uses it as a
 * person does (each click, typing or handed-back result waits for the screen to settle).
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
		settle();
		server.store.clear();
		server.log.clear();
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Lets the test's last background calls and screen updates finish, so none runs while the next test sets up. */
	@After
	public void finishWork() {
		settle();
		idle(100);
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

	/**
	 * Signs in (as signIn) and takes the role the main tab screens derive from the role names
	 * (0 boss, 1 manager, 3 beautician), keeping the mini-program flag as AcLogin does.
	 */
	protected static UserDetail signInAs(int userType, String roleNames, String versionType) {
		UserDetail user = signIn(userType, roleNames, versionType);
		Local.setChageRole(userType != 1 ? 0 : roleNames.contains("DIANZHANG") ? 1 : 3);
		Local.setProgressIsOpen(user.isProgressIsOpen());
		return user;
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClassName("com.merchant.raltavan", screen.getName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, i);
		controller.setup();
		settle();
		return controller.get();
	}

	/**
	 * Lets the app's background calls (AQuery's worker pool) finish and their results reach the
	 * main thread, up to 10 s, so a test acts on a screen that has loaded.
	 */
	protected static void settle() {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (!busy()) {
				idle();
				if (!busy()) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean busy() {
		try {
			java.lang.reflect.Field pool = com.androidquery.callback.AbstractAjaxCallback.class.getDeclaredField("fetchExe");
			pool.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor workers = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
			return workers != null && (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/** The texts the screen shows, in layout order (an empty field by its hint, as [hint]). */
	protected static List<String> texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** The texts the view and the views in it show, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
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

	/** The first shown view that shows exactly the text. */
	protected static View find(View v, String text) {
		return find(v, text, false);
	}

	/** The first shown view that shows exactly the text, if asked only one that a tap reaches. */
	private static View find(View v, String text, boolean tappable) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && (!tappable || taker(v) != null)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text, tappable);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first shown view with the id (a screen and its tab page may both have a title bar). */
	protected static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown edit field with the hint; null when there is none. */
	protected static EditText field(View v, String hint) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = field(((ViewGroup) v).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static EditText field(Activity screen, String hint) {
		EditText found = field(screen.getWindow().getDecorView(), hint);
		if (found == null) {
			throw new AssertionError("no field with hint " + hint + "; shown: " + texts(screen));
		}
		return found;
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

	protected static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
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

	/** Waits for a shown text that starts with the prefix (e.g. a label with a count) and gives it. */
	protected static String textStarting(Activity screen, String prefix) {
		String[] found = new String[1];
		try {
			waitFor(prefix + "... on " + screen.getClass().getSimpleName(),
					() -> (found[0] = texts(screen).stream().filter(t -> t.startsWith(prefix)).findFirst().orElse(null)) != null);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + texts(screen), e);
		}
		return found[0];
	}

	/** Clicks the shown view with the id. */
	protected static void click(Activity screen, int id) {
		View v = shown(screen.getWindow().getDecorView(), id);
		if (v == null) {
			throw new AssertionError("no shown view with id " + screen.getResources().getResourceEntryName(id) + "; shown: " + texts(screen));
		}
		click(v);
	}

	/** Clicks the title bar's right-hand button (save, add ...). */
	protected static void clickRight(Activity screen) {
		click(screen, R.id.tv_righticon);
	}

	protected static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	/** Clicks the view showing the text, scrolling the lists to it when it is not in view. */
	protected static void click(View root, String text) {
		View v = find(root, text, true);
		List<AbsListView> lists = new ArrayList<>();
		lists(root, lists);
		for (AbsListView list : lists) {
			for (int i = 0; v == null && i < list.getCount(); i++) {
				list.setSelection(i);
				idle();
				v = find(root, text, true);
			}
		}
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"; shown: " + texts(root));
		}
		click(v);
	}

	private static void lists(View v, List<AbsListView> out) {
		if (v.isShown() && v instanceof AbsListView) {
			out.add((AbsListView) v);
		} else if (v.isShown() && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Taps the view as a person does: the view itself or the first one up from it that takes
	 * clicks, a list row through its list. Toasts start afresh, and the screen settles after.
	 */
	protected static void click(View v) {
		settle();
		ShadowToast.reset();
		View at = taker(v);
		if (at == null) {
			throw new AssertionError("nothing clickable around " + v);
		}
		if (at.getParent() instanceof AdapterView && !at.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) at.getParent();
			int position = list.getPositionForView(at);
			list.performItemClick(at, position, list.getItemIdAtPosition(position));
		} else {
			at.performClick();
		}
		settle();
	}

	/** The view that a tap on v reaches: v or the first one up from it that takes clicks, or a list row. */
	private static View taker(View v) {
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.hasOnClickListeners() || at instanceof CompoundButton && at.isClickable()) {
				return at;
			}
			if (at.getParent() instanceof AdapterView && (((AdapterView<?>) at.getParent()).getOnItemClickListener() != null
					|| at.getParent() instanceof ExpandableListView)) {
				return at;
			}
		}
		return null;
	}

	protected static void type(Activity screen, int id, String text) {
		type(screen.findViewById(id), text);
	}

	/** Types into the shown edit field with the hint. */
	protected static void type(Activity screen, String hint, String text) {
		type(field(screen, hint), text);
	}

	protected static void type(View field, String text) {
		((TextView) field).setText(text);
		settle();
	}

	/** Types the text after what the field holds, one key at a time; "\b" is the delete key. */
	protected static void typeKeys(View field, String text) {
		for (char key : text.toCharArray()) {
			android.text.Editable typed = ((EditText) field).getText();
			if (key == '\b') {
				typed.delete(typed.length() - 1, typed.length());
			} else {
				typed.append(key);
			}
		}
		settle();
	}

	/** Hands the result the screen set back to the screen that opened it (copied through a parcel, as Android does). */
	protected static void returnResult(Activity from, Activity picker) {
		Intent result = shadowOf(picker).getResultIntent();
		if (result != null) {
			Parcel parcel = Parcel.obtain();
			result.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			result = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
		settle();
	}

	/** Waits for the screen to close itself (after a save); on a timeout says what it last showed. */
	protected static void waitClosed(Activity screen) {
		try {
			waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; last toast: " + toast() + "; last prompt: " + prompt(), e);
		}
	}

	/** The dialog shown last. */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a shown dialog holding a view with the id (R.id.tvShowContent: the app's prompt) and gives the last one. */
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

	/** Clicks the view showing the text in the dialog shown last (waiting for it to come). */
	protected static void clickInDialog(String text) {
		waitFor("a dialog showing " + text, () -> dialog() != null && dialog().isShowing()
				&& find(dialog().getWindow().getDecorView(), text) != null);
		click(dialog().getWindow().getDecorView(), text);
	}

	/** Confirms the prompt shown last (its OK button). */
	protected static void confirm() {
		click(dialog(R.id.btn_ok).findViewById(R.id.btn_ok));
	}

	/** The message of the prompt or alert shown last (its text, else its hint); null when none was shown. */
	protected static String prompt() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView content = shown.get(i).findViewById(R.id.tvShowContent);
			if (content != null) {
				return content.getText().length() > 0 ? content.getText().toString() : String.valueOf(content.getHint());
			}
		}
		return null;
	}

	/** Takes what the picker pop-up shown last offers (its OK button). */
	protected static void pickInPopup() {
		waitFor("a picker", () -> popup() != null && popup().isShowing());
		click(popup().getContentView().findViewById(R.id.btn_ok));
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the date picker of the view and takes the date it offers (today for an empty field). */
	protected static void pickDate(View field) {
		click(field);
		pickInPopup();
	}

	/** The toast shown last. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast (shown since the last click: a later toast does not hide it). */
	protected static void waitForToast(String text) {
		try {
			waitFor("toast " + text, () -> ShadowToast.showedToast(text));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; last toast: " + toast(), e);
		}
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

	/** Adds a record of the signed-in user's company (its companyCode, then the keys and values given). */
	protected static JsonObject addForCompany(String table, Object... keyValues) {
		return add(table, Stream.concat(Stream.of("companyCode", Local.getUser().getCompanyCode()), Arrays.stream(keyValues)).toArray());
	}

	/** Waits for the call to the path to be answered and its answer to reach the screen. */
	protected static void waitForCall(String path) {
		waitFor("an answer to " + path, () -> server.log.stream().anyMatch(l -> l.startsWith(path + " ")));
		settle();
	}

	/** A photo in the album (a real JPEG file). */
	protected static File picture() throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_album.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	protected static byte[] read(File f) throws IOException {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	/** A finger on the view at height y drags down (dy > 0) or up and lets go; a list's pulled head or foot then closes. */
	protected static void drag(View v, float y, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int d = 1; d <= 8; d++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + d * 50, android.view.MotionEvent.ACTION_MOVE, 100, y + dy * d / 8f, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
		settle();
		idle(600);
	}

	/** What the server serves at the address. */
	protected static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}

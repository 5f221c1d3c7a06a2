package com.raltavan.raltavan.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** What the home-area tests share: views by their text, and the records other screens leave behind. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class HomeTestBase extends AppTestBase {

	/** Signs in (the server grants the standard shop functions) with the role the tab screens derive, keeping the mini-program flag as AcLogin does. */
	protected static UserDetail signIn(int userType, String roleNames, String versionType) {
		UserDetail user = AppTestBase.signIn(userType, roleNames, versionType);
		Local.setChageRole(userType == 4 ? 0 : roleNames.contains("DIANZHANG") ? 1 : 3);
		Local.setProgressIsOpen(user.isProgressIsOpen());
		return user;
	}

	/** A staff member of the shop (as the staff screens add one). */
	protected static JsonObject clerk(String shopCode, String name, String roleNames) {
		JsonObject shop = server.store.find("shop", "code", shopCode);
		JsonObject a = new JsonObject();
		a.addProperty("mobile", "139" + String.format("%08d", server.store.all("account").size() + 1));
		a.addProperty("password", "123456");
		a.addProperty("clerkName", name);
		a.addProperty("name", shop.get("name").getAsString());
		a.addProperty("accountType", 1);
		a.addProperty("roleNames", roleNames);
		a.addProperty("companyCode", shop.get("companyCode").getAsString());
		a.addProperty("shopCode", shopCode);
		a.addProperty("shopName", shop.get("name").getAsString());
		a.addProperty("clerkStatus", "NORMAL");
		server.store.add("account", a);
		a.addProperty("clerkCode", a.get("code").getAsString());
		return a;
	}

	/** A booking a customer made in the mini program for today at the hour. */
	protected static JsonObject booking(String clerkCode, String customer, int hour, String project) {
		JsonObject clerk = server.store.find("account", "code", clerkCode);
		DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		LocalDateTime start = LocalDateTime.now().withHour(hour).withMinute(0).withSecond(0).withNano(0);
		JsonObject b = new JsonObject();
		b.addProperty("shopCode", clerk.get("shopCode").getAsString());
		b.addProperty("companyCode", clerk.get("companyCode").getAsString());
		b.addProperty("clerkCode", clerkCode);
		b.addProperty("customerName", customer);
		b.addProperty("customerProfileCode", "C-" + customer);
		b.addProperty("customerMobile", "13700000000");
		b.addProperty("startDate", start.atZone(ZoneId.systemDefault()).format(iso));
		b.addProperty("endDate", start.plusHours(1).atZone(ZoneId.systemDefault()).format(iso));
		b.addProperty("duration", 60);
		b.addProperty("status", "INIT");
		b.addProperty("projectNames", project);
		b.addProperty("projectCount", 1);
		b.addProperty("source", "");
		JsonArray cards = new JsonArray();
		JsonObject card = new JsonObject();
		card.addProperty("type", 1);
		card.addProperty("name", project);
		card.addProperty("code", "CARD-" + customer);
		card.addProperty("duration", 60);
		cards.add(card);
		b.add("cards", cards);
		return server.store.add("booking", b);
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

	/** Clicks the view showing the text: a list row through its list, else the first clickable view up from it. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && (((AdapterView<?>) v.getParent()).getOnItemClickListener() != null
					|| v.getParent() instanceof android.widget.ExpandableListView)) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
			if (v.hasOnClickListeners() || v instanceof android.widget.CompoundButton) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("nothing clickable around \"" + text + "\"");
	}

	protected static void click(Activity screen, String text) {
		click(screen.getWindow().getDecorView(), text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The title-bar button of the fragment (tab page) that shows the view with the id. */
	protected static View fragmentRight(Activity screen, int contentId) {
		View v = screen.findViewById(contentId);
		while (v.findViewById(com.merchant.raltavan.R.id.tv_righticon) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(com.merchant.raltavan.R.id.tv_righticon);
	}

	protected static void clickRight(Activity screen) {
		click(screen, com.merchant.raltavan.R.id.tv_righticon);
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
		idle();
	}

	/** Clicks the view showing the text in the dialog shown last (waiting for it to come). */
	protected static void clickInDialog(String text) {
		waitFor("a dialog showing " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Takes what the picker pop-up shown last offers (its OK button). */
	protected static void pickInPopup() {
		android.widget.PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(com.merchant.raltavan.R.id.btn_ok).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	protected static boolean shows(Activity screen, String text) {
		return texts(screen).contains(text);
	}

	protected static void waitForText(Activity screen, String text) {
		waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName() + " " + texts(screen), () -> shows(screen, text));
	}

	protected static JsonObject record(String table, String key, String value) {
		return server.store.find(table, key, value);
	}

	/** Hands the result the screen set back to the screen that opened it. */
	protected static void returnResult(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}
}

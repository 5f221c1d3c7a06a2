/*
 * Helpers shared by the home-area tests. They write accounts and bookings into the in-process
 * server store shaped as other screens would leave them, and find a tab page's title button by
 * walking up the view tree. The class-level Config gives every subclass a 400dp by 2400dp screen
 * unless a test overrides it.
 */
package com.raltavan.raltavan.home;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltavan.raltavan.AppTestBase;

import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** What the home-area tests share: the records other screens leave behind, a tab page's title button. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class HomeTestBase extends AppTestBase {

	/** A staff member of the shop (as the staff screens add one). */
	protected static JsonObject clerk(String shopCode, String name, String roleNames) {
		// The shop code must name a shop already in the store. Otherwise shop is null and the
		// reads below throw.
		JsonObject shop = server.store.find("shop", "code", shopCode);
		JsonObject a = new JsonObject();
		// Mobiles stay distinct by counting the stored accounts, with %08d padding the count to
		// eight digits. With three accounts stored, the next mobile is 13900000004.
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
		// clerkCode is copied from the code the store assigned during add, so code that reads
		// either key finds the same value.
		a.addProperty("clerkCode", a.get("code").getAsString());
		return a;
	}

	/** A booking a customer made in the mini program for today at the hour. */
	protected static JsonObject booking(String clerkCode, String customer, int hour, String project) {
		JsonObject clerk = server.store.find("account", "code", clerkCode);
		DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		// The booking starts today exactly on the given hour. It is formatted with the system
		// zone's offset, and the end is one hour later to match the duration of 60.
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

	/** The title-bar button of the fragment (tab page) that shows the view with the id. */
	protected static View fragmentRight(Activity screen, int contentId) {
		View v = screen.findViewById(contentId);
		// The first ancestor whose subtree holds a tv_righticon is taken as the tab page, so the
		// nearest title button above the content view is the one returned.
		while (v.findViewById(com.merchant.raltavan.R.id.tv_righticon) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(com.merchant.raltavan.R.id.tv_righticon);
	}
}

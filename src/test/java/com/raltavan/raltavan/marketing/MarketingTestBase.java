package com.raltavan.raltavan.marketing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/** What the marketing-area tests share: form rows by their label, date pickers, and records of the company. */
@Config(qualifiers = "w480dp-h20000dp")
public abstract class MarketingTestBase extends AppTestBase {

	/** Opens the date picker of the (n-th, from 0) row showing the label and takes the date it offers. */
	protected static void pickDate(Activity screen, String label, int nth) {
		List<View> found = new ArrayList<>();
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

	private static void all(View v, String text, List<View> out) {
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
		type(v.findViewById(R.id.item_content), text);
	}

	/** Clicks the view with the id in the list row that shows the text. */
	protected static void clickIn(Activity screen, String rowText, int id) {
		click(row(screen, rowText).findViewById(id));
	}

	protected static String company() {
		return Local.getUser().getCompanyCode();
	}

	/** A record the company holds (belongs to), made as its own screens would leave it. */
	protected static JsonObject addHeldByCompany(String table, Object... keyValues) {
		return addForCompany(table, Stream.concat(Stream.of("belongToPartyType", "COMPANY", "belongToPartyCode", company()),
				Arrays.stream(keyValues)).toArray());
	}

	protected static String code(JsonObject rec) {
		return rec.get("code").getAsString();
	}
}

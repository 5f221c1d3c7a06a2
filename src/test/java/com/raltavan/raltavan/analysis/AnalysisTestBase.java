package com.raltavan.raltavan.analysis;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What the analysis tests share: signing in as the main tab leaves things, reading and clicking views. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AnalysisTestBase extends AppTestBase {

	/** Signs in and takes the role the main tab derives from the role names (1 manager, 3 beautician). */
	protected static UserDetail signInAs(int userType, String roleNames) {
		UserDetail user = signIn(userType, roleNames, "");
		Local.setChageRole(userType != 1 ? 0 : roleNames.contains("DIANZHANG") ? 1 : 3);
		return user;
	}

	/** Opens a report the way the user does: the main tab's work page, then the tile of that name. */
	protected static Activity openFromWork(String tile) {
		Activity home = start(AcMainTab.class, null);
		waitFor("the tile " + tile, () -> texts(home).contains(tile));
		View cell = find(home.getWindow().getDecorView(), tile);
		while (cell.findViewById(R.id.group_list_item) == null) {
			cell = (View) cell.getParent();
		}
		cell.findViewById(R.id.group_list_item).performClick();
		return next(home);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a list's row as the user taps it. */
	protected static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Clicks the view that shows the text: a list row through its list, else the first clickable view up from it. */
	protected static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** The same, inside the given view only. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows \"" + text + "\"");
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
			if (v.hasOnClickListeners() || v instanceof CompoundButton) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("nothing clickable around \"" + text + "\"");
	}

	/** Types into the field that shows the hint. */
	protected static void type(Activity a, String hint, String text) {
		View v = findHint(a.getWindow().getDecorView(), hint);
		if (v == null) {
			throw new AssertionError("no field hints \"" + hint + "\"; shown: " + texts(a));
		}
		((EditText) v).setText(text);
		idle();
	}

	private static View findHint(View v, String hint) {
		if (v instanceof EditText && v.isShown() && hint.equals(String.valueOf(((EditText) v).getHint()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findHint(((ViewGroup) v).getChildAt(i), hint);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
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
}

package com.raltavan.raltavan.analysis;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Local;

import org.robolectric.annotation.Config;

/** What the analysis tests share: signing in as the main tab leaves things, opening a report from the work page. */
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
		click(cell.findViewById(R.id.group_list_item));
		return next(home);
	}

	/** Clicks a list's row as the user taps it. */
	protected static void clickRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle();
	}
}

package com.raltavan.raltavan.analysis;

import android.app.Activity;
import android.view.View;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.AppTestBase;
import com.raltavan.raltavan.activity.AcMainTab;

import org.robolectric.annotation.Config;

/** What the analysis tests share: opening a report from the work page. */
@Config(qualifiers = "w400dp-h2400dp")
public abstract class AnalysisTestBase extends AppTestBase {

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
}

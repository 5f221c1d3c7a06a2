/*
 * Shows a menu for posting a daily summary, a weekly plan or a monthly plan.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public class PWSelSummary extends PWMenu {

	public PWSelSummary(Context context) {
		super(context, "发日总结", "发周计划", "发月计划");
	}

}

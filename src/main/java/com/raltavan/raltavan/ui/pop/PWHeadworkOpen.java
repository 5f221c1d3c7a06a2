/*
 * Confirmation prompt that passes an empty title and one fixed warning message to PWPrompt.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public class PWHeadworkOpen extends PWPrompt{
	public PWHeadworkOpen(Context context) {
		super(context, "", "关闭此功能后，手工费将不进行最低价格设置的进行，确认关闭？");
	}
}

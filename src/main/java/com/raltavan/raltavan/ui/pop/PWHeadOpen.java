/*
 * Confirmation prompt that passes an empty title and one fixed warning message to PWPrompt.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public class PWHeadOpen extends PWPrompt{
	public PWHeadOpen(Context context) {
		super(context, "", "关闭后，手工费将不能进行分润，确认关闭？？");
	}
}

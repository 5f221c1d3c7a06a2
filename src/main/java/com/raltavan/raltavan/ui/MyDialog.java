package com.raltavan.raltavan.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the given theme, for content views built by the caller.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}

package com.raltavan.raltavan.ui;

import android.widget.TextView;

import com.raltavan.raltavan.util.CountDownTimerUtils;

/**
 * Sixty-second countdown shown on a "send code" button: while it runs the button is disabled and
 * shows the seconds left, and at the end it shows the given text again and is enabled. The
 * counting is CountDownTimerUtils'; only the texts differ.
 */
public class CountTimerView extends CountDownTimerUtils {

	public CountTimerView(TextView view, int endTextResId) {
		super(view, 60 * 1000, 1000, "秒", view.getContext().getText(endTextResId));
	}
}

package com.raltavan.raltavan.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Sixty-second countdown shown on a "send code" button: while it runs the button is disabled and
 * shows the seconds left, and at the end it shows the given text again and is enabled.
 */
public class CountTimerView extends CountDownTimer {

	private final TextView view;
	private final int endTextResId;

	public CountTimerView(TextView view, int endTextResId) {
		super(60 * 1000, 1000);
		this.view = view;
		this.endTextResId = endTextResId;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		view.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		view.setEnabled(true);
		view.setText(endTextResId);
	}
}

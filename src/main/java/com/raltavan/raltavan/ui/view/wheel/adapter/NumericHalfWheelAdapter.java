package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.content.Context;

/**
 * Minute rows in half-hour steps, from maxValue down to minValue: (0, 30) gives row 0 "30" and
 * row 1 "00", the order the date pickers read back.
 */
public class NumericHalfWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericHalfWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.format("%02d", maxValue - index * 30);
	}

	@Override
	public int getItemsCount() {
		return (maxValue - minValue) / 30 + 1;
	}
}

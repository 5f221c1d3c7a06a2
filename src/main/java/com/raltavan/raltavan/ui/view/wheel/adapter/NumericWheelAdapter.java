package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.content.Context;

/**
 * Rows minValue..maxValue in steps of one, shown with two digits (hours and minutes).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.format("%02d", minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}

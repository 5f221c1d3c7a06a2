/*
 * Supplies wheel rows that count up from minValue by one, each number followed by the label from
 * setLabel, which stays empty until set and turns null into empty.
 */
package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.content.Context;

/**
 * Rows minValue..maxValue, each followed by a label such as "年" or "月".
 */
public class NumLabelWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String label = "";

	public NumLabelWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return (minValue + index) + label;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so (1, 12) gives 12 rows.
		return maxValue - minValue + 1;
	}
}

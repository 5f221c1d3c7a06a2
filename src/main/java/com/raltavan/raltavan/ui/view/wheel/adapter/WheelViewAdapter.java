package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Rows of a WheelView.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * Returns the row view for index; convertView is an earlier row view that may be reused.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}

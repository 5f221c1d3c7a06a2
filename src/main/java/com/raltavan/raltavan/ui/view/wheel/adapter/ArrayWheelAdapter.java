/*
 * Wraps an array for the text wheel adapter; the row count is the array length.
 */
package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.content.Context;

/**
 * One row per array element, shown by toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		// A null element shows as empty text.
		return item == null ? "" : item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}

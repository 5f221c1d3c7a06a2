/*
 * getItem reuses convertView when one is given and otherwise creates a row. It then finds the
 * row's text view and writes the subclass's text with the configured colour and size on every
 * call, so a recycled row is restyled too. Subclasses supply getItemText and the item count.
 */
package com.raltavan.raltavan.ui.view.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows show one text. Without an item layout each row is a centred TextView;
 * with one, the text goes into the TextView itemTextResource inside it (or the root when 0).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;
	private int textColor = 0xFF585858;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * In sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes yield null, so getItemText is only called for valid ones.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResource == 0) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				// Pads 8dp top and bottom; on a density of 2 that is 16 pixels.
				int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(0, pad, 0, pad);
				view = tv;
			} else {
				// Inflates against parent to get its layout params, without attaching.
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
		}
		// With itemTextResource 0, the whole row must be a TextView for this cast to hold.
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		// A layout that lacks the given id leaves the row's text unset.
		if (text != null) {
			text.setText(getItemText(index));
			text.setTextColor(textColor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		return view;
	}
}

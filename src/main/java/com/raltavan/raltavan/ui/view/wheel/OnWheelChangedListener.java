package com.raltavan.raltavan.ui.view.wheel;

import com.raltavan.raltavan.component.WheelView;

/**
 * Told each time the wheel's current item changes, while dragging too.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

package com.raltavan.raltavan.ui.view.wheel;

import com.raltavan.raltavan.component.WheelView;

/**
 * Told when a touch scroll of the wheel starts and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

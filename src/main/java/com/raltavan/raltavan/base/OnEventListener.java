/*
 * Callback that receives the source view and an EventAction carrying typed data.
 */
package com.raltavan.raltavan.base;

import android.view.View;

public interface OnEventListener<T> {

	void onEvent(View v, EventAction<T> action);
}

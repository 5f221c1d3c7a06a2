/*
 * Callbacks for a color picker's confirm, live change and cancel events.
 */
package com.raltavan.raltavan.ui.view;

public interface OnColorPickerListener {

	public void onColorConfirm(int colorValue);
	
	public void onColorChange(int colorValue);
	
	public void onColorCancel();
}

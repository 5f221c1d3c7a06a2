/*
 * Carries the skin name and selected colour of a saved theme as a plain mutable object; both
 * fields stay null until set.
 */
package com.raltavan.raltavan.event;

/**
 * 主题色保存后发出：皮肤名称和所选颜色（如 "#FF6A6A"）
 */
public class SkinColorEvent {
	private String skin;
	private String selectedColor;

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public String getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(String selectedColor) {
		this.selectedColor = selectedColor;
	}
}

/*
 * Pairs a display text with an id; toString returns the text, which stays null when the
 * no-argument constructor is used and setData is never called.
 */
package com.raltavan.raltavan.entity;

/**
 * 滚轮选择器的一项：显示的文字和它的编号。The wheel shows toString(), i.e. the text.
 */
public class CustomerObject {
	private String data;
	private String id;

	public CustomerObject() {
	}

	public CustomerObject(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return data;
	}
}

/*
 * Text-only item: id stays null and toString returns the given text.
 */
package com.raltavan.raltavan.entity;

/**
 * 滚轮选择器中只有文字的一项
 */
public class CustemObject extends CustomerObject {

	public CustemObject(String data) {
		setData(data);
	}
}

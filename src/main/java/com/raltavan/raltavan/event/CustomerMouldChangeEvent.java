/*
 * Carries one flag fixed at construction, which receivers read straight from the public field.
 */
package com.raltavan.raltavan.event;

/**
 * 顾客档案模板已修改，isRefresh 为 true 时重新加载分类
 */
public class CustomerMouldChangeEvent {
	public boolean isRefresh;

	public CustomerMouldChangeEvent(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
}

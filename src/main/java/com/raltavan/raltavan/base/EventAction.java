/*
 * Mutable event payload holding an int type, a typed object and a cancel flag.
 */
package com.raltavan.raltavan.base;

public class EventAction <T> {

	public int type;
	public T obj;
	public boolean isCancel;
}

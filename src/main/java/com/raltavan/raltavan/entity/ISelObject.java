/*
 * Contract for a selectable item that exposes a code, a numeric id and a display label.
 */
package com.raltavan.raltavan.entity;

public interface ISelObject {
	
	public abstract String getCode();
	public abstract Integer getId();
	public abstract String getLabel();

}

/*
 * Serializable ISelObject built from an id and a label. Nothing sets code, so getCode returns
 * null.
 */
package com.raltavan.raltavan.entity;

import java.io.Serializable;

public class SelObject implements ISelObject, Serializable {

	private static final long serialVersionUID = 3990986740226865953L;
	private String code;
	private Integer id;
	private String label;

	/**
	 * The int id is autoboxed to Integer, so getId never returns null.
	 */
	public SelObject(int id, String label){
		this.id=id;
		this.label = label;
	}

	@Override
	public String getCode() {
		return code;
	}


	@Override
	public Integer getId() {
		return id;
	}


	@Override
	public String getLabel() {
		return label;
	}

}

package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * A plain choice for pickers: id, code and the name shown.
 */
public class ItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String code;
	public String name;

	public Integer getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}

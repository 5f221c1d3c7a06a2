/*
 * Holds one phone contact offered for import: a name, a phone number, a sortkey string, and a
 * selected flag that defaults to false and is set through its setter. It has no parsing or request
 * code.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 通讯录联系人: a phone contact offered for import.
 */
public class ContactsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String sortkey;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortkey() {
		return sortkey;
	}

	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

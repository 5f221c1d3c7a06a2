/*
 * Plain serializable bean for one value of a template property: its name plus the isNew, deleted
 * and selected flags. The flags default to false and are only stored and returned here.
 */
package com.raltavan.raltavan.model.customerMould;

import java.io.Serializable;

/**
 * One value of a customer mould property.
 */
public class CustomerMouldThreeCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String valueName;
	private boolean isNew;
	private boolean deleted;
	private boolean selected;

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

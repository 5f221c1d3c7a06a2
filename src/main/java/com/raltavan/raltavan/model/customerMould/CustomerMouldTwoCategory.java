package com.raltavan.raltavan.model.customerMould;

import java.io.Serializable;
import java.util.List;

/**
 * A property of a customer mould category; inputType 0 is free text, 1 a single choice among
 * its values. New and deleted marks go back to the server with the category.
 */
public class CustomerMouldTwoCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String propertyName;
	private Integer inputType;
	private List<CustomerMouldThreeCategory> valueModelList;
	private boolean isNew;
	private boolean deleted;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Integer getInputType() {
		return inputType;
	}

	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}

	public List<CustomerMouldThreeCategory> getValueModelList() {
		return valueModelList;
	}

	public void setValueModelList(List<CustomerMouldThreeCategory> valueModelList) {
		this.valueModelList = valueModelList;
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
}

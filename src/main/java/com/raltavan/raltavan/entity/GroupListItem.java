/*
 * Plain holder for one group header with no logic of its own; time stays 0 and selected stays
 * false until their setters are called.
 */
package com.raltavan.raltavan.entity;

/**
 * 分组列表的组头：名称、人数/次数、分组类型，以及是否选中
 */
public class GroupListItem {
	private String name;
	private int time;
	private String versionType;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

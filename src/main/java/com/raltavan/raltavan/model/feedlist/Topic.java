/*
 * Serializable pair of a display name and its code, with setters for both, so it can be built
 * locally as well as mapped from data.
 */
package com.raltavan.raltavan.model.feedlist;

import java.io.Serializable;

/**
 * 动态中 @ 到的人或话题：显示的名称和它的编号
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

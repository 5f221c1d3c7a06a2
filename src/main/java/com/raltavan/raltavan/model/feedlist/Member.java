/*
 * Serializable holder of a member's name and role; with no setters or constructor arguments,
 * nothing in the code here sets them.
 */
package com.raltavan.raltavan.model.feedlist;

import java.io.Serializable;

/**
 * 动态分享范围中的一位美业人
 */
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;

	private String clerkName;
	private String clerkRole;

	public String getClerkName() {
		return clerkName;
	}

	public String getClerkRole() {
		return clerkRole;
	}

}

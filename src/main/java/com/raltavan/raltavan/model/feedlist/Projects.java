/*
 * Serializable record of a project name and its time as a long; it has no setters, so it is
 * read-only here.
 */
package com.raltavan.raltavan.model.feedlist;

import java.io.Serializable;

/**
 * 护理日志中做过的项目；projectTime 为毫秒
 */
public class Projects implements Serializable {
	private static final long serialVersionUID = 1L;

	private String projectName;
	private long projectTime;

	public String getProjectName() {
		return projectName;
	}

	public long getProjectTime() {
		return projectTime;
	}

}

package com.raltavan.raltavan.model;

import java.io.Serializable;

/**
 * 意见反馈: the text the user sends and the contact to reply to.
 */
public class Feedback implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String content;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * Keeps only a reply's head. getFromJson returns null when Strings.isNull rejects the input;
 * otherwise it returns a group holding just that head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

/**
 * 消息分组的查询结果（只看 head）
 */
public class MessageGroup extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** Reads the head of the reply. */
	public static MessageGroup getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		MessageGroup group = new MessageGroup();
		group.setHead(getHead(json));
		return group;
	}
}

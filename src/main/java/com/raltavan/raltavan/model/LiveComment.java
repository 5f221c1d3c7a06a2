/*
 * Holds a viewer's name and comment text and reads them from server replies.
 * getCommentListFromJson reads a list and getFromJson reads a single comment; both attach the
 * reply's head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播评论: a viewer's name and comment.
 */
public class LiveComment extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Gives an empty list when the body is absent or not an array. Returns null only when
	 * Strings.isNull rejects the input.
	 */
	public static BaseListModel<LiveComment> getCommentListFromJson(String json) {
		BaseListModel<LiveComment> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<LiveComment>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, LiveComment[].class) : new ArrayList<LiveComment>());
		}
		return result;
	}

	/**
	 * Falls back to an empty LiveComment so the head still reaches the caller when JsonUtil cannot
	 * read the body.
	 */
	public static LiveComment getFromJson(String json) {
		LiveComment result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), LiveComment.class);
			if (result == null) {
				result = new LiveComment();
			}
			result.setHead(getHead(json));
		}
		return result;
	}
}

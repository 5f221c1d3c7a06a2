/*
 * Represents a comment on a feed entry, with the author's name and avatar, creation data and a
 * structured Content body that holds text plus a map of @-mentions. Comments are read from JSON
 * objects one at a time or from an array, and each comment's content field is itself parsed as
 * Content JSON. A comment can also be flattened into a parameter map for sending. Content turns
 * each mention in its text into an HTML link whenever the text is read, and the Spannable form of
 * the comment is built on demand and not serialized.
 */
package com.raltavan.raltavan.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.SpannableUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseModel implements Serializable {
	private String clerkAvatar;
	private String clerkName;
	private String feedCode;
	private String content;
	private Content contentEntity;
	private String createBy;
	private String createPartyType;
	private Date createdAt;
	/**
	 * Transient, so it is dropped when the comment is serialized and is rebuilt on demand by
	 * getSpannableContent.
	 */
	private transient Spannable spannableContent;
	private Integer id;
	private Integer feedId;
	private Integer userId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Spannable getSpannableContent() {
		// When the cached spannable is null or empty, this comment is handed to
		// SpannableUtil.addJustHighLightLinks before the field is returned; the result is whatever
		// the field holds after that call.
		if (TextUtils.isEmpty(spannableContent)) {
			SpannableUtil.addJustHighLightLinks(this);
		}
		return spannableContent;
	}

	public void setContentEntity(Content contentEntity) {
		this.contentEntity = contentEntity;
	}

	public Content getContentEntity() {
		return contentEntity;
	}

	public void setSpannableContent(Spannable spannableContent) {
		this.spannableContent = spannableContent;
	}

	public Integer getFeedId() {
		return feedId;
	}

	public void setFeedId(Integer feedId) {
		this.feedId = feedId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getClerkAvatar() {
		return clerkAvatar;
	}

	public void setClerkAvatar(String clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}

	public String getFeedCode() {
		return feedCode;
	}

	public void setFeedCode(String feedCode) {
		this.feedCode = feedCode;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	/**
	 * Puts six entries into the map; id, feedId, userId, createdAt and the structured content are
	 * left out, and a null getter result is stored as a null value.
	 */
	public static HashMap<String, Object> toMap(Comment comment){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", comment.getContent());
		params.put("feedCode", comment.getFeedCode());
		params.put("clerkName", comment.getClerkName());
		params.put("clerkAvatar", comment.getClerkAvatar());
		params.put("createBy", comment.getCreateBy());
		params.put("createPartyType", comment.getCreatePartyType());
		return params;
		
	}

	public static Comment getCommentFromJSONObject(JSONObject jsonObject) {
		Comment comment = new Comment();
		comment.setFeedCode(Strings.getString(jsonObject, "feedCode"));
		comment.setClerkAvatar(Strings.getString(jsonObject, "clerkAvatar"));
		comment.setClerkName(Strings.getString(jsonObject, "clerkName"));
		comment.setCreateBy(Strings.getString(jsonObject, "createBy"));
		comment.setCreatedAt(Strings.getDateTime(jsonObject, "createdAt"));
		comment.setCreatePartyType(Strings.getString(jsonObject, "createPartyType"));
		// The content field is parsed as Content JSON into contentEntity, so the plain content
		// string stays null on comments built here.
		comment.setContentEntity(Content.getFromJson(Strings.getString(jsonObject, "content")));
		return comment;
	}
	
	
	/**
	 * Builds a bare BaseModel that carries the head and the body's errMsg; if the body is not a
	 * JSON object, the exception is swallowed and errMsg is left unset.
	 */
	public static BaseModel getFormBaseModel(String jsonStr) {
		BaseModel model = new BaseModel();
		model.setHead(getHead(jsonStr));
		try {
			model.setErrMsg(Strings.getString(new JSONObject(getBody(jsonStr)), "errMsg"));
		} catch (JSONException e) {
		}
		return model;
	}
	/**
	 * description:返回comment集合
	 * @param jsonArray
	 */
	public static List<Comment> getCommentList(JSONArray jsonArray) {
		List<Comment> commentList = new ArrayList<Comment>();
		// A JSONException on one element is printed and that element is skipped, so the loop still
		// finishes but the list can be shorter than the array.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Comment comment = getCommentFromJSONObject(jsonObject);
				commentList.add(comment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		}
		return commentList;
	}

	public static class Content implements Serializable {
		private String text;
		private HashMap<String, String> ats;

		public String getText() {
			// A null text reads as an empty string. Otherwise the mentions are turned into links
			// on every read, while the stored text stays unchanged.
			return text == null ? "" : replace(text);
		}

		public void setText(String text) {
			this.text = text;
		}

		public HashMap<String, String> getAts() {
			return ats;
		}

		/**
		 * Filtering uses the current text, so setText must be called first. A null map becomes an
		 * empty one, and empty text clears every mention.
		 */
		public void setAts(HashMap<String, String> ats) {
			this.ats = ats;
			if (this.ats == null) {
				this.ats = new HashMap<>();
			}
			if (TextUtils.isEmpty(text)) {
				this.ats.clear();
			}
			// drop mentions whose name no longer appears in the text
			Iterator<String> it = this.ats.keySet().iterator();
			while (it.hasNext()) {
				String string = it.next();
				if (!text.contains(string)) {
					it.remove();
				}
			}
		}

		public String toJson() {
			return JsonUtil.toJson(this);
		}

		public static Content getFromJson(String jsonStr) {
			return JsonUtil.fromJson(jsonStr, Content.class);
		}

		private String replace(String text) {
			if (ats != null && !ats.isEmpty()) {
				for (Map.Entry<String, String> entry : ats.entrySet()) {
					// The check looks for the bare name, but the replacement needs "@" before it,
					// so a name that appears without "@" leaves the text unchanged. Each
					// replacement works on the text already changed by earlier entries, which are
					// taken in HashMap iteration order.
					if (text.contains(entry.getKey())) {
						// replace matches the "@"+name text literally, so no character in the
						// name or value is treated specially. Example: ats
						// {"u1":"7"} turns "hi @u1" into "hi <a
						// href="/feeds/of_user.json?user_id=7">@u1</a>".
						text = text.replace(
								"@" + entry.getKey(),
								"<a href=\"/feeds/of_user.json?user_id=" + entry.getValue() + "\">@" + entry.getKey() + "</a>");
					}
				}
			}
			return text;
		}
	}

}

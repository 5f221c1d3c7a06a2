/*
 * Holds one message record and builds it from JSON text. getFromJson parses a single object and
 * getListFromJson parses a JSON array; both hand each object to getFromJSONObject, which reads
 * each known key through the Strings helpers and passes the value to the matching setter. The two
 * public parsers swallow any exception, so a bad string gives null or a shortened list instead of
 * an error. The class is Serializable, so instances can go through Java serialization. Besides the
 * fixed key-to-field mapping, shopCode is filled for only one subType value.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.receiver.GetuiReceiver;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable bean whose fields are all boxed types, String or Date, so any of them can hold null; the
 * fields from id onward are declared after the accessors.
 */
public class Message implements Serializable {


	private String shopCode;
	private String sender;
	private String senderType;
	private String url;
    private Integer type;
    private Integer subType;
    private Integer messageSubType;
    
    /**
     * These four counters are filled from the snake_case keys feed_at_count, system_count,
     * feed_comment_at_count and notification_count in getFromJSONObject.
     */
    private Integer systemCount;
    private Integer feedAtCount;
    private Integer feedCommentAtCount;
    private Integer notificationCount;
    
    private Integer messageType;
    private Date time;
    private String title;
    private String content;
    private Integer userId;//推送用户


	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public Integer getMessageSubType() {
		return messageSubType;
	}

	public void setMessageSubType(Integer messageSubType) {
		this.messageSubType = messageSubType;
	}

	public Integer getSystemCount() {
		return systemCount;
	}

	public void setSystemCount(Integer systemCount) {
		this.systemCount = systemCount;
	}

	public Integer getFeedAtCount() {
		return feedAtCount;
	}

	public void setFeedAtCount(Integer feedAtCount) {
		this.feedAtCount = feedAtCount;
	}

	public Integer getFeedCommentAtCount() {
		return feedCommentAtCount;
	}

	public void setFeedCommentAtCount(Integer feedCommentAtCount) {
		this.feedCommentAtCount = feedCommentAtCount;
	}

	public Integer getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(Integer notificationCount) {
		this.notificationCount = notificationCount;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCustomerUserId() {
		return customerUserId;
	}

	public void setCustomerUserId(Integer customerUserId) {
		this.customerUserId = customerUserId;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Date getSendedAt() {
		return sendedAt;
	}

	public void setSendedAt(Date sendedAt) {
		this.sendedAt = sendedAt;
	}

	public Integer getTryCount() {
		return tryCount;
	}

	public void setTryCount(Integer tryCount) {
		this.tryCount = tryCount;
	}

	public Integer getReaded() {
		return readed;
	}

	public void setReaded(Integer readed) {
		this.readed = readed;
	}

	public Date getReadedAt() {
		return ReadedAt;
	}

	public void setReadedAt(Date readedAt) {
		ReadedAt = readedAt;
	}

	
	private Integer id;  //站内推出id
	private Integer customerUserId;
	private Integer sourceId;
	private Integer sendStatus; //发送状态
	private Date sendedAt;  //发送时间
	private Integer tryCount;  //重发次数
	private Integer readed; //是否阅读
	private Date ReadedAt; //已读时间
	
	
	/**
	 * Parses data as a JSON array and converts each element in order. Any exception, from a
	 * malformed string or from an element that is not an object, is swallowed, and the list built
	 * so far is returned. For example, an array of three whose second element is a number gives a
	 * list holding only the first message. The result is never null.
	 */
	public static List<Message> getListFromJson(String data) {
		List<Message> Messages = new ArrayList<Message>();
    	try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonMessage = arr.
						getJSONObject(i);
				Message Message = getFromJSONObject(jsonMessage);
				Messages.add(Message);
			}
		} catch (Exception e) {
		}
		return Messages;
	}

	/**
	 * Parses data as one JSON object and returns null when parsing or conversion throws, so
	 * callers must null-check the result.
	 */
	public static Message getFromJson(String data) {
		Message Message = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			Message = getFromJSONObject(jsonObject);
		} catch (Exception e) {
		}
		return Message;
	}

    /**
     * Copies each field from its JSON key. The keys mix camelCase (messageType, subType, sourceId)
     * and snake_case (customer_user_id, try_count), so a changed server key must be matched here
     * exactly. What each Strings getter returns for a missing or mistyped key decides what the
     * field holds.
     */
    private static Message getFromJSONObject(JSONObject jsonObject) {
    	
        Message Message = new Message();
        
        
        Message.setMessageType(Strings.getInt(jsonObject, "messageType"));
        Message.setTitle(Strings.getString(jsonObject, "title"));
        Message.setContent(Strings.getString(jsonObject, "content"));
        Message.setUrl(Strings.getString(jsonObject, "url"));
        Message.setType(Strings.getInt(jsonObject, "type"));
        Message.setSubType(Strings.getInt(jsonObject, "subType"));
        Message.setSender(Strings.getString(jsonObject, "sender"));
        Message.setSenderType(Strings.getString(jsonObject, "senderType"));
        
        
        // shopCode is read from extraCodeOne only for the bind subtype, and stays null for any
        // other subtype. The null check must come first because calling equals on a null boxed
        // subType would throw.
        if (Message.getSubType() != null && Message.getSubType().equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND)) {
        	Message.setShopCode(Strings.getString(jsonObject, "extraCodeOne"));
        }
        
        Message.setFeedAtCount(Strings.getInt(jsonObject, "feed_at_count"));
        Message.setSystemCount(Strings.getInt(jsonObject, "system_count"));
        Message.setFeedCommentAtCount(Strings.getInt(jsonObject, "feed_comment_at_count"));
        Message.setNotificationCount(Strings.getInt(jsonObject, "notification_count"));
        Message.setMessageSubType(Strings.getInt(jsonObject, "messageSubType"));
        
        Message.setId(Strings.getInt(jsonObject, "id"));
        Message.setCustomerUserId(Strings.getInt(jsonObject, "customer_user_id"));
        // time and sended_at go through Strings.getDateTime while readed_at goes through
        // Strings.getDate, so the two kinds of timestamp are parsed by different helpers.
        Message.setTime(Strings.getDateTime(jsonObject, "time"));
        Message.setSendStatus(Strings.getInt(jsonObject, "send_status"));
        Message.setSendedAt(Strings.getDateTime(jsonObject, "sended_at"));
        Message.setReaded(Strings.getInt(jsonObject, "readed"));
        Message.setReadedAt(Strings.getDate(jsonObject, "readed_at"));
        Message.setSourceId(Strings.getInt(jsonObject, "sourceId"));
        Message.setUserId(Strings.getInt(jsonObject, "user_id"));
        Message.setTryCount(Strings.getInt(jsonObject, "try_count"));
        
        return Message;
    }

}

/*
 * Fetches the current user's message counts with a parameterless GET and parses the reply into a
 * Message.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Message;

/**
 * 消息接口
 *
 */
public class MessageService extends BaseDao<Message> {
	private static final MessageService INSTANCE = new MessageService();
	public static final MessageService getInstance(){return INSTANCE;}
	
	public Message getNewMessageCount() {
		String url = "/message_counts/of_user.json";
		String result = this.doGet(url);
		return Message.getFromJson(result);
	}
}

package com.raltavan.raltavan.activity.message;

/**
 * 系统消息详情: the same title and content page as a notice, for the platform's own messages.
 */
public class MessageMybActivity extends MessageNaticeActivity {

	@Override
	protected String pageTitle() {
		return "消息详情";
	}
}

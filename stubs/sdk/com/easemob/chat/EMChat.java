// Stand-in for the chat SDK's EMChat: keeps the app key.
package com.easemob.chat;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private String appkey;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
}

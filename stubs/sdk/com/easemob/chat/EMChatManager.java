// Stand-in for the chat SDK's EMChatManager: there is no chat server, so account creation and login fail as network unavailable (-1001).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	/** The code the caller reads as "network unavailable". */
	public static final int ERROR_NO_NETWORK = -1001;
	private static final String NO_SERVER = "无法连接聊天服务器";

	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		throw new EaseMobException(ERROR_NO_NETWORK, NO_SERVER);
	}

	public void login(String username, String password, EMCallBack callback) {
		callback.onError(ERROR_NO_NETWORK, NO_SERVER);
	}

	/** Nothing is signed in, so there are no conversations to load. */
	public void loadAllConversations() {
	}
}

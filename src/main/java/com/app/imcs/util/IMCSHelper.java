package com.app.imcs.util;

import android.content.Context;

/**
 * The chat state of the app: the seeker account signed in to the chat server (none until a
 * login succeeds).
 */
public class IMCSHelper {
	private static final IMCSHelper INSTANCE = new IMCSHelper();

	private Context context;
	private boolean debug;
	private String currentUserName;
	private String currentPassword;

	public static IMCSHelper getInstance() {
		return INSTANCE;
	}

	public void init(Context context, boolean isDebug) {
		this.context = context.getApplicationContext();
		this.debug = isDebug;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
}

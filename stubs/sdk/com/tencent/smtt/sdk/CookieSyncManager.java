// Stand-in for the in-app browser engine's CookieSyncManager: hands on to the platform CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

@SuppressWarnings("deprecation")
public class CookieSyncManager {
	private static CookieSyncManager instance;

	private final android.webkit.CookieSyncManager manager;

	private CookieSyncManager(android.webkit.CookieSyncManager manager) {
		this.manager = manager;
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (instance == null) {
			instance = new CookieSyncManager(android.webkit.CookieSyncManager.createInstance(context));
		}
		return instance;
	}

	/** The instance made by createInstance, or null before that. */
	public static synchronized CookieSyncManager getInstance() {
		return instance;
	}

	public void startSync() {
		manager.startSync();
	}
}

// Stand-in for the in-app browser engine's CookieManager: hands on to the platform CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void removeSessionCookie() {
		android.webkit.CookieManager.getInstance().removeSessionCookies(null);
	}
}

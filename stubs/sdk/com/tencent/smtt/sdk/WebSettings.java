// Stand-in for the in-app browser engine's WebSettings: hands on to the platform WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}
}

// Stand-in for the in-app browser engine's WebChromeClient: page title callback, handed on from the platform WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {
	public void onReceivedTitle(WebView view, String title) {
	}
}

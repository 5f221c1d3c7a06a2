// Stand-in for the in-app browser engine's WebViewClient: page callbacks, handed on from the platform WebViewClient.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
	/** Returns true when the app handled the link itself; false lets the view load it. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	/** Returns null to let the view load the request normally. */
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	public void onPageFinished(WebView view, String url) {
	}
}

package com.raltavan.raltavan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.nio.charset.StandardCharsets;

/**
 * A web page of the app: loads "url" (with the "json" extra posted as its body when given) and
 * shows "title", or else the page's own title.
 */
public class AcWebView extends BaseAc {

	public static void openByGet(Context context, String url, int type) {
		openByGet(context, url, type, null);
	}

	public static void openByGet(Context context, String url, int type, String title) {
		Intent intent = new Intent(context, AcWebView.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, type);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public static void open(Activity activity, String url) {
		openByGet(activity, url, 101, null);
	}

	public static void openAgreement(Activity activity, String url) {
		openByGet(activity, url, 101, null);
	}

	protected WebView web;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_web_view);
		String title = getIntent().getStringExtra("title");
		setTitle(Strings.isNull(title) ? "" : title);
		web = (WebView) findViewById(R.id.web_view);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		if (Strings.isNull(title)) {
			web.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					setTitle(pageTitle);
				}
			});
		}
		setUpWeb();
		String url = getIntent().getStringExtra("url");
		String json = getIntent().getStringExtra("json");
		if (Strings.isNull(json)) {
			web.loadUrl(url);
		} else {
			web.postUrl(url, json.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs after the title and web view are set up and before the page loads; for subclasses. */
	protected void setUpWeb() {
	}
}

package com.raltavan.raltavan.activity.shops;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

/**
 * 商城页面: loads the "url" extra and shows the page's title. Back goes back in the page first;
 * with "isShowButton" a "关闭" button leaves the shop at once.
 */
public class ShopWebViewAc extends BaseAc {

	protected WebView web;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_web_view);
		setTitle("商城");
		if (showsClose()) {
			setRightText("关闭");
		}
		web = (WebView) findViewById(R.id.web_view);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	protected boolean showsClose() {
		return getIntent().getBooleanExtra("isShowButton", false);
	}

	@Override
	public void onRightClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

package com.raltavan.raltavan.activity.shops;

import com.raltavan.raltavan.activity.AcWebView;

/**
 * 商城页面: loads the "url" extra and shows the page's title. Back goes back in the page first;
 * with "isShowButton" a "关闭" button leaves the shop at once.
 */
public class ShopWebViewAc extends AcWebView {

	@Override
	protected void setUpWeb() {
		setTitle("商城");
		if (showsClose()) {
			setRightText("关闭");
		}
		web.getSettings().setDomStorageEnabled(true);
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

package com.raltavan.raltavan.activity.shops;

/**
 * 商城页面 of the main tabs' shop tab (AcMainTabNew, AcMainTabSF): the shop page of the "url"
 * extra, always with the "关闭" button back to the tabs.
 */
public class ShopWebViewNewAc extends ShopWebViewAc {

	@Override
	protected boolean showsClose() {
		return true;
	}
}

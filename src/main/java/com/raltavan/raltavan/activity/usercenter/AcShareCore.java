/*
 * Fetches the app update information on open and keeps its download URL in a field that both the
 * callback and the share button read. The button shares that URL as plain text through the system
 * chooser, or shows a toast while the URL is still empty.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 分享美业邦: shares the download address of the app's current version (from the update
 * information) through the phone's share sheet.
 */
public class AcShareCore extends BaseAc {

	/**
	 * Null until the update request succeeds; a tap before then, or after a failure, gets the
	 * "暂无下载地址" toast.
	 */
	private String url;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_share_core);
		setTitle("分享美业邦");
		aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Strings.isNull(url)) {
					UIUtils.showToast(AcShareCore.this, "暂无下载地址");
					return;
				}
				// ACTION_SEND with text/plain offers the message to any app that accepts shared
				// text, and createChooser makes the user pick an app each time.
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_TEXT, "美业邦下载地址：" + url);
				startActivity(Intent.createChooser(send, "分享美业邦"));
			}
		});
		aq.action(new Action<UpdateInfo>() {
			@Override
			public UpdateInfo action() {
				return LoginService.getInstance().getAppUpdateInfo();
			}

			@Override
			public void callback(int code, String u, UpdateInfo info, AjaxStatus status) {
				if (code == 0 && info != null) {
					url = info.getUpdateUrl();
				}
				// Runs even on failure, so the label shows the placeholder instead of staying
				// blank.
				aq.id(R.id.share_core_url).text(Strings.isNull(url) ? "暂无下载地址" : url);
			}
		});
	}
}

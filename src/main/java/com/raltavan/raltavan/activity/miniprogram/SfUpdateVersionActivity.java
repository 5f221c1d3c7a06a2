/*
 * Shows a single button that sends an upgrade request for the logged-in user's company through
 * MiniService.upgradePfIntention. The request runs through aq.action, and only a result code of 0
 * shows a toast saying the request was received.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.MiniService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class SfUpdateVersionActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_sf_update_version);
		setTitle("标准版");

		aq.id(R.id.ac_sf_update_version_btn).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUpgrade();
			}
		});
	}

	/**
	 * 升级
	 */
	private void saveUpgrade() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The company code comes from the user cached in Local, so a user must be logged
				// in before this screen is used.
				return MiniService.getInstance().upgradePfIntention(Local.getUser().getCompanyCode());
			}
			@Override
			public void callback(int code, String url, BaseModel object, final AjaxStatus status) {
				// Any other code gets no message from this callback.
				if (0 == code) {
					UIUtils.showToast(SfUpdateVersionActivity.this, "您的升级申请我们已经收到，之后会有工作人员联系您，请耐心等待");
				}
			}
		});
	}
}

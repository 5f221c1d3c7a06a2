/*
 * Shows an upgrade page whose text view, when tapped, calls LoginService.updateFree; on rc 0 it
 * turns off auto-login, opens the login page and closes the open activities.
 */
package com.raltavan.raltavan.activity.pay;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.LoginService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 升级老板版演示标签页面
 */
public class UpgradeBossDemonstrate extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.upgrade_boss_demonstrate);
		setTitle("升级经理版");

		aq.id(R.id.upgrade_boss_demonstrate_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						return LoginService.getInstance().updateFree();
					}

					@Override
					public void callback(int rc, String url, BaseModel userLogin, AjaxStatus status) {
						if (rc == 0) {
							// A nonzero rc does nothing. On success, auto-login is switched off
							// before the login page opens, then finishAllActivity and finish close
							// the rest.
							Local.updateAutoLogin(false);
							UIUtils.showToast(UpgradeBossDemonstrate.this, "升级成功");
							GoPageUtil.goPage(UpgradeBossDemonstrate.this, AcLogin.class);
							getApp().finishAllActivity();
							finish();
						}
					}
				});
			}
		});
	}
}

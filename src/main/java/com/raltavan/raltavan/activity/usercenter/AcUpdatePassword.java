/*
 * Changes the account password. The button calls save, which validates the three fields locally
 * and then sends the old and new passwords to RegisterService in the background. On success, the
 * new password is stored through Local with the current login name, and the page closes.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 修改密码: the signed-in account's password, checked against the old one by the server. The
 * new one is kept for the next automatic login.
 */
public class AcUpdatePassword extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_update_password);
		setTitle("修改密码");
		aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String oldPass = aq.id(R.id.update_password_old).getText().toString().trim();
		final String newPass = aq.id(R.id.update_password_new).getText().toString().trim();
		String again = aq.id(R.id.update_password_again).getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own toast and no
		// request sent.
		if (Strings.isNull(oldPass)) {
			UIUtils.showToast(this, "请输入原密码");
		} else if (newPass.length() < 6) {
			UIUtils.showToast(this, "请输入密码长度大于6");
		} else if (!newPass.equals(again)) {
			UIUtils.showToast(this, "两次密码不一致");
		} else {
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return RegisterService.getInstance().UpdatePass(oldPass, newPass);
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					// On any non-zero code the page stays open with the fields as typed.
					if (code == 0) {
						// Stores the new password under the same login name, so the next automatic
						// login uses the changed password.
						Local.updateLoginName(Local.getLoginName(), newPass);
						UIUtils.showToast(AcUpdatePassword.this, "密码修改成功");
						finish();
					}
				}
			});
		}
	}
}

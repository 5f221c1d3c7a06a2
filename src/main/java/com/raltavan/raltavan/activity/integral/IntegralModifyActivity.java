/*
 * Sets the exchange amount for points and sends the trimmed text to the service. On reply code 0
 * it marks scoring as on in the local user record and returns RESULT_OK with "success" set to true
 * to its caller before finishing. A link opens the change history page.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class IntegralModifyActivity extends BaseAc {
	private EditText ed_integral_modify;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_integral_modify);
		this.setTitle("积分设置");
		this.setRightText("保存");
		ed_integral_modify = aq.id(R.id.et_integral_modify).getEditText();
		// Opens the history list with a left slide animation.
		aq.id(R.id.tv_integral_modify_history).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(IntegralModifyActivity.this, IntegralHistoryActivity.class);
				UIUtils.anim2Left(IntegralModifyActivity.this);
			}
		});
	}

	@Override
	public void onRightClick() {
		final String str=ed_integral_modify.getText().toString().trim();
		// Whitespace-only input counts as empty, since the text is trimmed first.
		if(str== null || str.length()==0){
			Toast.makeText(this, "兑换金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The text must parse as an int; text that does not, and zero, are rejected here. The original string str,
		// not the parsed int, is what gets sent.
		int  modift;
		try {
			modift= Integer.valueOf(str);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "兑换金额格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		if(modift==0){
			Toast.makeText(this, "兑换金额不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return CustomerIntegralService.getInstance().ModifyIntegral(str);
			}
			// 请求回调
			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					// The local user record is updated to show scoring as enabled.
					Local.getUser().setScoreSwitch(true);
					Intent data = new Intent();
					// The caller closes itself when it sees this extra set to true.
					data.putExtra("success", true);
					IntegralModifyActivity.this.setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}
	
}

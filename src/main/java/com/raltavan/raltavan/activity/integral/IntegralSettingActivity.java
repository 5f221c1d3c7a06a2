/*
 * Entry page for turning on customer points: it opens the rate screen with request code 20001 and
 * closes itself once that screen reports success.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

//开启积分设置页面
public class IntegralSettingActivity extends BaseAc{
	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_integral_price_setting);
		this.setTitle("顾客积分设置");
		aq.id(R.id.open_rate_setting).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoPageUtil.goPage(IntegralSettingActivity.this, IntegralModifyActivity.class, 20001);
				UIUtils.anim2Left(IntegralSettingActivity.this);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match; a back press returns no data and leaves
		// this page open.
		if (data != null && requestCode == 20001 && resultCode == RESULT_OK) {
			boolean success = data.getBooleanExtra("success", false);
			if (success) {
				finish();
			}
		}
	}
}

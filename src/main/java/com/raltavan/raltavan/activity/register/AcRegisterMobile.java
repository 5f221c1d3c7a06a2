/*
 * Collects the phone number for registration. A text watcher swaps which of two "next" views is
 * visible, depending on the input length. Only register_tv_next_nor has a click handler. That
 * handler validates the number, stores it in the shared RegisterInfo and moves on to
 * AcRegisterSmsCode. The static open method is how another screen starts this one with a
 * RegisterInfo.
 */
package com.raltavan.raltavan.activity.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcRegisterMobile extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.register_mobile);
		
		final RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra("info");
        
		setTitle("填写手机号");
		
		aq.id(R.id.register_et_mobile).getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the raw, untrimmed length: 11 characters shows the clickable
				// register_tv_next_nor, while 10 or 12 characters bring back register_tv_next,
				// which has no listener here.
				if(s.length() == 11){
					aq.id(R.id.register_tv_next).gone();
					aq.id(R.id.register_tv_next_nor).visible();
				}else{
					aq.id(R.id.register_tv_next).visible();
					aq.id(R.id.register_tv_next_nor).gone();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		aq.id(R.id.register_tv_next_nor).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//校验手机号
				String mobile = aq.id(R.id.register_et_mobile).getText().toString().trim();
				// The length gate only controls visibility; the format check is left to
				// Strings.isMobileNO, and a failure keeps the user on this screen with a toast.
				if (!Strings.isMobileNO(mobile)) {
					UIUtils.showToast(getApplicationContext(), "请输入正确手机号！");
				} else {
					Bundle bundle = new Bundle();
					// The same RegisterInfo instance is carried forward, so each step adds its
					// field to what the earlier steps filled in.
					info.registerMobile = mobile;
					bundle.putSerializable("info", info);
					GoPageUtil.goPage(AcRegisterMobile.this, AcRegisterSmsCode.class, bundle);
					UIUtils.anim2Left(AcRegisterMobile.this);
				}
			
			}
		});
	}
	
	/**
	 * Packs info under "info", the key that initViews reads back, so callers must pass a non-null
	 * RegisterInfo.
	 */
	public static void open(Activity ac,RegisterInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        GoPageUtil.goPage(ac, AcRegisterMobile.class,bundle);
    }
	

}

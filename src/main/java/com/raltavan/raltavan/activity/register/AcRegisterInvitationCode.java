/*
 * Holds the optional invitation-code step of registration. It reads the RegisterInfo passed under
 * "info", writes the trimmed input into it when the next image is tapped, and forwards that same
 * object under "info" to AcRegisterPassword with a left slide.
 */
package com.raltavan.raltavan.activity.register;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 选填邀请码
 */
@SuppressWarnings("rawtypes")
public class AcRegisterInvitationCode extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_register_invitation_code);
        setTitle("填写邀请码");
		
        // Made final so the click listener can capture it; the previous screen must supply it
        // under "info", since the listener writes into it.
        final RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra("info");
        
		aq.id(R.id.img_register_next).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// No validation is done, so an empty field stores an empty string and the step can
				// be passed without a code.
				info.registerInvitationCode = aq.id(R.id.ed_register_invitation).getText().toString().trim();
				bundle.putSerializable("info", info);
				GoPageUtil.goPage(AcRegisterInvitationCode.this, AcRegisterPassword.class, bundle);
				UIUtils.anim2Left(AcRegisterInvitationCode.this);
				
			}
		});
		
		
	}

}

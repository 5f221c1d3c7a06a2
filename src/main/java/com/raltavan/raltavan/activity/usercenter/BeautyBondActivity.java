/*
 * Opens a customer-service chat on a button tap. It copies the signed-in user's name, company name
 * and login phone into SetAttributeHelper, then starts the chat through HXHelper.startCSToGroup
 * with an id built from the user's code.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.app.imcs.HXHelper;
import com.app.imcs.SetAttributeHelper;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 美丁儿客服 (the "me" tab's service entry): starts the chat with customer service the way the
 * main tabs' floating button does, as the signed-in clerk.
 */
public class BeautyBondActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_beauty_bond);
		setTitle("美丁儿客服");
		aq.id(R.id.beauty_bond_chat).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// User details are read at tap time, not in initViews, so they reflect the cached
				// user as it is then.
				UserDetail user = Local.getUser();
				SetAttributeHelper.getInstance(BeautyBondActivity.this).setUserNickname(user.getName());
				SetAttributeHelper.getInstance(BeautyBondActivity.this).setUserTrueName(user.getName());
				SetAttributeHelper.getInstance(BeautyBondActivity.this).setUserCompanyName(user.getCompanyName());
				SetAttributeHelper.getInstance(BeautyBondActivity.this).setUserPhone(Local.getLoginName());
				// Debug builds append "debug" to the code, so code U1 becomes U1debug and debug
				// and release sessions use different chat ids.
				String clientId = Config.isDebug ? user.getCode() + "debug" : user.getCode();
				HXHelper.startCSToGroup(BeautyBondActivity.this, clientId, "YOUR_PASSWORD", "support_agent", "mybcenter");
			}
		});
	}
}

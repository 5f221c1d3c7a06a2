package com.app.imcs.ui;

import android.os.Bundle;

import com.app.imcs.util.HelpDeskPreferenceUtils;
import com.app.imcs.util.IMCSHelper;
import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

/**
 * 客服聊天: the chat with the service account saved by HXHelper, opened by LoginHXUtil once the
 * seeker account is signed in to the chat server. Shows whom the chat goes to and whether the
 * chat server is connected.
 */
public class ChatCSActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_chat_cs);
		setTitle("客服");
		String account = HelpDeskPreferenceUtils.getInstance(this).getSettingCustomerAccount();
		String user = IMCSHelper.getInstance().getCurrentUserName();
		aq.id(R.id.chat_cs_account).text("客服账号：" + account);
		aq.id(R.id.chat_cs_state).text(user == null ? "无法连接聊天服务器" : "已连接（" + user + "）");
	}
}

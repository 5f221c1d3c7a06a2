package com.raltavan.raltavan.activity.message;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 公告详情: shows the "title" and "content" extras of a notice from the message list.
 */
public class MessageNaticeActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_message_text);
		setTitle(pageTitle());
		aq.id(R.id.message_text_title).text(Strings.text(getIntent().getStringExtra("title")));
		aq.id(R.id.message_text_content).text(Strings.text(getIntent().getStringExtra("content")));
	}

	protected String pageTitle() {
		return "公告详情";
	}
}

/*
 * Single text entry screen that returns the trimmed input to its caller. open passes a title,
 * prefilled content and an input type. initViews sets the keyboard and length limit from that
 * type. The 完成 button validates the text before putting it under "data" with RESULT_OK, and
 * getData reads it back.
 */
package com.raltavan.raltavan.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcCommonInput extends BaseAc {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_DECIMAL = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_PHONE = 3;
	public static final int TYPE_NUMBER = 4;

	private int type = TYPE_NORMAL;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_input_public);

		// With no extras nothing is set up: the title and 完成 button are skipped and the type stays
		// normal.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			// A missing type reads as 0, TYPE_NORMAL; values outside 0 to 4 leave the field's
			// default input type.
			type = bundle.getInt("type");
			switch (type) {
			case TYPE_NORMAL:
				break;
			case TYPE_DECIMAL:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
				// Decimal and mobile entries are capped at 11 characters.
				aq.id(R.id.edit_public).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				break;
			case TYPE_PHONE:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case TYPE_MOBILE:
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				aq.id(R.id.edit_public).getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				break; 
			case TYPE_NUMBER: 
				aq.id(R.id.edit_public).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			}

			setTitle(title);
			setRightText("完成");
			aq.id(R.id.edit_public).text(Strings.textString(content));

		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		goBackMain();
	}

	private void goBackMain() {

		// Trimmed before validation, so leading or trailing spaces are never returned.
		String content = aq.id(R.id.edit_public).getText().toString().trim();
		if (Strings.isNull(content)) {
			UIUtils.showToast(AcCommonInput.this, "请输入信息");
		} else {
			// Only the mobile type is checked for format; decimal, phone and number types return
			// any nonempty text.
			if (type == TYPE_MOBILE && !Strings.isMobileNO(content)) {
				UIUtils.showToast(this, "不是正确的手机号!");
			} else {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("data", content);
				data.putExtras(bundle);
				setResult(RESULT_OK, data);
				onBackPressed();
			}
		}
	}

	public static void open(Activity ac, String title, String content, int type,
			int resultCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putInt("type", type);
		GoPageUtil.goPage(ac, AcCommonInput.class, bundle, resultCode);
	}

	/**
	 * Null when the result carried no intent.
	 */
	public static String getData(Intent data) {
		return data != null ? data.getStringExtra("data") : null;
	}
}

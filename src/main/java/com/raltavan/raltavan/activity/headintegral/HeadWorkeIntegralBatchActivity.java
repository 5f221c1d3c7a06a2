/*
 * Batch-sets either handwork fees or points for the brand given in the BrandCode extra, with the
 * headWork extra choosing which. initViews sets the labels and, for points, a number-only input.
 * Two text watchers keep value and giftValue in step with the two fields, parsing them by a method
 * that depends on headWork. Save refuses when both fields are empty. Otherwise it sends brandCode,
 * both values and the SHOUGONGFEI or JIFEN type key, and closes the screen on success.
 */
package com.raltavan.raltavan.activity.headintegral;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.HeadIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

/**
 * 积分和手工费批量设置
 * 
 */
public class HeadWorkeIntegralBatchActivity extends BaseAc {

	private boolean headWork;
	/**
	 * Taken from the BrandCode extra and passed unchanged to the batch update; null if the extra
	 * is absent.
	 */
	private String brandCode;
	/**
	 * Both start null and are set only by the watchers, so a field never typed into is sent as
	 * null.
	 */
	private BigDecimal value;
	private BigDecimal giftValue;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_head_igtegar_batch);
		headWork = getIntent().getBooleanExtra("headWork", false);
		brandCode = getIntent().getStringExtra("BrandCode");
		if (headWork) {
			setTitle("手工费批量设置");
			aq.id(R.id.item_name1).text("实际手工费:");
			aq.id(R.id.item_name2).text("赠送手工费:");
		} else {
			setTitle("积分批量设置");
			aq.id(R.id.item_name1).text("实际积分:");
			aq.id(R.id.item_name2).text("赠送积分:");
			// Points are whole numbers, so both fields switch to digit-only input and get a points
			// hint. The handwork case keeps the layout's input settings.
			aq.id(R.id.ed_price1).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			aq.id(R.id.ed_price2).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			aq.id(R.id.ed_price1).getEditText().setHint("请输入积分");
			aq.id(R.id.ed_price2).getEditText().setHint("请输入积分");
		}
		setRightText("保存");
		initData();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The type key sent with the values tells the server-side update which kind the two values
		// are.
		if (headWork) {
			updata("SHOUGONGFEI");
		} else {
			updata("JIFEN");
		}

	}

	/**
	 * 提交修改
	 */
	private void updata(final String type) {
		// At least one of the two fields must have text. The other may stay empty, in which case
		// its value is sent as null.
		if (Strings.isNull(aq.id(R.id.ed_price1).getEditText().getText().toString()) && Strings.isNull(aq.id(R.id.ed_price2).getEditText().getText().toString())) {
			UIUtils.showToast(this, "实际或赠送不能同时为空");
		} else {
			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {
					return HeadIntegralService.getInstance().updateCardsgoodsBatch(brandCode, value, giftValue, type);
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					// Only code 0 closes the screen; on any other code the input stays for another
					// try.
					if (code == 0) {
						finish();
					}
				}
			});
		}
	}

	private void initData() {
		// 监听实际价格
		aq.id(R.id.ed_price1).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable str) {
				// Clearing a field skips parsing and resets value to null.
				if (str.length() > 0) {
					// 如果是手工费， 输入金额
					if (headWork) {
						// Handwork text goes through parseMoneyByFen and points text through
						// parseMoney, so the scale of value depends on headWork.
						value = Strings.parseMoneyByFen(str.toString());
					} else {
						// 如果是积分，输入整数
						value = Strings.parseMoney(str.toString());
					}
				} else {
					value = null;
				}
			}
		});

		// 监听赠送价格
		aq.id(R.id.ed_price2).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable str) {
				// Mirrors the first watcher for the gift field, so clearing this field sets
				// giftValue back to null.
				if (str.length() > 0) {
					if (headWork) {
						giftValue = Strings.parseMoneyByFen(str.toString());
					} else {
						giftValue = Strings.parseMoney(str.toString());
					}
				} else {
					giftValue = null;
				}
			}
		});

	}
}

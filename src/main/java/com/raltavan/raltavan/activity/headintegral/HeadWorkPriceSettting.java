/*
 * Edits the SHOUGONGFEIJIAWEI setting: an on/off toggle plus two amounts, a price field and a
 * handwork cost field. On open it loads the setting from HeadIntegralService and fills the toggle
 * and both fields. Text watchers turn the field text into the int fields price and headprice.
 * Tapping the toggle changes only local state. The save button checks both amounts and then sends
 * the flag and the two ints back, closing the screen on success.
 */
package com.raltavan.raltavan.activity.headintegral;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.HeadIntegral;
import com.raltavan.raltavan.service.HeadIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWHeadworkOpen;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 手工费价位设置
 * 
 */
public class HeadWorkPriceSettting extends BaseAc implements View.OnClickListener {

	/**
	 * Both start at 0 and change only through the text watchers. They are sent as ints on save.
	 */
	private int price, headprice;
	/**
	 * Local toggle state. It is loaded from the server's onOff flag, flipped in onClick, and sent
	 * as 1 or 0 by updata.
	 */
	private boolean enable;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_head_price);
		setTitle("价位设置");
		setRightText("保存");
		// Loading starts before intaData attaches the watchers, so price and headprice pick up the
		// loaded text only if the callback runs after that.
		doAction();
		intaData();
	}

	/**
	 * 获取手工费设置
	 */
	private void doAction() {
		aq.action(new Action<HeadIntegral>() {

			@Override
			public HeadIntegral action() {
				return HeadIntegralService.getInstance().getCardSetting("SHOUGONGFEIJIAWEI");
			}

			@Override
			public void callback(int code, String url, HeadIntegral object, AjaxStatus status) {
				// A nonzero code or a null result leaves enable false and both fields as the
				// layout has them.
				if (code == 0 && object != null) {
					// Only onOff == 1 counts as on. Both branches fill the fields the same way:
					// highAmount goes to the price field and cost to the handwork field.
					if (object.getOnOff() == 1) {
						enable = true;
						aq.id(R.id.enable).background(R.drawable.btn_handle_true);
						aq.id(R.id.ed_price).text(Strings.textMoneyByYuan(object.getHighAmount()));
						aq.id(R.id.ed_head_price).text(Strings.textMoneyByYuan(object.getCost()));
					} else {
						// 关闭
						enable = false;
						aq.id(R.id.enable).background(R.drawable.btn_handle_false);
						aq.id(R.id.ed_price).text(Strings.textMoneyByYuan(object.getHighAmount()));
						aq.id(R.id.ed_head_price).text(Strings.textMoneyByYuan(object.getCost()));
					}
				}
			}
		});

	}

	/**
	 * 初始化ui
	 */
	private void intaData() {
		aq.id(R.id.enable).clicked(this);
		// 监听单次耗卡金额
		aq.id(R.id.ed_price).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable str) {
				// Empty text is not parsed, so price keeps its last value; onRightClick catches
				// the empty field through its text instead. intValue drops any fraction left by
				// parseMoneyByFen.
				if (str.length() > 0) {
					price = Strings.parseMoneyByFen(str.toString()).intValue();
				}
			}
		});
		// 监听成本
		aq.id(R.id.ed_head_price).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable str) {
				if (str.length() > 0) {
					headprice = Strings.parseMoneyByFen(str.toString()).intValue();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Negative amounts and empty fields stop the save here. The empty check runs on the
		// field text.
		if (price < 0 || TextUtils.isEmpty(aq.id(R.id.ed_price).getEditText().getText())) {
			UIUtils.showToast(this, "单次耗卡金额不能为空");
			return;
		}
		if (headprice < 0 || TextUtils.isEmpty(aq.id(R.id.ed_head_price).getEditText().getText())) {
			UIUtils.showToast(this, "手工费不能为空");
			return;
		}
		updata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enable:
			// Turning off asks for confirmation through PWHeadworkOpen and changes state only in
			// that popup's click listener, while turning on applies at once. Neither path calls
			// the server; the choice is sent on save.
			if (enable) {
				new PWHeadworkOpen(this).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						enable = false;
						aq.id(R.id.enable).background(R.drawable.btn_handle_false);
					}
				}).show();
			} else {
				enable = true;
				aq.id(R.id.enable).background(R.drawable.btn_handle_true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交修改
	 */
	private void updata() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The flag is 1 when enable is set and 0 otherwise, followed by headprice and then
				// price.
				return enable ? HeadIntegralService.getInstance().setCardPriceSetting("SHOUGONGFEIJIAWEI", 1, headprice, price) : HeadIntegralService.getInstance().setCardPriceSetting(
						"SHOUGONGFEIJIAWEI", 0, headprice, price);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// The screen closes only on code 0; otherwise it stays open with the edits kept.
				if (code == 0) {
					finish();
				}
			}
		});

	}

}

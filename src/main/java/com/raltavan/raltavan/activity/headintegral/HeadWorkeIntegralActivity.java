/*
 * Shows one on/off switch for either the handwork fee or points, chosen by the headWork intent
 * extra, with its starting state taken from the onOff extra. Tapping the switch sends the opposite
 * of the current state to HeadIntegralService under SHOUGONGFEIKAIQI or JIFENKAIQI. Turning it off
 * first shows a confirm popup. onOff and the switch image flip only when the reply succeeds. A
 * second button opens HeadWorkIntegralSettingActivity for the chosen kind.
 */
package com.raltavan.raltavan.activity.headintegral;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.HeadIntegral;
import com.raltavan.raltavan.service.HeadIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWHeadOpen;
import com.raltavan.raltavan.ui.pop.PWIntegralOpen;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 手工费和积分
 * 
 */
public class HeadWorkeIntegralActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Picks the layout, the popup and the setting key; stays fixed after initViews.
	 */
	private boolean headWork;
	/**
	 * Mirrors the switch. doAction sends its inverse, and it changes only after a successful
	 * reply.
	 */
	private boolean onOff;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		headWork = getIntent().getBooleanExtra("headWork", false);
		onOff = getIntent().getBooleanExtra("onOff", false);
		if (headWork) {
			setContentView(R.layout.activity_headwork_price_setting);
			setTitle("开启手工费功能");
			aq.id(R.id.enable_text).text("手工费设置说明");
		} else {
			setContentView(R.layout.activity_integral_setting);
			setTitle("开启积分功能");
			aq.id(R.id.enable_text).text("积分设置说明");
		}
		if (onOff) {
			onOff = true;
			aq.id(R.id.enable).background(R.drawable.btn_handle_true);
		} else {
			onOff = false;
			aq.id(R.id.enable).background(R.drawable.btn_handle_false);
		}
		aq.id(R.id.enable).clicked(this);
		aq.id(R.id.open_rate_setting).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.enable:
			// Turning off waits for the popup's click before sending; turning on sends at once.
			if (onOff) {
				// 关闭
				if (headWork) {
					new PWHeadOpen(HeadWorkeIntegralActivity.this).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							doAction(true);
						}
					}).show();
				} else {
					new PWIntegralOpen(HeadWorkeIntegralActivity.this).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							doAction(false);
						}
					}).show();
				}
			} else {
				// 开启
				if (headWork) {
					doAction(true);
				} else {
					doAction(false);
				}
			}
			break;
		case R.id.open_rate_setting:
			if (headWork) {
				// Only the handwork path puts headWork in the bundle, so for points the settings
				// screen receives no such key.
				bundle.putBoolean("headWork", true);
				GoPageUtil.goPage(HeadWorkeIntegralActivity.this, HeadWorkIntegralSettingActivity.class, bundle);
				UIUtils.anim2Left(HeadWorkeIntegralActivity.this);
			} else {
				GoPageUtil.goPage(HeadWorkeIntegralActivity.this, HeadWorkIntegralSettingActivity.class, bundle);
				UIUtils.anim2Left(HeadWorkeIntegralActivity.this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, and every call here passes the same value as the field.
	 */
	private void doAction(final boolean headWork) {
		aq.action(new Action<HeadIntegral>() {

			@Override
			public HeadIntegral action() {
				// The value sent is the inverse of onOff. For example, with headWork true and
				// onOff true, it sends ("SHOUGONGFEIKAIQI", 0).
				return headWork ? onOff ? HeadIntegralService.getInstance().setCardSetting("SHOUGONGFEIKAIQI", 0) : HeadIntegralService.getInstance()
						.setCardSetting("SHOUGONGFEIKAIQI", 1) : onOff ? HeadIntegralService.getInstance().setCardSetting("JIFENKAIQI", 0) : HeadIntegralService.getInstance()
						.setCardSetting("JIFENKAIQI", 1);
			}

			@Override
			public void callback(int code, String url, HeadIntegral object, AjaxStatus status) {
				if (code == 0) {
					// Success needs both code 0 and a head errCode of "1000". Any other reply
					// leaves onOff and the image as they were.
					if (object.getHead().getErrCode().equals("1000")) {
						if (onOff) {
							onOff = false;
							aq.id(R.id.enable).background(R.drawable.btn_handle_false);
						} else {
							onOff = true;
							aq.id(R.id.enable).background(R.drawable.btn_handle_true);
						}
					}
				}
			}
		});
	}
}

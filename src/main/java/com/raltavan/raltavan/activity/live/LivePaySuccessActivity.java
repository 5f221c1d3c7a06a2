/*
 * Shows the paid order's code, time and price passed in by the pay page. Unless the item's status
 * is UNPERFORMED, it counts down from five seconds and then opens the player with the item's code.
 * A Timer fires every second and posts to the UI thread, which decrements the shared second field.
 * The timer is cancelled on destroy, at the end of the countdown, or when the user enters early.
 * For an UNPERFORMED item the button becomes a back button instead.
 */
package com.raltavan.raltavan.activity.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付成功
 */
public class LivePaySuccessActivity extends BaseAc {
	/**
	 * Seconds left in the countdown; each tick decrements it before displaying it.
	 */
	private int second = 5;
	private Timer timer;
	private String orderCode, time, price;
	private LiveItemEntity item;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_pay_succuss);
		setTitle("支付成功");
		Bundle bundle = getIntent().getExtras();
		// All views and the timer are set up only when extras exist, and item must be present
		// because its status is read at once.
		if (bundle != null) {
			orderCode = bundle.getString("orderCode");
			time = bundle.getString("time");
			price = bundle.getString("price");
			item = (LiveItemEntity) bundle.getSerializable("data");

			aq.id(R.id.tv_order_num_pay_suc).text(orderCode);
			aq.id(R.id.tv_order_time_pay_suc).text(Strings.formatDateTime(time));
			aq.id(R.id.tv_order_money_pay_suc).text(price);

			aq.id(R.id.tv_enter_live_pay_succuss_activity).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterLiveRoom();
				}
			});

			if (!TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
				timer = new Timer();
				// The first tick comes after one second, then one follows every second.
				timer.schedule(new MyTimerTask(), 1000, 1000);
			} else {
				aq.id(R.id.tv_enter_live_pay_succuss_activity).getTextView().setBackgroundResource(R.color.normal_text_color);
				aq.id(R.id.tv_enter_live_pay_succuss_activity).text("返回");
			}
		}
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Ticks show 4, 3, 2, 1, 0. The sixth tick takes second to -1, resets it to 5,
					// cancels the timer and enters the room, about six seconds after the start.
					second--;
					if (second >= 0) {
						aq.id(R.id.tv_enter_live_pay_succuss_activity).text("进入直播(" + second + "s)");
					} else {
						second = 5;
						aq.id(R.id.tv_enter_live_pay_succuss_activity).text("进入直播");
						timer.cancel();
						enterLiveRoom();
					}
				}// end run
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 进入直播间
	 */
	private void enterLiveRoom() {
		// This is the same status test as in initViews, so a timer was created there and the
		// timer.cancel below has one to cancel.
		if (!TextUtils.equals(item.getStatus(), "UNPERFORMED")) {
			Bundle bundle = new Bundle();
			bundle.putString("code", item.getCode());
			GoPageUtil.goPage(this, PlayerActivity.class, bundle);
			timer.cancel();
			finish();
		} else {
			// For UNPERFORMED the button acts as back.
			onBackPressed();
		}

	}

}

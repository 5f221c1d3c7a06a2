/*
 * Loads one live item by its "code" and shows it. show decides from isFree and isPaid whether the
 * enter button or the buy buttons appear. The buy buttons open LivePayActivity with type "ONCE" or
 * "YEAR" and the item. A refresh CommonEvent reloads the detail, so after payment the screen can
 * switch to the enter button.
 */
package com.raltavan.raltavan.activity.live;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 直播详情: 未购买时可按次购买或按年订阅, 已购买或免费时进入直播
 */
public class LiveDetailActivity extends BaseAc {

	private String code;
	/**
	 * Null until the first successful load; the click handlers read it when clicked.
	 */
	private LiveItemEntity item;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_detail);
		code = getIntent().getStringExtra("code");
		// The intent's title shows until the loaded detail replaces it.
		setTitle(Strings.text(getIntent().getStringExtra("title")));
		load();
	}

	private void load() {
		aq.action(new Action<LiveItemEntity>() {
			@Override
			public LiveItemEntity action() {
				return LiveService.getInstance().getLiveDetail(code);
			}

			@Override
			public void callback(int what, String url, LiveItemEntity object, AjaxStatus status) {
				// On failure the previous item and views are kept.
				if (what == 0 && object != null) {
					item = object;
					show();
				}
			}
		});
	}

	private void show() {
		setTitle(Strings.text(item.getTitle()));
		GlideUtil.loadImageWithSize(this, item.getMenuImg(), aq.id(R.id.live_detail_image).getImageView(), R.drawable.icon_clerk_bg);
		aq.id(R.id.live_detail_title).text(Strings.text(item.getTitle()));
		aq.id(R.id.live_detail_teacher).text("讲师：" + Strings.text(item.getTeacherName()));
		// The start shows date and time, the end only its time.
		aq.id(R.id.live_detail_time).text(Strings.textDateTime(item.getLiveTime()) + "-" + Strings.textTime(item.getLiveTimeEnd()));
		// An isFree of 0 is shown as free; any other value shows the price.
		aq.id(R.id.live_detail_price).text(item.getIsFree() == 0 ? "免费" : "¥" + Strings.textMoneyByYuan(item.getPrice()));
		aq.id(R.id.live_detail_introduction).text(Strings.text(item.getIntroduction()));
		aq.id(R.id.live_detail_lecturer).text(Strings.text(item.getLecturerIntro()));
		// A free or already paid item can be entered, and then both buy buttons are hidden.
		boolean canEnter = item.getIsFree() == 0 || item.isPaid();
		aq.id(R.id.live_detail_enter).visibility(canEnter ? View.VISIBLE : View.GONE).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("code", item.getCode());
				GoPageUtil.goPage(LiveDetailActivity.this, PlayerActivity.class, b);
			}
		});
		aq.id(R.id.live_detail_once).visibility(canEnter ? View.GONE : View.VISIBLE)
				.text("按次购买(¥" + Strings.textMoneyByYuan(item.getPrice()) + ")").clicked(new BuyClick("ONCE"));
		// The yearly option is also hidden when the item has no annual fare.
		aq.id(R.id.live_detail_year).visibility(canEnter || item.getAnnualFare() == null ? View.GONE : View.VISIBLE)
				.text("按年订阅(¥" + Strings.textMoneyByYuan(item.getAnnualFare()) + ")").clicked(new BuyClick("YEAR"));
	}

	/**
	 * Reads the activity's current item when clicked, so it sends whatever was loaded last.
	 */
	private class BuyClick implements View.OnClickListener {
		private final String type;

		BuyClick(String type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putString("type", type);
			b.putSerializable("data", item);
			GoPageUtil.goPage(LiveDetailActivity.this, LivePayActivity.class, b);
		}
	}

	/** LivePayActivity posts a refresh after a payment: the detail is loaded again. */
	@Override
	public void onEventMainThread(CommonEvent event) {
		// Any refresh event reloads, provided a code arrived with the intent.
		if (event.isRefresh() && code != null) {
			load();
		}
	}
}

/*
 * Builds one row per NAMES entry into a LinearLayout and keeps each row's count TextView in nums
 * at the same index. Each onResume reloads unread counts in the background from FeedService,
 * passing the stored per-key read times and a clerk type. Each count is shown only when it is
 * above zero. Tapping a row opens MessageListActivity with the row's 1-based index as "flag", and
 * the "feedType" extra is passed through.
 */
package com.raltavan.raltavan.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.Map;

/**
 * 消息中心: one row per message kind with its unread count (the home page's red-point figures);
 * a row opens MessageListActivity with that kind as "flag" and the caller's "feedType".
 */
public class MessageMainActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Order matters: a row's index plus one is its flag, and the i-th count in the callback fills
	 * the i-th row.
	 */
	private static final String[] NAMES = {"店务消息", "工作消息", "活动消息", "库存消息", "动态消息", "公告", "美业邦消息"};

	private int feedType;
	private TextView[] nums = new TextView[NAMES.length];

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_main);
		setTitle("消息中心");
		feedType = getIntent().getIntExtra("feedType", 0);
		LinearLayout list = (LinearLayout) findViewById(R.id.message_main_list);
		for (int i = 0; i < NAMES.length; i++) {
			View row = inflater.inflate(R.layout.item_message_main, list, false);
			((TextView) row.findViewById(R.id.tv_message_main_name)).setText(NAMES[i]);
			nums[i] = (TextView) row.findViewById(R.id.tv_message_main_num);
			// The tag is 1-based: the first row ("店务消息") sends flag 1, and the last row (index 6)
			// sends flag 7.
			row.setTag(i + 1);
			row.setOnClickListener(this);
			list.addView(row);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the counts refresh after returning from a message list.
		aq.action(new Action<RedPoint>() {
			@Override
			public RedPoint action() {
				// The same read times the home page sends, so the counts match its red point.
				Map<String, Object> map = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				// Inventory keepers are checked first, so one who also has user type 4 is sent as
				// "KUGUAN"; all other users send an empty type.
				String clerkType = Local.getUser().isInventoryKeeper() ? "KUGUAN" : Local.getUser().getUserType() == 4 ? "YUANZHANG" : "";
				return FeedService.getInstance().getMainWorkMessage(date(map, "GZ00FX0000"), date(map, "GZ00HLRZ00"),
						date(map, "GZ00TX0000"), date(map, "GZ00HF0000"), date(map, "GZ00GZZJ00"), date(map, "GZ00DW0000"),
						date(map, "GZ00CC0000"), clerkType, date(map, "GZ00DT0000"), date(map, "GZ00GG0000"), date(map, "GZ0MYB0000"));
			}

			@Override
			public void callback(int code, String url, RedPoint object, AjaxStatus status) {
				if (code == 0 && object != null) {
					// Seven counts in NAMES order; the loop runs over counts.length, so counts and
					// nums must keep the same length.
					int[] counts = {object.getNewShopkeepingNum(), object.getAlarmNum(), object.getHuodongNum(),
							object.getInventoryNum(), object.getSystemNum(), object.getGonggaoNum(), object.getMybNum()};
					for (int i = 0; i < counts.length; i++) {
						// A zero or negative count hides the badge; for example, 3 shows "3" and 0
						// hides it.
						nums[i].setText(counts[i] > 0 ? String.valueOf(counts[i]) : "");
						nums[i].setVisibility(counts[i] > 0 ? View.VISIBLE : View.GONE);
					}
				}
			}
		});
	}

	/**
	 * A missing key gives an empty string instead of null, so a key with no stored read time is
	 * sent empty.
	 */
	private static String date(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value != null ? value.toString() : "";
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		// Every tag was set as an Integer in initViews, so this unboxing cast holds for each row.
		b.putInt("flag", (Integer) v.getTag());
		b.putInt("feedType", feedType);
		GoPageUtil.goPage(this, MessageListActivity.class, b);
		UIUtils.anim2Left(this);
	}
}

/*
 * Serves several feed screens from one activity, chosen by the launching intent's "feedType"
 * extra. Value 891 shows attendance (考勤) and value 4 shows reminders (提醒). With no extras at all,
 * it falls back to type 3, shop matters (店务). On attendance, users of type 1 also get a right-hand
 * button that shows a scan icon instead of text. Tapping any row opens VisitDetailActivity with
 * the feed's praised flag, code and position.
 */
package com.raltavan.raltavan.activity.feed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class ShopMatterMainActivity extends BaseFeedActivity {

	@Override
	protected void setFeedType() {
		isAll = true;
		aq.id(R.id.tv_title).visible();
		aq.id(R.id.tv_title_with_right).gone();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			
			// If extras exist but lack "feedType", the type becomes 0, neither branch matches and
			// no title text is set.
			feedType = bundle.getInt("feedType", 0);
			
			if(feedType == 891){
				aq.id(R.id.tv_title).text("考勤");
				// Only user type 1 gets the scan button; others see attendance without a
				// right-hand action.
				if(Local.getUser().getUserType() == 1){
					aq.id(R.id.rl_right).visible();
							
					/* 右边位置使用扫一扫图标 */
					Drawable scanIcon = getResources().getDrawable(
					        R.drawable.icon_add_scan);
					// COMPLEX_UNIT_DIP scales the value by screen density, so the icon is 40x40
					// density-independent pixels on any screen density.
					int drawableWidth = (int) TypedValue.applyDimension(
					        TypedValue.COMPLEX_UNIT_DIP, 40,
					        getResources().getDisplayMetrics());
					assert scanIcon != null;
					// setCompoundDrawables draws nothing without bounds, so a square of
					// drawableWidth per side is set first.
					scanIcon.setBounds(0, 0, drawableWidth, drawableWidth);
					add.setCompoundDrawables(scanIcon, null, null, null);
					// Clearing the text leaves only the icon on the button.
					setRightText("");
				}
			} else if(feedType == 4) {
				aq.id(R.id.tv_title).text("提醒");
			}
		} else {
			feedType = 3;
			aq.id(R.id.tv_title).text("店务");
		}
	}

	@Override
	public void setOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Feed feed = (Feed) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
                bundle.putBoolean("praised", feed.getPraised());
                bundle.putString("feedCode", feed.getCode());
                bundle.putInt("position", position);
				// Request code 401 is used for every feed type this screen shows.
				GoPageUtil.goPage(ShopMatterMainActivity.this, VisitDetailActivity.class, bundle, 401);
			}
		});
	}
}

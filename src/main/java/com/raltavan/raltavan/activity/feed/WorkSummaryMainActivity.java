/*
 * Work-log feed screen built on BaseFeedActivity. setFeedType fixes the feed type at 2, shows the
 * right-hand button and sets the title. A tapped row opens WorkSummaryDetailActivity. The right
 * button opens a three-item bottom sheet, and the chosen sub type opens WorkSummaryFormActivity
 * together with the current feedType.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.ui.AVIDialog;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class WorkSummaryMainActivity extends BaseFeedActivity {

	/**
	 * Request codes passed to GoPageUtil.goPage: WORK_DETAIL when the detail screen is opened,
	 * FEED_FORM when the form screen is opened.
	 */
	private static final int WORK_DETAIL = 301;
	private static final int FEED_FORM = 1;
	@SuppressWarnings("unused")
	protected MyOnPullListener<Feed> myOnPullListener; // 页面刷新
	@SuppressWarnings("unused")
	private int feedSubType;

	@Override
	protected void setFeedType() {
		// feedType is read again when a sheet item is clicked, and it is forwarded to the form
		// screen.
		feedType = 2;
		aq.id(R.id.rl_right).visible();
		isAll = false;
		// Users of type 4 get the tv_title_with_right view and all other users get tv_title. Both
		// show the same text, and the unused view is hidden.
		if (Local.getUser().getUserType() == 4) {
			aq.id(R.id.tv_title).gone();
			aq.id(R.id.tv_title_with_right).visible();
			aq.id(R.id.tv_title_with_right).text("工作日志");
		} else {
			aq.id(R.id.tv_title).visible();
			aq.id(R.id.tv_title_with_right).gone();
			aq.id(R.id.tv_title).text("工作日志");
		}
	}

	@Override
	public void setOnItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's Feed comes from the adapter. Its praise flag, its code and the list
				// position are handed to the detail screen.
				Feed feed = (Feed) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putBoolean("praised", feed.getPraised());
				bundle.putString("feedCode", feed.getCode());
				bundle.putInt("position", position);
				GoPageUtil.goPage(WorkSummaryMainActivity.this,
						WorkSummaryDetailActivity.class, bundle, WORK_DETAIL);
			}
		});
	}

	@Override
	public void onRightClick() {
		this.showBottomDialog();
	}

	private void showBottomDialog() {
		final AVIDialog mdialog = new AVIDialog(this);
		List<AVIDialog.SheetItem> mList = new ArrayList<AVIDialog.SheetItem>();
		// Each sheet item pairs a label with the number 21, 22 or 23. The click's `which` value is
		// passed on unchanged as feedSubType.
		mList.add(new AVIDialog.SheetItem("日总结", 21));
		mList.add(new AVIDialog.SheetItem("周总结", 22));
		mList.add(new AVIDialog.SheetItem("月总结", 23));
		mdialog.setSheetItems(mList, new AVIDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				Bundle mb = new Bundle();
				mb.putInt("feedSubType", which);
				mb.putInt("feedType", feedType);
				GoPageUtil.goPage(WorkSummaryMainActivity.this,
						WorkSummaryFormActivity.class, mb, FEED_FORM);
				UIUtils.anim2Up(WorkSummaryMainActivity.this);
			}
		});
		mdialog.show();
	}
}

/*
 * Pullable list that shows either the comments or the likes of one feed item. The intent extras
 * "type", "code" and "types" choose the title, the adapter and the service call. initViews first
 * picks the adapter, then builds the pull listener around it, then starts an automatic refresh.
 * After that, each page is loaded through FeedListService.
 */
package com.raltavan.raltavan.activity.feedlist;

import android.os.Bundle;

import com.raltavan.raltavan.adapter.FeedComentAdapter;
import com.raltavan.raltavan.adapter.ThumbAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.service.FeedListService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.merchant.raltavan.R;

public class FeedCommentListActivity extends BaseAc {

	private PullableListView mPullableListView;
	private BaseArrayAdapter mFeedComentAdapter;// 评论/点赞适配器
	private String code;
	private int type; // 1 评论 2点赞 
	private int types;
	protected MyOnPullListener<FeedNew.ReplyAndThumb> myOnPullListener; // 页面刷新

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_comment_list_ac);
		// A missing "types" extra becomes -1, and it is sent to the service as the string "-1".
		types  = this.getIntent().getIntExtra("types", -1);
		code = this.getIntent().getStringExtra("code");
		type = this.getIntent().getIntExtra("type", -1);
		mPullableListView = (PullableListView) aq.id(R.id.share_group_list)
				.getView();
		// Any other type, including the default -1, sets no title and leaves mFeedComentAdapter
		// null.
		switch (type) {
		case 1:
			this.setTitle("评论列表");
			mFeedComentAdapter = new FeedComentAdapter(this,
					R.layout.item_feed_comments,2);// 评论列表
			mPullableListView.setAdapter(mFeedComentAdapter);
			break;
		case 2:
			this.setTitle("点赞列表");
			mFeedComentAdapter = new ThumbAdapter(this,R.layout.item_feed_favos,2);// 点赞列表
			mPullableListView.setAdapter(mFeedComentAdapter);
			break;
		}
		// This must come after the switch, because the listener captures mFeedComentAdapter when
		// it is built. autoRefresh triggers the first load without a user pull.
		myOnPullListener = initPullListener();
		myOnPullListener.pullToRefreshLayout.autoRefresh();
	}

	private MyOnPullListener<FeedNew.ReplyAndThumb> initPullListener() {
		myOnPullListener = new MyOnPullListener<FeedNew.ReplyAndThumb>(aq,
				mFeedComentAdapter) {

			@Override
			@SuppressWarnings("unchecked")
			protected BaseListModel<FeedNew.ReplyAndThumb> doLoad(int curPage,
					int perPage) {
				// type 1 loads replies and every other type loads likes. The page size is always
				// 20 and the perPage argument is not used.
				return type == 1 ? FeedListService.getInstance().getReplyList(
						20, curPage, code,types+"") : FeedListService.getInstance()
						.getThumbList(20, curPage, code,types+"");
			}

			@Override
			public boolean isSound() {
				return true;
			}

		};
		return myOnPullListener;
	}
}
